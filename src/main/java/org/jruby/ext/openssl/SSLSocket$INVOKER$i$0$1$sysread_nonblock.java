/*
 * Forwards a Ruby call with a variable argument list, along with the thread context, to
 * SSLSocket.sysread_nonblock.
 */
package org.jruby.ext.openssl;

import org.jruby.RubyModule;
import org.jruby.internal.runtime.methods.JavaMethod;
import org.jruby.runtime.Arity;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.Visibility;
import org.jruby.runtime.builtin.IRubyObject;

public class SSLSocket$INVOKER$i$0$1$sysread_nonblock extends JavaMethod.JavaMethodN {
    public SSLSocket$INVOKER$i$0$1$sysread_nonblock(RubyModule implClass, Visibility visibility) {
        super(implClass, visibility);
    }
    @Override
    public IRubyObject call(ThreadContext context, IRubyObject self, RubyModule clazz, String name, IRubyObject[] args) {
        // The count check fires only when no argument is given and then reports an expected range
        // of one to two. Any non-empty array reaches sysread_nonblock unchanged.
        if (args.length < 1) Arity.checkArgumentCount(context.getRuntime(), args, 1, 2);
        return ((SSLSocket) self).sysread_nonblock(context, args);
    }
}
