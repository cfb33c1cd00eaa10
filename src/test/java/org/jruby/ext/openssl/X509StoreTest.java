/*
 * Checks OpenSSL::X509::Store verification: trust anchors, untrusted intermediates, signatures,
 * validity time, purpose, CRL revocation and the verify callback. The fields give each test a
 * fresh self-signed CA with the basicConstraints CA flag and a leaf issued under it. The errors
 * helper records the error code of every step the store reports to its block, so a test can assert
 * the exact sequence of codes.
 */
package org.jruby.ext.openssl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.math.BigInteger;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.BasicConstraints;
import org.bouncycastle.asn1.x509.CRLReason;
import org.bouncycastle.asn1.x509.ExtendedKeyUsage;
import org.bouncycastle.asn1.x509.KeyPurposeId;
import org.bouncycastle.cert.X509v2CRLBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.jruby.RubyArray;
import org.jruby.RubyInteger;
import org.jruby.RubyModule;
import org.jruby.RubyProc;
import org.jruby.RubyString;
import org.jruby.RubyTime;
import org.jruby.runtime.Block;
import org.jruby.runtime.builtin.IRubyObject;
import org.junit.Test;

public class X509StoreTest extends OpenSSLTestCase {
    /**
     * The current time is cut to whole seconds, so 1700000000123 becomes 1700000000000 and the
     * revoked time read back compares exactly.
     */
    private static final long NOW = System.currentTimeMillis() / 1000 * 1000, DAY = 86400000L;
    private final IRubyObject caKey = call("OpenSSL::PKey::RSA", "generate", 1024);
    private final IRubyObject key = call("OpenSSL::PKey::RSA", "generate", 1024);
    /**
     * The CA starts four days back, so it is still valid at the store times that
     * checksTrustTimeAndPurpose sets, which reach 2.5 days back.
     */
    private final IRubyObject ca = cert("CA", caKey, null, caKey, NOW - 4 * DAY, NOW + DAY, extension("basicConstraints", new BasicConstraints(true)));
    private final IRubyObject leaf = cert("leaf", key, ca, caKey, NOW - DAY, NOW + DAY);

    /**
     * The IOException is wrapped so the ca field initializer can call this helper; a field
     * initializer cannot let a checked exception escape here.
     */
    private IRubyObject extension(String oid, org.bouncycastle.asn1.ASN1Object value) {
        try {
            return call("OpenSSL::X509::Extension", "new", oid, value.getEncoded());
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    private IRubyObject store(IRubyObject... trusted) {
        IRubyObject store = call("OpenSSL::X509::Store", "new");
        for (IRubyObject cert : trusted) call(store, "add_cert", cert);
        return store;
    }

    private IRubyObject constant(String name) {
        return ((RubyModule) runtime.getClassFromPath("OpenSSL::X509")).getConstant(name);
    }

    private boolean verify(IRubyObject store, Object... args) {
        return call(store, "verify", args).isTrue();
    }

    /** The error of each step verify reports, its answer left as the step's result. */
    private List<Long> errors(IRubyObject store, IRubyObject cert) {
        List<Long> errors = new ArrayList<>();
        // args[0] is the step's own verdict and args[1] the store context whose error code is
        // read.
        callBlock(store, "verify", new Block(args -> {
            errors.add(((RubyInteger) call(args[1], "error")).getLongValue());
            return args[0];
        }), cert);
        return errors;
    }

    @Test
    public void verifiesLeafSignedByStoredCA() throws Exception {
        assertTrue(verify(store(ca), leaf));
        File dir = Files.createTempDirectory("store").toFile();
        File file = new File(dir, "ca.pem");
        Files.write(file.toPath(), ((RubyString) call(ca, "to_pem")).getBytes());
        assertTrue(verify(call(store(), "add_file", file.getPath()), leaf));
        assertTrue(verify(call(store(), "add_path", dir.getPath()), leaf));
        // middle is issued by ca but carries caKey as its own key, so below, which is signed with
        // caKey, verifies against middle.
        IRubyObject middle = cert("middle", caKey, ca, caKey, NOW - DAY, NOW + DAY);
        IRubyObject below = cert("below", key, middle, caKey, NOW - DAY, NOW + DAY);
        // The path closes only when middle is passed as an untrusted intermediate. Without it
        // below has no issuer, so the next line fails.
        assertTrue(verify(store(ca), below, runtime.newArray(middle)));
        assertFalse(verify(store(ca), below));
        IRubyObject defaults = store();
        call(defaults, "set_default_paths");
        assertFalse(verify(defaults, leaf));
    }

    @Test
    public void reportsForgedSignature() {
        IRubyObject forged = cert("forged", key, ca, key, NOW - DAY, NOW + DAY);
        // The first reported step gives 0 (X509_V_OK) and the second gives 7
        // (X509_V_ERR_CERT_SIGNATURE_FAILURE). forged differs from leaf only in passing key
        // instead of caKey as the signing key.
        assertEquals(Arrays.asList(0L, 7L), errors(store(ca), forged));
        // renewed has the same subject as ca but holds key. With both in the store, verify finds
        // the issuer whose key matches forged's signature.
        IRubyObject renewed = cert("CA", key, null, key, NOW - DAY, NOW + DAY);
        assertTrue(verify(store(ca, renewed), forged));
    }

    @Test
    public void trustsOnlyPathsEndingAtSelfSignedStoredCert() {
        IRubyObject middle = cert("middle", caKey, ca, caKey, NOW - DAY, NOW + DAY);
        IRubyObject below = cert("below", key, middle, caKey, NOW - DAY, NOW + DAY);
        // middle is trusted but not self-signed, so the single reported error is 2,
        // X509_V_ERR_UNABLE_TO_GET_ISSUER_CERT. Adding the root ca closes the chain.
        assertEquals(Arrays.asList(2L), errors(store(middle), below));
        assertTrue(verify(store(middle, ca), below));
    }

    @Test
    public void revokedKeepsItsFields() {
        IRubyObject revoked = call("OpenSSL::X509::Revoked", "new");
        call(revoked, "serial=", 5);
        call(revoked, "time=", RubyTime.newTime(runtime, NOW));
        call(revoked, "extensions=", runtime.newArray(extension("CRLReason", CRLReason.lookup(CRLReason.keyCompromise))));
        call(revoked, "add_extension", extension("basicConstraints", new BasicConstraints(false)));
        assertEquals("OpenSSL::BN", call(revoked, "serial").getMetaClass().getName());
        assertEquals("5", str(revoked, "serial"));
        assertEquals(NOW, ((RubyTime) call(revoked, "time")).getJavaDate().getTime());
        RubyArray extensions = (RubyArray) call(revoked, "extensions");
        assertEquals("CRLReason", str(extensions.entry(0), "oid"));
        assertEquals("basicConstraints", str(extensions.entry(1), "oid"));
    }

    @Test
    public void checksTrustTimeAndPurpose() {
        IRubyObject otherCA = cert("Other CA", caKey, null, caKey, NOW - DAY, NOW + DAY);
        // otherCA uses caKey but has a different subject, so leaf's issuer name finds nothing in
        // the store even though the key would match.
        assertFalse(verify(store(otherCA), leaf));
        IRubyObject expired = cert("old", key, ca, caKey, NOW - 3 * DAY, NOW - 2 * DAY);
        IRubyObject store = store(ca);
        assertFalse(verify(store, expired));
        // At NOW minus 2.5 days, leaf has not yet started, because its validity begins one day
        // back.
        call(store, "time=", RubyTime.newTime(runtime, NOW - 5 * DAY / 2));
        assertFalse(verify(store, leaf));
        // NOW minus 2.25 days lies inside expired's window, from three days back to two days back,
        // and inside ca's window, so expired verifies.
        call(store, "time=", RubyTime.newTime(runtime, NOW - 5 * DAY / 2 + DAY / 4));
        assertTrue(verify(store, expired));
        // client allows only client authentication through extendedKeyUsage, so it fails the SSL
        // server purpose. leaf has no such extension and passes.
        IRubyObject client = cert("client", key, ca, caKey, NOW - DAY, NOW + DAY, extension("extendedKeyUsage", new ExtendedKeyUsage(KeyPurposeId.id_kp_clientAuth)));
        IRubyObject server = store(ca);
        call(server, "purpose=", constant("PURPOSE_SSL_SERVER"));
        assertFalse(verify(server, client));
        assertTrue(verify(server, leaf));
    }

    @Test
    public void checksRevocationOnlyWithCRLFlag() throws Exception {
        // Builds a CRL under ca's subject, signed with ca's private key, that lists leaf's serial
        // as revoked for key compromise.
        X509v2CRLBuilder builder = new X509v2CRLBuilder(X500Name.getInstance(((RubyString) call(call(ca, "subject"), "to_der")).getBytes()), new Date(NOW));
        builder.addCRLEntry(new BigInteger(str(leaf, "serial")), new Date(NOW), CRLReason.keyCompromise);
        byte[] crl = builder.build(new JcaContentSignerBuilder("SHA256withRSA").build(((PKey) caKey).getPrivateKey())).getEncoded();
        IRubyObject store = store(ca);
        call(store, "add_crl", call("OpenSSL::X509::CRL", "new", crl));
        // Adding the CRL alone changes nothing. The revocation check runs only after flags= sets
        // V_FLAG_CRL_CHECK.
        assertTrue(verify(store, leaf));
        call(store, "flags=", constant("V_FLAG_CRL_CHECK"));
        assertFalse(verify(store, leaf));
    }

    @Test
    public void callbackAnswersForEachStep() {
        IRubyObject store = store();
        int[] seen = { -1 };
        call(store, "verify_callback=", RubyProc.newProc(runtime, new Block(args -> {
            seen[0] = (int) ((org.jruby.RubyInteger) call(args[1], "error")).getLongValue();
            return runtime.getTrue();
        })));
        // Nothing is trusted, but the callback's true answer overrides every failure. The last
        // code it sees is 20, X509_V_ERR_UNABLE_TO_GET_ISSUER_CERT_LOCALLY.
        assertTrue(verify(store, leaf));
        assertEquals(20, seen[0]);
        // A block given to verify that answers false rejects leaf even though ca is trusted.
        IRubyObject rejecting = callBlock(store(ca), "verify", new Block(args -> runtime.getFalse()), leaf);
        assertFalse(rejecting.isTrue());
    }
}
