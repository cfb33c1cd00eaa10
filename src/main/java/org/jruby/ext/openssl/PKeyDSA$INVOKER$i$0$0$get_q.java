/*
 * Forwards a Ruby call with no arguments to get_q on the PKeyDSA receiver, returning that result
 * directly.
 */
package org.jruby.ext.openssl;

import org.jruby.RubyModule;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.Visibility;
import org.jruby.runtime.builtin.IRubyObject;

public class PKeyDSA$INVOKER$i$0$0$get_q extends org.jruby.internal.runtime.methods.JavaMethod.JavaMethodZero {
    public PKeyDSA$INVOKER$i$0$0$get_q(RubyModule implementationClass, Visibility visibility) {
                    super(implementationClass, visibility);
                }
        public IRubyObject call(ThreadContext context, IRubyObject self, RubyModule clazz, String name) {
                    // Only self is used from the call; if it is not a PKeyDSA, the cast throws
                    // ClassCastException.
                    return ((PKeyDSA) self).get_q();
                }
}
