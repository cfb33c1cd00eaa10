/*
 * Connects the zero-argument Ruby method to X509Cert.not_before, so the runtime's call on the
 * receiver ends in that Java method and returns its result.
 */
package org.jruby.ext.openssl;

import org.jruby.RubyModule;
import org.jruby.internal.runtime.methods.JavaMethod;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.Visibility;
import org.jruby.runtime.builtin.IRubyObject;

public class X509Cert$INVOKER$i$0$0$not_before extends JavaMethod.JavaMethodZero {
    public X509Cert$INVOKER$i$0$0$not_before(RubyModule implementationClass, Visibility visibility) {
        super(implementationClass, visibility);
    }
    public IRubyObject call(ThreadContext context, IRubyObject self, RubyModule clazz, String name) {
        // self is cast with no type check first.
        return ((X509Cert)self).not_before();
    }
}
