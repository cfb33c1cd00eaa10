/*
 * Routes a Ruby call with any number of arguments to private_decrypt on the receiving PKeyRSA,
 * handing over the argument array unchanged.
 */
package org.jruby.ext.openssl;

import org.jruby.RubyModule;
import org.jruby.internal.runtime.methods.JavaMethod;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.Visibility;
import org.jruby.runtime.builtin.IRubyObject;

public class PKeyRSA$INVOKER$i$0$0$private_decrypt extends JavaMethod.JavaMethodN {

    public PKeyRSA$INVOKER$i$0$0$private_decrypt(RubyModule implementationClass, Visibility visibility) { super(implementationClass, visibility); }

    @Override
    public IRubyObject call(ThreadContext context, IRubyObject self, RubyModule clazz, String name, IRubyObject[] args) {
        // No argument count or type is checked here; the cast throws ClassCastException for a
        // receiver that is not a PKeyRSA.
        return ((PKeyRSA) self).private_decrypt(args);
    }

}
