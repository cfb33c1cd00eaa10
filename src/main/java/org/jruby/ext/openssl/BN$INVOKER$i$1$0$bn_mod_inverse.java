/*
 * Lets a Ruby call with one argument reach BN.bn_mod_inverse, and hands its result back unchanged.
 */
package org.jruby.ext.openssl;

import org.jruby.RubyModule;
import org.jruby.internal.runtime.methods.JavaMethod;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.Visibility;
import org.jruby.runtime.builtin.IRubyObject;

public class BN$INVOKER$i$1$0$bn_mod_inverse extends JavaMethod.JavaMethodOne {
    public BN$INVOKER$i$1$0$bn_mod_inverse(RubyModule module, Visibility visibility) {
        super(module, visibility);
    }

    public IRubyObject call(ThreadContext context, IRubyObject self, RubyModule clazz, String name, IRubyObject arg) {
        // The argument is passed on as is, so any failure from the inverse comes from
        // bn_mod_inverse; a receiver that is not a BN makes the cast throw.
        return ((BN)self).bn_mod_inverse(arg);
    }
}
