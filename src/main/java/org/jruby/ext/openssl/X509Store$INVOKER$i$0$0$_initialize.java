/*
 * Runs X509Store._initialize for a Ruby call with any number of arguments and an optional block. A
 * frame is opened before the call and closed after it.
 */
package org.jruby.ext.openssl;

import org.jruby.RubyModule;
import org.jruby.internal.runtime.methods.JavaMethod.JavaMethodNBlock;
import org.jruby.runtime.Block;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.Visibility;
import org.jruby.runtime.builtin.IRubyObject;

public class X509Store$INVOKER$i$0$0$_initialize extends JavaMethodNBlock {
    public X509Store$INVOKER$i$0$0$_initialize(RubyModule implementationClass, Visibility visibility) {
        super(implementationClass, visibility);
    }

    public IRubyObject call(ThreadContext context, IRubyObject self, RubyModule clazz, String name, IRubyObject[] args, Block block) {
        // The frame records self, the method name and the block before _initialize runs with the
        // argument array.
        this.preFrameOnly(context, self, name, block);

        try {
            return ((X509Store) self)._initialize(args, block);
        } finally {
            // Because this is in finally, the frame is closed even if _initialize throws, so later
            // calls do not see a stale frame.
            postFrameOnly(context);
        }
    }
}
