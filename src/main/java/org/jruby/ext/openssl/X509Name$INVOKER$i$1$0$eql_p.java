/*
 * Sends a Ruby call with one argument on an X509Name to eql_p and returns its result unchanged.
 */
package org.jruby.ext.openssl;

import org.jruby.RubyModule;
import org.jruby.internal.runtime.methods.JavaMethod.JavaMethodOne;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.Visibility;
import org.jruby.runtime.builtin.IRubyObject;

public class X509Name$INVOKER$i$1$0$eql_p extends JavaMethodOne {
    public X509Name$INVOKER$i$1$0$eql_p(RubyModule implementationClass, Visibility visibility) {
        super(implementationClass, visibility);
    }

    /**
     * Only the single argument is forwarded, without the thread context. If self is not an
     * X509Name, the cast throws ClassCastException before eql_p runs.
     */
    public IRubyObject call(ThreadContext context, IRubyObject self, RubyModule clazz, String name, IRubyObject arg0) {
        return ((X509Name) self).eql_p(arg0);
    }
}
