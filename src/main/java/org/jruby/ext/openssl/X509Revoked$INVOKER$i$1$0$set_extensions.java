/*
 * Sends a Ruby call with one argument on an X509Revoked to set_extensions and returns what that
 * method gives back.
 */
package org.jruby.ext.openssl;

import org.jruby.RubyModule;
import org.jruby.internal.runtime.methods.JavaMethod.JavaMethodOne;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.Visibility;
import org.jruby.runtime.builtin.IRubyObject;

public class X509Revoked$INVOKER$i$1$0$set_extensions extends JavaMethodOne {
    public X509Revoked$INVOKER$i$1$0$set_extensions(RubyModule implementationClass, Visibility visibility) {
        super(implementationClass, visibility);
    }

    /**
     * The single argument is forwarded unchanged, and any type checking of it is left to
     * set_extensions. The receiver must be an X509Revoked, or the cast fails.
     */
    public IRubyObject call(ThreadContext context, IRubyObject self, RubyModule clazz, String name, IRubyObject arg0) {
        return ((X509Revoked) self).set_extensions(arg0);
    }
}
