/*
 * Exposes X509Cert.check_private_key as a one-argument Ruby method; the argument goes through
 * unchanged and the result of that call is returned.
 */
package org.jruby.ext.openssl;

import org.jruby.RubyModule;
import org.jruby.internal.runtime.methods.JavaMethod;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.Visibility;
import org.jruby.runtime.builtin.IRubyObject;

public class X509Cert$INVOKER$i$1$0$check_private_key extends JavaMethod.JavaMethodOne {
    public X509Cert$INVOKER$i$1$0$check_private_key(RubyModule implementationClass, Visibility visibility) {
        super(implementationClass, visibility);
    }
    public IRubyObject call(ThreadContext context, IRubyObject self, RubyModule clazz, String name, IRubyObject arg0) {
        // Errors raised by check_private_key are not caught here.
        return ((X509Cert)self).check_private_key(arg0);
    }
}
