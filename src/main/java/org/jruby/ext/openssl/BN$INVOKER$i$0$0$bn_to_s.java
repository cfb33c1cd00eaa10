/*
 * Lets a Ruby call with any number of arguments reach BN.bn_to_s, and returns its result
 * unchanged.
 */
package org.jruby.ext.openssl;

import org.jruby.RubyModule;
import org.jruby.internal.runtime.methods.JavaMethod;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.Visibility;
import org.jruby.runtime.builtin.IRubyObject;

public class BN$INVOKER$i$0$0$bn_to_s extends JavaMethod.JavaMethodN {
    public BN$INVOKER$i$0$0$bn_to_s(RubyModule module, Visibility visibility) {
        super(module, visibility);
    }

    public IRubyObject call(ThreadContext context, IRubyObject self, RubyModule clazz, String name, IRubyObject[] args) {
        // The args array goes through as received, with no count check here; a receiver that is
        // not a BN makes the cast throw.
        return ((BN)self).bn_to_s(args);
    }
}
