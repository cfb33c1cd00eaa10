/*
 * Lets a Ruby call with one argument reach BN.bn_cmp, and returns whatever that method returns.
 */
package org.jruby.ext.openssl;

import org.jruby.RubyModule;
import org.jruby.internal.runtime.methods.JavaMethod;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.Visibility;
import org.jruby.runtime.builtin.IRubyObject;

public class BN$INVOKER$i$1$0$bn_cmp extends JavaMethod.JavaMethodOne {
    public BN$INVOKER$i$1$0$bn_cmp(RubyModule module, Visibility visibility) {
        super(module, visibility);
    }

    public IRubyObject call(ThreadContext context, IRubyObject self, RubyModule clazz, String name, IRubyObject arg) {
        // The argument is passed through unconverted; the cast throws ClassCastException when the
        // receiver is not a BN.
        return ((BN)self).bn_cmp(arg);
    }
}
