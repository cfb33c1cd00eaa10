/*
 * Passes the single Ruby argument to X509Cert.add_extension on the receiver and returns that
 * method's result, so any checking of the argument happens there.
 */
package org.jruby.ext.openssl;

import org.jruby.RubyModule;
import org.jruby.internal.runtime.methods.JavaMethod;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.Visibility;
import org.jruby.runtime.builtin.IRubyObject;

public class X509Cert$INVOKER$i$1$0$add_extension extends JavaMethod.JavaMethodOne {
    public X509Cert$INVOKER$i$1$0$add_extension(RubyModule implementationClass, Visibility visibility) {
        super(implementationClass, visibility);
    }
    public IRubyObject call(ThreadContext context, IRubyObject self, RubyModule clazz, String name, IRubyObject arg0) {
        // arg0 is handed on as is, with no conversion.
        return ((X509Cert)self).add_extension(arg0);
    }
}
