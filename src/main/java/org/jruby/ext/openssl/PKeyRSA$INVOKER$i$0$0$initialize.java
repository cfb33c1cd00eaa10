/*
 * Routes a Ruby initialize call, with its argument array and block, to the receiving PKeyRSA,
 * wrapping the call in a frame set up for it.
 */
package org.jruby.ext.openssl;

import org.jruby.RubyModule;
import org.jruby.internal.runtime.methods.JavaMethod;
import org.jruby.runtime.Block;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.Visibility;
import org.jruby.runtime.builtin.IRubyObject;

public class PKeyRSA$INVOKER$i$0$0$initialize extends JavaMethod.JavaMethodNBlock {

    public PKeyRSA$INVOKER$i$0$0$initialize(RubyModule implementationClass, Visibility visibility) { super(implementationClass, visibility); }

    @Override
    public IRubyObject call(ThreadContext context, IRubyObject self, RubyModule clazz, String name, IRubyObject[] args, Block block) {
        // Sets up the frame from self, the method name and the block before delegating.
        preFrameOnly(context, self, name, block);
        try {
            return ((PKeyRSA) self).initialize(args, block);
        } finally {
            // Sits in finally so the frame is taken down even when initialize throws.
            postFrameOnly(context);
        }
    }

}
