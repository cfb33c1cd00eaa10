/*
 * Registers OpenSSL::X509::CRL with a private initialize together with its CRLError class.
 * initialize parses a Ruby string as PEM or else DER into a BouncyCastle X509CRLHolder, which
 * getHolder hands to other classes.
 */
package org.jruby.ext.openssl;

import java.io.IOException;

import org.bouncycastle.cert.X509CRLHolder;
import org.jruby.Ruby;
import org.jruby.RubyClass;
import org.jruby.RubyModule;
import org.jruby.RubyObject;
import org.jruby.RubyString;
import org.jruby.runtime.Visibility;
import org.jruby.runtime.builtin.IRubyObject;

/**
 * OpenSSL::X509::CRL, read from PEM or DER: what Store#add_crl takes.
 */
public class X509CRL extends RubyObject {
    private X509CRLHolder holder;

    public X509CRL(Ruby runtime, RubyClass klass) {
        super(runtime, klass);
    }

    static void createX509CRL(Ruby runtime, RubyModule mX509, RubyClass openSSLError) {
        mX509.defineClassUnder("CRLError", openSSLError, OBJECT_ALLOCATOR);
        RubyClass cCRL = mX509.defineClassUnder("CRL", runtime.getObject(), X509CRL::new);
        cCRL.addMethod("initialize", new X509CRL$INVOKER$i$1$0$initialize(cCRL, Visibility.PRIVATE));
    }

    X509CRLHolder getHolder() {
        return holder;
    }

    public IRubyObject initialize(IRubyObject input) {
        byte[] bytes = ((RubyString) input).getBytes();
        try {
            Object pem = PKey.readPEM(bytes);
            // Where readPEM yields null the bytes are parsed as DER; a PEM block of another kind
            // fails the cast.
            holder = pem != null ? (X509CRLHolder) pem : new X509CRLHolder(bytes);
        } catch (IOException | RuntimeException e) {
            // Every parse failure ends with holder null, so the check below raises CRLError rather
            // than a Java exception.
            holder = null;
        }
        if (holder == null) throw OpenSSLLibrary.newError(getRuntime(), "OpenSSL::X509::CRLError", "not a CRL");
        return this;
    }
}
