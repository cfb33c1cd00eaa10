/*
 * Sends a Ruby call with one argument on an X509Store to add_crl and returns that method's result.
 */
package org.jruby.ext.openssl;

import org.jruby.RubyModule;
import org.jruby.internal.runtime.methods.JavaMethod.JavaMethodOne;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.Visibility;
import org.jruby.runtime.builtin.IRubyObject;

public class X509Store$INVOKER$i$1$0$add_crl extends JavaMethodOne {
    public X509Store$INVOKER$i$1$0$add_crl(RubyModule implementationClass, Visibility visibility) {
        super(implementationClass, visibility);
    }

    /**
     * The argument is forwarded unchanged, and only add_crl decides how to read it. A receiver
     * other than an X509Store fails the cast.
     */
    public IRubyObject call(ThreadContext context, IRubyObject self, RubyModule clazz, String name, IRubyObject arg0) {
        return ((X509Store) self).add_crl(arg0);
    }
}
