/*
 * Lets Ruby code call connect on an SSLSocket with no arguments and passes the thread context to
 * it.
 */
package org.jruby.ext.openssl;

import org.jruby.RubyModule;
import org.jruby.internal.runtime.methods.JavaMethod;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.Visibility;
import org.jruby.runtime.builtin.IRubyObject;

public class SSLSocket$INVOKER$i$0$0$connect extends JavaMethod.JavaMethodZero {
    public SSLSocket$INVOKER$i$0$0$connect(RubyModule implClass, Visibility visibility) {
        super(implClass, visibility);
    }
    @Override
    public IRubyObject call(ThreadContext context, IRubyObject self, RubyModule clazz, String name) {
        // Whatever connect returns becomes the Ruby result. The module and name arguments are
        // ignored.
        return ((SSLSocket) self).connect(context);
    }
}
