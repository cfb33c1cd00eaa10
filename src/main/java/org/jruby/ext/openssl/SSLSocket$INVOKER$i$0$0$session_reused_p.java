/*
 * Exposes SSLSocket.session_reused_p to Ruby as a zero-argument method, passing its result
 * straight back.
 */
package org.jruby.ext.openssl;

import org.jruby.RubyModule;
import org.jruby.internal.runtime.methods.JavaMethod;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.Visibility;
import org.jruby.runtime.builtin.IRubyObject;

public class SSLSocket$INVOKER$i$0$0$session_reused_p extends JavaMethod.JavaMethodZero {
    public SSLSocket$INVOKER$i$0$0$session_reused_p(RubyModule implClass, Visibility visibility) {
        super(implClass, visibility);
    }
    @Override
    public IRubyObject call(ThreadContext context, IRubyObject self, RubyModule clazz, String name) {
        // The receiver must be an SSLSocket, or this cast throws ClassCastException. No other
        // argument reaches session_reused_p.
        return ((SSLSocket) self).session_reused_p();
    }
}
