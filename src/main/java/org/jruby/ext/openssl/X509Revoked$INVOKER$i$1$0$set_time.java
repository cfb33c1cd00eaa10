/*
 * Sends a Ruby call with one argument on an X509Revoked to its set_time method and returns that
 * method's result.
 */
package org.jruby.ext.openssl;

import org.jruby.RubyModule;
import org.jruby.internal.runtime.methods.JavaMethod.JavaMethodOne;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.Visibility;
import org.jruby.runtime.builtin.IRubyObject;

public class X509Revoked$INVOKER$i$1$0$set_time extends JavaMethodOne {
    public X509Revoked$INVOKER$i$1$0$set_time(RubyModule implementationClass, Visibility visibility) {
        super(implementationClass, visibility);
    }

    /**
     * arg0 is passed on unchanged, so set_time decides how it reads the value. A receiver that is
     * not an X509Revoked fails the cast.
     */
    public IRubyObject call(ThreadContext context, IRubyObject self, RubyModule clazz, String name, IRubyObject arg0) {
        return ((X509Revoked) self).set_time(arg0);
    }
}
