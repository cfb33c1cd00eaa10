/*
 * Dispatches the zero-argument Ruby method to X509Cert.issuer and returns that object directly,
 * with no wrapping or copying here.
 */
package org.jruby.ext.openssl;

import org.jruby.RubyModule;
import org.jruby.internal.runtime.methods.JavaMethod;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.Visibility;
import org.jruby.runtime.builtin.IRubyObject;

public class X509Cert$INVOKER$i$0$0$issuer extends JavaMethod.JavaMethodZero {
    public X509Cert$INVOKER$i$0$0$issuer(RubyModule implementationClass, Visibility visibility) {
        super(implementationClass, visibility);
    }
    public IRubyObject call(ThreadContext context, IRubyObject self, RubyModule clazz, String name) {
        // A receiver that is not an X509Cert fails at this cast.
        return ((X509Cert)self).issuer();
    }
}
