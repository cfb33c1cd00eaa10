/*
 * Collects trusted certificates and CRLs as Bouncy Castle holders, from the JVM's default trust
 * store, PEM files, directories or Ruby certificate objects, and verifies a certificate against
 * them. verify first builds a path upward from the certificate through issuerOf, searching stored
 * certificates before the caller's chain, then walks it from the top down through check, which
 * applies signature, validity, CRL, purpose and trust tests using the flags, purpose, trust and
 * time set beforehand. At each step one shared StoreContext carries the certificate and its error
 * to a block or verify callback, whose answer decides whether verification goes on.
 */
package org.jruby.ext.openssl;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.bouncycastle.asn1.x509.ExtendedKeyUsage;
import org.bouncycastle.asn1.x509.KeyPurposeId;
import org.bouncycastle.cert.X509CRLHolder;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cert.jcajce.JcaX509CertificateHolder;
import org.bouncycastle.openssl.PEMParser;
import org.bouncycastle.operator.ContentVerifierProvider;
import org.bouncycastle.operator.jcajce.JcaContentVerifierProviderBuilder;
import org.jruby.Ruby;
import org.jruby.RubyArray;
import org.jruby.RubyClass;
import org.jruby.RubyModule;
import org.jruby.RubyObject;
import org.jruby.RubyProc;
import org.jruby.RubyTime;
import org.jruby.exceptions.RaiseException;
import org.jruby.runtime.Arity;
import org.jruby.runtime.Block;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.Visibility;
import org.jruby.runtime.builtin.IRubyObject;

/**
 * OpenSSL::X509::Store: trusted certificates and CRLs, and the verification of a certificate's
 * path to one of them.
 */
public class X509Store extends RubyObject {
    static final int V_OK = 0;
    /**
     * Each entry is code, constant name and message separated by spaces; createX509Store defines
     * constants from the first two fields and verify takes the message from the third, splitting
     * at most twice so the message keeps its spaces.
     */
    private static final String[] ERRORS = {
        "0 V_OK ok", "2 V_ERR_UNABLE_TO_GET_ISSUER_CERT unable to get issuer certificate",
        "3 V_ERR_UNABLE_TO_GET_CRL unable to get certificate CRL",
        "7 V_ERR_CERT_SIGNATURE_FAILURE certificate signature failure", "9 V_ERR_CERT_NOT_YET_VALID certificate is not yet valid",
        "10 V_ERR_CERT_HAS_EXPIRED certificate has expired", "18 V_ERR_DEPTH_ZERO_SELF_SIGNED_CERT self signed certificate",
        "19 V_ERR_SELF_SIGNED_CERT_IN_CHAIN self signed certificate in certificate chain",
        "20 V_ERR_UNABLE_TO_GET_ISSUER_CERT_LOCALLY unable to get local issuer certificate",
        "23 V_ERR_CERT_REVOKED certificate revoked", "26 V_ERR_INVALID_PURPOSE unsupported certificate purpose",
        "27 V_ERR_CERT_UNTRUSTED certificate not trusted",
    };
    /**
     * Bits tested in flags: CRL_CHECK checks only the leaf, CRL_CHECK_ALL every certificate that
     * has an issuer in the path.
     */
    private static final int V_FLAG_CRL_CHECK = 4, V_FLAG_CRL_CHECK_ALL = 8;
    /**
     * allows maps these to the client and server authentication key purposes; any other value lets
     * every certificate pass.
     */
    private static final int PURPOSE_SSL_CLIENT = 1, PURPOSE_SSL_SERVER = 2;

    private final List<X509CertificateHolder> certs = new ArrayList<>();
    private final List<X509CRLHolder> crls = new ArrayList<>();
    /**
     * All zero until set; purpose 0 and trust 0 make the purpose and trust tests pass for any
     * certificate.
     */
    private int flags, purpose, trust;
    /**
     * Null makes verify use the current time.
     */
    private Date time;
    /**
     * Starts as nil; once set to anything else it must be a Proc, because verify casts it.
     */
    private IRubyObject verifyCallback;

    public X509Store(Ruby runtime, RubyClass klass) {
        super(runtime, klass);
        verifyCallback = runtime.getNil();
    }

    static void createX509Store(Ruby runtime, RubyModule mX509, RubyClass openSSLError) {
        // E.g. "23 V_ERR_CERT_REVOKED certificate revoked" defines V_ERR_CERT_REVOKED = 23.
        for (String error : ERRORS) mX509.setConstant(error.split(" ")[1], runtime.newFixnum(Integer.parseInt(error.split(" ")[0])));
        mX509.setConstant("V_FLAG_CRL_CHECK", runtime.newFixnum(V_FLAG_CRL_CHECK));
        mX509.setConstant("V_FLAG_CRL_CHECK_ALL", runtime.newFixnum(V_FLAG_CRL_CHECK_ALL));
        mX509.setConstant("PURPOSE_SSL_CLIENT", runtime.newFixnum(PURPOSE_SSL_CLIENT));
        mX509.setConstant("PURPOSE_SSL_SERVER", runtime.newFixnum(PURPOSE_SSL_SERVER));
        // Trust values sit one above the matching purpose, giving 2 and 3, which check undoes by
        // subtracting one.
        mX509.setConstant("TRUST_SSL_CLIENT", runtime.newFixnum(PURPOSE_SSL_CLIENT + 1));
        mX509.setConstant("TRUST_SSL_SERVER", runtime.newFixnum(PURPOSE_SSL_SERVER + 1));
        mX509.defineClassUnder("StoreError", openSSLError, OBJECT_ALLOCATOR);
        RubyClass cStoreContext = mX509.defineClassUnder("StoreContext", runtime.getObject(), OBJECT_ALLOCATOR);
        // StoreContext is a plain class with three read-write attributes; verify fills them as
        // instance variables of one allocated instance.
        for (String name : new String[] { "current_cert", "error", "error_string" }) cStoreContext.addReadWriteAttribute(runtime.getCurrentContext(), name);
        RubyClass cStore = mX509.defineClassUnder("Store", runtime.getObject(), X509Store::new);
        cStore.addMethod("initialize", new X509Store$INVOKER$i$0$0$_initialize(cStore, Visibility.PRIVATE));
        cStore.addMethod("set_default_paths", new X509Store$INVOKER$i$0$0$set_default_paths(cStore, Visibility.PUBLIC));
        cStore.addMethod("add_file", new X509Store$INVOKER$i$1$0$add_file(cStore, Visibility.PUBLIC));
        cStore.addMethod("add_path", new X509Store$INVOKER$i$1$0$add_path(cStore, Visibility.PUBLIC));
        cStore.addMethod("add_cert", new X509Store$INVOKER$i$1$0$add_cert(cStore, Visibility.PUBLIC));
        cStore.addMethod("add_crl", new X509Store$INVOKER$i$1$0$add_crl(cStore, Visibility.PUBLIC));
        cStore.addMethod("flags=", new X509Store$INVOKER$i$1$0$set_flags(cStore, Visibility.PUBLIC));
        cStore.addMethod("purpose=", new X509Store$INVOKER$i$1$0$set_purpose(cStore, Visibility.PUBLIC));
        cStore.addMethod("trust=", new X509Store$INVOKER$i$1$0$set_trust(cStore, Visibility.PUBLIC));
        cStore.addMethod("time=", new X509Store$INVOKER$i$1$0$set_time(cStore, Visibility.PUBLIC));
        cStore.addMethod("verify_callback=", new X509Store$INVOKER$i$1$0$set_verify_callback(cStore, Visibility.PUBLIC));
        cStore.addMethod("verify", new X509Store$INVOKER$i$0$0$verify(cStore, Visibility.PUBLIC));
    }

    private RaiseException newStoreError(String message) {
        return OpenSSLLibrary.newError(getRuntime(), "OpenSSL::X509::StoreError", message);
    }

    public IRubyObject _initialize(IRubyObject[] args, Block block) {
        return this;
    }

    public IRubyObject set_default_paths() {
        try {
            // init with a null KeyStore makes the factory load the platform's default trust store,
            // and each X509 trust manager's accepted issuers are added; calling this twice adds
            // the same certificates again.
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            for (TrustManager manager : factory.getTrustManagers()) {
                if (!(manager instanceof X509TrustManager)) continue;
                for (X509Certificate cert : ((X509TrustManager) manager).getAcceptedIssuers()) certs.add(new JcaX509CertificateHolder(cert));
            }
        } catch (GeneralSecurityException e) {
            throw newStoreError(e.getMessage());
        }
        return getRuntime().getNil();
    }

    private void addCertificates(File file) {
        // The try block closes the reader; only certificate objects are kept and any other PEM
        // object is skipped.
        try (PEMParser parser = new PEMParser(new FileReader(file))) {
            for (Object object = parser.readObject(); object != null; object = parser.readObject()) {
                if (object instanceof X509CertificateHolder) certs.add((X509CertificateHolder) object);
            }
        } catch (IOException e) {
            // Read and parse failures become a StoreError prefixed with the file path.
            throw newStoreError(file + ": " + e.getMessage());
        }
    }

    public IRubyObject add_file(IRubyObject path) {
        addCertificates(new File(path.toString()));
        return this;
    }

    public IRubyObject add_path(IRubyObject path) {
        // listFiles gives null for a path that is not a directory or cannot be read;
        // subdirectories are not entered.
        File[] files = new File(path.toString()).listFiles();
        if (files == null) throw newStoreError("not a directory: " + path);
        for (File file : files) {
            if (file.isFile()) addCertificates(file);
        }
        return this;
    }

    public IRubyObject add_cert(IRubyObject cert) {
        // The argument must be an X509Cert; only its holder is stored.
        certs.add(((X509Cert) cert).getHolder());
        return this;
    }

    public IRubyObject add_crl(IRubyObject crl) {
        crls.add(((X509CRL) crl).getHolder());
        return this;
    }

    public IRubyObject set_flags(IRubyObject value) {
        flags = BN.getBigInteger(value).intValue();
        return value;
    }

    public IRubyObject set_purpose(IRubyObject value) {
        purpose = BN.getBigInteger(value).intValue();
        return value;
    }

    public IRubyObject set_trust(IRubyObject value) {
        trust = BN.getBigInteger(value).intValue();
        return value;
    }

    public IRubyObject set_time(IRubyObject value) {
        time = ((RubyTime) value).getJavaDate();
        return value;
    }

    public IRubyObject set_verify_callback(IRubyObject value) {
        verifyCallback = value;
        return value;
    }

    private static ContentVerifierProvider verifier(X509CertificateHolder issuer) throws Exception {
        // Builds a verifier from PKey.PROVIDER and the issuer certificate's public key.
        return new JcaContentVerifierProviderBuilder().setProvider(PKey.PROVIDER).build(issuer);
    }

    private static boolean signedBy(X509CertificateHolder cert, X509CertificateHolder issuer) {
        try {
            // Any exception counts as not signed, which check reports as a signature failure.
            return cert.isSignatureValid(verifier(issuer));
        } catch (Exception e) {
            return false;
        }
    }

    /** The candidate named as the cert's issuer, one whose key checks the cert's signature first; null where none is named. */
    private static X509CertificateHolder issuerOf(X509CertificateHolder cert, List<X509CertificateHolder> candidates) {
        // Remembers the first name match so a candidate is still returned when none verifies;
        // check then reports code 7 for it.
        X509CertificateHolder named = null;
        for (X509CertificateHolder candidate : candidates) {
            if (!cert.getIssuer().equals(candidate.getSubject())) continue;
            if (signedBy(cert, candidate)) return candidate;
            if (named == null) named = candidate;
        }
        return named;
    }

    private X509CRLHolder crlOf(X509CertificateHolder issuer) {
        for (X509CRLHolder crl : crls) {
            try {
                // A CRL must both name the issuer and verify under its key; an exception while
                // checking moves on to the next CRL.
                if (crl.getIssuer().equals(issuer.getSubject()) && crl.isSignatureValid(verifier(issuer))) return crl;
            } catch (Exception e) {
                // not signed by this issuer
            }
        }
        return null;
    }

    /** Whether the certificate's extended key usage, where it has one, allows the purpose. */
    private static boolean allows(X509CertificateHolder cert, int purpose) {
        // Purposes other than the two SSL ones map to null, which lets any certificate pass.
        KeyPurposeId wanted = purpose == PURPOSE_SSL_CLIENT ? KeyPurposeId.id_kp_clientAuth : purpose == PURPOSE_SSL_SERVER ? KeyPurposeId.id_kp_serverAuth : null;
        ExtendedKeyUsage usage = cert.getExtensions() == null ? null : ExtendedKeyUsage.fromExtensions(cert.getExtensions());
        // A certificate without an extended key usage extension passes; with one, it must list the
        // wanted purpose or anyExtendedKeyUsage.
        return wanted == null || usage == null || usage.hasKeyPurposeId(wanted) || usage.hasKeyPurposeId(KeyPurposeId.anyExtendedKeyUsage);
    }

    /** The error of the certificate at depth in the path, V_OK when it passes every check. */
    private int check(List<X509CertificateHolder> path, int depth, Date at, int untrusted) {
        X509CertificateHolder cert = path.get(depth);
        // The top of the path has no issuer here, so its own signature is never checked.
        X509CertificateHolder issuer = depth + 1 < path.size() ? path.get(depth + 1) : null;
        // The untrusted code is only reported for the top certificate, and before its other tests.
        if (issuer == null && untrusted != V_OK) return untrusted;
        // Codes match ERRORS: 7 signature failure, 9 not yet valid, 10 expired, 3 no CRL, 23
        // revoked, 26 invalid purpose, 27 not trusted.
        if (issuer != null && !signedBy(cert, issuer)) return 7;
        if (at.before(cert.getNotBefore())) return 9;
        if (at.after(cert.getNotAfter())) return 10;
        // E.g. in a three-certificate path, V_FLAG_CRL_CHECK looks for a CRL only at depth 0 and
        // V_FLAG_CRL_CHECK_ALL at depths 0 and 1; the top never does.
        if (issuer != null && ((flags & V_FLAG_CRL_CHECK_ALL) != 0 || ((flags & V_FLAG_CRL_CHECK) != 0 && depth == 0))) {
            X509CRLHolder crl = crlOf(issuer);
            if (crl == null) return 3;
            if (crl.getRevokedCertificate(cert.getSerialNumber()) != null) return 23;
        }
        // The purpose test applies to the leaf only, the trust test below to the top only.
        if (depth == 0 && !allows(cert, purpose)) return 26;
        // TRUST_SSL_CLIENT and TRUST_SSL_SERVER stand one above the purposes they trust for
        if (issuer == null && !allows(cert, trust - 1)) return 27;
        return V_OK;
    }

    /** verify(cert, chain = []): whether the path from cert through chain to a self-signed stored certificate checks. */
    public IRubyObject verify(IRubyObject[] args, Block block) {
        Ruby runtime = getRuntime();
        Arity.checkArgumentCount(runtime, args, 1, 2);
        List<X509CertificateHolder> chain = new ArrayList<>();
        // A nil chain counts as no chain; each element must be an X509Cert.
        if (args.length > 1 && !args[1].isNil()) {
            RubyArray array = (RubyArray) args[1];
            for (int i = 0; i < array.size(); i++) chain.add(((X509Cert) array.entry(i)).getHolder());
        }
        X509CertificateHolder top = ((X509Cert) args[0]).getHolder();
        // A certificate without a holder cannot be verified.
        if (top == null) throw newStoreError("certificate is not signed");
        List<X509CertificateHolder> path = new ArrayList<>();
        path.add(top);
        // Climbs while the top is not self-issued; e.g. a leaf, an intermediate from the chain and
        // a stored root give a path of three.
        while (!top.getSubject().equals(top.getIssuer())) {
            X509CertificateHolder issuer = issuerOf(top, certs);
            if (issuer == null) issuer = issuerOf(top, chain);
            // Stops at a missing issuer or one already in the path, so a loop of certificates
            // issuing each other ends.
            if (issuer == null || path.contains(issuer)) break;
            path.add(issuer);
            top = issuer;
        }
        // Trust of the top: not self-issued but stored gives 2, not stored 20; self-issued and
        // stored gives V_OK, otherwise 18 for a lone certificate and 19 for a longer path.
        int untrusted = !top.getSubject().equals(top.getIssuer()) ? (certs.contains(top) ? 2 : 20)
                : certs.contains(top) ? V_OK : path.size() == 1 ? 18 : 19;
        // Read once so every depth is checked at the same instant.
        Date at = time != null ? time : new Date();
        ThreadContext context = runtime.getCurrentContext();
        // One context object serves every depth, its fields overwritten before each callback.
        IRubyObject storeContext = ((RubyClass) runtime.getClassFromPath("OpenSSL::X509::StoreContext")).allocate();
        // Checks from the top down to the leaf, so a callback sees the root first and the leaf
        // last.
        for (int depth = path.size() - 1; depth >= 0; depth--) {
            int error = check(path, depth, at, untrusted);
            storeContext.setInstanceVariable("@current_cert", X509Cert.newCert(runtime, path.get(depth)));
            storeContext.setInstanceVariable("@error", runtime.newFixnum(error));
            for (String entry : ERRORS) {
                // The trailing space keeps code 2 from matching the entry for 20; every code check
                // returns has an entry.
                if (entry.startsWith(error + " ")) storeContext.setInstanceVariable("@error_string", runtime.newString(entry.split(" ", 3)[2]));
            }
            IRubyObject[] answer = { runtime.newBoolean(error == V_OK), storeContext };
            // A block takes precedence over verify_callback, and without either the check result
            // decides; a true answer lets a failing certificate pass, and the first false answer
            // ends verification with false.
            boolean ok = block.isGiven() ? block.yield(context, answer).isTrue()
                    : !verifyCallback.isNil() ? ((RubyProc) verifyCallback).call(context, answer).isTrue() : error == V_OK;
            if (!ok) return runtime.getFalse();
        }
        return runtime.getTrue();
    }
}
