/*
 * Forwards a Ruby call with a variable argument list to SSLSocket.sysread, together with the
 * current thread context.
 */
package org.jruby.ext.openssl;

import org.jruby.RubyModule;
import org.jruby.internal.runtime.methods.JavaMethod;
import org.jruby.runtime.Arity;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.Visibility;
import org.jruby.runtime.builtin.IRubyObject;

public class SSLSocket$INVOKER$i$0$1$sysread extends JavaMethod.JavaMethodN {
    public SSLSocket$INVOKER$i$0$1$sysread(RubyModule implClass, Visibility visibility) {
        super(implClass, visibility);
    }
    @Override
    public IRubyObject call(ThreadContext context, IRubyObject self, RubyModule clazz, String name, IRubyObject[] args) {
        // The arity check runs only for an empty array and reports that one or two arguments are
        // expected. Arrays with one or more entries are passed on as they are.
        if (args.length < 1) Arity.checkArgumentCount(context.getRuntime(), args, 1, 2);
        return ((SSLSocket) self).sysread(context, args);
    }
}
