/*
 * Keeps the Ruby settings for TLS connections as instance variables and turns them into a JSSE
 * context on the first getContext call, caching it for later calls. When both a certificate and a
 * key are set, they go into an in-memory key store for the key manager. Peer certificates are
 * checked by an inner trust manager that runs the chain through a Ruby X509 store object. The
 * store's error code is written into the handshake session, and the handshake fails only when the
 * verify mode asks for peer verification.
 */
package org.jruby.ext.openssl;

import java.io.IOException;
import java.net.Socket;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLEngine;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509ExtendedTrustManager;

import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509CertificateHolder;
import org.jruby.Ruby;
import org.jruby.RubyArray;
import org.jruby.RubyClass;
import org.jruby.RubyModule;
import org.jruby.RubyObject;
import org.jruby.runtime.Block;
import org.jruby.runtime.builtin.IRubyObject;

/**
 * OpenSSL::SSL::SSLContext: the certificate, key, verify mode and store that sockets use. The JSSE
 * context is made from them at first use, and kept so that sessions can be resumed.
 */
public class SSLContext extends RubyObject {
    /**
     * The session value name under which check records the store's error code.
     */
    static final String VERIFY_RESULT = "openssl.verify_result";
    /**
     * The bit tested in the verify mode; a mode of 3 has it set and a mode of 0 does not.
     */
    static final int VERIFY_PEER = 1;
    /**
     * Used both to store the key entry and to unlock it in the key manager factory, so the two
     * uses must match.
     */
    private static final char[] PASS = "ssl".toCharArray();

    /**
     * Built once by getContext and then reused, so changes to cert or key after the first call do
     * not reach it; the verify mode, by contrast, is read again at each check.
     */
    private javax.net.ssl.SSLContext context;

    public SSLContext(Ruby runtime, RubyClass klass) {
        super(runtime, klass);
    }

    static void createSSLContext(Ruby runtime, RubyModule mSSL) {
        RubyClass cContext = mSSL.defineClassUnder("SSLContext", runtime.getObject(), SSLContext::new);
        // Accessors for the four settings, which this class reads back as instance variables.
        for (String name : new String[] { "cert", "key", "verify_mode", "cert_store" }) cContext.addReadWriteAttribute(runtime.getCurrentContext(), name);
    }

    boolean verifyPeer() {
        IRubyObject mode = getInstanceVariable("@verify_mode");
        // A nil mode means no peer verification; otherwise the VERIFY_PEER bit of the value
        // decides.
        return !mode.isNil() && (BN.getBigInteger(mode).intValue() & VERIFY_PEER) != 0;
    }

    /**
     * Synchronized so that concurrent first calls build just one context.
     */
    synchronized javax.net.ssl.SSLContext getContext() throws GeneralSecurityException, IOException {
        if (context != null) return context;
        KeyManager[] keyManagers = null;
        IRubyObject cert = getInstanceVariable("@cert"), key = getInstanceVariable("@key");
        if (!cert.isNil() && !key.isNil()) {
            KeyStore store = KeyStore.getInstance("PKCS12");
            // A KeyStore must be loaded before use, and loading with nulls creates an empty one.
            store.load(null, null);
            Certificate certificate = new JcaX509CertificateConverter().getCertificate(((X509Cert) cert).getHolder());
            store.setKeyEntry("key", ((PKey) key).getPrivateKey(), PASS, new Certificate[] { certificate });
            KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            factory.init(store, PASS);
            keyManagers = factory.getKeyManagers();
        }
        // With no cert or key, keyManagers stays null. The trust manager is always the
        // store-backed one below, and a null random source is passed.
        context = javax.net.ssl.SSLContext.getInstance("TLSv1.2");
        context.init(keyManagers, new TrustManager[] { new StoreTrustManager() }, null);
        return context;
    }

    /** The error code of the Store's verification of the peer's chain, V_OK when it verifies. */
    private int verify(X509Certificate[] chain) throws CertificateException {
        Ruby runtime = getRuntime();
        IRubyObject store = getInstanceVariable("@cert_store");
        // With no store configured, a new Store is allocated without running initialize and used
        // for this check only.
        if (store.isNil()) store = ((RubyClass) runtime.getClassFromPath("OpenSSL::X509::Store")).allocate();
        RubyArray rest = runtime.newArray();
        // The first certificate is the peer's own and the rest go as the extra chain; for a chain
        // of three, rest holds two. The chain must hold at least one certificate.
        for (int i = 1; i < chain.length; i++) rest.append(X509Cert.newCert(runtime, new JcaX509CertificateHolder(chain[i])));
        IRubyObject leaf = X509Cert.newCert(runtime, new JcaX509CertificateHolder(chain[0]));
        // A one-element array lets the block's lambda change the result.
        int[] error = { X509Store.V_OK };
        store.callMethod(runtime.getCurrentContext(), "verify", new IRubyObject[] { leaf, rest }, new Block(args -> {
            // Keeps only the first error a callback reports, and returns the callback's first
            // argument unchanged, so each step's outcome stays as the store found it.
            if (error[0] == X509Store.V_OK) error[0] = (int) BN.getBigInteger(args[1].getInstanceVariable("@error")).longValue();
            return args[0];
        }));
        // V_OK when no callback reported an error.
        return error[0];
    }

    /** Checks a peer's chain through the Store, noting the result in the handshake's session. */
    private class StoreTrustManager extends X509ExtendedTrustManager {
        private void check(X509Certificate[] chain, SSLEngine engine) throws CertificateException {
            int result = verify(chain);
            // Only the SSLEngine overloads record the result, because the socket and two-argument
            // forms pass null.
            if (engine != null) engine.getHandshakeSession().putValue(VERIFY_RESULT, result);
            // A failing chain is still accepted unless the verify mode has the peer bit set, in
            // which case the handshake fails.
            if (result != X509Store.V_OK && verifyPeer()) throw new CertificateException("certificate verify failed: error " + result);
        }

        public void checkClientTrusted(X509Certificate[] chain, String authType, SSLEngine engine) throws CertificateException {
            check(chain, engine);
        }

        public void checkServerTrusted(X509Certificate[] chain, String authType, SSLEngine engine) throws CertificateException {
            check(chain, engine);
        }

        public void checkClientTrusted(X509Certificate[] chain, String authType, Socket socket) throws CertificateException {
            check(chain, null);
        }

        public void checkServerTrusted(X509Certificate[] chain, String authType, Socket socket) throws CertificateException {
            check(chain, null);
        }

        public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            check(chain, null);
        }

        public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            check(chain, null);
        }

        public X509Certificate[] getAcceptedIssuers() {
            // Lists no issuers, so the trust manager names no acceptable certificate authorities
            // to the peer.
            return new X509Certificate[0];
        }
    }
}
