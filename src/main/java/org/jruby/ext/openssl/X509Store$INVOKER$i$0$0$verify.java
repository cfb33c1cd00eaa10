/*
 * Sends a Ruby verify call on an X509Store, with any number of arguments and an optional block,
 * into X509Store.verify inside a frame opened for this call.
 */
package org.jruby.ext.openssl;

import org.jruby.RubyModule;
import org.jruby.internal.runtime.methods.JavaMethod.JavaMethodNBlock;
import org.jruby.runtime.Block;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.Visibility;
import org.jruby.runtime.builtin.IRubyObject;

public class X509Store$INVOKER$i$0$0$verify extends JavaMethodNBlock {
    public X509Store$INVOKER$i$0$0$verify(RubyModule implementationClass, Visibility visibility) {
        super(implementationClass, visibility);
    }

    public IRubyObject call(ThreadContext context, IRubyObject self, RubyModule clazz, String name, IRubyObject[] args, Block block) {
        // The frame is opened with self, the name and the block, so verify runs with that frame in
        // place.
        this.preFrameOnly(context, self, name, block);

        try {
            return ((X509Store) self).verify(args, block);
        } finally {
            // Closing the frame in finally keeps the frame stack balanced whether verify returns
            // normally or throws.
            postFrameOnly(context);
        }
    }
}
