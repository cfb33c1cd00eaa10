/*
 * Lets a Ruby call with no arguments reach BN.bn_is_zero, and hands its result back to the
 * runtime.
 */
package org.jruby.ext.openssl;

import org.jruby.RubyModule;
import org.jruby.internal.runtime.methods.JavaMethod;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.Visibility;
import org.jruby.runtime.builtin.IRubyObject;

public class BN$INVOKER$i$0$0$bn_is_zero extends JavaMethod.JavaMethodZero {
    public BN$INVOKER$i$0$0$bn_is_zero(RubyModule module, Visibility visibility) {
        super(module, visibility);
    }

    public IRubyObject call(ThreadContext context, IRubyObject self, RubyModule clazz, String name) {
        // The cast throws ClassCastException when the receiver is not a BN; context, clazz and
        // name are not used.
        return ((BN)self).bn_is_zero();
    }
}
