/*
 * Routes a Ruby call with one argument to set_pub_key on the PKeyDSA receiver and hands back its
 * return value.
 */
package org.jruby.ext.openssl;

import org.jruby.RubyModule;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.Visibility;
import org.jruby.runtime.builtin.IRubyObject;

public class PKeyDSA$INVOKER$i$1$0$set_pub_key extends org.jruby.internal.runtime.methods.JavaMethod.JavaMethodOne {
    public PKeyDSA$INVOKER$i$1$0$set_pub_key(RubyModule implementationClass, Visibility visibility) {
                    super(implementationClass, visibility);
                }
        public IRubyObject call(ThreadContext context, IRubyObject self, RubyModule clazz, String name, IRubyObject arg0) {
                    // No validation of arg0 happens here; set_pub_key gets it unchanged, and a
                    // receiver of another type fails with ClassCastException.
                    return ((PKeyDSA) self).set_pub_key(arg0);
                }
}
