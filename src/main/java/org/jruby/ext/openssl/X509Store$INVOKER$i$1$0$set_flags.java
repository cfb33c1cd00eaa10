/*
 * Sends a Ruby call with one argument on an X509Store to set_flags, forwarding the flags value
 * unchanged.
 */
package org.jruby.ext.openssl;

import org.jruby.RubyModule;
import org.jruby.internal.runtime.methods.JavaMethod.JavaMethodOne;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.Visibility;
import org.jruby.runtime.builtin.IRubyObject;

public class X509Store$INVOKER$i$1$0$set_flags extends JavaMethodOne {
    public X509Store$INVOKER$i$1$0$set_flags(RubyModule implementationClass, Visibility visibility) {
        super(implementationClass, visibility);
    }

    /**
     * Only single-argument calls reach here. The value is not converted to a number here, so
     * set_flags reads it itself. The cast requires an X509Store receiver.
     */
    public IRubyObject call(ThreadContext context, IRubyObject self, RubyModule clazz, String name, IRubyObject arg0) {
        return ((X509Store) self).set_flags(arg0);
    }
}
