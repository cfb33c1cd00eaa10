/*
 * Sends a Ruby call with one argument on an X509Store to set_purpose and returns its result
 * unchanged.
 */
package org.jruby.ext.openssl;

import org.jruby.RubyModule;
import org.jruby.internal.runtime.methods.JavaMethod.JavaMethodOne;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.Visibility;
import org.jruby.runtime.builtin.IRubyObject;

public class X509Store$INVOKER$i$1$0$set_purpose extends JavaMethodOne {
    public X509Store$INVOKER$i$1$0$set_purpose(RubyModule implementationClass, Visibility visibility) {
        super(implementationClass, visibility);
    }

    /**
     * arg0 goes straight to set_purpose without any check here. If self is not an X509Store, the
     * cast throws ClassCastException.
     */
    public IRubyObject call(ThreadContext context, IRubyObject self, RubyModule clazz, String name, IRubyObject arg0) {
        return ((X509Store) self).set_purpose(arg0);
    }
}
