/*
 * Routes a Ruby call that takes no arguments to to_der on the PKeyDSA receiver and returns its
 * output.
 */
package org.jruby.ext.openssl;

import org.jruby.RubyModule;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.Visibility;
import org.jruby.runtime.builtin.IRubyObject;

public class PKeyDSA$INVOKER$i$0$0$to_der extends org.jruby.internal.runtime.methods.JavaMethod.JavaMethodZero {
    public PKeyDSA$INVOKER$i$0$0$to_der(RubyModule implementationClass, Visibility visibility) {
                    super(implementationClass, visibility);
                }
        public IRubyObject call(ThreadContext context, IRubyObject self, RubyModule clazz, String name) {
                    // The encoding is produced wholly by to_der; a receiver that is not a PKeyDSA
                    // throws ClassCastException at the cast.
                    return ((PKeyDSA) self).to_der();
                }
}
