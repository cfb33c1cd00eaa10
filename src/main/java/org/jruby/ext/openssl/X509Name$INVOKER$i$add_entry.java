/*
 * Sends Ruby calls with two or three arguments on an X509Name to add_entry. JavaMethodTwoOrThree
 * picks which of the two call overloads below runs, based on how many arguments the caller gave.
 */
package org.jruby.ext.openssl;

import org.jruby.RubyModule;
import org.jruby.internal.runtime.methods.JavaMethod.JavaMethodTwoOrThree;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.Visibility;
import org.jruby.runtime.builtin.IRubyObject;

public class X509Name$INVOKER$i$add_entry extends JavaMethodTwoOrThree {
    public X509Name$INVOKER$i$add_entry(RubyModule implementationClass, Visibility visibility) {
        super(implementationClass, visibility);
    }

    /**
     * Three-argument form: the thread context and all three arguments are forwarded in order to
     * the add_entry overload that takes three values.
     */
    public IRubyObject call(ThreadContext context, IRubyObject self, RubyModule clazz, String name, IRubyObject arg0, IRubyObject arg1, IRubyObject arg2) {
        return ((X509Name) self).add_entry(context, arg0, arg1, arg2);
    }

    /**
     * Two-argument form: it calls the add_entry overload without a third parameter, so any default
     * for that value comes from X509Name, not from this class.
     */
    public IRubyObject call(ThreadContext context, IRubyObject self, RubyModule clazz, String name, IRubyObject arg0, IRubyObject arg1) {
        return ((X509Name) self).add_entry(context, arg0, arg1);
    }
}
