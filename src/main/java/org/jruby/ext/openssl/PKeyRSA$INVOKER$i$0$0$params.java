/*
 * Routes a zero-argument Ruby call to params on the receiving PKeyRSA and returns its result as
 * is.
 */
package org.jruby.ext.openssl;

import org.jruby.RubyModule;
import org.jruby.internal.runtime.methods.JavaMethod;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.Visibility;
import org.jruby.runtime.builtin.IRubyObject;

public class PKeyRSA$INVOKER$i$0$0$params extends JavaMethod.JavaMethodZero {

    public PKeyRSA$INVOKER$i$0$0$params(RubyModule implementationClass, Visibility visibility) { super(implementationClass, visibility); }

    @Override
    public IRubyObject call(ThreadContext context, IRubyObject self, RubyModule clazz, String name) {
        // The cast throws ClassCastException if the receiver is not a PKeyRSA, and no value is
        // passed in.
        return ((PKeyRSA) self).params();
    }

}
