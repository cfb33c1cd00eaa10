/*
 * Routes a Ruby call with any number of arguments to export on the receiving PKeyRSA, handing over
 * the argument array unchanged and returning its result.
 */
package org.jruby.ext.openssl;

import org.jruby.RubyModule;
import org.jruby.internal.runtime.methods.JavaMethod;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.Visibility;
import org.jruby.runtime.builtin.IRubyObject;

public class PKeyRSA$INVOKER$i$0$0$export extends JavaMethod.JavaMethodN {

    public PKeyRSA$INVOKER$i$0$0$export(RubyModule implementationClass, Visibility visibility) { super(implementationClass, visibility); }

    @Override
    public IRubyObject call(ThreadContext context, IRubyObject self, RubyModule clazz, String name, IRubyObject[] args) {
        // A receiver that is not a PKeyRSA makes this cast throw ClassCastException.
        return ((PKeyRSA) self).export(args);
    }

}
