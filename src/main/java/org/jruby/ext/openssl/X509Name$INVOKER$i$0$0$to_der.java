/*
 * Sends a Ruby call with no arguments on an X509Name to its to_der method and returns the result
 * directly.
 */
package org.jruby.ext.openssl;

import org.jruby.RubyModule;
import org.jruby.internal.runtime.methods.JavaMethod.JavaMethodZero;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.Visibility;
import org.jruby.runtime.builtin.IRubyObject;

public class X509Name$INVOKER$i$0$0$to_der extends JavaMethodZero {
    public X509Name$INVOKER$i$0$0$to_der(RubyModule implementationClass, Visibility visibility) {
        super(implementationClass, visibility);
    }

    /**
     * The receiver is cast to X509Name before the call. Any other receiver type ends in
     * ClassCastException rather than a Ruby-level error from this class.
     */
    public IRubyObject call(ThreadContext context, IRubyObject self, RubyModule clazz, String name) {
        return ((X509Name) self).to_der();
    }
}
