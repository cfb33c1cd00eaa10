/*
 * Forwards a one-argument Ruby call to set_p on the receiving PKeyDSA and returns its result
 * directly.
 */
package org.jruby.ext.openssl;

import org.jruby.RubyModule;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.Visibility;
import org.jruby.runtime.builtin.IRubyObject;

public class PKeyDSA$INVOKER$i$1$0$set_p extends org.jruby.internal.runtime.methods.JavaMethod.JavaMethodOne {
    public PKeyDSA$INVOKER$i$1$0$set_p(RubyModule implementationClass, Visibility visibility) {
                    super(implementationClass, visibility);
                }
        public IRubyObject call(ThreadContext context, IRubyObject self, RubyModule clazz, String name, IRubyObject arg0) {
                    // arg0 is passed on as is with no conversion, and the cast requires self to be
                    // a PKeyDSA.
                    return ((PKeyDSA) self).set_p(arg0);
                }
}
