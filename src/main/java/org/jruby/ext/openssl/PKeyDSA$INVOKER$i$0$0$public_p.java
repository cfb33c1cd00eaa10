/*
 * Dispatches a zero-argument Ruby call to public_p on the PKeyDSA receiver, returning its value
 * directly.
 */
package org.jruby.ext.openssl;

import org.jruby.RubyModule;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.Visibility;
import org.jruby.runtime.builtin.IRubyObject;

public class PKeyDSA$INVOKER$i$0$0$public_p extends org.jruby.internal.runtime.methods.JavaMethod.JavaMethodZero {
    public PKeyDSA$INVOKER$i$0$0$public_p(RubyModule implementationClass, Visibility visibility) {
                    super(implementationClass, visibility);
                }
        /**
         * Context, clazz and name are ignored; self must be a PKeyDSA or the cast throws
         * ClassCastException.
         */
        public IRubyObject call(ThreadContext context, IRubyObject self, RubyModule clazz, String name) {
                    return ((PKeyDSA) self).public_p();
                }
}
