/*
 * Entry point the JRuby loader calls: load defines the OpenSSL module and OpenSSLError, then has
 * each part define its classes beneath it, passing OpenSSLError as the base of their error
 * classes. Helpers such as newError and BN.newBN find classes by path when they run, so load must
 * have finished before any of them are used.
 */
package org.jruby.ext.openssl;

import org.jruby.Ruby;
import org.jruby.RubyClass;
import org.jruby.RubyModule;
import org.jruby.RubyObject;
import org.jruby.exceptions.RaiseException;
import org.jruby.runtime.load.Library;

/**
 * The start: the host calls load to define the module OpenSSL and have each part define itself.
 */
public class OpenSSLLibrary implements Library {
    public void load(Ruby runtime, boolean wrap) {
        RubyModule ossl = runtime.defineModule("OpenSSL");
        // Created before any part is set up, since each create call takes it as the superclass of
        // its error classes.
        RubyClass openSSLError = ossl.defineClassUnder("OpenSSLError", runtime.getStandardError(), RubyObject.OBJECT_ALLOCATOR);
        BN.createBN(runtime, ossl, openSSLError);
        PKey.createPKey(runtime, ossl, openSSLError);
        ASN1.createASN1(runtime, ossl, openSSLError);
        RubyModule mX509 = ossl.defineModuleUnder("X509");
        X509Name.createX509Name(runtime, mX509, openSSLError);
        X509Extension.createX509Extension(runtime, mX509, openSSLError);
        X509Cert.createX509Cert(runtime, mX509, openSSLError);
        X509Revoked.createX509Revoked(runtime, mX509, openSSLError);
        X509CRL.createX509CRL(runtime, mX509, openSSLError);
        X509Store.createX509Store(runtime, mX509, openSSLError);
        RubyModule mSSL = ossl.defineModuleUnder("SSL");
        RubyClass sslError = mSSL.defineClassUnder("SSLError", openSSLError, RubyObject.OBJECT_ALLOCATOR);
        mSSL.defineClassUnder("SSLErrorWaitReadable", sslError, RubyObject.OBJECT_ALLOCATOR);
        mSSL.defineClassUnder("SSLErrorWaitWritable", sslError, RubyObject.OBJECT_ALLOCATOR);
        // VERIFY_NONE is fixed at 0, while VERIFY_PEER takes its value from SSLContext.
        mSSL.setConstant("VERIFY_NONE", runtime.newFixnum(0));
        mSSL.setConstant("VERIFY_PEER", runtime.newFixnum(SSLContext.VERIFY_PEER));
        SSLContext.createSSLContext(runtime, mSSL);
        SSLSession.createSession(runtime, mSSL);
        SSLSocket.createSSLSocket(runtime, mSSL);
    }

    /** A raise of the error class at the path, e.g. "OpenSSL::BNError". */
    static RaiseException newError(Ruby runtime, String path, String message) {
        // The class is looked up when the error is raised, so the path must name a class that load
        // has already defined.
        return new RaiseException((RubyClass) runtime.getClassFromPath(path), message);
    }
}
