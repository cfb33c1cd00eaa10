/*
 * Lets a Ruby call with one argument reach BN.bn_mask_bits, and returns that method's result
 * unchanged.
 */
package org.jruby.ext.openssl;

import org.jruby.RubyModule;
import org.jruby.internal.runtime.methods.JavaMethod;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.Visibility;
import org.jruby.runtime.builtin.IRubyObject;

public class BN$INVOKER$i$1$0$bn_mask_bits extends JavaMethod.JavaMethodOne {
    public BN$INVOKER$i$1$0$bn_mask_bits(RubyModule module, Visibility visibility) {
        super(module, visibility);
    }

    public IRubyObject call(ThreadContext context, IRubyObject self, RubyModule clazz, String name, IRubyObject arg) {
        // The argument goes through as received, so any conversion or range check is done by
        // bn_mask_bits; a receiver that is not a BN makes the cast throw.
        return ((BN)self).bn_mask_bits(arg);
    }
}
