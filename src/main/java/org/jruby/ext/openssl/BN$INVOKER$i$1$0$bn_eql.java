/*
 * Lets a Ruby call with one argument reach BN.bn_eql, and returns that method's result unchanged.
 */
package org.jruby.ext.openssl;

import org.jruby.RubyModule;
import org.jruby.internal.runtime.methods.JavaMethod;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.Visibility;
import org.jruby.runtime.builtin.IRubyObject;

public class BN$INVOKER$i$1$0$bn_eql extends JavaMethod.JavaMethodOne {
    public BN$INVOKER$i$1$0$bn_eql(RubyModule module, Visibility visibility) {
        super(module, visibility);
    }

    public IRubyObject call(ThreadContext context, IRubyObject self, RubyModule clazz, String name, IRubyObject arg) {
        // The argument is forwarded as is; the cast throws ClassCastException when the receiver is
        // not a BN.
        return ((BN)self).bn_eql(arg);
    }
}
