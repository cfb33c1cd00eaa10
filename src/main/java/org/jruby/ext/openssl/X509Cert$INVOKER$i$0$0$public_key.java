/*
 * Forwards a zero-argument Ruby call to X509Cert.public_key on the receiver and returns its value
 * untouched.
 */
package org.jruby.ext.openssl;

import org.jruby.RubyModule;
import org.jruby.internal.runtime.methods.JavaMethod;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.Visibility;
import org.jruby.runtime.builtin.IRubyObject;

public class X509Cert$INVOKER$i$0$0$public_key extends JavaMethod.JavaMethodZero {
    public X509Cert$INVOKER$i$0$0$public_key(RubyModule implementationClass, Visibility visibility) {
        super(implementationClass, visibility);
    }
    public IRubyObject call(ThreadContext context, IRubyObject self, RubyModule clazz, String name) {
        // Only self is used; a receiver that is not an X509Cert throws ClassCastException here.
        return ((X509Cert)self).public_key();
    }
}
