/*
 * Binds a zero-argument Ruby method to SSLSocket.pending and returns its result to the caller.
 */
package org.jruby.ext.openssl;

import org.jruby.RubyModule;
import org.jruby.internal.runtime.methods.JavaMethod;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.Visibility;
import org.jruby.runtime.builtin.IRubyObject;

public class SSLSocket$INVOKER$i$0$0$pending extends JavaMethod.JavaMethodZero {
    public SSLSocket$INVOKER$i$0$0$pending(RubyModule implClass, Visibility visibility) {
        super(implClass, visibility);
    }
    @Override
    public IRubyObject call(ThreadContext context, IRubyObject self, RubyModule clazz, String name) {
        // Context, module and name are not used. Only the cast receiver takes part in the call.
        return ((SSLSocket) self).pending();
    }
}
