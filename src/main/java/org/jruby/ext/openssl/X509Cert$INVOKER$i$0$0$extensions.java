/*
 * Binds the zero-argument Ruby method to X509Cert.extensions and returns whatever that call
 * returns, without change.
 */
package org.jruby.ext.openssl;

import org.jruby.RubyModule;
import org.jruby.internal.runtime.methods.JavaMethod;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.Visibility;
import org.jruby.runtime.builtin.IRubyObject;

public class X509Cert$INVOKER$i$0$0$extensions extends JavaMethod.JavaMethodZero {
    public X509Cert$INVOKER$i$0$0$extensions(RubyModule implementationClass, Visibility visibility) {
        super(implementationClass, visibility);
    }
    public IRubyObject call(ThreadContext context, IRubyObject self, RubyModule clazz, String name) {
        // The receiver must be an X509Cert; any other self makes this cast throw
        // ClassCastException.
        return ((X509Cert)self).extensions();
    }
}
