/*
 * Routes a one-argument Ruby call to X509Cert.set_extensions on the receiver and returns whatever
 * that setter returns.
 */
package org.jruby.ext.openssl;

import org.jruby.RubyModule;
import org.jruby.internal.runtime.methods.JavaMethod;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.Visibility;
import org.jruby.runtime.builtin.IRubyObject;

public class X509Cert$INVOKER$i$1$0$set_extensions extends JavaMethod.JavaMethodOne {
    public X509Cert$INVOKER$i$1$0$set_extensions(RubyModule implementationClass, Visibility visibility) {
        super(implementationClass, visibility);
    }
    public IRubyObject call(ThreadContext context, IRubyObject self, RubyModule clazz, String name, IRubyObject arg0) {
        // The argument reaches set_extensions without conversion, so any type check or conversion
        // is that method's job.
        return ((X509Cert)self).set_extensions(arg0);
    }
}
