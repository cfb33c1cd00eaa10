/*
 * Routes a one-argument Ruby call to set_iqmp on the receiving PKeyRSA, passing the single
 * argument and returning whatever set_iqmp returns.
 */
package org.jruby.ext.openssl;

import org.jruby.RubyModule;
import org.jruby.internal.runtime.methods.JavaMethod;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.Visibility;
import org.jruby.runtime.builtin.IRubyObject;

public class PKeyRSA$INVOKER$i$1$0$set_iqmp extends JavaMethod.JavaMethodOne {

    public PKeyRSA$INVOKER$i$1$0$set_iqmp(RubyModule implementationClass, Visibility visibility) { super(implementationClass, visibility); }

    @Override
    public IRubyObject call(ThreadContext context, IRubyObject self, RubyModule clazz, String name, IRubyObject arg0) {
        // This wrapper does no type check on arg0; only the receiver is cast.
        return ((PKeyRSA) self).set_iqmp(arg0);
    }

}
