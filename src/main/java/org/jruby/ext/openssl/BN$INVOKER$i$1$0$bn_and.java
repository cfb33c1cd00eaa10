/*
 * Lets a Ruby call with one argument reach BN.bn_and, and hands its result straight back.
 */
package org.jruby.ext.openssl;

import org.jruby.RubyModule;
import org.jruby.internal.runtime.methods.JavaMethod;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.Visibility;
import org.jruby.runtime.builtin.IRubyObject;

public class BN$INVOKER$i$1$0$bn_and extends JavaMethod.JavaMethodOne {
    public BN$INVOKER$i$1$0$bn_and(RubyModule module, Visibility visibility) {
        super(module, visibility);
    }

    public IRubyObject call(ThreadContext context, IRubyObject self, RubyModule clazz, String name, IRubyObject arg) {
        // The argument is passed on unconverted and unchecked; the cast throws ClassCastException
        // if the receiver is not a BN.
        return ((BN)self).bn_and(arg);
    }
}
