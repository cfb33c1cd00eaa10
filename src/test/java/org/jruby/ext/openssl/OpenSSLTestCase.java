package org.jruby.ext.openssl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.jruby.Ruby;
import org.jruby.RubyString;
import org.jruby.RubyTime;
import org.jruby.exceptions.RaiseException;
import org.jruby.runtime.Block;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.builtin.IRubyObject;

/** Loads the library through its start into the stand-in runtime and calls Ruby methods by name. */
public abstract class OpenSSLTestCase {
    protected final Ruby runtime = Ruby.newInstance();
    protected final ThreadContext context = runtime.getCurrentContext();
    private int serial;

    protected OpenSSLTestCase() {
        new OpenSSLLibrary().load(runtime, false);
    }

    protected IRubyObject ruby(Object value) {
        if (value instanceof IRubyObject) return (IRubyObject) value;
        if (value instanceof String) return runtime.newString((String) value);
        if (value instanceof byte[]) return RubyString.newString(runtime, (byte[]) value);
        if (value instanceof Number) return runtime.newFixnum(((Number) value).longValue());
        if (value instanceof Boolean) return runtime.newBoolean((Boolean) value);
        return runtime.getNil();
    }

    protected IRubyObject call(Object receiver, String name, Object... args) {
        return callBlock(receiver, name, Block.NULL_BLOCK, args);
    }

    protected IRubyObject callBlock(Object receiver, String name, Block block, Object... args) {
        IRubyObject self = receiver instanceof String ? runtime.getClassFromPath((String) receiver) : (IRubyObject) receiver;
        IRubyObject[] rubyArgs = new IRubyObject[args.length];
        for (int i = 0; i < args.length; i++) rubyArgs[i] = ruby(args[i]);
        return self.callMethod(runtime.getCurrentContext(), name, rubyArgs, block);
    }

    /** A certificate for CN=cn signed by signer, issued by issuer or, where that is null, by itself. */
    protected IRubyObject cert(String cn, IRubyObject publicKey, IRubyObject issuer, IRubyObject signer, long from, long to, IRubyObject... extensions) {
        IRubyObject cert = call("OpenSSL::X509::Certificate", "new");
        IRubyObject subject = call("OpenSSL::X509::Name", "new", runtime.newArray(runtime.newArray(ruby("CN"), ruby(cn))));
        call(cert, "version=", 2);
        call(cert, "serial=", serial++);
        call(cert, "subject=", subject);
        call(cert, "issuer=", issuer == null ? subject : call(issuer, "subject"));
        call(cert, "not_before=", RubyTime.newTime(runtime, from));
        call(cert, "not_after=", RubyTime.newTime(runtime, to));
        call(cert, "public_key=", publicKey);
        call(cert, "extensions=", runtime.newArray(extensions));
        return call(cert, "sign", signer, "SHA256");
    }

    protected String str(Object receiver, String name, Object... args) {
        return call(receiver, name, args).toString();
    }

    protected void assertRaises(String errorClass, Runnable code) {
        try {
            code.run();
            fail("expected " + errorClass);
        } catch (RaiseException e) {
            assertEquals(errorClass, e.getException().getMetaClass().getName());
        }
    }
}
