package org.jruby.ext.openssl;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.Key;
import java.security.KeyPair;
import java.security.PrivateKey;
import java.security.Provider;
import java.security.interfaces.RSAPublicKey;
import java.security.PublicKey;
import java.util.Locale;

import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.pkcs.PrivateKeyInfo;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.openssl.PEMEncryptedKeyPair;
import org.bouncycastle.openssl.PEMEncryptor;
import org.bouncycastle.openssl.PEMKeyPair;
import org.bouncycastle.openssl.PEMParser;
import org.bouncycastle.openssl.jcajce.JcaMiscPEMGenerator;
import org.bouncycastle.openssl.jcajce.JcaPEMKeyConverter;
import org.bouncycastle.openssl.jcajce.JceOpenSSLPKCS8DecryptorProviderBuilder;
import org.bouncycastle.openssl.jcajce.JcePEMDecryptorProviderBuilder;
import org.bouncycastle.openssl.jcajce.JcePEMEncryptorBuilder;
import org.bouncycastle.operator.OperatorCreationException;
import org.bouncycastle.pkcs.PKCS8EncryptedPrivateKeyInfo;
import org.bouncycastle.pkcs.PKCSException;
import org.bouncycastle.util.io.pem.PemObject;
import org.bouncycastle.util.io.pem.PemWriter;
import org.jruby.Ruby;
import org.jruby.RubyClass;
import org.jruby.RubyModule;
import org.jruby.RubyObject;
import org.jruby.RubyString;
import org.jruby.exceptions.RaiseException;
import org.jruby.runtime.Arity;
import org.jruby.runtime.Block;
import org.jruby.runtime.builtin.IRubyObject;

/**
 * OpenSSL::PKey::PKey, the base of RSA and DSA: reads keys from PEM or DER and writes them back.
 */
public abstract class PKey extends RubyObject {
    static final Provider PROVIDER = new BouncyCastleProvider();

    protected PKey(Ruby runtime, RubyClass klass) {
        super(runtime, klass);
    }

    public static void createPKey(Ruby runtime, RubyModule ossl, RubyClass openSSLError) {
        RubyModule mPKey = ossl.defineModuleUnder("PKey");
        RubyClass pkeyError = mPKey.defineClassUnder("PKeyError", openSSLError, OBJECT_ALLOCATOR);
        RubyClass cPKey = mPKey.defineClassUnder("PKey", runtime.getObject(), null);
        PKeyRSA.createPKeyRSA(runtime, mPKey, cPKey, pkeyError);
        PKeyDSA.createPKeyDSA(runtime, mPKey, cPKey, pkeyError);
    }

    /** A new RSA or DSA key holding the public key. */
    static PKey newPKey(Ruby runtime, PublicKey key) {
        boolean rsa = key instanceof RSAPublicKey;
        RubyClass klass = (RubyClass) runtime.getClassFromPath(rsa ? "OpenSSL::PKey::RSA" : "OpenSSL::PKey::DSA");
        PKey pkey = rsa ? new PKeyRSA(runtime, klass) : new PKeyDSA(runtime, klass);
        pkey.setKeys(key, null);
        return pkey;
    }

    /** Takes its components from the JCA keys, either of which may be null. */
    protected abstract void setKeys(PublicKey publicKey, PrivateKey privateKey);

    /** The public half as a JCA key, null where the key has none. */
    public abstract PublicKey getPublicKey();

    /** The private half as a JCA key, null where the key has none. */
    public abstract PrivateKey getPrivateKey();

    /** The path of the error class this key raises. */
    protected abstract String errorPath();

    protected RaiseException newPKeyError(String message) {
        return OpenSSLLibrary.newError(getRuntime(), errorPath(), message);
    }

    protected IRubyObject bn(BigInteger value) {
        return value == null ? getRuntime().getNil() : BN.newBN(getRuntime(), value);
    }

    /** Reads a PEM or DER key; either half of the pair is null where the input lacks it. */
    protected KeyPair readKey(IRubyObject input, IRubyObject pass, Block block) {
        byte[] bytes = ((RubyString) input).getBytes();
        try {
            Object object = readPEM(bytes);
            if (object == null) object = readPEM(derAsPEM(bytes).getBytes(StandardCharsets.ISO_8859_1));
            JcaPEMKeyConverter converter = new JcaPEMKeyConverter();
            if (object instanceof PEMEncryptedKeyPair || object instanceof PKCS8EncryptedPrivateKeyInfo) {
                char[] password = (pass != null && !pass.isNil() ? pass : block.yield(getRuntime().getCurrentContext())).toString().toCharArray();
                object = object instanceof PEMEncryptedKeyPair
                        ? ((PEMEncryptedKeyPair) object).decryptKeyPair(new JcePEMDecryptorProviderBuilder().setProvider(PROVIDER).build(password))
                        : ((PKCS8EncryptedPrivateKeyInfo) object).decryptPrivateKeyInfo(new JceOpenSSLPKCS8DecryptorProviderBuilder().setProvider(PROVIDER).build(password));
            }
            if (object instanceof PEMKeyPair) return converter.getKeyPair((PEMKeyPair) object);
            if (object instanceof SubjectPublicKeyInfo) return new KeyPair(converter.getPublicKey((SubjectPublicKeyInfo) object), null);
            if (object instanceof PrivateKeyInfo) return new KeyPair(null, converter.getPrivateKey((PrivateKeyInfo) object));
        } catch (IOException | OperatorCreationException | PKCSException | RuntimeException e) {
            // an unreadable key, or a wrong pass: raised below
        }
        throw newPKeyError("Neither PUB key nor PRIV key");
    }

    /** The first object of PEM text, passing over parameter blocks; null where the bytes are not PEM. */
    static Object readPEM(byte[] bytes) throws IOException {
        String text = new String(bytes, StandardCharsets.ISO_8859_1).replaceAll("-----BEGIN [A-Z ]*PARAMETERS-----[^-]*-----END [A-Z ]*PARAMETERS-----", "");
        return text.contains("-----BEGIN") ? new PEMParser(new StringReader(text)).readObject() : null;
    }

    /** DER of a key wrapped in the PEM type its structure shows. */
    private static String derAsPEM(byte[] bytes) throws IOException {
        ASN1Sequence seq = ASN1Sequence.getInstance(bytes);
        String type = seq.getObjectAt(0) instanceof ASN1Sequence ? "PUBLIC KEY"
                : seq.getObjectAt(1) instanceof ASN1Sequence ? "PRIVATE KEY"
                : seq.size() == 2 ? "RSA PUBLIC KEY" : seq.size() == 9 ? "RSA PRIVATE KEY" : "DSA PRIVATE KEY";
        return pem(new PemObject(type, bytes));
    }

    static String pem(PemObject object) throws IOException {
        StringWriter out = new StringWriter();
        try (PemWriter writer = new PemWriter(out)) {
            writer.writeObject(object);
        }
        return out.toString();
    }

    private PemObject pemObject(PEMEncryptor encryptor) throws IOException {
        Key key = getPrivateKey() != null ? getPrivateKey() : getPublicKey();
        if (key == null) throw newPKeyError("empty key");
        return new JcaMiscPEMGenerator(key, encryptor).generate();
    }

    public IRubyObject to_der() {
        try {
            return RubyString.newString(getRuntime(), pemObject(null).getContent());
        } catch (IOException e) {
            throw newPKeyError(e.getMessage());
        }
    }

    /** export(cipher = nil, pass = nil): PEM, encrypted when a cipher name is given. */
    public IRubyObject export(IRubyObject[] args) {
        Arity.checkArgumentCount(getRuntime(), args, 0, 2);
        try {
            PEMEncryptor encryptor = null;
            if (args.length > 0 && !args[0].isNil()) {
                if (args.length < 2) throw newPKeyError("a pass phrase is needed to encrypt");
                encryptor = new JcePEMEncryptorBuilder(args[0].toString().toUpperCase(Locale.ROOT)).setProvider(PROVIDER).build(args[1].toString().toCharArray());
            }
            return getRuntime().newString(pem(pemObject(encryptor)));
        } catch (IOException | IllegalArgumentException e) {
            throw newPKeyError(e.getMessage());
        }
    }

    /** A readable listing: the title, then each component present in decimal and hex. */
    protected IRubyObject text(String title, String[] names, BigInteger[] values) {
        StringBuilder text = new StringBuilder(title).append('\n');
        for (int i = 0; i < names.length; i++) {
            if (values[i] != null) text.append(names[i]).append(": ").append(values[i]).append(" (0x").append(values[i].toString(16)).append(")\n");
        }
        return getRuntime().newString(text.toString());
    }

    protected RaiseException wrap(GeneralSecurityException e) {
        return newPKeyError(e.getMessage());
    }
}
