/*
 * Binds a one-argument Ruby method to SSLSocket.syswrite and passes along the thread context.
 */
package org.jruby.ext.openssl;

import org.jruby.RubyModule;
import org.jruby.internal.runtime.methods.JavaMethod;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.Visibility;
import org.jruby.runtime.builtin.IRubyObject;

public class SSLSocket$INVOKER$i$1$0$syswrite extends JavaMethod.JavaMethodOne {
    public SSLSocket$INVOKER$i$1$0$syswrite(RubyModule implClass, Visibility visibility) {
        super(implClass, visibility);
    }
    @Override
    public IRubyObject call(ThreadContext context, IRubyObject self, RubyModule clazz, String name, IRubyObject arg) {
        // The argument and context reach syswrite as given. A receiver that is not an SSLSocket
        // fails at the cast.
        return ((SSLSocket) self).syswrite(context, arg);
    }
}
