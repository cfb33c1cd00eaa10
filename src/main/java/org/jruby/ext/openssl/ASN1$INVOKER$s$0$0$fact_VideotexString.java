/*
 * Wraps the static ASN1.fact_VideotexString as a method object the Ruby runtime can dispatch to,
 * forwarding the receiver and argument array as given.
 */
package org.jruby.ext.openssl;

import org.jruby.RubyModule;
import org.jruby.internal.runtime.methods.JavaMethod;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.Visibility;
import org.jruby.runtime.builtin.IRubyObject;

public class ASN1$INVOKER$s$0$0$fact_VideotexString extends JavaMethod.JavaMethodN {
    public ASN1$INVOKER$s$0$0$fact_VideotexString(RubyModule implementationClass, Visibility visibility) { 
        super(implementationClass, visibility);
    }

    /**
     * Only self and args pass on, so the target cannot tell which name or module the call came
     * through. Argument count checks are left to ASN1.fact_VideotexString.
     */
    public IRubyObject call(ThreadContext context, IRubyObject self, RubyModule klazz, String name, IRubyObject[] args) {
        return ASN1.fact_VideotexString(self, args);
    }
}
