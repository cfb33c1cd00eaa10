/*
 * Routes a Ruby call with any number of arguments to the static PKeyRSA.generate, giving it both
 * the receiver and the argument array.
 */
package org.jruby.ext.openssl;

import org.jruby.RubyModule;
import org.jruby.internal.runtime.methods.JavaMethod;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.Visibility;
import org.jruby.runtime.builtin.IRubyObject;

public class PKeyRSA$INVOKER$s$0$0$generate extends JavaMethod.JavaMethodN {

    public PKeyRSA$INVOKER$s$0$0$generate(RubyModule implementationClass, Visibility visibility) { super(implementationClass, visibility); }

    @Override
    public IRubyObject call(ThreadContext context, IRubyObject self, RubyModule clazz, String name, IRubyObject[] args) {
        // Unlike the instance wrappers, self is not cast here; it reaches generate as a plain
        // IRubyObject.
        return PKeyRSA.generate(self, args);
    }

}
