/*
 * Exposes SSLSocket.connect_nonblock to Ruby as a zero-argument method that receives the caller's
 * thread context.
 */
package org.jruby.ext.openssl;

import org.jruby.RubyModule;
import org.jruby.internal.runtime.methods.JavaMethod;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.Visibility;
import org.jruby.runtime.builtin.IRubyObject;

public class SSLSocket$INVOKER$i$0$0$connect_nonblock extends JavaMethod.JavaMethodZero {
    public SSLSocket$INVOKER$i$0$0$connect_nonblock(RubyModule implClass, Visibility visibility) {
        super(implClass, visibility);
    }
    @Override
    public IRubyObject call(ThreadContext context, IRubyObject self, RubyModule clazz, String name) {
        // Returns connect_nonblock's result unchanged. The cast requires the receiver to be an
        // SSLSocket, or ClassCastException is thrown.
        return ((SSLSocket) self).connect_nonblock(context);
    }
}
