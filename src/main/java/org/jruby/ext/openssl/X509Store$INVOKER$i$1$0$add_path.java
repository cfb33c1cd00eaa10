/*
 * Sends a Ruby call with one argument on an X509Store to add_path and returns whatever add_path
 * gives back.
 */
package org.jruby.ext.openssl;

import org.jruby.RubyModule;
import org.jruby.internal.runtime.methods.JavaMethod.JavaMethodOne;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.Visibility;
import org.jruby.runtime.builtin.IRubyObject;

public class X509Store$INVOKER$i$1$0$add_path extends JavaMethodOne {
    public X509Store$INVOKER$i$1$0$add_path(RubyModule implementationClass, Visibility visibility) {
        super(implementationClass, visibility);
    }

    /**
     * arg0 is passed through as is, so any check on it is left to add_path. The receiver must be
     * an X509Store, or the cast throws.
     */
    public IRubyObject call(ThreadContext context, IRubyObject self, RubyModule clazz, String name, IRubyObject arg0) {
        return ((X509Store) self).add_path(arg0);
    }
}
