/*
 * Sends a Ruby call with one argument on an X509Store to set_verify_callback, passing along the
 * value given as the callback.
 */
package org.jruby.ext.openssl;

import org.jruby.RubyModule;
import org.jruby.internal.runtime.methods.JavaMethod.JavaMethodOne;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.Visibility;
import org.jruby.runtime.builtin.IRubyObject;

public class X509Store$INVOKER$i$1$0$set_verify_callback extends JavaMethodOne {
    public X509Store$INVOKER$i$1$0$set_verify_callback(RubyModule implementationClass, Visibility visibility) {
        super(implementationClass, visibility);
    }

    /**
     * The callback is forwarded as a plain argument, not as a block, so the caller must pass it
     * explicitly. If self is not an X509Store, the cast throws ClassCastException.
     */
    public IRubyObject call(ThreadContext context, IRubyObject self, RubyModule clazz, String name, IRubyObject arg0) {
        return ((X509Store) self).set_verify_callback(arg0);
    }
}
