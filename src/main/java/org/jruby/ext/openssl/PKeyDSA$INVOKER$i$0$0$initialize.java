/*
 * Passes a Ruby initialize call on a PKeyDSA to its initialize method, together with the whole
 * argument array.
 */
package org.jruby.ext.openssl;

import org.jruby.RubyModule;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.Visibility;
import org.jruby.runtime.builtin.IRubyObject;

public class PKeyDSA$INVOKER$i$0$0$initialize extends org.jruby.internal.runtime.methods.JavaMethod.JavaMethodN {
    /**
     * Both values go straight to the JavaMethodN constructor; this class keeps no state of its
     * own.
     */
    public PKeyDSA$INVOKER$i$0$0$initialize(RubyModule implementationClass, Visibility visibility) {
                    super(implementationClass, visibility);
                }
        public IRubyObject call(ThreadContext context, IRubyObject self, RubyModule clazz, String name, IRubyObject[] args) {
                    // Any number of arguments, including none, reaches initialize unchecked, so
                    // the arity rules live there.
                    return ((PKeyDSA) self).initialize(args);
                }
}
