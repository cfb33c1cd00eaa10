/*
 * Dispatches the two-argument Ruby method to X509Cert.sign, passing the thread context first and
 * then both arguments in their original order, and returns its result.
 */
package org.jruby.ext.openssl;

import org.jruby.RubyModule;
import org.jruby.internal.runtime.methods.JavaMethod;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.Visibility;
import org.jruby.runtime.builtin.IRubyObject;

public class X509Cert$INVOKER$i$2$0$sign extends JavaMethod.JavaMethodTwo {
    public X509Cert$INVOKER$i$2$0$sign(RubyModule implementationClass, Visibility visibility) {
        super(implementationClass, visibility);
    }
    public IRubyObject call(ThreadContext context, IRubyObject self, RubyModule clazz, String name, IRubyObject arg0, IRubyObject arg1) {
        // Unlike the one-argument setters, sign also receives the context.
        return ((X509Cert)self).sign(context,arg0, arg1);
    }
}
