/*
 * Sends a Ruby call with one argument on an X509Store to its set_time method, forwarding the time
 * value.
 */
package org.jruby.ext.openssl;

import org.jruby.RubyModule;
import org.jruby.internal.runtime.methods.JavaMethod.JavaMethodOne;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.Visibility;
import org.jruby.runtime.builtin.IRubyObject;

public class X509Store$INVOKER$i$1$0$set_time extends JavaMethodOne {
    public X509Store$INVOKER$i$1$0$set_time(RubyModule implementationClass, Visibility visibility) {
        super(implementationClass, visibility);
    }

    /**
     * The argument reaches set_time as the same Ruby object, so set_time does any conversion. A
     * receiver that is not an X509Store fails the cast.
     */
    public IRubyObject call(ThreadContext context, IRubyObject self, RubyModule clazz, String name, IRubyObject arg0) {
        return ((X509Store) self).set_time(arg0);
    }
}
