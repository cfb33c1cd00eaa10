/*
 * Lets Ruby code call X509Name's Java _to_s method, passing along a variable-length argument
 * array.
 */
package org.jruby.ext.openssl;

import org.jruby.RubyModule;
import org.jruby.internal.runtime.methods.JavaMethod.JavaMethodN;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.Visibility;
import org.jruby.runtime.builtin.IRubyObject;

public class X509Name$INVOKER$i$0$0$_to_s extends JavaMethodN {
    public X509Name$INVOKER$i$0$0$_to_s(RubyModule implementationClass, Visibility visibility) {
        super(implementationClass, visibility);
    }

    /**
     * The args array goes through unchanged and is not checked here for count or type. If self is
     * not an X509Name, the cast throws ClassCastException.
     */
    public IRubyObject call(ThreadContext context, IRubyObject self, RubyModule clazz, String name, IRubyObject[] args) {
        return ((X509Name) self)._to_s(args);
    }
}
