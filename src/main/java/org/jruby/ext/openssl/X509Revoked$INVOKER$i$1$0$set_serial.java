/*
 * Sends a Ruby call with one argument on an X509Revoked to set_serial, forwarding the new serial
 * value.
 */
package org.jruby.ext.openssl;

import org.jruby.RubyModule;
import org.jruby.internal.runtime.methods.JavaMethod.JavaMethodOne;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.Visibility;
import org.jruby.runtime.builtin.IRubyObject;

public class X509Revoked$INVOKER$i$1$0$set_serial extends JavaMethodOne {
    public X509Revoked$INVOKER$i$1$0$set_serial(RubyModule implementationClass, Visibility visibility) {
        super(implementationClass, visibility);
    }

    /**
     * No conversion happens here: arg0 reaches set_serial as the same Ruby object. If self is not
     * an X509Revoked, the cast throws ClassCastException.
     */
    public IRubyObject call(ThreadContext context, IRubyObject self, RubyModule clazz, String name, IRubyObject arg0) {
        return ((X509Revoked) self).set_serial(arg0);
    }
}
