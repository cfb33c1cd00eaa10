/*
 * Sends a Ruby call with one argument on an X509Revoked to add_extension, passing that argument on
 * as the extension value.
 */
package org.jruby.ext.openssl;

import org.jruby.RubyModule;
import org.jruby.internal.runtime.methods.JavaMethod.JavaMethodOne;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.Visibility;
import org.jruby.runtime.builtin.IRubyObject;

public class X509Revoked$INVOKER$i$1$0$add_extension extends JavaMethodOne {
    public X509Revoked$INVOKER$i$1$0$add_extension(RubyModule implementationClass, Visibility visibility) {
        super(implementationClass, visibility);
    }

    /**
     * arg0 is not checked here, so add_extension must handle any Ruby value it receives. If self
     * is not an X509Revoked, the cast throws ClassCastException.
     */
    public IRubyObject call(ThreadContext context, IRubyObject self, RubyModule clazz, String name, IRubyObject arg0) {
        return ((X509Revoked) self).add_extension(arg0);
    }
}
