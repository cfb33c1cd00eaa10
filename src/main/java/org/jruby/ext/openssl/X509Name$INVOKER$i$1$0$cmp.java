/*
 * Sends a Ruby call with one argument on an X509Name to its cmp method, passing that argument as
 * the value to compare against.
 */
package org.jruby.ext.openssl;

import org.jruby.RubyModule;
import org.jruby.internal.runtime.methods.JavaMethod.JavaMethodOne;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.Visibility;
import org.jruby.runtime.builtin.IRubyObject;

public class X509Name$INVOKER$i$1$0$cmp extends JavaMethodOne {
    public X509Name$INVOKER$i$1$0$cmp(RubyModule implementationClass, Visibility visibility) {
        super(implementationClass, visibility);
    }

    /**
     * arg0 is forwarded as is, so any type check on it happens inside X509Name.cmp, not here. A
     * receiver that is not an X509Name fails the cast.
     */
    public IRubyObject call(ThreadContext context, IRubyObject self, RubyModule clazz, String name, IRubyObject arg0) {
        return ((X509Name) self).cmp(arg0);
    }
}
