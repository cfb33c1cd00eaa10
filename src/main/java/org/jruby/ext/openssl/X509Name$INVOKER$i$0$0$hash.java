/*
 * Sends a Ruby call with no arguments on an X509Name receiver to its hash method and returns that
 * result unchanged.
 */
package org.jruby.ext.openssl;

import org.jruby.RubyModule;
import org.jruby.internal.runtime.methods.JavaMethod.JavaMethodZero;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.Visibility;
import org.jruby.runtime.builtin.IRubyObject;

public class X509Name$INVOKER$i$0$0$hash extends JavaMethodZero {
    public X509Name$INVOKER$i$0$0$hash(RubyModule implementationClass, Visibility visibility) {
        super(implementationClass, visibility);
    }

    /**
     * JavaMethodZero sends calls with no arguments here. If self is not an X509Name, the cast
     * throws ClassCastException.
     */
    public IRubyObject call(ThreadContext context, IRubyObject self, RubyModule clazz, String name) {
        return ((X509Name) self).hash();
    }
}
