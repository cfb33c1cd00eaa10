/*
 * Forwards one Ruby argument to X509Cert.set_not_after on the receiver and returns its result
 * without change.
 */
package org.jruby.ext.openssl;

import org.jruby.RubyModule;
import org.jruby.internal.runtime.methods.JavaMethod;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.Visibility;
import org.jruby.runtime.builtin.IRubyObject;

public class X509Cert$INVOKER$i$1$0$set_not_after extends JavaMethod.JavaMethodOne {
    public X509Cert$INVOKER$i$1$0$set_not_after(RubyModule implementationClass, Visibility visibility) {
        super(implementationClass, visibility);
    }
    public IRubyObject call(ThreadContext context, IRubyObject self, RubyModule clazz, String name, IRubyObject arg0) {
        // No context is supplied, so set_not_after works from self and arg0 alone.
        return ((X509Cert)self).set_not_after(arg0);
    }
}
