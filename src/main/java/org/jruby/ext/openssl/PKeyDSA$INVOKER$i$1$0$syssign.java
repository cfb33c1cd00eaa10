/*
 * Sends the single argument of a Ruby call to syssign on the PKeyDSA receiver and returns the
 * value syssign produces.
 */
package org.jruby.ext.openssl;

import org.jruby.RubyModule;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.Visibility;
import org.jruby.runtime.builtin.IRubyObject;

public class PKeyDSA$INVOKER$i$1$0$syssign extends org.jruby.internal.runtime.methods.JavaMethod.JavaMethodOne {
    public PKeyDSA$INVOKER$i$1$0$syssign(RubyModule implementationClass, Visibility visibility) {
                    super(implementationClass, visibility);
                }
        public IRubyObject call(ThreadContext context, IRubyObject self, RubyModule clazz, String name, IRubyObject arg0) {
                    // arg0 is passed unchanged to syssign; any failure raised there propagates,
                    // and a receiver that is not a PKeyDSA throws ClassCastException.
                    return ((PKeyDSA) self).syssign(arg0);
                }
}
