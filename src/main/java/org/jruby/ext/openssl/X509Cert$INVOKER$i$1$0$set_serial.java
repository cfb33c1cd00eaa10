/*
 * Routes one Ruby argument to X509Cert.set_serial on the receiver and returns the setter's result
 * unchanged.
 */
package org.jruby.ext.openssl;

import org.jruby.RubyModule;
import org.jruby.internal.runtime.methods.JavaMethod;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.Visibility;
import org.jruby.runtime.builtin.IRubyObject;

public class X509Cert$INVOKER$i$1$0$set_serial extends JavaMethod.JavaMethodOne {
    public X509Cert$INVOKER$i$1$0$set_serial(RubyModule implementationClass, Visibility visibility) {
        super(implementationClass, visibility);
    }
    public IRubyObject call(ThreadContext context, IRubyObject self, RubyModule clazz, String name, IRubyObject arg0) {
        // Any conversion of arg0 is left to set_serial; none happens in this wrapper.
        return ((X509Cert)self).set_serial(arg0);
    }
}
