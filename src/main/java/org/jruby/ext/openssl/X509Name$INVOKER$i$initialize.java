/*
 * Sends Ruby initialize calls with zero, one or two arguments on an X509Name to the matching Java
 * initialize overload. Each call overload below handles one argument count, and every one passes
 * the thread context first.
 */
package org.jruby.ext.openssl;

import org.jruby.RubyModule;
import org.jruby.internal.runtime.methods.JavaMethod.JavaMethodZeroOrOneOrTwo;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.Visibility;
import org.jruby.runtime.builtin.IRubyObject;

public class X509Name$INVOKER$i$initialize extends JavaMethodZeroOrOneOrTwo {
    public X509Name$INVOKER$i$initialize(RubyModule implementationClass, Visibility visibility) {
        super(implementationClass, visibility);
    }

    /**
     * Two arguments: both are forwarded in the order they arrived, after the context.
     */
    public IRubyObject call(ThreadContext context, IRubyObject self, RubyModule clazz, String name, IRubyObject arg0, IRubyObject arg1) {
        return ((X509Name) self).initialize(context, arg0, arg1);
    }

    /**
     * No arguments: only the thread context is forwarded, so the zero-argument initialize overload
     * sets up the receiver on its own.
     */
    public IRubyObject call(ThreadContext context, IRubyObject self, RubyModule clazz, String name) {
        return ((X509Name) self).initialize(context);
    }

    /**
     * One argument: it is forwarded as the only value after the context.
     */
    public IRubyObject call(ThreadContext context, IRubyObject self, RubyModule clazz, String name, IRubyObject arg0) {
        return ((X509Name) self).initialize(context, arg0);
    }
}
