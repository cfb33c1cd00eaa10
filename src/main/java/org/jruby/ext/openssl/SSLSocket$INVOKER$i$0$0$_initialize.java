/*
 * Makes SSLSocket's _initialize callable from Ruby with any number of arguments plus a block, and
 * runs it inside its own call frame.
 */
package org.jruby.ext.openssl;

import org.jruby.RubyModule;
import org.jruby.internal.runtime.methods.JavaMethod;
import org.jruby.runtime.Block;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.Visibility;
import org.jruby.runtime.builtin.IRubyObject;

public class SSLSocket$INVOKER$i$0$0$_initialize extends JavaMethod.JavaMethodNBlock {
    public SSLSocket$INVOKER$i$0$0$_initialize(RubyModule implClass, Visibility visibility) {
        super(implClass, visibility);
    }
    @Override
    public IRubyObject call(ThreadContext context, IRubyObject self, RubyModule clazz, String name, IRubyObject[] args, Block block) {
        // Pushes a frame for self, name and block before the call. The finally block pops it, so
        // the frame is removed even when _initialize throws.
        preFrameOnly(context, self, name, block);
        try {
            return ((SSLSocket) self)._initialize(args, block);
        } finally {
            postFrameOnly(context);
        }
    }
}
