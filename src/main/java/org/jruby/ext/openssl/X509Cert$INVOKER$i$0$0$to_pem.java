/*
 * Forwards the zero-argument Ruby method to X509Cert.to_pem on the receiver and returns what it
 * gives back.
 */
package org.jruby.ext.openssl;

import org.jruby.RubyModule;
import org.jruby.internal.runtime.methods.JavaMethod;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.Visibility;
import org.jruby.runtime.builtin.IRubyObject;

public class X509Cert$INVOKER$i$0$0$to_pem extends JavaMethod.JavaMethodZero {
    public X509Cert$INVOKER$i$0$0$to_pem(RubyModule implementationClass, Visibility visibility) {
        super(implementationClass, visibility);
    }
    public IRubyObject call(ThreadContext context, IRubyObject self, RubyModule clazz, String name) {
        // Nothing is caught here, so errors from to_pem reach the caller.
        return ((X509Cert)self).to_pem();
    }
}
