/*
 * Binds a zero-argument Ruby call to X509Cert.to_text and passes its return value straight back.
 */
package org.jruby.ext.openssl;

import org.jruby.RubyModule;
import org.jruby.internal.runtime.methods.JavaMethod;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.Visibility;
import org.jruby.runtime.builtin.IRubyObject;

public class X509Cert$INVOKER$i$0$0$to_text extends JavaMethod.JavaMethodZero {
    public X509Cert$INVOKER$i$0$0$to_text(RubyModule implementationClass, Visibility visibility) {
        super(implementationClass, visibility);
    }
    public IRubyObject call(ThreadContext context, IRubyObject self, RubyModule clazz, String name) {
        // The receiver is cast without a check; a receiver of the wrong type throws
        // ClassCastException.
        return ((X509Cert)self).to_text();
    }
}
