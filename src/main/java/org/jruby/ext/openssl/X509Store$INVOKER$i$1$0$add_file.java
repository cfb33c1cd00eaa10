/*
 * Sends a Ruby call with one argument on an X509Store to add_file, forwarding the argument as the
 * file value.
 */
package org.jruby.ext.openssl;

import org.jruby.RubyModule;
import org.jruby.internal.runtime.methods.JavaMethod.JavaMethodOne;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.Visibility;
import org.jruby.runtime.builtin.IRubyObject;

public class X509Store$INVOKER$i$1$0$add_file extends JavaMethodOne {
    public X509Store$INVOKER$i$1$0$add_file(RubyModule implementationClass, Visibility visibility) {
        super(implementationClass, visibility);
    }

    /**
     * No path handling happens here: arg0 reaches add_file as the same Ruby object. If self is not
     * an X509Store, the cast throws ClassCastException.
     */
    public IRubyObject call(ThreadContext context, IRubyObject self, RubyModule clazz, String name, IRubyObject arg0) {
        return ((X509Store) self).add_file(arg0);
    }
}
