/*
 * Sends a Ruby call with one argument on an X509Store to set_trust and returns what that method
 * gives back.
 */
package org.jruby.ext.openssl;

import org.jruby.RubyModule;
import org.jruby.internal.runtime.methods.JavaMethod.JavaMethodOne;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.Visibility;
import org.jruby.runtime.builtin.IRubyObject;

public class X509Store$INVOKER$i$1$0$set_trust extends JavaMethodOne {
    public X509Store$INVOKER$i$1$0$set_trust(RubyModule implementationClass, Visibility visibility) {
        super(implementationClass, visibility);
    }

    /**
     * Only single-argument calls end here. arg0 is forwarded unchanged, and self must be an
     * X509Store or the cast throws ClassCastException.
     */
    public IRubyObject call(ThreadContext context, IRubyObject self, RubyModule clazz, String name, IRubyObject arg0) {
        return ((X509Store) self).set_trust(arg0);
    }
}
