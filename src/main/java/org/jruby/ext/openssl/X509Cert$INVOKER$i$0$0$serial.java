/*
 * Maps the zero-argument Ruby method onto X509Cert.serial and returns what that call yields.
 */
package org.jruby.ext.openssl;

import org.jruby.RubyModule;
import org.jruby.internal.runtime.methods.JavaMethod;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.Visibility;
import org.jruby.runtime.builtin.IRubyObject;

public class X509Cert$INVOKER$i$0$0$serial extends JavaMethod.JavaMethodZero {
    public X509Cert$INVOKER$i$0$0$serial(RubyModule implementationClass, Visibility visibility) {
        super(implementationClass, visibility);
    }
    public IRubyObject call(ThreadContext context, IRubyObject self, RubyModule clazz, String name) {
        // The context, class and name arguments from the runtime play no part in the result.
        return ((X509Cert)self).serial();
    }
}
