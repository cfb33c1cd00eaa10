/*
 * Runs X509Cert.initialize with zero or one argument and the block, inside a call frame that the
 * finally step always removes.
 */
package org.jruby.ext.openssl;

import org.jruby.RubyModule;
import org.jruby.internal.runtime.methods.JavaMethod;
import org.jruby.runtime.Arity;
import org.jruby.runtime.Block;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.Visibility;
import org.jruby.runtime.builtin.IRubyObject;

public class X509Cert$INVOKER$i$0$1$initialize extends JavaMethod.JavaMethodNBlock {
    public X509Cert$INVOKER$i$0$1$initialize(RubyModule implementationClass, Visibility visibility) {
        super(implementationClass, visibility);
    }

    public IRubyObject call(ThreadContext context, IRubyObject self, RubyModule clazz, String name, IRubyObject[] args, Block block) {
        // Counts of zero or one skip the check; larger counts, such as two, go to
        // checkArgumentCount with a range of 0 to 1, which rejects them.
        if (args.length > 1) {
            Arity.checkArgumentCount(context.getRuntime(), args, 0, 1);
        }

        // The frame is pushed only after the check, so a rejected call leaves no frame behind.
        preFrameOnly(context, self, name, block);
        try {
            return ((X509Cert)self).initialize(context, args, block);
        } finally {
            postFrameOnly(context);
        }
    }
}
