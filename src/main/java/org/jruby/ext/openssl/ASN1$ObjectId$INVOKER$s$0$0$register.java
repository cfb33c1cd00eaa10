/*
 * Wraps the static ASN1.ObjectId.register as a Ruby-callable method object that accepts any number
 * of arguments and forwards them with the receiver.
 */
package org.jruby.ext.openssl;

import org.jruby.RubyModule;
import org.jruby.internal.runtime.methods.JavaMethod;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.Visibility;
import org.jruby.runtime.builtin.IRubyObject;

public class ASN1$ObjectId$INVOKER$s$0$0$register extends JavaMethod.JavaMethodN {
    public ASN1$ObjectId$INVOKER$s$0$0$register(RubyModule implementationClass, Visibility visibility) { 
        super(implementationClass, visibility);
    }

    /**
     * The argument array goes on whole, so counting and checking the arguments is up to
     * ASN1.ObjectId.register. Context, klazz and name are dropped.
     */
    public IRubyObject call(ThreadContext context, IRubyObject self, RubyModule klazz, String name, IRubyObject[] args) {
        return ASN1.ObjectId.register(self, args);
    }
}
