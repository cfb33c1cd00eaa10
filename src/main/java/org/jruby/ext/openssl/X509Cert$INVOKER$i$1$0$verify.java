/*
 * Exposes X509Cert.verify as a one-argument Ruby method: the argument is passed unchanged and the
 * result of verify becomes the Ruby return value.
 */
package org.jruby.ext.openssl;

import org.jruby.RubyModule;
import org.jruby.internal.runtime.methods.JavaMethod;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.Visibility;
import org.jruby.runtime.builtin.IRubyObject;

public class X509Cert$INVOKER$i$1$0$verify extends JavaMethod.JavaMethodOne {
    public X509Cert$INVOKER$i$1$0$verify(RubyModule implementationClass, Visibility visibility) {
        super(implementationClass, visibility);
    }
    public IRubyObject call(ThreadContext context, IRubyObject self, RubyModule clazz, String name, IRubyObject arg0) {
        // Failures inside verify propagate, since this wrapper catches nothing.
        return ((X509Cert)self).verify(arg0);
    }
}
