package org.jruby.ext.openssl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.StringWriter;
import java.security.KeyPairGenerator;
import java.security.interfaces.RSAPrivateCrtKey;

import org.bouncycastle.openssl.PKCS8Generator;
import org.bouncycastle.openssl.jcajce.JcaPEMWriter;
import org.bouncycastle.openssl.jcajce.JcaPKCS8Generator;
import org.bouncycastle.openssl.jcajce.JceOpenSSLPKCS8EncryptorBuilder;
import org.bouncycastle.operator.OutputEncryptor;
import org.jruby.RubyHash;
import org.jruby.RubyString;
import org.jruby.runtime.Block;
import org.jruby.runtime.builtin.IRubyObject;
import org.junit.Test;

public class PKeyRSATest extends OpenSSLTestCase {
    private static final String RSA = "OpenSSL::PKey::RSA";
    private final IRubyObject key = call(RSA, "generate", 1024);
    private final byte[] data = "attack at dawn".getBytes();

    private byte[] bytes(IRubyObject string) {
        return ((RubyString) string).getBytes();
    }

    @Test
    public void generatesAndRoundTrips() {
        assertEquals("65537", str(key, "e"));
        assertEquals("3", str(call(RSA, "new", 1024, 3), "e"));
        assertTrue(str(key, "to_pem").startsWith("-----BEGIN RSA PRIVATE KEY-----"));
        IRubyObject fromPem = call(RSA, "new", call(key, "export"));
        assertTrue(call(fromPem, "private?").isTrue());
        assertEquals(str(key, "d"), str(fromPem, "d"));
        IRubyObject fromDer = call(RSA, "new", call(key, "to_der"));
        assertEquals(str(key, "iqmp"), str(fromDer, "iqmp"));
        IRubyObject pub = call(key, "public_key");
        assertFalse(call(pub, "private?").isTrue());
        assertTrue(call(pub, "d").isNil());
        IRubyObject pubFromDer = call(RSA, "new", call(pub, "to_der"));
        assertTrue(call(pubFromDer, "public?").isTrue());
        assertEquals(str(key, "n"), str(pubFromDer, "n"));
        assertTrue(str(pub, "to_s").startsWith("-----BEGIN PUBLIC KEY-----"));

        IRubyObject encrypted = call(key, "export", "AES-128-CBC", "secret");
        assertTrue(encrypted.toString().contains("ENCRYPTED"));
        assertEquals(str(key, "d"), str(call(RSA, "new", encrypted, "secret"), "d"));
        IRubyObject viaBlock = callBlock(RSA, "new", new Block(args -> runtime.newString("secret")), encrypted);
        assertEquals(str(key, "p"), str(viaBlock, "p"));

        RubyHash params = (RubyHash) call(key, "params");
        assertEquals(str(key, "dmq1"), params.op_aref(context, runtime.newString("dmq1")).toString());
        assertEquals("0", ((RubyHash) call(pub, "params")).op_aref(context, runtime.newString("q")).toString());
        assertTrue(str(key, "to_text").contains("privateExponent: " + str(key, "d")));
    }

    @Test
    public void readsEncryptedPKCS8Key() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        RSAPrivateCrtKey priv = (RSAPrivateCrtKey) generator.generateKeyPair().getPrivate();
        OutputEncryptor encryptor = new JceOpenSSLPKCS8EncryptorBuilder(PKCS8Generator.AES_128_CBC).setProvider(PKey.PROVIDER).setPassword("s3cret".toCharArray()).build();
        StringWriter pem = new StringWriter();
        try (JcaPEMWriter writer = new JcaPEMWriter(pem)) {
            writer.writeObject(new JcaPKCS8Generator(priv, encryptor));
        }
        assertTrue(pem.toString().startsWith("-----BEGIN ENCRYPTED PRIVATE KEY-----"));
        assertEquals(priv.getPrivateExponent().toString(), str(call(RSA, "new", pem.toString(), "s3cret"), "d"));
        assertRaises("OpenSSL::PKey::RSAError", () -> call(RSA, "new", pem.toString(), "wrong"));
    }

    @Test
    public void encryptsAndDecryptsBothWays() {
        IRubyObject pub = call(key, "public_key");
        for (int padding : new int[] { 1, 4 }) {
            IRubyObject secret = call(pub, "public_encrypt", data, padding);
            assertArrayEquals(data, bytes(call(key, "private_decrypt", secret, padding)));
        }
        IRubyObject signed = call(key, "private_encrypt", data);
        assertArrayEquals(data, bytes(call(pub, "public_decrypt", signed)));
        byte[] block = new byte[128];
        block[127] = 42;
        IRubyObject raw = call(pub, "public_encrypt", block, 3);
        assertArrayEquals(block, bytes(call(key, "private_decrypt", raw, 3)));
    }

    @Test
    public void buildsKeyFromComponents() {
        IRubyObject pub = call(RSA, "new");
        assertFalse(call(pub, "public?").isTrue());
        call(pub, "n=", call(key, "n"));
        call(pub, "e=", call(key, "e"));
        IRubyObject secret = call(pub, "public_encrypt", data);
        IRubyObject priv = call(RSA, "new");
        for (String name : new String[] { "n", "e", "d", "p", "q", "dmp1", "dmq1", "iqmp" }) {
            call(priv, name + "=", call(key, name));
        }
        assertArrayEquals(data, bytes(call(priv, "private_decrypt", secret)));
    }

    @Test
    public void raisesRSAError() {
        IRubyObject encrypted = call(key, "export", "AES-128-CBC", "secret");
        String error = "OpenSSL::PKey::RSAError";
        assertRaises(error, () -> call(RSA, "new", encrypted, "wrong"));
        assertRaises(error, () -> call(key, "export", "AES-128-CBC"));
        IRubyObject secret = call(key, "public_encrypt", data);
        assertRaises(error, () -> call(call(key, "public_key"), "private_decrypt", secret));
        assertRaises(error, () -> call(key, "public_encrypt", new byte[200]));
        assertRaises(error, () -> call(RSA, "new", "no key here"));
    }
}
