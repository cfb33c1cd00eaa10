/*
 * Exposes X509Cert.to_der as a zero-argument Ruby method and returns its result to the caller
 * unchanged.
 */
package org.jruby.ext.openssl;

import org.jruby.RubyModule;
import org.jruby.internal.runtime.methods.JavaMethod;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.Visibility;
import org.jruby.runtime.builtin.IRubyObject;

public class X509Cert$INVOKER$i$0$0$to_der extends JavaMethod.JavaMethodZero {
    public X509Cert$INVOKER$i$0$0$to_der(RubyModule implementationClass, Visibility visibility) {
        super(implementationClass, visibility);
    }
    public IRubyObject call(ThreadContext context, IRubyObject self, RubyModule clazz, String name) {
        // Any exception from to_der propagates out of call as is.
        return ((X509Cert)self).to_der();
    }
}
