/*
 * Implements the Ruby DSA key class by keeping the domain parameters p, q and g and the key values
 * as BigInteger fields. The fields are filled from generated or parsed JCA keys by setKeys, or set
 * one by one by the Ruby setters. Whenever a JCA key is needed, getPublicKey and getPrivateKey
 * rebuild it through a KeyFactory from the current fields, so a setter change takes effect on the
 * next sign or verify. Signing and verifying work on a digest the caller has already computed, and
 * each Ruby-facing method is bound to its Ruby name in createPKeyDSA.
 */
package org.jruby.ext.openssl;

import java.math.BigInteger;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.interfaces.DSAParams;
import java.security.interfaces.DSAPrivateKey;
import java.security.interfaces.DSAPublicKey;
import java.security.spec.DSAPrivateKeySpec;
import java.security.spec.DSAPublicKeySpec;

import org.jruby.Ruby;
import org.jruby.RubyClass;
import org.jruby.RubyInteger;
import org.jruby.RubyModule;
import org.jruby.RubyString;
import org.jruby.runtime.Arity;
import org.jruby.runtime.Block;
import org.jruby.runtime.Visibility;
import org.jruby.runtime.builtin.IRubyObject;

/**
 * OpenSSL::PKey::DSA. The key is its components; the JCA keys are rebuilt from them when used.
 */
public class PKeyDSA extends PKey {
    /**
     * Each is null until set. The public half needs pubKey, p, q and g; the private half needs
     * privKey, p, q and g.
     */
    private BigInteger p, q, g, pubKey, privKey;

    public PKeyDSA(Ruby runtime, RubyClass klass) {
        super(runtime, klass);
    }

    /**
     * Defines DSAError under the given error class, then the DSA class, whose allocator gives a
     * key with every field null. It then binds each Ruby name to its Java method, with to_pem and
     * to_s as aliases of export and initialize kept private as Ruby constructors are.
     */
    static void createPKeyDSA(Ruby runtime, RubyModule mPKey, RubyClass cPKey, RubyClass pkeyError) {
        mPKey.defineClassUnder("DSAError", pkeyError, OBJECT_ALLOCATOR);
        RubyClass cDSA = mPKey.defineClassUnder("DSA", cPKey, PKeyDSA::new);
        RubyClass singleton = cDSA.getSingletonClass();
        singleton.addMethod("generate", new PKeyDSA$INVOKER$s$1$0$generate(singleton, Visibility.PUBLIC));
        cDSA.addMethod("initialize", new PKeyDSA$INVOKER$i$0$0$initialize(cDSA, Visibility.PRIVATE));
        cDSA.addMethod("public?", new PKeyDSA$INVOKER$i$0$0$public_p(cDSA, Visibility.PUBLIC));
        cDSA.addMethod("private?", new PKeyDSA$INVOKER$i$0$0$private_p(cDSA, Visibility.PUBLIC));
        cDSA.addMethod("public_key", new PKeyDSA$INVOKER$i$0$0$public_key(cDSA, Visibility.PUBLIC));
        cDSA.addMethod("to_der", new PKeyDSA$INVOKER$i$0$0$to_der(cDSA, Visibility.PUBLIC));
        cDSA.addMethod("to_text", new PKeyDSA$INVOKER$i$0$0$to_text(cDSA, Visibility.PUBLIC));
        cDSA.addMethod("export", new PKeyDSA$INVOKER$i$0$0$export(cDSA, Visibility.PUBLIC));
        cDSA.defineAlias("to_pem", "export");
        cDSA.defineAlias("to_s", "export");
        cDSA.addMethod("p", new PKeyDSA$INVOKER$i$0$0$get_p(cDSA, Visibility.PUBLIC));
        cDSA.addMethod("q", new PKeyDSA$INVOKER$i$0$0$get_q(cDSA, Visibility.PUBLIC));
        cDSA.addMethod("g", new PKeyDSA$INVOKER$i$0$0$get_g(cDSA, Visibility.PUBLIC));
        cDSA.addMethod("pub_key", new PKeyDSA$INVOKER$i$0$0$get_pub_key(cDSA, Visibility.PUBLIC));
        cDSA.addMethod("priv_key", new PKeyDSA$INVOKER$i$0$0$get_priv_key(cDSA, Visibility.PUBLIC));
        cDSA.addMethod("p=", new PKeyDSA$INVOKER$i$1$0$set_p(cDSA, Visibility.PUBLIC));
        cDSA.addMethod("q=", new PKeyDSA$INVOKER$i$1$0$set_q(cDSA, Visibility.PUBLIC));
        cDSA.addMethod("g=", new PKeyDSA$INVOKER$i$1$0$set_g(cDSA, Visibility.PUBLIC));
        cDSA.addMethod("pub_key=", new PKeyDSA$INVOKER$i$1$0$set_pub_key(cDSA, Visibility.PUBLIC));
        cDSA.addMethod("syssign", new PKeyDSA$INVOKER$i$1$0$syssign(cDSA, Visibility.PUBLIC));
        cDSA.addMethod("sysverify", new PKeyDSA$INVOKER$i$2$0$sysverify(cDSA, Visibility.PUBLIC));
    }

    /**
     * The Ruby path of the error class defined in createPKeyDSA, so failures in this class are
     * reported as DSAError.
     */
    protected String errorPath() {
        return "OpenSSL::PKey::DSAError";
    }

    /** DSA.generate(bits) */
    public static IRubyObject generate(IRubyObject self, IRubyObject bits) {
        // Allocates through the class allocator, so initialize is not run, and fills the new key
        // by generating one; for a subclass receiver the result is of that subclass.
        return ((PKeyDSA) ((RubyClass) self).allocate()).generateKey(bits);
    }

    /**
     * The bit size goes straight to the JCA generator. An unsupported size makes it throw
     * InvalidParameterException, which is an IllegalArgumentException and is caught here along
     * with security errors.
     */
    private IRubyObject generateKey(IRubyObject bits) {
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("DSA");
            generator.initialize(BN.getBigInteger(bits).intValue());
            KeyPair pair = generator.generateKeyPair();
            setKeys(pair.getPublic(), pair.getPrivate());
            return this;
        } catch (GeneralSecurityException | IllegalArgumentException error) {
            throw newPKeyError(error.getMessage());
        }
    }

    protected void setKeys(PublicKey publicKey, PrivateKey privateKey) {
        // Both key types carry the same domain parameters; when both are given, the public key's
        // params are read last and win.
        DSAParams params = null;
        if (privateKey instanceof DSAPrivateKey) {
            privKey = ((DSAPrivateKey) privateKey).getX();
            params = ((DSAPrivateKey) privateKey).getParams();
        }
        if (publicKey instanceof DSAPublicKey) {
            pubKey = ((DSAPublicKey) publicKey).getY();
            params = ((DSAPublicKey) publicKey).getParams();
        }
        // Neither argument was a DSA key, so every field keeps its earlier value.
        if (params == null) return;
        p = params.getP();
        q = params.getQ();
        g = params.getG();
        // A private-only key gets its public value derived as y = g^x mod p. For example, p = 23,
        // g = 5 and x = 6 give 5^6 = 15625, and 15625 mod 23 = 8.
        if (pubKey == null) pubKey = g.modPow(privKey, p);
    }

    public PublicKey getPublicKey() {
        // Returns null instead of raising when any component is missing, so each caller picks its
        // own error, as syssign and sysverify do.
        if (pubKey == null || p == null || q == null || g == null) return null;
        try {
            return KeyFactory.getInstance("DSA").generatePublic(new DSAPublicKeySpec(pubKey, p, q, g));
        } catch (GeneralSecurityException error) {
            throw wrap(error);
        }
    }

    public PrivateKey getPrivateKey() {
        if (privKey == null || p == null || q == null || g == null) return null;
        try {
            return KeyFactory.getInstance("DSA").generatePrivate(new DSAPrivateKeySpec(privKey, p, q, g));
        } catch (GeneralSecurityException error) {
            throw wrap(error);
        }
    }

    public IRubyObject initialize(IRubyObject[] args) {
        // No argument gives an empty key. An Integer generates a key of that many bits, and any
        // second argument is then unused. Anything else is read as encoded key data, with an
        // optional second argument passed along as the password.
        Arity.checkArgumentCount(getRuntime(), args, 0, 2);
        if (args.length == 0) return this;
        if (args[0] instanceof RubyInteger) return generateKey(args[0]);
        KeyPair pair = readKey(args[0], args.length > 1 ? args[1] : null, Block.NULL_BLOCK);
        setKeys(pair.getPublic(), pair.getPrivate());
        // p is set only when setKeys found DSA params, so null here means the data held no DSA
        // key.
        if (p == null) throw newPKeyError("Neither PUB key nor PRIV key");
        return this;
    }

    public IRubyObject public_p() {
        // Looks at y alone, so true does not mean p, q and g are present for getPublicKey.
        return getRuntime().newBoolean(pubKey != null);
    }

    public IRubyObject private_p() {
        return getRuntime().newBoolean(privKey != null);
    }

    public IRubyObject public_key() {
        // The copy shares the BigInteger values, which are immutable, and leaves privKey null, so
        // the result is public-only.
        PKeyDSA key = new PKeyDSA(getRuntime(), getMetaClass());
        key.p = p;
        key.q = q;
        key.g = g;
        key.pubKey = pubKey;
        return key;
    }

    public IRubyObject to_text() {
        // The size in the title is the bit length of p, or 0 when p is unset; a 2048-bit p with
        // privKey present gives Private-Key: (2048 bit).
        String title = (privKey != null ? "Private-Key: (" : "Public-Key: (") + (p == null ? 0 : p.bitLength()) + " bit)";
        return text(title, new String[] { "priv", "pub", "P", "Q", "G" }, new BigInteger[] { privKey, pubKey, p, q, g });
    }

    /** Signs the digest as given, without hashing it again; the DER of the signature. */
    public IRubyObject syssign(IRubyObject digest) {
        PrivateKey key = getPrivateKey();
        if (key == null) throw newPKeyError("Private DSA key needed!");
        try {
            // NONEwithDSA signs the given bytes as they are, so the argument must be the digest,
            // and it must be a Ruby String or the cast throws ClassCastException.
            Signature signature = Signature.getInstance("NONEwithDSA", PROVIDER);
            signature.initSign(key);
            signature.update(((RubyString) digest).getBytes());
            return RubyString.newString(getRuntime(), signature.sign());
        } catch (GeneralSecurityException error) {
            throw wrap(error);
        }
    }

    public IRubyObject sysverify(IRubyObject digest, IRubyObject sig) {
        PublicKey key = getPublicKey();
        // Only missing components raise here; any JCA failure, including a malformed signature,
        // comes back as false.
        if (key == null) throw newPKeyError("incomplete DSA");
        try {
            Signature signature = Signature.getInstance("NONEwithDSA", PROVIDER);
            signature.initVerify(key);
            signature.update(((RubyString) digest).getBytes());
            return getRuntime().newBoolean(signature.verify(((RubyString) sig).getBytes()));
        } catch (GeneralSecurityException | IllegalArgumentException error) {
            return getRuntime().getFalse();
        }
    }

    public IRubyObject get_p() {
        return bn(p);
    }

    public IRubyObject get_q() {
        return bn(q);
    }

    public IRubyObject get_g() {
        return bn(g);
    }

    public IRubyObject get_pub_key() {
        return bn(pubKey);
    }

    public IRubyObject get_priv_key() {
        return bn(privKey);
    }

    /**
     * Each setter only replaces its field, and nothing here checks that the values fit together;
     * they are next used when a JCA key is rebuilt from them.
     */
    public IRubyObject set_p(IRubyObject value) {
        p = BN.getBigInteger(value);
        return value;
    }

    public IRubyObject set_q(IRubyObject value) {
        q = BN.getBigInteger(value);
        return value;
    }

    public IRubyObject set_g(IRubyObject value) {
        g = BN.getBigInteger(value);
        return value;
    }

    public IRubyObject set_pub_key(IRubyObject value) {
        pubKey = BN.getBigInteger(value);
        return value;
    }
}
