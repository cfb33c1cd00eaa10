/*
 * Forwards the one-argument Ruby method to X509Cert.initialize_copy, giving it the argument and
 * returning its result; unlike the initialize wrapper, it pushes no frame.
 */
package org.jruby.ext.openssl;

import org.jruby.RubyModule;
import org.jruby.internal.runtime.methods.JavaMethod;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.Visibility;
import org.jruby.runtime.builtin.IRubyObject;

public class X509Cert$INVOKER$i$1$0$initialize_copy extends JavaMethod.JavaMethodOne {
    public X509Cert$INVOKER$i$1$0$initialize_copy(RubyModule implementationClass, Visibility visibility) {
        super(implementationClass, visibility);
    }
    public IRubyObject call(ThreadContext context, IRubyObject self, RubyModule clazz, String name, IRubyObject arg0) {
        // Only self and arg0 are used; the context is not passed on.
        return ((X509Cert)self).initialize_copy(arg0);
    }
}
