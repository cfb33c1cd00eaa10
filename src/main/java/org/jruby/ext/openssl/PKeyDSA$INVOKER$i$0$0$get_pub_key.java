/*
 * Routes a zero-argument Ruby call to get_pub_key on the PKeyDSA receiver and returns its value
 * without change.
 */
package org.jruby.ext.openssl;

import org.jruby.RubyModule;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.Visibility;
import org.jruby.runtime.builtin.IRubyObject;

public class PKeyDSA$INVOKER$i$0$0$get_pub_key extends org.jruby.internal.runtime.methods.JavaMethod.JavaMethodZero {
    public PKeyDSA$INVOKER$i$0$0$get_pub_key(RubyModule implementationClass, Visibility visibility) {
                    super(implementationClass, visibility);
                }
        public IRubyObject call(ThreadContext context, IRubyObject self, RubyModule clazz, String name) {
                    // Whatever get_pub_key returns, including nil, goes back to the caller; a
                    // receiver that is not a PKeyDSA throws ClassCastException.
                    return ((PKeyDSA) self).get_pub_key();
                }
}
