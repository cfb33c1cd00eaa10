/*
 * Lets a Ruby call with any number of arguments reach BN.bn_is_prime, and returns that method's
 * result unchanged.
 */
package org.jruby.ext.openssl;

import org.jruby.RubyModule;
import org.jruby.internal.runtime.methods.JavaMethod;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.Visibility;
import org.jruby.runtime.builtin.IRubyObject;

public class BN$INVOKER$i$0$0$bn_is_prime extends JavaMethod.JavaMethodN {
    public BN$INVOKER$i$0$0$bn_is_prime(RubyModule module, Visibility visibility) {
        super(module, visibility);
    }

    public IRubyObject call(ThreadContext context, IRubyObject self, RubyModule clazz, String name, IRubyObject[] args) {
        // The args array is handed on as received, and this class checks no argument count; a
        // receiver that is not a BN makes the cast throw.
        return ((BN)self).bn_is_prime(args);
    }
}
