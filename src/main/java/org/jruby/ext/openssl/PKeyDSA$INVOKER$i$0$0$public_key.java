/*
 * Forwards a Ruby call with no arguments to public_key on the receiving PKeyDSA and hands back its
 * result.
 */
package org.jruby.ext.openssl;

import org.jruby.RubyModule;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.Visibility;
import org.jruby.runtime.builtin.IRubyObject;

public class PKeyDSA$INVOKER$i$0$0$public_key extends org.jruby.internal.runtime.methods.JavaMethod.JavaMethodZero {
    public PKeyDSA$INVOKER$i$0$0$public_key(RubyModule implementationClass, Visibility visibility) {
                    super(implementationClass, visibility);
                }
        public IRubyObject call(ThreadContext context, IRubyObject self, RubyModule clazz, String name) {
                    // Nothing is built here; the returned object comes entirely from public_key,
                    // and a receiver of another type throws ClassCastException.
                    return ((PKeyDSA) self).public_key();
                }
}
