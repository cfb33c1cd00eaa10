/*
 * Backs OpenSSL::X509::Certificate. initialize and newCert parse a certificate through load, which
 * copies each field out of the BouncyCastle holder and keeps the holder as the signed form.
 * Setters change one field and drop the holder, so to_der, to_pem and verify see an unsigned
 * certificate until sign rebuilds it from the fields with a private key. Readers build fresh Ruby
 * objects (Name, BN, Time, PKey) from the fields on each call.
 */
package org.jruby.ext.openssl;

import java.io.IOException;
import java.math.BigInteger;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.x500.RDN;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cert.X509v1CertificateBuilder;
import org.bouncycastle.cert.X509v3CertificateBuilder;
import org.bouncycastle.openssl.jcajce.JcaPEMKeyConverter;
import org.bouncycastle.operator.ContentSigner;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.operator.jcajce.JcaContentVerifierProviderBuilder;
import org.bouncycastle.util.io.pem.PemObject;
import org.jruby.Ruby;
import org.jruby.RubyClass;
import org.jruby.RubyModule;
import org.jruby.RubyObject;
import org.jruby.RubyString;
import org.jruby.RubyTime;
import org.jruby.exceptions.RaiseException;
import org.jruby.runtime.Block;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.Visibility;
import org.jruby.runtime.builtin.IRubyObject;

/**
 * OpenSSL::X509::Certificate. Its fields are kept apart; sign builds the signed certificate from
 * them, and a change after that leaves it unsigned until the next sign.
 */
public class X509Cert extends RubyObject {
    /**
     * One less than the certificate's own version number, so a v3 certificate holds 2; sign makes
     * a v1 certificate only for 0 with no extensions.
     */
    private int version;
    private BigInteger serial = BigInteger.ZERO;
    private X500Name subject = new X500Name(new RDN[0]);
    /**
     * A new certificate has serial zero and the same empty name as subject and issuer.
     */
    private X500Name issuer = subject;
    /**
     * Null until set or loaded; the readers then return nil.
     */
    private Date notBefore, notAfter;
    /**
     * Needed by sign; null until set or loaded.
     */
    private PublicKey publicKey;
    /**
     * Kept in order; sign adds them to the certificate in this order.
     */
    private List<Extension> extensions = new ArrayList<>();
    private X509CertificateHolder holder;

    public X509Cert(Ruby runtime, RubyClass klass) {
        super(runtime, klass);
    }

    /**
     * Registers CertificateError and the class with its methods; to_s is an alias of to_pem.
     */
    static void createX509Cert(Ruby runtime, RubyModule mX509, RubyClass openSSLError) {
        mX509.defineClassUnder("CertificateError", openSSLError, OBJECT_ALLOCATOR);
        RubyClass cCert = mX509.defineClassUnder("Certificate", runtime.getObject(), X509Cert::new);
        cCert.addMethod("initialize", new X509Cert$INVOKER$i$0$1$initialize(cCert, Visibility.PRIVATE));
        cCert.addMethod("initialize_copy", new X509Cert$INVOKER$i$1$0$initialize_copy(cCert, Visibility.PRIVATE));
        cCert.addMethod("to_der", new X509Cert$INVOKER$i$0$0$to_der(cCert, Visibility.PUBLIC));
        cCert.addMethod("to_pem", new X509Cert$INVOKER$i$0$0$to_pem(cCert, Visibility.PUBLIC));
        cCert.defineAlias("to_s", "to_pem");
        cCert.addMethod("to_text", new X509Cert$INVOKER$i$0$0$to_text(cCert, Visibility.PUBLIC));
        cCert.addMethod("inspect", new X509Cert$INVOKER$i$0$0$inspect(cCert, Visibility.PUBLIC));
        cCert.addMethod("version", new X509Cert$INVOKER$i$0$0$version(cCert, Visibility.PUBLIC));
        cCert.addMethod("serial", new X509Cert$INVOKER$i$0$0$serial(cCert, Visibility.PUBLIC));
        cCert.addMethod("subject", new X509Cert$INVOKER$i$0$0$subject(cCert, Visibility.PUBLIC));
        cCert.addMethod("issuer", new X509Cert$INVOKER$i$0$0$issuer(cCert, Visibility.PUBLIC));
        cCert.addMethod("not_before", new X509Cert$INVOKER$i$0$0$not_before(cCert, Visibility.PUBLIC));
        cCert.addMethod("not_after", new X509Cert$INVOKER$i$0$0$not_after(cCert, Visibility.PUBLIC));
        cCert.addMethod("public_key", new X509Cert$INVOKER$i$0$0$public_key(cCert, Visibility.PUBLIC));
        cCert.addMethod("version=", new X509Cert$INVOKER$i$1$0$set_version(cCert, Visibility.PUBLIC));
        cCert.addMethod("serial=", new X509Cert$INVOKER$i$1$0$set_serial(cCert, Visibility.PUBLIC));
        cCert.addMethod("subject=", new X509Cert$INVOKER$i$1$0$set_subject(cCert, Visibility.PUBLIC));
        cCert.addMethod("issuer=", new X509Cert$INVOKER$i$1$0$set_issuer(cCert, Visibility.PUBLIC));
        cCert.addMethod("not_before=", new X509Cert$INVOKER$i$1$0$set_not_before(cCert, Visibility.PUBLIC));
        cCert.addMethod("not_after=", new X509Cert$INVOKER$i$1$0$set_not_after(cCert, Visibility.PUBLIC));
        cCert.addMethod("public_key=", new X509Cert$INVOKER$i$1$0$set_public_key(cCert, Visibility.PUBLIC));
        cCert.addMethod("sign", new X509Cert$INVOKER$i$2$0$sign(cCert, Visibility.PUBLIC));
        cCert.addMethod("verify", new X509Cert$INVOKER$i$1$0$verify(cCert, Visibility.PUBLIC));
        cCert.addMethod("check_private_key", new X509Cert$INVOKER$i$1$0$check_private_key(cCert, Visibility.PUBLIC));
        cCert.addMethod("signature_algorithm", new X509Cert$INVOKER$i$0$0$signature_algorithm(cCert, Visibility.PUBLIC));
        cCert.addMethod("extensions", new X509Cert$INVOKER$i$0$0$extensions(cCert, Visibility.PUBLIC));
        cCert.addMethod("extensions=", new X509Cert$INVOKER$i$1$0$set_extensions(cCert, Visibility.PUBLIC));
        cCert.addMethod("add_extension", new X509Cert$INVOKER$i$1$0$add_extension(cCert, Visibility.PUBLIC));
    }

    /** A new OpenSSL::X509::Certificate holding the signed certificate. */
    static X509Cert newCert(Ruby runtime, X509CertificateHolder holder) {
        // The class is looked up by path so the object is a plain Certificate, then load fills
        // every field from the holder.
        X509Cert cert = new X509Cert(runtime, (RubyClass) runtime.getClassFromPath("OpenSSL::X509::Certificate"));
        cert.load(holder);
        return cert;
    }

    /** The signed certificate, null while unsigned. */
    X509CertificateHolder getHolder() {
        return holder;
    }

    private RaiseException newCertificateError(String message) {
        return OpenSSLLibrary.newError(getRuntime(), "OpenSSL::X509::CertificateError", message);
    }

    private void load(X509CertificateHolder holder) {
        try {
            // The public key is converted first, so a key that cannot be converted raises before
            // any field changes.
            publicKey = new JcaPEMKeyConverter().getPublicKey(holder.getSubjectPublicKeyInfo());
        } catch (IOException e) {
            throw newCertificateError(e.getMessage());
        }
        // The holder numbers versions from 1, e.g. 3 for v3, stored as 2.
        version = holder.getVersionNumber() - 1;
        serial = holder.getSerialNumber();
        subject = holder.getSubject();
        issuer = holder.getIssuer();
        notBefore = holder.getNotBefore();
        notAfter = holder.getNotAfter();
        extensions = new ArrayList<>();
        // Extensions are copied in the order the holder lists their OIDs.
        for (Object oid : holder.getExtensionOIDs()) extensions.add(holder.getExtension((ASN1ObjectIdentifier) oid));
        this.holder = holder;
    }

    public IRubyObject initialize(ThreadContext context, IRubyObject[] args, Block block) {
        // With no argument the certificate stays empty and unsigned with the defaults above.
        if (args.length == 0) return this;
        byte[] bytes = ((RubyString) args[0]).getBytes();
        try {
            Object pem = PKey.readPEM(bytes);
            // PEM first, then DER; a PEM block of another kind fails the cast and surfaces as
            // CertificateError.
            load(pem != null ? (X509CertificateHolder) pem : new X509CertificateHolder(bytes));
        } catch (IOException | RuntimeException e) {
            throw newCertificateError("not a certificate: " + e.getMessage());
        }
        return this;
    }

    public IRubyObject initialize_copy(IRubyObject original) {
        X509Cert other = (X509Cert) original;
        version = other.version;
        serial = other.serial;
        subject = other.subject;
        issuer = other.issuer;
        notBefore = other.notBefore;
        notAfter = other.notAfter;
        publicKey = other.publicKey;
        // Field values are shared with the original; only the extension list is new, so
        // add_extension on the copy leaves the original alone.
        extensions = new ArrayList<>(other.extensions);
        holder = other.holder;
        return this;
    }

    private byte[] der() {
        // An unsigned certificate has no encoding: to_der and to_pem raise until sign has run.
        if (holder == null) throw newCertificateError("certificate is not signed");
        try {
            return holder.getEncoded();
        } catch (IOException e) {
            throw newCertificateError(e.getMessage());
        }
    }

    public IRubyObject to_der() {
        return RubyString.newString(getRuntime(), der());
    }

    public IRubyObject to_pem() {
        try {
            // Wraps the DER bytes in a PEM block labelled CERTIFICATE.
            return getRuntime().newString(PKey.pem(new PemObject("CERTIFICATE", der())));
        } catch (IOException e) {
            throw newCertificateError(e.getMessage());
        }
    }

    public IRubyObject to_text() {
        StringBuilder text = new StringBuilder("Certificate:\n");
        // E.g. version 2 prints as "Version: 3 (0x2)".
        text.append("    Version: ").append(version + 1).append(" (0x").append(Integer.toHexString(version)).append(")\n");
        text.append("    Serial Number: ").append(serial).append('\n');
        // Shows "NULL" for an unsigned certificate.
        text.append("    Signature Algorithm: ").append(signature_algorithm()).append('\n');
        text.append("    Issuer: ").append(issuer()).append('\n');
        text.append("    Not Before: ").append(not_before()).append('\n');
        text.append("    Not After : ").append(not_after()).append('\n');
        text.append("    Subject: ").append(subject()).append('\n');
        // The key's own Ruby to_text output is appended as it comes.
        if (publicKey != null) text.append("    Subject Public Key Info: ").append(public_key().callMethod(getRuntime().getCurrentContext(), "to_text"));
        for (Extension extension : extensions) {
            // Each extension shows only its name and critical flag, not its value.
            text.append("    ").append(ASN1.ObjectId.name(extension.getExtnId().getId())).append(extension.isCritical() ? ": critical\n" : ":\n");
        }
        return getRuntime().newString(text.toString());
    }

    public IRubyObject inspect() {
        return getRuntime().newString("#<" + getMetaClass().getName() + " subject=" + subject() + ", issuer=" + issuer()
                + ", serial=" + serial + ", not_before=" + not_before() + ", not_after=" + not_after() + ">");
    }

    public IRubyObject version() {
        return getRuntime().newFixnum(version);
    }

    public IRubyObject serial() {
        return BN.newBN(getRuntime(), serial);
    }

    public IRubyObject subject() {
        return X509Name.newName(getRuntime(), subject);
    }

    public IRubyObject issuer() {
        return X509Name.newName(getRuntime(), issuer);
    }

    private IRubyObject time(Date date) {
        // Turns epoch milliseconds into a Ruby Time; a null date gives nil.
        return date == null ? getRuntime().getNil() : RubyTime.newTime(getRuntime(), date.getTime());
    }

    public IRubyObject not_before() {
        return time(notBefore);
    }

    public IRubyObject not_after() {
        return time(notAfter);
    }

    public IRubyObject public_key() {
        // A new PKey object is made on every call.
        return publicKey == null ? getRuntime().getNil() : PKey.newPKey(getRuntime(), publicKey);
    }

    public IRubyObject set_version(IRubyObject value) {
        version = BN.getBigInteger(value).intValue();
        // Dropping holder marks the certificate unsigned; each setter below does the same.
        holder = null;
        return value;
    }

    public IRubyObject set_serial(IRubyObject value) {
        serial = BN.getBigInteger(value);
        holder = null;
        return value;
    }

    public IRubyObject set_subject(IRubyObject value) {
        subject = ((X509Name) value).getX500Name();
        holder = null;
        return value;
    }

    public IRubyObject set_issuer(IRubyObject value) {
        issuer = ((X509Name) value).getX500Name();
        holder = null;
        return value;
    }

    public IRubyObject set_not_before(IRubyObject value) {
        notBefore = ((RubyTime) value).getJavaDate();
        holder = null;
        return value;
    }

    public IRubyObject set_not_after(IRubyObject value) {
        notAfter = ((RubyTime) value).getJavaDate();
        holder = null;
        return value;
    }

    public IRubyObject set_public_key(IRubyObject value) {
        publicKey = ((PKey) value).getPublicKey();
        holder = null;
        return value;
    }

    /** sign(key, digest): signs with the private key, the digest named as in "SHA256". */
    public IRubyObject sign(ThreadContext context, IRubyObject key, IRubyObject digest) {
        // sign needs the private half of the key; a key with only a public part raises before
        // anything is built.
        PrivateKey privateKey = ((PKey) key).getPrivateKey();
        if (privateKey == null) throw newCertificateError("private key needed");
        try {
            // The JCA name is built from the digest's string form and the key class: digest
            // "SHA256" with a PKeyRSA gives "SHA256withRSA", and any other key class gets "DSA".
            String algorithm = digest + "with" + (key instanceof PKeyRSA ? "RSA" : "DSA");
            ContentSigner signer = new JcaContentSignerBuilder(algorithm).setProvider(PKey.PROVIDER).build(privateKey);
            // With no public key set, the null dereference here is caught below and raised as
            // "cannot sign".
            SubjectPublicKeyInfo info = SubjectPublicKeyInfo.getInstance(publicKey.getEncoded());
            // Any other case builds v3 whatever version holds, e.g. version 1 without extensions
            // yields a v3 certificate that load would read back as 2.
            if (version == 0 && extensions.isEmpty()) {
                holder = new X509v1CertificateBuilder(issuer, serial, notBefore, notAfter, subject, info).build(signer);
                return this;
            }
            X509v3CertificateBuilder builder = new X509v3CertificateBuilder(issuer, serial, notBefore, notAfter, subject, info);
            for (Extension extension : extensions) builder.addExtension(extension);
            holder = builder.build(signer);
            return this;
        } catch (Exception e) {
            throw newCertificateError("cannot sign: " + e.getMessage());
        }
    }

    public IRubyObject verify(IRubyObject key) {
        try {
            // False when unsigned, when the signature does not match the key, or when building the
            // verifier throws.
            return getRuntime().newBoolean(holder != null && holder.isSignatureValid(new JcaContentVerifierProviderBuilder().setProvider(PKey.PROVIDER).build(((PKey) key).getPublicKey())));
        } catch (Exception e) {
            return getRuntime().getFalse();
        }
    }

    public IRubyObject check_private_key(IRubyObject key) {
        PublicKey other = ((PKey) key).getPublicKey();
        // Compares the encoded public keys byte for byte, so only the argument's public half
        // matters; false if either side has no public key.
        return getRuntime().newBoolean(publicKey != null && other != null && Arrays.equals(publicKey.getEncoded(), other.getEncoded()));
    }

    public IRubyObject signature_algorithm() {
        // Unsigned certificates report "NULL".
        if (holder == null) return getRuntime().newString("NULL");
        String oid = holder.getSignatureAlgorithm().getAlgorithm().getId();
        String[] names = ASN1.ObjectId.lookup(oid);
        // Uses the third name from the lookup, or the dotted OID when the lookup knows none.
        return getRuntime().newString(names == null ? oid : names[2]);
    }

    public IRubyObject extensions() {
        return X509Extension.toArray(getRuntime(), extensions);
    }

    public IRubyObject set_extensions(IRubyObject value) {
        // Replaces the whole list with what fromArray builds from the Ruby value.
        extensions = X509Extension.fromArray(value);
        holder = null;
        return value;
    }

    public IRubyObject add_extension(IRubyObject value) {
        // Appends after any extensions already present.
        extensions.add(((X509Extension) value).getExtension());
        holder = null;
        return value;
    }
}
