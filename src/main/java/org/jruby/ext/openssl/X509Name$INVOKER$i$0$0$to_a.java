/*
 * Sends a Ruby call with no arguments on an X509Name to its to_a method and returns the Ruby
 * object that to_a builds.
 */
package org.jruby.ext.openssl;

import org.jruby.RubyModule;
import org.jruby.internal.runtime.methods.JavaMethod.JavaMethodZero;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.Visibility;
import org.jruby.runtime.builtin.IRubyObject;

public class X509Name$INVOKER$i$0$0$to_a extends JavaMethodZero {
    public X509Name$INVOKER$i$0$0$to_a(RubyModule implementationClass, Visibility visibility) {
        super(implementationClass, visibility);
    }

    /**
     * Only zero-argument calls reach this method. The cast requires self to be an X509Name, or it
     * throws ClassCastException.
     */
    public IRubyObject call(ThreadContext context, IRubyObject self, RubyModule clazz, String name) {
        return ((X509Name) self).to_a();
    }
}
