/*
 * Routes a one-argument Ruby call to the static PKeyDSA.generate, giving it the receiver and that
 * argument, and returns its result.
 */
package org.jruby.ext.openssl;

import org.jruby.RubyModule;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.Visibility;
import org.jruby.runtime.builtin.IRubyObject;

public class PKeyDSA$INVOKER$s$1$0$generate extends org.jruby.internal.runtime.methods.JavaMethod.JavaMethodOne {
    public PKeyDSA$INVOKER$s$1$0$generate(RubyModule implementationClass, Visibility visibility) {
                    super(implementationClass, visibility);
                }
        public IRubyObject call(ThreadContext context, IRubyObject self, RubyModule clazz, String name, IRubyObject arg0) {
                    // Unlike the instance dispatchers, self is not cast here; it goes to generate
                    // as its first argument, with arg0 passed unchanged as the second.
                    return PKeyDSA.generate(self,arg0);
                }
}
