/*
 * Routes the zero-argument Ruby method to X509Cert.version on the receiver and returns that result
 * with no conversion.
 */
package org.jruby.ext.openssl;

import org.jruby.RubyModule;
import org.jruby.internal.runtime.methods.JavaMethod;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.Visibility;
import org.jruby.runtime.builtin.IRubyObject;

public class X509Cert$INVOKER$i$0$0$version extends JavaMethod.JavaMethodZero {
    public X509Cert$INVOKER$i$0$0$version(RubyModule implementationClass, Visibility visibility) {
        super(implementationClass, visibility);
    }

    public IRubyObject call(ThreadContext context, IRubyObject self, RubyModule clazz, String name) {
        // Unlike the set_version wrapper, this takes no argument and passes nothing on.
        return ((X509Cert)self).version();
    }
}
