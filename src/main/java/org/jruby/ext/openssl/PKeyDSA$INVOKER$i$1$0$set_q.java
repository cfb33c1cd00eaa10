/*
 * Dispatches a one-argument Ruby call to set_q on the PKeyDSA receiver and returns its result.
 */
package org.jruby.ext.openssl;

import org.jruby.RubyModule;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.Visibility;
import org.jruby.runtime.builtin.IRubyObject;

public class PKeyDSA$INVOKER$i$1$0$set_q extends org.jruby.internal.runtime.methods.JavaMethod.JavaMethodOne {
    public PKeyDSA$INVOKER$i$1$0$set_q(RubyModule implementationClass, Visibility visibility) {
                    super(implementationClass, visibility);
                }
        public IRubyObject call(ThreadContext context, IRubyObject self, RubyModule clazz, String name, IRubyObject arg0) {
                    // arg0 goes through unconverted, so set_q alone decides what values it
                    // accepts; a self that is not a PKeyDSA fails the cast.
                    return ((PKeyDSA) self).set_q(arg0);
                }
}
