/*
 * Drives OpenSSL::X509::Certificate and OpenSSL::X509::Name by their Ruby names through helpers
 * inherited from OpenSSLTestCase. The certificate helper fills every field with fixed values and
 * signs the certificate last. Each test then reads those fields back from a copy parsed again from
 * PEM or DER and compares them with known numbers. JUnit builds a new instance for each test
 * method, so each test generates its own RSA key.
 */
package org.jruby.ext.openssl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.BasicConstraints;
import org.jruby.RubyArray;
import org.jruby.RubyHash;
import org.jruby.RubyModule;
import org.jruby.RubyString;
import org.jruby.RubyTime;
import org.jruby.runtime.builtin.IRubyObject;
import org.junit.Test;

public class X509CertTest extends OpenSSLTestCase {
    private static final String NAME = "OpenSSL::X509::Name", CERT = "OpenSSL::X509::Certificate";
    /**
     * A whole number of seconds in milliseconds, so the exact millisecond checks on not_before and
     * not_after still hold once the times are encoded at second precision.
     */
    private static final long NOW = 1700000000000L;
    private final IRubyObject rsa = call("OpenSSL::PKey::RSA", "generate", 1024);

    /**
     * Takes type and value strings in turn, so name("C", "US", "CN", "x") builds [["C", "US"],
     * ["CN", "x"]] before Name.new. An odd count throws ArrayIndexOutOfBoundsException on the last
     * pairs[i + 1].
     */
    private IRubyObject name(String... pairs) {
        RubyArray entries = runtime.newArray();
        for (int i = 0; i < pairs.length; i += 2) entries.append(runtime.newArray(ruby(pairs[i]), ruby(pairs[i + 1])));
        return call(NAME, "new", entries);
    }

    /**
     * Builds a self-issued certificate whose public key and signing key are both key, so verify
     * with that same key succeeds. Passing no extensions sets an empty list.
     */
    private IRubyObject certificate(IRubyObject key, String digest, IRubyObject... extensions) {
        IRubyObject cert = call(CERT, "new");
        IRubyObject name = name("C", "US", "O", "Org", "CN", "x");
        // The version field is zero-based, so 2 asks for an X.509 v3 certificate, the version that
        // may carry extensions.
        call(cert, "version=", 2);
        call(cert, "serial=", 5);
        call(cert, "subject=", name);
        call(cert, "issuer=", name);
        call(cert, "not_before=", RubyTime.newTime(runtime, NOW));
        call(cert, "not_after=", RubyTime.newTime(runtime, NOW + 86400000L));
        call(cert, "public_key=", key);
        call(cert, "extensions=", runtime.newArray(extensions));
        // Signing must come after every setter, because any later change, such as the serial
        // change in dupIsIndependent, leaves the signature no longer matching.
        return call(cert, "sign", key, digest);
    }

    @Test
    public void signsAndReadsBackEveryField() throws Exception {
        byte[] ca = new BasicConstraints(true).getEncoded();
        IRubyObject extension = call("OpenSSL::X509::Extension", "new", "basicConstraints", ca, true);
        IRubyObject signed = certificate(rsa, "SHA256", extension);
        assertTrue(call(signed, "verify", rsa).isTrue());
        // Parsed again from PEM, so each read below comes from the encoded certificate and not
        // from the object the setters filled.
        IRubyObject cert = call(CERT, "new", call(signed, "to_pem"));
        assertEquals("2", str(cert, "version"));
        assertEquals("5", str(cert, "serial"));
        assertEquals("/C=US/O=Org/CN=x", str(cert, "subject"));
        assertEquals("/C=US/O=Org/CN=x", str(cert, "issuer"));
        assertEquals(NOW, ((RubyTime) call(cert, "not_before")).getJavaDate().getTime());
        assertEquals(NOW + 86400000L, ((RubyTime) call(cert, "not_after")).getJavaDate().getTime());
        assertEquals(str(rsa, "n"), str(call(cert, "public_key"), "n"));
        assertEquals("sha256WithRSAEncryption", str(cert, "signature_algorithm"));
        IRubyObject read = ((RubyArray) call(cert, "extensions")).entry(0);
        assertEquals("basicConstraints", str(read, "oid"));
        assertTrue(call(read, "critical?").isTrue());
        assertArrayEquals(ca, ((RubyString) call(read, "value")).getBytes());
        // The DER must still equal the signed original after two parse cycles, first from PEM and
        // then from DER, so the encoding is stable.
        assertArrayEquals(((RubyString) call(signed, "to_der")).getBytes(), ((RubyString) call(call(CERT, "new", call(cert, "to_der")), "to_der")).getBytes());
        assertTrue(str(cert, "to_text").contains("Serial Number: 5"));
        assertTrue(str(cert, "inspect").contains("subject=/C=US/O=Org/CN=x"));
        assertTrue(call(cert, "check_private_key", rsa).isTrue());

        IRubyObject dsa = call("OpenSSL::PKey::DSA", "generate", 1024);
        IRubyObject dsaCert = certificate(dsa, "SHA256");
        assertTrue(call(dsaCert, "verify", dsa).isTrue());
        assertEquals("dsa_with_SHA256", str(dsaCert, "signature_algorithm"));
    }

    private IRubyObject format(String constant) {
        return ((RubyModule) runtime.getClassFromPath(NAME)).getConstant(constant);
    }

    @Test
    public void formatsNames() {
        // Gives one type each as a short name, a long name and an OID. All three come back as the
        // short names C, O and CN.
        IRubyObject name = name("C", "US", "organizationName", "Org", "2.5.4.3", "x");
        assertEquals("/C=US/O=Org/CN=x", str(name, "to_s"));
        assertEquals("C=US, O=Org, CN=x", str(name, "to_s", format("COMPAT")));
        assertEquals("CN=x,O=Org,C=US", str(name, "to_s", format("RFC2253")));
        assertEquals("C = US, O = Org, CN = x", str(name, "to_s", format("ONELINE")));
        assertTrue(str(name, "to_s", format("MULTILINE")).startsWith("countryName               = US\norganizationName"));
        // Each entry reads [short name, value, ASN.1 string tag]. Here 12 is the UTF8String tag,
        // which every entry gets when no type is given.
        assertEquals("[[C, US, 12], [O, Org, 12], [CN, x, 12]]", str(name, "to_a"));
        // The template maps C to 19, the PrintableString tag, so Name.new gives the C entry type
        // 19 instead of 12.
        RubyHash template = RubyHash.newHash(runtime);
        template.op_aset(context, ruby("C"), ruby(19));
        IRubyObject typed = call(NAME, "new", runtime.newArray(runtime.newArray(ruby("C"), ruby("US"))), template);
        call(typed, "add_entry", "CN", "y", 22);
        assertEquals("[[C, US, 19], [CN, y, 22]]", str(typed, "to_a"));
        IRubyObject copy = call(NAME, "new", call(name, "to_der"));
        assertTrue(call(copy, "eql?", name).isTrue());
        assertEquals("0", str(copy, "<=>", name));
        assertEquals(str(name, "hash"), str(copy, "hash"));
        assertFalse("0".equals(str(typed, "cmp", name)));
    }

    @Test
    public void keepsMultiValuedRDNs() throws Exception {
        byte[] der = new X500Name("C=JP,CN=multi+UID=u1").getEncoded();
        IRubyObject name = call(NAME, "new", der);
        // The DER comes back byte for byte, so CN and UID, joined by + in the source string, stay
        // in one multi-valued RDN and are not split into two.
        assertArrayEquals(der, ((RubyString) call(name, "to_der")).getBytes());
        assertEquals("UID=u1+CN=multi,C=JP", str(name, "to_s", format("RFC2253")));
    }

    @Test
    public void escapesValuesAsOpenSSLPrints() {
        IRubyObject name = name("O", "#hash ", "OU", " lead", "CN", "Z\u00fcrich, \"Q\"");
        // RFC2253 escapes the leading #, both edge spaces, the comma and the quotes with a
        // backslash, and writes ü as its UTF-8 bytes \C3\BC.
        assertEquals("CN=Z\\C3\\BCrich\\, \\\"Q\\\",OU=\\ lead,O=\\#hash\\ ", str(name, "to_s", format("RFC2253")));
        // ONELINE puts quotes around the values that need them. Inside those quotes it still
        // escapes the double quotes and writes ü as hex bytes.
        assertEquals("O = \"#hash \", OU = \" lead\", CN = \"Z\\C3\\BCrich, \\\"Q\\\"\"", str(name, "to_s", format("ONELINE")));
    }

    @Test
    public void dupIsIndependent() {
        IRubyObject cert = certificate(rsa, "SHA1");
        IRubyObject copy = call(cert, "dup");
        call(copy, "serial=", 9);
        call(cert, "subject=", name("CN", "other"));
        assertEquals("5", str(cert, "serial"));
        assertEquals("/C=US/O=Org/CN=x", str(copy, "subject"));
        // The copy's serial changed after signing, so the old signature no longer verifies.
        assertFalse(call(copy, "verify", rsa).isTrue());
    }

    @Test
    public void rejectsWhatDoesNotMatch() {
        IRubyObject cert = certificate(rsa, "SHA256");
        IRubyObject other = call("OpenSSL::PKey::RSA", "generate", 1024);
        assertFalse(call(cert, "verify", other).isTrue());
        assertFalse(call(cert, "check_private_key", other).isTrue());
        assertRaises("OpenSSL::X509::CertificateError", () -> call(CERT, "new", "no certificate"));
        assertRaises("OpenSSL::X509::NameError", () -> name("noSuchAttribute", "x"));
    }
}
