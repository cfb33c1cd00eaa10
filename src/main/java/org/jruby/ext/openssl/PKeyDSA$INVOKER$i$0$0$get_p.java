/*
 * Dispatches a Ruby call that takes no arguments to get_p on the PKeyDSA receiver, returning its
 * result unchanged.
 */
package org.jruby.ext.openssl;

import org.jruby.RubyModule;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.Visibility;
import org.jruby.runtime.builtin.IRubyObject;

public class PKeyDSA$INVOKER$i$0$0$get_p extends org.jruby.internal.runtime.methods.JavaMethod.JavaMethodZero {
    public PKeyDSA$INVOKER$i$0$0$get_p(RubyModule implementationClass, Visibility visibility) {
                    super(implementationClass, visibility);
                }
        public IRubyObject call(ThreadContext context, IRubyObject self, RubyModule clazz, String name) {
                    // The cast to PKeyDSA is unchecked, so a receiver of another type fails with
                    // ClassCastException.
                    return ((PKeyDSA) self).get_p();
                }
}
