/*
 * Holds one revocation entry as three fields that Ruby reads and writes through paired accessors:
 * a serial kept as a BigInteger, a time kept as a Date, and a list of Bouncy Castle extensions
 * converted through X509Extension. initialize ignores its arguments and block, so an entry starts
 * with serial 0, no time and no extensions and is filled only through the setters.
 */
package org.jruby.ext.openssl;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.bouncycastle.asn1.x509.Extension;
import org.jruby.Ruby;
import org.jruby.RubyClass;
import org.jruby.RubyModule;
import org.jruby.RubyObject;
import org.jruby.RubyTime;
import org.jruby.runtime.Block;
import org.jruby.runtime.Visibility;
import org.jruby.runtime.builtin.IRubyObject;

/**
 * OpenSSL::X509::Revoked, one entry of a revocation list: a serial, a time and extensions.
 */
public class X509Revoked extends RubyObject {
    private BigInteger serial = BigInteger.ZERO;
    private Date time;
    /**
     * Replaced wholesale by extensions= and appended to by add_extension; extensions builds a
     * fresh Ruby array of new wrappers on each call, so editing that array leaves this list
     * unchanged.
     */
    private List<Extension> extensions = new ArrayList<>();

    public X509Revoked(Ruby runtime, RubyClass klass) {
        super(runtime, klass);
    }

    static void createX509Revoked(Ruby runtime, RubyModule mX509, RubyClass openSSLError) {
        mX509.defineClassUnder("RevokedError", openSSLError, OBJECT_ALLOCATOR);
        RubyClass cRevoked = mX509.defineClassUnder("Revoked", runtime.getObject(), X509Revoked::new);
        cRevoked.addMethod("initialize", new X509Revoked$INVOKER$i$0$0$_initialize(cRevoked, Visibility.PRIVATE));
        cRevoked.addMethod("serial", new X509Revoked$INVOKER$i$0$0$serial(cRevoked, Visibility.PUBLIC));
        cRevoked.addMethod("serial=", new X509Revoked$INVOKER$i$1$0$set_serial(cRevoked, Visibility.PUBLIC));
        cRevoked.addMethod("time", new X509Revoked$INVOKER$i$0$0$time(cRevoked, Visibility.PUBLIC));
        cRevoked.addMethod("time=", new X509Revoked$INVOKER$i$1$0$set_time(cRevoked, Visibility.PUBLIC));
        cRevoked.addMethod("extensions", new X509Revoked$INVOKER$i$0$0$extensions(cRevoked, Visibility.PUBLIC));
        cRevoked.addMethod("extensions=", new X509Revoked$INVOKER$i$1$0$set_extensions(cRevoked, Visibility.PUBLIC));
        cRevoked.addMethod("add_extension", new X509Revoked$INVOKER$i$1$0$add_extension(cRevoked, Visibility.PUBLIC));
    }

    public IRubyObject _initialize(IRubyObject[] args, Block block) {
        return this;
    }

    public IRubyObject serial() {
        return BN.newBN(getRuntime(), serial);
    }

    public IRubyObject set_serial(IRubyObject value) {
        // Accepts whatever BN.getBigInteger converts; the setter returns its argument, as Ruby
        // assignment expects.
        serial = BN.getBigInteger(value);
        return value;
    }

    public IRubyObject time() {
        // Nil until time= is called; otherwise a new Time built from the stored milliseconds.
        return time == null ? getRuntime().getNil() : RubyTime.newTime(getRuntime(), time.getTime());
    }

    public IRubyObject set_time(IRubyObject value) {
        // The argument must be a Ruby Time; only its Java Date, at millisecond precision, is kept.
        time = ((RubyTime) value).getJavaDate();
        return value;
    }

    public IRubyObject extensions() {
        return X509Extension.toArray(getRuntime(), extensions);
    }

    public IRubyObject set_extensions(IRubyObject value) {
        extensions = X509Extension.fromArray(value);
        return value;
    }

    public IRubyObject add_extension(IRubyObject value) {
        // The argument must be an X509Extension; its Extension object itself joins the list.
        extensions.add(((X509Extension) value).getExtension());
        return value;
    }
}
