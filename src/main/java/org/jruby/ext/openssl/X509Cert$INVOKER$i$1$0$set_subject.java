/*
 * Binds the one-argument Ruby method to X509Cert.set_subject, giving it the argument as received
 * and returning its result.
 */
package org.jruby.ext.openssl;

import org.jruby.RubyModule;
import org.jruby.internal.runtime.methods.JavaMethod;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.Visibility;
import org.jruby.runtime.builtin.IRubyObject;

public class X509Cert$INVOKER$i$1$0$set_subject extends JavaMethod.JavaMethodOne {
    public X509Cert$INVOKER$i$1$0$set_subject(RubyModule implementationClass, Visibility visibility) {
        super(implementationClass, visibility);
    }
    public IRubyObject call(ThreadContext context, IRubyObject self, RubyModule clazz, String name, IRubyObject arg0) {
        // The cast is unchecked, so a receiver that is not an X509Cert throws ClassCastException.
        return ((X509Cert)self).set_subject(arg0);
    }
}
