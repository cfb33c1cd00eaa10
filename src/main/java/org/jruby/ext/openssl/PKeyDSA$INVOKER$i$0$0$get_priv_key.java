/*
 * Maps a zero-argument Ruby call onto get_priv_key of the receiving PKeyDSA and passes its result
 * straight back.
 */
package org.jruby.ext.openssl;

import org.jruby.RubyModule;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.Visibility;
import org.jruby.runtime.builtin.IRubyObject;

public class PKeyDSA$INVOKER$i$0$0$get_priv_key extends org.jruby.internal.runtime.methods.JavaMethod.JavaMethodZero {
    public PKeyDSA$INVOKER$i$0$0$get_priv_key(RubyModule implementationClass, Visibility visibility) {
                    super(implementationClass, visibility);
                }
        /**
         * Context, clazz and name are not used; only self matters, and it must be a PKeyDSA for
         * the cast to succeed.
         */
        public IRubyObject call(ThreadContext context, IRubyObject self, RubyModule clazz, String name) {
                    return ((PKeyDSA) self).get_priv_key();
                }
}
