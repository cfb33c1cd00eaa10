/*
 * Forwards the single Ruby argument to X509Cert.set_version on the receiver and hands that call's
 * return value back to Ruby.
 */
package org.jruby.ext.openssl;

import org.jruby.RubyModule;
import org.jruby.internal.runtime.methods.JavaMethod;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.Visibility;
import org.jruby.runtime.builtin.IRubyObject;

public class X509Cert$INVOKER$i$1$0$set_version extends JavaMethod.JavaMethodOne {
    public X509Cert$INVOKER$i$1$0$set_version(RubyModule implementationClass, Visibility visibility) {
        super(implementationClass, visibility);
    }
    public IRubyObject call(ThreadContext context, IRubyObject self, RubyModule clazz, String name, IRubyObject arg0) {
        // Neither the range nor the type of arg0 is checked here.
        return ((X509Cert)self).set_version(arg0);
    }
}
