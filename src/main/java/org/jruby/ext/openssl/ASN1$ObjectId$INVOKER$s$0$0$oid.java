/*
 * Makes the static ASN1.ObjectId.oid callable from Ruby as a zero-argument method object,
 * forwarding just the receiver.
 */
package org.jruby.ext.openssl;

import org.jruby.RubyModule;
import org.jruby.internal.runtime.methods.JavaMethod;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.Visibility;
import org.jruby.runtime.builtin.IRubyObject;

public class ASN1$ObjectId$INVOKER$s$0$0$oid extends JavaMethod.JavaMethodZero {
    public ASN1$ObjectId$INVOKER$s$0$0$oid(RubyModule implementationClass, Visibility visibility) { 
        super(implementationClass, visibility);
    }

    /**
     * The receiver is the only value handed on. The result of ASN1.ObjectId.oid is returned
     * without conversion, and context, klazz and name go unused.
     */
    public IRubyObject call(ThreadContext context, IRubyObject self, RubyModule klazz, String name) {
        return ASN1.ObjectId.oid(self);
    }
}
