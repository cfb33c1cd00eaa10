package org.jruby.ext.openssl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.math.BigInteger;
import java.security.MessageDigest;

import org.bouncycastle.asn1.x509.DSAParameter;
import org.bouncycastle.util.io.pem.PemObject;
import org.jruby.RubyString;
import org.jruby.runtime.builtin.IRubyObject;
import org.junit.Test;

public class PKeyDSATest extends OpenSSLTestCase {
    private static final String DSA = "OpenSSL::PKey::DSA";
    private final IRubyObject key = call(DSA, "generate", 1024);

    private static byte[] digest(String algorithm, String text) throws Exception {
        return MessageDigest.getInstance(algorithm).digest(text.getBytes());
    }

    @Test
    public void generatesAndRoundTrips() {
        assertTrue(call(key, "private?").isTrue());
        assertTrue(str(key, "to_pem").startsWith("-----BEGIN DSA PRIVATE KEY-----"));
        IRubyObject fromPem = call(DSA, "new", call(key, "to_s"));
        assertEquals(str(key, "priv_key"), str(fromPem, "priv_key"));
        IRubyObject fromDer = call(DSA, "new", call(key, "to_der"));
        assertEquals(str(key, "pub_key"), str(fromDer, "pub_key"));
        IRubyObject pub = call(key, "public_key");
        assertTrue(call(pub, "priv_key").isNil());
        IRubyObject pubFromDer = call(DSA, "new", call(pub, "to_der"));
        assertTrue(call(pubFromDer, "public?").isTrue());
        assertFalse(call(pubFromDer, "private?").isTrue());
        assertEquals(str(key, "g"), str(pubFromDer, "g"));
        IRubyObject encrypted = call(key, "export", "aes-256-cbc", "secret");
        assertEquals(str(key, "priv_key"), str(call(DSA, "new", encrypted, "secret"), "priv_key"));
        assertTrue(str(key, "to_text").contains("Q: " + str(key, "q")));
    }

    @Test
    public void readsKeyAfterParametersBlock() throws Exception {
        BigInteger[] pqg = { new BigInteger(str(key, "p")), new BigInteger(str(key, "q")), new BigInteger(str(key, "g")) };
        String params = PKey.pem(new PemObject("DSA PARAMETERS", new DSAParameter(pqg[0], pqg[1], pqg[2]).getEncoded()));
        assertEquals(str(key, "priv_key"), str(call(DSA, "new", params + str(key, "to_pem")), "priv_key"));
    }

    @Test
    public void signsAndVerifies() throws Exception {
        IRubyObject pub = call(key, "public_key");
        for (String algorithm : new String[] { "SHA-1", "SHA-256" }) {
            byte[] digest = digest(algorithm, "message");
            IRubyObject signature = call(key, "syssign", digest);
            assertTrue(call(pub, "sysverify", digest, signature).isTrue());
            assertFalse(call(pub, "sysverify", digest(algorithm, "other"), signature).isTrue());
            byte[] changed = ((RubyString) signature).getBytes();
            changed[changed.length - 1] ^= 1;
            assertFalse(call(pub, "sysverify", digest, changed).isTrue());
        }
    }

    @Test
    public void verifiesWithKeyBuiltFromComponents() throws Exception {
        byte[] digest = digest("SHA-1", "message");
        IRubyObject signature = call(key, "syssign", digest);
        IRubyObject pub = call(DSA, "new");
        for (String name : new String[] { "p", "q", "g", "pub_key" }) call(pub, name + "=", call(key, name));
        assertTrue(call(pub, "sysverify", digest, signature).isTrue());
        call(pub, "pub_key=", 12345);
        assertFalse(call(pub, "sysverify", digest, signature).isTrue());
    }

    @Test
    public void raisesDSAError() {
        IRubyObject pub = call(key, "public_key");
        assertRaises("OpenSSL::PKey::DSAError", () -> call(pub, "syssign", new byte[20]));
        assertRaises("OpenSSL::PKey::DSAError", () -> call(DSA, "new", "-----BEGIN DSA PRIVATE KEY-----\nAAAA\n"));
    }
}
