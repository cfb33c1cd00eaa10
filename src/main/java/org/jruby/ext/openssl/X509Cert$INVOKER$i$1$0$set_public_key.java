/*
 * Exposes X509Cert.set_public_key as a one-argument Ruby method, passing the argument straight
 * through and returning what the setter returns.
 */
package org.jruby.ext.openssl;

import org.jruby.RubyModule;
import org.jruby.internal.runtime.methods.JavaMethod;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.Visibility;
import org.jruby.runtime.builtin.IRubyObject;

public class X509Cert$INVOKER$i$1$0$set_public_key extends JavaMethod.JavaMethodOne {
    public X509Cert$INVOKER$i$1$0$set_public_key(RubyModule implementationClass, Visibility visibility) {
        super(implementationClass, visibility);
    }
    public IRubyObject call(ThreadContext context, IRubyObject self, RubyModule clazz, String name, IRubyObject arg0) {
        // This wrapper does no validation; arg0 reaches set_public_key as given.
        return ((X509Cert)self).set_public_key(arg0);
    }
}
