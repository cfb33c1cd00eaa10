/*
 * Sends a Ruby call with no arguments on an X509Store to its set_default_paths method and returns
 * the result unchanged.
 */
package org.jruby.ext.openssl;

import org.jruby.RubyModule;
import org.jruby.internal.runtime.methods.JavaMethod.JavaMethodZero;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.Visibility;
import org.jruby.runtime.builtin.IRubyObject;

public class X509Store$INVOKER$i$0$0$set_default_paths extends JavaMethodZero {
    public X509Store$INVOKER$i$0$0$set_default_paths(RubyModule implementationClass, Visibility visibility) {
        super(implementationClass, visibility);
    }

    /**
     * Only zero-argument calls reach here. The cast requires an X509Store receiver, and the thread
     * context is not forwarded.
     */
    public IRubyObject call(ThreadContext context, IRubyObject self, RubyModule clazz, String name) {
        return ((X509Store) self).set_default_paths();
    }
}
