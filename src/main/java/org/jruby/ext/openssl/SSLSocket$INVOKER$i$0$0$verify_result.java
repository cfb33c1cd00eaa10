/*
 * Binds a zero-argument Ruby method to SSLSocket.verify_result and hands its value back to Ruby.
 */
package org.jruby.ext.openssl;

import org.jruby.RubyModule;
import org.jruby.internal.runtime.methods.JavaMethod;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.Visibility;
import org.jruby.runtime.builtin.IRubyObject;

public class SSLSocket$INVOKER$i$0$0$verify_result extends JavaMethod.JavaMethodZero {
    public SSLSocket$INVOKER$i$0$0$verify_result(RubyModule implClass, Visibility visibility) {
        super(implClass, visibility);
    }
    @Override
    public IRubyObject call(ThreadContext context, IRubyObject self, RubyModule clazz, String name) {
        // verify_result receives no context, module or name. Only the cast receiver is involved.
        return ((SSLSocket) self).verify_result();
    }
}
