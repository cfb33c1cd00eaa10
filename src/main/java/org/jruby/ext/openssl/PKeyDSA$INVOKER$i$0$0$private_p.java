/*
 * Sends a zero-argument Ruby call to private_p on the PKeyDSA receiver and returns its answer.
 */
package org.jruby.ext.openssl;

import org.jruby.RubyModule;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.Visibility;
import org.jruby.runtime.builtin.IRubyObject;

public class PKeyDSA$INVOKER$i$0$0$private_p extends org.jruby.internal.runtime.methods.JavaMethod.JavaMethodZero {
    public PKeyDSA$INVOKER$i$0$0$private_p(RubyModule implementationClass, Visibility visibility) {
                    super(implementationClass, visibility);
                }
        public IRubyObject call(ThreadContext context, IRubyObject self, RubyModule clazz, String name) {
                    // The result of private_p is returned as given; a receiver that is not a
                    // PKeyDSA fails the cast with ClassCastException.
                    return ((PKeyDSA) self).private_p();
                }
}
