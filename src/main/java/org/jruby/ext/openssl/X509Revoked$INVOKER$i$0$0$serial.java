/*
 * Sends a Ruby call with no arguments on an X509Revoked to its serial method and returns the
 * result unchanged.
 */
package org.jruby.ext.openssl;

import org.jruby.RubyModule;
import org.jruby.internal.runtime.methods.JavaMethod.JavaMethodZero;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.Visibility;
import org.jruby.runtime.builtin.IRubyObject;

public class X509Revoked$INVOKER$i$0$0$serial extends JavaMethodZero {
    public X509Revoked$INVOKER$i$0$0$serial(RubyModule implementationClass, Visibility visibility) {
        super(implementationClass, visibility);
    }

    /**
     * The receiver must be an X509Revoked, because the cast comes before the call. The thread
     * context is not passed on to serial.
     */
    public IRubyObject call(ThreadContext context, IRubyObject self, RubyModule clazz, String name) {
        return ((X509Revoked) self).serial();
    }
}
