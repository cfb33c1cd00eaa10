/*
 * Holds a distinguished name as an ordered list of Bouncy Castle RDNs, the state every output
 * reads: to_s, to_a and the DER-based methods all walk rdns, while newName and initialize fill it
 * from an X500Name, from DER bytes, or from an array of name, value and optional type entries
 * through add_entry. The optional template hash supplies string types to add_entry and must be
 * stored before entries are added, which the three-argument initialize does. Comparison, equality
 * and hashing all go through a fresh DER encoding, so names that encode alike are equal.
 */
package org.jruby.ext.openssl;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1String;
import org.bouncycastle.asn1.DERBMPString;
import org.bouncycastle.asn1.DERIA5String;
import org.bouncycastle.asn1.DERNumericString;
import org.bouncycastle.asn1.DERPrintableString;
import org.bouncycastle.asn1.DERT61String;
import org.bouncycastle.asn1.DERUTF8String;
import org.bouncycastle.asn1.DERVisibleString;
import org.bouncycastle.asn1.x500.AttributeTypeAndValue;
import org.bouncycastle.asn1.x500.RDN;
import org.bouncycastle.asn1.x500.X500Name;
import org.jruby.Ruby;
import org.jruby.RubyArray;
import org.jruby.RubyClass;
import org.jruby.RubyHash;
import org.jruby.RubyModule;
import org.jruby.RubyObject;
import org.jruby.RubyString;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.Visibility;
import org.jruby.runtime.builtin.IRubyObject;

/**
 * OpenSSL::X509::Name, a distinguished name: a list of RDNs, each of one or more attribute type and value entries.
 */
public class X509Name extends RubyObject {
    /**
     * Format selectors exposed as Ruby constants; _to_s compares its argument to them by equality
     * only, so COMPAT or any other number falls to the comma-joined default form.
     */
    private static final int COMPAT = 0, RFC2253 = 17892119, ONELINE = 8520479, MULTILINE = 44302342;
    /**
     * The ASN.1 tag of UTF8String, the type used when neither a caller nor the template gives one.
     */
    private static final int UTF8STRING = 12;

    /**
     * Kept in insertion order; add_entry appends one single-valued RDN per call, so only parsed
     * DER or newName yields RDNs with several entries.
     */
    private final List<RDN> rdns = new ArrayList<>();
    /**
     * Set only by the three-argument initialize; when it is a Hash, add_entry without a type looks
     * the field up in it.
     */
    private IRubyObject template;

    public X509Name(Ruby runtime, RubyClass klass) {
        super(runtime, klass);
    }

    static void createX509Name(Ruby runtime, RubyModule mX509, RubyClass openSSLError) {
        mX509.defineClassUnder("NameError", openSSLError, OBJECT_ALLOCATOR);
        RubyClass cName = mX509.defineClassUnder("Name", runtime.getObject(), X509Name::new);
        cName.setConstant("COMPAT", runtime.newFixnum(COMPAT));
        cName.setConstant("RFC2253", runtime.newFixnum(RFC2253));
        cName.setConstant("ONELINE", runtime.newFixnum(ONELINE));
        cName.setConstant("MULTILINE", runtime.newFixnum(MULTILINE));
        cName.addMethod("initialize", new X509Name$INVOKER$i$initialize(cName, Visibility.PRIVATE));
        cName.addMethod("add_entry", new X509Name$INVOKER$i$add_entry(cName, Visibility.PUBLIC));
        cName.addMethod("to_s", new X509Name$INVOKER$i$0$0$_to_s(cName, Visibility.PUBLIC));
        cName.addMethod("to_a", new X509Name$INVOKER$i$0$0$to_a(cName, Visibility.PUBLIC));
        cName.addMethod("to_der", new X509Name$INVOKER$i$0$0$to_der(cName, Visibility.PUBLIC));
        cName.addMethod("cmp", new X509Name$INVOKER$i$1$0$cmp(cName, Visibility.PUBLIC));
        // <=> is the same method as cmp, so sorting orders names by their unsigned DER bytes.
        cName.defineAlias("<=>", "cmp");
        cName.addMethod("eql?", new X509Name$INVOKER$i$1$0$eql_p(cName, Visibility.PUBLIC));
        cName.addMethod("hash", new X509Name$INVOKER$i$0$0$hash(cName, Visibility.PUBLIC));
    }

    /** A new OpenSSL::X509::Name holding the entries of the name. */
    static X509Name newName(Ruby runtime, X500Name name) {
        // Skips initialize and takes the class by path, so OpenSSL::X509::Name must be registered
        // before this is called.
        X509Name result = new X509Name(runtime, (RubyClass) runtime.getClassFromPath("OpenSSL::X509::Name"));
        Collections.addAll(result.rdns, name.getRDNs());
        return result;
    }

    X500Name getX500Name() {
        // Builds a new X500Name from the current entries on every call, so der, cmp and hash
        // always reflect the latest add_entry.
        return new X500Name(rdns.toArray(new RDN[0]));
    }

    public IRubyObject initialize(ThreadContext context) {
        return this;
    }

    public IRubyObject initialize(ThreadContext context, IRubyObject arg) {
        // An array is read as two- or three-element entries; a three-element entry bypasses the
        // template, e.g. [["CN", "a"], ["O", "b", 19]] adds CN as UTF8String when no template
        // names it and O as PrintableString.
        if (arg instanceof RubyArray) {
            RubyArray array = (RubyArray) arg;
            for (int i = 0; i < array.size(); i++) {
                RubyArray entry = (RubyArray) array.entry(i);
                if (entry.size() > 2) add_entry(context, entry.entry(0), entry.entry(1), entry.entry(2));
                else add_entry(context, entry.entry(0), entry.entry(1));
            }
            return this;
        }
        try {
            // Any other argument must be a Ruby String of DER; its RDNs are appended after any
            // already present.
            Collections.addAll(rdns, X500Name.getInstance(((RubyString) arg).getBytes()).getRDNs());
        } catch (IllegalArgumentException e) {
            // Only the IllegalArgumentException thrown while parsing becomes a NameError carrying
            // its message.
            throw newNameError("invalid name: " + e.getMessage());
        }
        return this;
    }

    public IRubyObject initialize(ThreadContext context, IRubyObject arg, IRubyObject template) {
        // Stored before delegating because add_entry reads template while the array's entries are
        // added.
        this.template = template;
        return initialize(context, arg);
    }

    private RuntimeException newNameError(String message) {
        return OpenSSLLibrary.newError(getRuntime(), "OpenSSL::X509::NameError", message);
    }

    public IRubyObject add_entry(ThreadContext context, IRubyObject oid, IRubyObject value) {
        // The lookup key is the field exactly as passed; a nil lookup result, or no Hash template
        // at all, selects UTF8STRING.
        IRubyObject type = template instanceof RubyHash ? ((RubyHash) template).op_aref(context, oid) : getRuntime().getNil();
        return add_entry(context, oid, value, type.isNil() ? getRuntime().newFixnum(UTF8STRING) : type);
    }

    public IRubyObject add_entry(ThreadContext context, IRubyObject oid, IRubyObject value, IRubyObject type) {
        // The field may be any text ASN1.ObjectId.oid resolves; a null result raises NameError
        // naming the field.
        String dotted = ASN1.ObjectId.oid(oid.toString());
        if (dotted == null) throw newNameError("invalid field name " + oid);
        // The type is read as an integer through BN.getBigInteger and narrowed to int, and the
        // value is taken as its to_s text.
        rdns.add(new RDN(new AttributeTypeAndValue(new ASN1ObjectIdentifier(dotted), stringOf((int) BN.getBigInteger(type).longValue(), value.toString()))));
        return this;
    }

    /**
     * Maps an ASN.1 tag number to the matching Bouncy Castle string, e.g. 22 gives IA5String; any
     * tag not listed, 12 included, yields UTF8String.
     */
    private static ASN1Encodable stringOf(int type, String value) {
        switch (type) {
            case 18: return new DERNumericString(value);
            case 19: return new DERPrintableString(value);
            case 20: return new DERT61String(value);
            case 22: return new DERIA5String(value);
            case 26: return new DERVisibleString(value);
            case 30: return new DERBMPString(value);
            default: return new DERUTF8String(value);
        }
    }

    private static String shortName(AttributeTypeAndValue entry) {
        return ASN1.ObjectId.name(entry.getType().getId());
    }

    private static String value(AttributeTypeAndValue entry) {
        ASN1Encodable value = entry.getValue();
        // Values that are not ASN1String types fall back to the object's toString.
        return value instanceof ASN1String ? ((ASN1String) value).getString() : value.toString();
    }

    private static int type(AttributeTypeAndValue entry) {
        try {
            // The first DER byte is the identifier octet and its low five bits the tag number,
            // e.g. a PrintableString starts with 0x13, giving 19; an encoding failure answers
            // UTF8STRING.
            return entry.getValue().toASN1Primitive().getEncoded()[0] & 0x1f;
        } catch (IOException e) {
            return UTF8STRING;
        }
    }

    /**
     * A value as openssl prints it in RFC2253, or in ONELINE (quote): bytes outside printable ASCII as \XX, '"' and
     * '\' after a backslash; the other specials (",+<>;", a leading '#' or space, a trailing space) after a
     * backslash, or in ONELINE as they are, with the whole value in quotes.
     */
    private static String escape(String value, boolean quote) {
        // Works on UTF-8 bytes, so one non-ASCII character becomes several escapes, e.g. é gives
        // \C3\A9.
        byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
        StringBuilder out = new StringBuilder();
        boolean quoted = false;
        for (int i = 0; i < bytes.length; i++) {
            int b = bytes[i] & 0xff;
            // Special means one of the five separators anywhere, a space in the last position, or
            // '#' or a space in the first; e.g. " x," becomes \ x\, without quoting and " x,"
            // inside double quotes with quoting.
            boolean special = ",+<>;".indexOf(b) >= 0 || (i == bytes.length - 1 ? b == ' ' : i == 0 && (b == '#' || b == ' '));
            // Control bytes and bytes above '~' become a backslash and two upper-case hex digits
            // even inside quotes, and '"' and '\' always get a backslash, while other specials get
            // one only when not quoting.
            if (b < 0x20 || b > 0x7e) out.append(String.format("\\%02X", b));
            else out.append(b == '"' || b == '\\' || special && !quote ? "\\" : "").append((char) b);
            // One special byte is enough to quote the whole value in ONELINE.
            quoted |= special && quote;
        }
        return quoted ? '"' + out.toString() + '"' : out.toString();
    }

    public IRubyObject _to_s(IRubyObject[] args) {
        // No argument selects -1, the slash form toString uses; otherwise the argument goes
        // through BN.getBigInteger and is narrowed to int.
        int format = args.length > 0 ? (int) BN.getBigInteger(args[0]).longValue() : -1;
        StringBuilder out = new StringBuilder();
        // Reordering works on a copy so rdns keeps its stored order.
        List<RDN> ordered = new ArrayList<>(rdns);
        // RFC2253 prints RDNs last first and each RDN's entries last first, e.g. stored C=US,
        // O=Acme, CN=a prints as CN=a,O=Acme,C=US, while ONELINE gives C = US, O = Acme, CN = a
        // and no argument gives /C=US/O=Acme/CN=a.
        if (format == RFC2253) Collections.reverse(ordered);
        for (RDN rdn : ordered) {
            List<AttributeTypeAndValue> values = Arrays.asList(rdn.getTypesAndValues());
            if (format == RFC2253) Collections.reverse(values);
            for (AttributeTypeAndValue entry : values) {
                String name = shortName(entry), value = value(entry);
                switch (format) {
                    case -1: out.append('/').append(name).append('=').append(value); break;
                    // Within an RDN the first printed entry follows a comma and later ones a plus;
                    // nothing precedes the very first output.
                    case RFC2253: out.append(out.length() == 0 ? "" : entry == values.get(0) ? "," : "+").append(name).append('=').append(escape(value, false)); break;
                    case ONELINE: out.append(out.length() > 0 ? ", " : "").append(name).append(" = ").append(escape(value, true)); break;
                    case MULTILINE:
                        // MULTILINE prints the third name ASN1.ObjectId.lookup returns, or the
                        // short name when lookup gives null, left-justified in 26 columns before
                        // "= ", one entry per line.
                        String[] names = ASN1.ObjectId.lookup(entry.getType().getId());
                        out.append(out.length() > 0 ? "\n" : "").append(String.format("%-26s= %s", names == null ? name : names[2], value));
                        break;
                    default: out.append(out.length() > 0 ? ", " : "").append(name).append('=').append(value);
                }
            }
        }
        return getRuntime().newString(out.toString());
    }

    public String toString() {
        // Gives the slash form, the same text as to_s with no argument.
        return _to_s(new IRubyObject[0]).toString();
    }

    public IRubyObject to_a() {
        RubyArray result = getRuntime().newArray();
        // Flattens multi-valued RDNs into one [short name, value, tag number] triple per entry, in
        // stored order.
        for (RDN rdn : rdns) for (AttributeTypeAndValue entry : rdn.getTypesAndValues()) {
            result.append(getRuntime().newArray(getRuntime().newString(shortName(entry)), getRuntime().newString(value(entry)), getRuntime().newFixnum(type(entry))));
        }
        return result;
    }

    private byte[] der() {
        try {
            return getX500Name().getEncoded();
        } catch (IOException e) {
            // Encoding failures surface as NameError rather than an IOException.
            throw newNameError(e.getMessage());
        }
    }

    public IRubyObject to_der() {
        return RubyString.newString(getRuntime(), der());
    }

    public IRubyObject cmp(IRubyObject other) {
        // Compares DER bytes as unsigned values, a shorter prefix sorting first, and reduces the
        // result to -1, 0 or 1; other must be an X509Name.
        return getRuntime().newFixnum(Integer.signum(Arrays.compareUnsigned(der(), ((X509Name) other).der())));
    }

    public IRubyObject eql_p(IRubyObject other) {
        // Unlike cmp, an argument that is not an X509Name gives false instead of failing.
        return getRuntime().newBoolean(other instanceof X509Name && Arrays.equals(der(), ((X509Name) other).der()));
    }

    public IRubyObject hash() {
        // Hashes the same DER bytes eql? compares, so names that are eql? hash alike; each call
        // encodes the name again.
        return getRuntime().newFixnum(Arrays.hashCode(der()));
    }
}
