/*
 * Lets the Ruby runtime call the static ASN1.decode through a one-argument method object, handing
 * over the receiver and that single argument.
 */
package org.jruby.ext.openssl;

import org.jruby.RubyModule;
import org.jruby.internal.runtime.methods.JavaMethod;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.Visibility;
import org.jruby.runtime.builtin.IRubyObject;

public class ASN1$INVOKER$s$1$0$decode extends JavaMethod.JavaMethodOne {
    public ASN1$INVOKER$s$1$0$decode(RubyModule implementationClass, Visibility visibility) { 
        super(implementationClass, visibility);
    }

    /**
     * This call form takes exactly one argument, so arg0 goes straight to ASN1.decode. Context,
     * klazz and name are ignored.
     */
    public IRubyObject call(ThreadContext context, IRubyObject self, RubyModule klazz, String name, IRubyObject arg0) {
        return ASN1.decode(self, arg0);
    }
}
