/*
 * Adapts a one-argument Ruby call to SSLSession.initialize by casting the receiver to SSLSession;
 * createSession installs it as the private initialize of OpenSSL::SSL::Session, so it runs when
 * Ruby calls new with one argument.
 */
package org.jruby.ext.openssl;

import org.jruby.RubyModule;
import org.jruby.internal.runtime.methods.JavaMethod;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.Visibility;
import org.jruby.runtime.builtin.IRubyObject;

public class SSLSession$INVOKER$i$1$0$initialize extends JavaMethod.JavaMethodOne {
    public SSLSession$INVOKER$i$1$0$initialize(RubyModule implementationClass, Visibility visibility) {
        super(implementationClass, visibility);
    }

    public IRubyObject call(ThreadContext context, IRubyObject self, RubyModule clazz, String name, IRubyObject arg0) {
        return ((SSLSession) self).initialize(arg0);
    }
}
