/*
 * Lets a Ruby call with no arguments reach BN.bn_to_bn, and passes its result straight back.
 */
package org.jruby.ext.openssl;

import org.jruby.RubyModule;
import org.jruby.internal.runtime.methods.JavaMethod;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.Visibility;
import org.jruby.runtime.builtin.IRubyObject;

public class BN$INVOKER$i$0$0$bn_to_bn extends JavaMethod.JavaMethodZero {
    public BN$INVOKER$i$0$0$bn_to_bn(RubyModule module, Visibility visibility) {
        super(module, visibility);
    }

    public IRubyObject call(ThreadContext context, IRubyObject self, RubyModule clazz, String name) {
        // The cast throws ClassCastException when the receiver is not a BN; the other parameters
        // go unused.
        return ((BN)self).bn_to_bn();
    }
}
