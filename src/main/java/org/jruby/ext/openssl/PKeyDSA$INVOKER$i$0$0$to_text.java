/*
 * Sends a zero-argument Ruby call to to_text on the PKeyDSA receiver and returns the result
 * without change.
 */
package org.jruby.ext.openssl;

import org.jruby.RubyModule;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.Visibility;
import org.jruby.runtime.builtin.IRubyObject;

public class PKeyDSA$INVOKER$i$0$0$to_text extends org.jruby.internal.runtime.methods.JavaMethod.JavaMethodZero {
    public PKeyDSA$INVOKER$i$0$0$to_text(RubyModule implementationClass, Visibility visibility) {
                    super(implementationClass, visibility);
                }
        public IRubyObject call(ThreadContext context, IRubyObject self, RubyModule clazz, String name) {
                    // Only the receiver is used, and it must be a PKeyDSA for the cast to hold, or
                    // ClassCastException is thrown.
                    return ((PKeyDSA) self).to_text();
                }
}
