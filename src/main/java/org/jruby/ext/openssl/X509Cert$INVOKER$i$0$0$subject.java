/*
 * Dispatches the zero-argument Ruby method to X509Cert.subject and returns that result directly.
 */
package org.jruby.ext.openssl;

import org.jruby.RubyModule;
import org.jruby.internal.runtime.methods.JavaMethod;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.Visibility;
import org.jruby.runtime.builtin.IRubyObject;

public class X509Cert$INVOKER$i$0$0$subject extends JavaMethod.JavaMethodZero {
    public X509Cert$INVOKER$i$0$0$subject(RubyModule implementationClass, Visibility visibility) {
        super(implementationClass, visibility);
    }
    public IRubyObject call(ThreadContext context, IRubyObject self, RubyModule clazz, String name) {
        // This class does no argument check of its own; it relies on the zero-argument call form.
        return ((X509Cert)self).subject();
    }
}
