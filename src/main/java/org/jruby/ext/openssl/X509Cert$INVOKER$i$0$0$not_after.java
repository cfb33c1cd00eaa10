/*
 * Lets Ruby code call X509Cert.not_after with no arguments; the value from that call goes back to
 * the caller unchanged.
 */
package org.jruby.ext.openssl;

import org.jruby.RubyModule;
import org.jruby.internal.runtime.methods.JavaMethod;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.Visibility;
import org.jruby.runtime.builtin.IRubyObject;

public class X509Cert$INVOKER$i$0$0$not_after extends JavaMethod.JavaMethodZero {
    public X509Cert$INVOKER$i$0$0$not_after(RubyModule implementationClass, Visibility visibility) {
        super(implementationClass, visibility);
    }
    public IRubyObject call(ThreadContext context, IRubyObject self, RubyModule clazz, String name) {
        // The context, module and name parameters play no part in the result.
        return ((X509Cert)self).not_after();
    }
}
