/*
 * Exposes SSLSocket.session_set to Ruby as a method taking exactly one argument and returns its
 * result.
 */
package org.jruby.ext.openssl;

import org.jruby.RubyModule;
import org.jruby.internal.runtime.methods.JavaMethod;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.Visibility;
import org.jruby.runtime.builtin.IRubyObject;

public class SSLSocket$INVOKER$i$1$0$session_set extends JavaMethod.JavaMethodOne {
    public SSLSocket$INVOKER$i$1$0$session_set(RubyModule implClass, Visibility visibility) {
        super(implClass, visibility);
    }
    @Override
    public IRubyObject call(ThreadContext context, IRubyObject self, RubyModule clazz, String name, IRubyObject arg) {
        // The single argument is passed on unchanged. The thread context is not forwarded to
        // session_set.
        return ((SSLSocket) self).session_set(arg);
    }
}
