/*
 * Forwards a two-argument Ruby call to sysverify on the PKeyDSA receiver, keeping the arguments in
 * their original order.
 */
package org.jruby.ext.openssl;

import org.jruby.RubyModule;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.Visibility;
import org.jruby.runtime.builtin.IRubyObject;

public class PKeyDSA$INVOKER$i$2$0$sysverify extends org.jruby.internal.runtime.methods.JavaMethod.JavaMethodTwo {
    public PKeyDSA$INVOKER$i$2$0$sysverify(RubyModule implementationClass, Visibility visibility) {
                    super(implementationClass, visibility);
                }
        public IRubyObject call(ThreadContext context, IRubyObject self, RubyModule clazz, String name, IRubyObject arg0, IRubyObject arg1) {
                    // arg0 and arg1 reach sysverify in the same positions they arrived in, so
                    // swapping them here would change the result; self must be a PKeyDSA.
                    return ((PKeyDSA) self).sysverify(arg0,arg1);
                }
}
