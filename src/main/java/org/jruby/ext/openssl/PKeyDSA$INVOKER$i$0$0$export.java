/*
 * Forwards a Ruby call on a PKeyDSA receiver to its export method and hands over the full argument
 * array.
 */
package org.jruby.ext.openssl;

import org.jruby.RubyModule;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.Visibility;
import org.jruby.runtime.builtin.IRubyObject;

public class PKeyDSA$INVOKER$i$0$0$export extends org.jruby.internal.runtime.methods.JavaMethod.JavaMethodN {
    public PKeyDSA$INVOKER$i$0$0$export(RubyModule implementationClass, Visibility visibility) {
                    super(implementationClass, visibility);
                }
        public IRubyObject call(ThreadContext context, IRubyObject self, RubyModule clazz, String name, IRubyObject[] args) {
                    // No argument count is checked here; export receives args as is, and a self
                    // that is not a PKeyDSA makes the cast throw ClassCastException.
                    return ((PKeyDSA) self).export(args);
                }
}
