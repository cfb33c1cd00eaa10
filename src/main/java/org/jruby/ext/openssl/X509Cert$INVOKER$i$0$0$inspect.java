/*
 * Routes a zero-argument Ruby call to X509Cert.inspect on the receiver and hands back its result
 * as is.
 */
package org.jruby.ext.openssl;

import org.jruby.RubyModule;
import org.jruby.internal.runtime.methods.JavaMethod;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.Visibility;
import org.jruby.runtime.builtin.IRubyObject;

public class X509Cert$INVOKER$i$0$0$inspect extends JavaMethod.JavaMethodZero {
    public X509Cert$INVOKER$i$0$0$inspect(RubyModule implementationClass, Visibility visibility) {
        super(implementationClass, visibility);
    }

    public IRubyObject call(ThreadContext context, IRubyObject self, RubyModule clazz, String name) {
        // No context or block is passed on, since inspect takes neither.
        return ((X509Cert)self).inspect();
    }
}
