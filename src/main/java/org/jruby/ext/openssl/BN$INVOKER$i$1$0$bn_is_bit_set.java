/*
 * Lets a Ruby call with one argument reach BN.bn_is_bit_set, and returns that method's result
 * unchanged.
 */
package org.jruby.ext.openssl;

import org.jruby.RubyModule;
import org.jruby.internal.runtime.methods.JavaMethod;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.Visibility;
import org.jruby.runtime.builtin.IRubyObject;

public class BN$INVOKER$i$1$0$bn_is_bit_set extends JavaMethod.JavaMethodOne {
    public BN$INVOKER$i$1$0$bn_is_bit_set(RubyModule module, Visibility visibility) {
        super(module, visibility);
    }

    public IRubyObject call(ThreadContext context, IRubyObject self, RubyModule clazz, String name, IRubyObject arg) {
        // The argument is passed on untouched, so bn_is_bit_set does any conversion or range
        // check; a receiver that is not a BN makes the cast throw.
        return ((BN)self).bn_is_bit_set(arg);
    }
}
