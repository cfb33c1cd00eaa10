/*
 * Passes the single argument of a Ruby call to set_g on the PKeyDSA receiver and returns what
 * set_g returns.
 */
package org.jruby.ext.openssl;

import org.jruby.RubyModule;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.Visibility;
import org.jruby.runtime.builtin.IRubyObject;

public class PKeyDSA$INVOKER$i$1$0$set_g extends org.jruby.internal.runtime.methods.JavaMethod.JavaMethodOne {
    public PKeyDSA$INVOKER$i$1$0$set_g(RubyModule implementationClass, Visibility visibility) {
                    super(implementationClass, visibility);
                }
        public IRubyObject call(ThreadContext context, IRubyObject self, RubyModule clazz, String name, IRubyObject arg0) {
                    // arg0 reaches set_g unconverted, so any type check on it happens there; a
                    // receiver that is not a PKeyDSA throws ClassCastException.
                    return ((PKeyDSA) self).set_g(arg0);
                }
}
