/*
 * Binds the Ruby method critical? of OpenSSL::X509::Extension to X509Extension.critical_p as a
 * zero-argument method; call casts the receiver to X509Extension and returns its Ruby boolean
 * unchanged, so a receiver of another class fails with a ClassCastException.
 */
package org.jruby.ext.openssl;

import org.jruby.RubyModule;
import org.jruby.internal.runtime.methods.JavaMethod;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.Visibility;
import org.jruby.runtime.builtin.IRubyObject;

public class X509Extension$INVOKER$i$0$0$critical_p extends JavaMethod.JavaMethodZero {
    public X509Extension$INVOKER$i$0$0$critical_p(RubyModule implementationClass, Visibility visibility) {
        super(implementationClass, visibility);
    }

    public IRubyObject call(ThreadContext context, IRubyObject self, RubyModule clazz, String name) {
        return ((X509Extension) self).critical_p();
    }
}
