/*
 * Dispatches the one-argument Ruby method to X509Cert.set_not_before, handing over the argument
 * unchanged and returning that method's value.
 */
package org.jruby.ext.openssl;

import org.jruby.RubyModule;
import org.jruby.internal.runtime.methods.JavaMethod;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.Visibility;
import org.jruby.runtime.builtin.IRubyObject;

public class X509Cert$INVOKER$i$1$0$set_not_before extends JavaMethod.JavaMethodOne {
    public X509Cert$INVOKER$i$1$0$set_not_before(RubyModule implementationClass, Visibility visibility) {
        super(implementationClass, visibility);
    }
    public IRubyObject call(ThreadContext context, IRubyObject self, RubyModule clazz, String name, IRubyObject arg0) {
        // Exceptions from the setter propagate, since nothing is caught here.
        return ((X509Cert)self).set_not_before(arg0);
    }
}
