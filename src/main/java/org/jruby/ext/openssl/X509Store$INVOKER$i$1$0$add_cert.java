/*
 * Sends a Ruby call with one argument on an X509Store to add_cert, forwarding the argument as the
 * certificate value.
 */
package org.jruby.ext.openssl;

import org.jruby.RubyModule;
import org.jruby.internal.runtime.methods.JavaMethod.JavaMethodOne;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.Visibility;
import org.jruby.runtime.builtin.IRubyObject;

public class X509Store$INVOKER$i$1$0$add_cert extends JavaMethodOne {
    public X509Store$INVOKER$i$1$0$add_cert(RubyModule implementationClass, Visibility visibility) {
        super(implementationClass, visibility);
    }

    /**
     * arg0 is not checked here, so add_cert receives any Ruby value as given. If self is not an
     * X509Store, the cast throws ClassCastException.
     */
    public IRubyObject call(ThreadContext context, IRubyObject self, RubyModule clazz, String name, IRubyObject arg0) {
        return ((X509Store) self).add_cert(arg0);
    }
}
