/*
 * Sends a zero-argument Ruby call to get_g on the receiver and returns whatever get_g yields.
 */
package org.jruby.ext.openssl;

import org.jruby.RubyModule;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.Visibility;
import org.jruby.runtime.builtin.IRubyObject;

public class PKeyDSA$INVOKER$i$0$0$get_g extends org.jruby.internal.runtime.methods.JavaMethod.JavaMethodZero {
    public PKeyDSA$INVOKER$i$0$0$get_g(RubyModule implementationClass, Visibility visibility) {
                    super(implementationClass, visibility);
                }
        public IRubyObject call(ThreadContext context, IRubyObject self, RubyModule clazz, String name) {
                    // The cast assumes self is a PKeyDSA; any other receiver throws
                    // ClassCastException before get_g runs.
                    return ((PKeyDSA) self).get_g();
                }
}
