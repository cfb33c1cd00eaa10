/*
 * Implements the Ruby RSA key class by keeping the modulus, both exponents and the CRT values as
 * BigInteger fields. The fields are filled from generated or parsed JCA keys by setKeys, or set
 * one by one through the Ruby setters. getPublicKey and getPrivateKey rebuild JCA keys from
 * whatever fields are current, using the CRT form when all its values are present, so a key
 * assembled through setters works on the next operation. The four encrypt and decrypt methods
 * share one helper that takes the key and cipher mode and picks the padding. Ruby names and
 * padding constants are registered in createPKeyRSA.
 */
package org.jruby.ext.openssl;

import java.math.BigInteger;
import java.security.GeneralSecurityException;
import java.security.Key;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.interfaces.RSAPrivateCrtKey;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.RSAKeyGenParameterSpec;
import java.security.spec.RSAPrivateCrtKeySpec;
import java.security.spec.RSAPrivateKeySpec;
import java.security.spec.RSAPublicKeySpec;

import javax.crypto.Cipher;

import org.jruby.Ruby;
import org.jruby.RubyClass;
import org.jruby.RubyHash;
import org.jruby.RubyInteger;
import org.jruby.RubyModule;
import org.jruby.RubyString;
import org.jruby.runtime.Arity;
import org.jruby.runtime.Block;
import org.jruby.runtime.Visibility;
import org.jruby.runtime.builtin.IRubyObject;

/**
 * OpenSSL::PKey::RSA. The key is its components; the JCA keys are rebuilt from them when used.
 */
public class PKeyRSA extends PKey {
    /**
     * Each is null until set. n and e make the public half, and n and d the private half; the
     * other five are CRT values, used only when all of them and e are present.
     */
    private BigInteger n, e, d, p, q, dmp1, dmq1, iqmp;

    public PKeyRSA(Ruby runtime, RubyClass klass) {
        super(runtime, klass);
    }

    /**
     * Defines RSAError under the given error class, then the RSA class, whose allocator gives a
     * key with every field null. It then binds Ruby names to the Java methods, with to_pem and
     * to_s as aliases of export.
     */
    static void createPKeyRSA(Ruby runtime, RubyModule mPKey, RubyClass cPKey, RubyClass pkeyError) {
        mPKey.defineClassUnder("RSAError", pkeyError, OBJECT_ALLOCATOR);
        RubyClass cRSA = mPKey.defineClassUnder("RSA", cPKey, PKeyRSA::new);
        // Values follow position: PKCS1_PADDING is 1, SSLV23_PADDING 2, NO_PADDING 3 and
        // PKCS1_OAEP_PADDING 4, the numbers crypt maps to cipher transformations.
        String[] paddings = { "PKCS1_PADDING", "SSLV23_PADDING", "NO_PADDING", "PKCS1_OAEP_PADDING" };
        for (int i = 0; i < paddings.length; i++) cRSA.setConstant(paddings[i], runtime.newFixnum(i + 1));
        RubyClass singleton = cRSA.getSingletonClass();
        singleton.addMethod("generate", new PKeyRSA$INVOKER$s$0$0$generate(singleton, Visibility.PUBLIC));
        cRSA.addMethod("initialize", new PKeyRSA$INVOKER$i$0$0$initialize(cRSA, Visibility.PRIVATE));
        cRSA.addMethod("public?", new PKeyRSA$INVOKER$i$0$0$public_p(cRSA, Visibility.PUBLIC));
        cRSA.addMethod("private?", new PKeyRSA$INVOKER$i$0$0$private_p(cRSA, Visibility.PUBLIC));
        cRSA.addMethod("public_key", new PKeyRSA$INVOKER$i$0$0$public_key(cRSA, Visibility.PUBLIC));
        cRSA.addMethod("params", new PKeyRSA$INVOKER$i$0$0$params(cRSA, Visibility.PUBLIC));
        cRSA.addMethod("to_der", new PKeyRSA$INVOKER$i$0$0$to_der(cRSA, Visibility.PUBLIC));
        cRSA.addMethod("export", new PKeyRSA$INVOKER$i$0$0$export(cRSA, Visibility.PUBLIC));
        cRSA.defineAlias("to_pem", "export");
        cRSA.defineAlias("to_s", "export");
        cRSA.addMethod("to_text", new PKeyRSA$INVOKER$i$0$0$to_text(cRSA, Visibility.PUBLIC));
        cRSA.addMethod("public_encrypt", new PKeyRSA$INVOKER$i$0$0$public_encrypt(cRSA, Visibility.PUBLIC));
        cRSA.addMethod("public_decrypt", new PKeyRSA$INVOKER$i$0$0$public_decrypt(cRSA, Visibility.PUBLIC));
        cRSA.addMethod("private_encrypt", new PKeyRSA$INVOKER$i$0$0$private_encrypt(cRSA, Visibility.PUBLIC));
        cRSA.addMethod("private_decrypt", new PKeyRSA$INVOKER$i$0$0$private_decrypt(cRSA, Visibility.PUBLIC));
        cRSA.addMethod("n", new PKeyRSA$INVOKER$i$0$0$get_n(cRSA, Visibility.PUBLIC));
        cRSA.addMethod("e", new PKeyRSA$INVOKER$i$0$0$get_e(cRSA, Visibility.PUBLIC));
        cRSA.addMethod("d", new PKeyRSA$INVOKER$i$0$0$get_d(cRSA, Visibility.PUBLIC));
        cRSA.addMethod("p", new PKeyRSA$INVOKER$i$0$0$get_p(cRSA, Visibility.PUBLIC));
        cRSA.addMethod("q", new PKeyRSA$INVOKER$i$0$0$get_q(cRSA, Visibility.PUBLIC));
        cRSA.addMethod("dmp1", new PKeyRSA$INVOKER$i$0$0$get_dmp1(cRSA, Visibility.PUBLIC));
        cRSA.addMethod("dmq1", new PKeyRSA$INVOKER$i$0$0$get_dmq1(cRSA, Visibility.PUBLIC));
        cRSA.addMethod("iqmp", new PKeyRSA$INVOKER$i$0$0$get_iqmp(cRSA, Visibility.PUBLIC));
        cRSA.addMethod("n=", new PKeyRSA$INVOKER$i$1$0$set_n(cRSA, Visibility.PUBLIC));
        cRSA.addMethod("e=", new PKeyRSA$INVOKER$i$1$0$set_e(cRSA, Visibility.PUBLIC));
        cRSA.addMethod("d=", new PKeyRSA$INVOKER$i$1$0$set_d(cRSA, Visibility.PUBLIC));
        cRSA.addMethod("p=", new PKeyRSA$INVOKER$i$1$0$set_p(cRSA, Visibility.PUBLIC));
        cRSA.addMethod("q=", new PKeyRSA$INVOKER$i$1$0$set_q(cRSA, Visibility.PUBLIC));
        cRSA.addMethod("dmp1=", new PKeyRSA$INVOKER$i$1$0$set_dmp1(cRSA, Visibility.PUBLIC));
        cRSA.addMethod("dmq1=", new PKeyRSA$INVOKER$i$1$0$set_dmq1(cRSA, Visibility.PUBLIC));
        cRSA.addMethod("iqmp=", new PKeyRSA$INVOKER$i$1$0$set_iqmp(cRSA, Visibility.PUBLIC));
    }

    /**
     * The Ruby path of the error class defined in createPKeyRSA.
     */
    protected String errorPath() {
        return "OpenSSL::PKey::RSAError";
    }

    /** RSA.generate(bits, exponent = 65537) */
    public static IRubyObject generate(IRubyObject self, IRubyObject[] args) {
        // Allocates without running initialize and fills the new key by generation, passing the
        // arguments on unchanged.
        return ((PKeyRSA) ((RubyClass) self).allocate()).generateKey(args);
    }

    private IRubyObject generateKey(IRubyObject[] args) {
        Arity.checkArgumentCount(getRuntime(), args, 1, 2);
        // Without a second argument, the exponent is F4, which is 65537.
        BigInteger exponent = args.length > 1 ? BN.getBigInteger(args[1]) : RSAKeyGenParameterSpec.F4;
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            // The size is taken through intValue. An unsupported size or exponent makes the
            // generator throw InvalidAlgorithmParameterException, which is a
            // GeneralSecurityException and is caught below.
            generator.initialize(new RSAKeyGenParameterSpec(BN.getBigInteger(args[0]).intValue(), exponent));
            KeyPair pair = generator.generateKeyPair();
            setKeys(pair.getPublic(), pair.getPrivate());
            return this;
        } catch (GeneralSecurityException error) {
            throw wrap(error);
        }
    }

    protected void setKeys(PublicKey publicKey, PrivateKey privateKey) {
        // RSAPrivateCrtKey extends RSAPrivateKey, so a CRT key runs both this block and the next,
        // and one private key yields all eight values.
        if (privateKey instanceof RSAPrivateCrtKey) {
            RSAPrivateCrtKey key = (RSAPrivateCrtKey) privateKey;
            e = key.getPublicExponent();
            p = key.getPrimeP();
            q = key.getPrimeQ();
            dmp1 = key.getPrimeExponentP();
            dmq1 = key.getPrimeExponentQ();
            iqmp = key.getCrtCoefficient();
        }
        if (privateKey instanceof RSAPrivateKey) {
            n = ((RSAPrivateKey) privateKey).getModulus();
            d = ((RSAPrivateKey) privateKey).getPrivateExponent();
        }
        // Read last, so a public key's n and e overwrite the private key's when both are given;
        // fields neither key covers keep their earlier values.
        if (publicKey instanceof RSAPublicKey) {
            n = ((RSAPublicKey) publicKey).getModulus();
            e = ((RSAPublicKey) publicKey).getPublicExponent();
        }
    }

    public PublicKey getPublicKey() {
        // Returns null instead of raising, so each caller chooses its own error message.
        if (n == null || e == null) return null;
        try {
            return KeyFactory.getInstance("RSA").generatePublic(new RSAPublicKeySpec(n, e));
        } catch (GeneralSecurityException error) {
            throw wrap(error);
        }
    }

    public PrivateKey getPrivateKey() {
        if (n == null || d == null) return null;
        try {
            // Uses the CRT spec only when e and all five CRT values are set. With any one of them
            // missing, for example after only n= and d=, the key is built from n and d alone.
            boolean crt = e != null && p != null && q != null && dmp1 != null && dmq1 != null && iqmp != null;
            return KeyFactory.getInstance("RSA").generatePrivate(crt ? new RSAPrivateCrtKeySpec(n, e, d, p, q, dmp1, dmq1, iqmp) : new RSAPrivateKeySpec(n, d));
        } catch (GeneralSecurityException error) {
            throw wrap(error);
        }
    }

    public IRubyObject initialize(IRubyObject[] args, Block block) {
        // No argument gives an empty key. An Integer first argument generates a key, with the
        // whole list taken as bits and exponent. Anything else is read as key data, with an
        // optional password and the given block.
        Arity.checkArgumentCount(getRuntime(), args, 0, 2);
        if (args.length == 0) return this;
        if (args[0] instanceof RubyInteger) return generateKey(args);
        KeyPair pair = readKey(args[0], args.length > 1 ? args[1] : null, block);
        setKeys(pair.getPublic(), pair.getPrivate());
        // Either a public or a private RSA key sets n, so null means the data held neither.
        if (n == null) throw newPKeyError("Neither PUB key nor PRIV key");
        return this;
    }

    public IRubyObject public_p() {
        // Needs both n and e, while private? looks at d alone.
        return getRuntime().newBoolean(n != null && e != null);
    }

    public IRubyObject private_p() {
        return getRuntime().newBoolean(d != null);
    }

    public IRubyObject public_key() {
        // Copies only n and e, sharing the immutable values, so the result is public-only.
        PKeyRSA key = new PKeyRSA(getRuntime(), getMetaClass());
        key.n = n;
        key.e = e;
        return key;
    }

    public IRubyObject params() {
        RubyHash params = RubyHash.newHash(getRuntime());
        String[] names = { "n", "e", "d", "p", "q", "dmp1", "dmq1", "iqmp" };
        BigInteger[] values = { n, e, d, p, q, dmp1, dmq1, iqmp };
        for (int i = 0; i < names.length; i++) {
            // Every name is present in the hash; an unset component shows as zero, not nil.
            params.op_aset(getRuntime().getCurrentContext(), getRuntime().newString(names[i]), bn(values[i] == null ? BigInteger.ZERO : values[i]));
        }
        return params;
    }

    public IRubyObject to_text() {
        // The size is the bit length of n, or 0 when n is unset; a 2048-bit modulus with d present
        // gives Private-Key: (2048 bit).
        String title = (d != null ? "Private-Key: (" : "Public-Key: (") + (n == null ? 0 : n.bitLength()) + " bit)";
        String[] names = { "modulus", "publicExponent", "privateExponent", "prime1", "prime2", "exponent1", "exponent2", "coefficient" };
        return text(title, names, new BigInteger[] { n, e, d, p, q, dmp1, dmq1, iqmp });
    }

    /**
     * Shared by the four encrypt and decrypt methods. The caller passes the rebuilt key, which is
     * null when its components are incomplete, together with the message to raise in that case.
     */
    private IRubyObject crypt(IRubyObject[] args, Key key, int mode, String missing) {
        Arity.checkArgumentCount(getRuntime(), args, 1, 2);
        if (key == null) throw newPKeyError(missing);
        // Padding defaults to 1. A value of 4 selects OAEP with SHA-1 and 3 selects no padding; 1,
        // 2 or any other number selects PKCS#1, so SSLV23_PADDING (2) acts like PKCS1_PADDING.
        int padding = args.length > 1 ? BN.getBigInteger(args[1]).intValue() : 1;
        String transformation = padding == 4 ? "RSA/ECB/OAEPWithSHA-1AndMGF1Padding" : padding == 3 ? "RSA/ECB/NoPadding" : "RSA/ECB/PKCS1Padding";
        try {
            Cipher cipher = Cipher.getInstance(transformation);
            cipher.init(mode, key);
            // The first argument must be a Ruby String. Its bytes go through a single doFinal, so
            // input too long for the key and padding fails there as a GeneralSecurityException.
            return RubyString.newString(getRuntime(), cipher.doFinal(((RubyString) args[0]).getBytes()));
        } catch (GeneralSecurityException error) {
            throw wrap(error);
        }
    }

    /**
     * Public-key operations need n and e set.
     */
    public IRubyObject public_encrypt(IRubyObject[] args) {
        return crypt(args, getPublicKey(), Cipher.ENCRYPT_MODE, "incomplete RSA");
    }

    public IRubyObject public_decrypt(IRubyObject[] args) {
        return crypt(args, getPublicKey(), Cipher.DECRYPT_MODE, "incomplete RSA");
    }

    /**
     * Private-key operations need n and d set, and use the CRT form when it is complete.
     */
    public IRubyObject private_encrypt(IRubyObject[] args) {
        return crypt(args, getPrivateKey(), Cipher.ENCRYPT_MODE, "private key needed.");
    }

    public IRubyObject private_decrypt(IRubyObject[] args) {
        return crypt(args, getPrivateKey(), Cipher.DECRYPT_MODE, "private key needed.");
    }

    public IRubyObject get_n() {
        return bn(n);
    }

    public IRubyObject get_e() {
        return bn(e);
    }

    public IRubyObject get_d() {
        return bn(d);
    }

    public IRubyObject get_p() {
        return bn(p);
    }

    public IRubyObject get_q() {
        return bn(q);
    }

    public IRubyObject get_dmp1() {
        return bn(dmp1);
    }

    public IRubyObject get_dmq1() {
        return bn(dmq1);
    }

    public IRubyObject get_iqmp() {
        return bn(iqmp);
    }

    /**
     * Each setter only replaces its field, and nothing here checks that the values fit together;
     * they are next used when a JCA key is rebuilt from them.
     */
    public IRubyObject set_n(IRubyObject value) {
        n = BN.getBigInteger(value);
        return value;
    }

    public IRubyObject set_e(IRubyObject value) {
        e = BN.getBigInteger(value);
        return value;
    }

    public IRubyObject set_d(IRubyObject value) {
        d = BN.getBigInteger(value);
        return value;
    }

    public IRubyObject set_p(IRubyObject value) {
        p = BN.getBigInteger(value);
        return value;
    }

    public IRubyObject set_q(IRubyObject value) {
        q = BN.getBigInteger(value);
        return value;
    }

    public IRubyObject set_dmp1(IRubyObject value) {
        dmp1 = BN.getBigInteger(value);
        return value;
    }

    public IRubyObject set_dmq1(IRubyObject value) {
        dmq1 = BN.getBigInteger(value);
        return value;
    }

    public IRubyObject set_iqmp(IRubyObject value) {
        iqmp = BN.getBigInteger(value);
        return value;
    }
}
