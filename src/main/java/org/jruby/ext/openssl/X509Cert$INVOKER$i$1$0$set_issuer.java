/*
 * Binds the one-argument Ruby method to X509Cert.set_issuer, passing the argument through and
 * returning that call's result directly.
 */
package org.jruby.ext.openssl;

import org.jruby.RubyModule;
import org.jruby.internal.runtime.methods.JavaMethod;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.Visibility;
import org.jruby.runtime.builtin.IRubyObject;

public class X509Cert$INVOKER$i$1$0$set_issuer extends JavaMethod.JavaMethodOne {
    public X509Cert$INVOKER$i$1$0$set_issuer(RubyModule implementationClass, Visibility visibility) {
        super(implementationClass, visibility);
    }
    public IRubyObject call(ThreadContext context, IRubyObject self, RubyModule clazz, String name, IRubyObject arg0) {
        // A receiver that is not an X509Cert makes this cast throw ClassCastException.
        return ((X509Cert)self).set_issuer(arg0);
    }
}
