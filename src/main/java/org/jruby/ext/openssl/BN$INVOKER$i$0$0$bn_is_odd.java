/*
 * Lets a Ruby call with no arguments reach BN.bn_is_odd, and hands that method's result straight
 * back to the runtime.
 */
package org.jruby.ext.openssl;

import org.jruby.RubyModule;
import org.jruby.internal.runtime.methods.JavaMethod;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.Visibility;
import org.jruby.runtime.builtin.IRubyObject;

public class BN$INVOKER$i$0$0$bn_is_odd extends JavaMethod.JavaMethodZero {
    public BN$INVOKER$i$0$0$bn_is_odd(RubyModule module, Visibility visibility) {
        super(module, visibility);
    }

    public IRubyObject call(ThreadContext context, IRubyObject self, RubyModule clazz, String name) {
        // The cast throws ClassCastException if the receiver is not a BN; context, clazz and name
        // go unused.
        return ((BN)self).bn_is_odd();
    }
}
