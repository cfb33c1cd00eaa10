/*
 * Sends a Ruby call with no arguments on an X509Revoked to its time method and returns the result
 * directly.
 */
package org.jruby.ext.openssl;

import org.jruby.RubyModule;
import org.jruby.internal.runtime.methods.JavaMethod.JavaMethodZero;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.Visibility;
import org.jruby.runtime.builtin.IRubyObject;

public class X509Revoked$INVOKER$i$0$0$time extends JavaMethodZero {
    public X509Revoked$INVOKER$i$0$0$time(RubyModule implementationClass, Visibility visibility) {
        super(implementationClass, visibility);
    }

    /**
     * Zero-argument calls end here. If self is not an X509Revoked, the cast throws
     * ClassCastException before time runs.
     */
    public IRubyObject call(ThreadContext context, IRubyObject self, RubyModule clazz, String name) {
        return ((X509Revoked) self).time();
    }
}
