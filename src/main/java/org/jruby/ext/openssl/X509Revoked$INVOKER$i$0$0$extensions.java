/*
 * Sends a Ruby call with no arguments on an X509Revoked to its extensions method and returns
 * whatever Ruby object that method gives back.
 */
package org.jruby.ext.openssl;

import org.jruby.RubyModule;
import org.jruby.internal.runtime.methods.JavaMethod.JavaMethodZero;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.Visibility;
import org.jruby.runtime.builtin.IRubyObject;

public class X509Revoked$INVOKER$i$0$0$extensions extends JavaMethodZero {
    public X509Revoked$INVOKER$i$0$0$extensions(RubyModule implementationClass, Visibility visibility) {
        super(implementationClass, visibility);
    }

    /**
     * Only zero-argument calls reach here. If self is not an X509Revoked, the cast throws
     * ClassCastException.
     */
    public IRubyObject call(ThreadContext context, IRubyObject self, RubyModule clazz, String name) {
        return ((X509Revoked) self).extensions();
    }
}
