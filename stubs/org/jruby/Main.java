/*
 * The example: plays the host runtime. It makes a runtime, loads the library through its start and
 * calls a few methods by their Ruby names, printing what comes back.
 */
package org.jruby;

import org.jruby.ext.openssl.OpenSSLLibrary;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.builtin.IRubyObject;

public class Main {
    public static void main(String[] args) {
        Ruby runtime = Ruby.newInstance();
        new OpenSSLLibrary().load(runtime, false);
        ThreadContext context = runtime.getCurrentContext();
        IRubyObject bn = runtime.getClassFromPath("OpenSSL::BN").callMethod(context, "new", runtime.newString("FF"), runtime.newFixnum(16));
        System.out.println("OpenSSL::BN.new(\"FF\", 16) + 1 = " + bn.callMethod(context, "+", runtime.newFixnum(1)));
        System.out.println("(bn ** 20).to_s(16) = " + bn.callMethod(context, "**", runtime.newFixnum(20)).callMethod(context, "to_s", runtime.newFixnum(16)));
        System.out.println("bn / 7 = " + bn.callMethod(context, "/", runtime.newFixnum(7)));
        System.out.println("bn.prime? = " + bn.callMethod(context, "prime?"));
    }
}
