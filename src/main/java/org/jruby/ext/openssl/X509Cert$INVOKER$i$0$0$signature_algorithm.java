/*
 * Routes a zero-argument Ruby call to X509Cert.signature_algorithm on the receiver and passes its
 * return value back as the Ruby result, with no further work.
 */
package org.jruby.ext.openssl;

import org.jruby.RubyModule;
import org.jruby.internal.runtime.methods.JavaMethod;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.Visibility;
import org.jruby.runtime.builtin.IRubyObject;

public class X509Cert$INVOKER$i$0$0$signature_algorithm extends JavaMethod.JavaMethodZero {
    public X509Cert$INVOKER$i$0$0$signature_algorithm(RubyModule implementationClass, Visibility visibility) {
        super(implementationClass, visibility);
    }
    public IRubyObject call(ThreadContext context, IRubyObject self, RubyModule clazz, String name) {
        // The cast assumes self is an X509Cert.
        return ((X509Cert)self).signature_algorithm();
    }
}
