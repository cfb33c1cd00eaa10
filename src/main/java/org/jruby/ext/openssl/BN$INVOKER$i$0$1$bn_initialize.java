/*
 * Lets a Ruby call reach BN.bn_initialize, first checking that it passed one or two arguments.
 */
package org.jruby.ext.openssl;

import org.jruby.RubyModule;
import org.jruby.internal.runtime.methods.JavaMethod;
import org.jruby.runtime.Arity;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.Visibility;
import org.jruby.runtime.builtin.IRubyObject;

public class BN$INVOKER$i$0$1$bn_initialize extends JavaMethod.JavaMethodN {
    public BN$INVOKER$i$0$1$bn_initialize(RubyModule module, Visibility visibility) {
        super(module, visibility);
    }

    public IRubyObject call(ThreadContext context, IRubyObject self, RubyModule clazz, String name, IRubyObject[] args) {
        // Calls with 1 or 2 arguments skip the check, while calls with 0 or 3 or more go to
        // Arity.checkArgumentCount against the range 1 to 2, so the runtime can report the wrong
        // count.
        if (args.length < 1 || args.length > 2) {
            Arity.checkArgumentCount(context.getRuntime(), args, 1, 2);
        }

        // The whole args array is passed on, so bn_initialize itself tells the one-argument and
        // two-argument forms apart.
        return ((BN)self).bn_initialize(args);
    }
}
