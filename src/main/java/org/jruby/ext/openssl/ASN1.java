/*
 * Decodes DER byte strings into trees of Ruby OpenSSL::ASN1 objects and defines the module's
 * classes and methods on the runtime. createASN1 must run before any decode, because newData and
 * newASN1Error find their classes by path. Element parses one tag-length header within a bound,
 * elements walks sibling elements by jumping to each one's end, and decodeElement recurses into
 * constructed contents while handing primitive ones to decodeValue. traverse walks the same tree
 * but reports header facts instead of building objects. ObjectId keeps one shared map from an
 * identifier's dotted form, short name and long name to all three, filled by a built-in table and
 * by register.
 */
package org.jruby.ext.openssl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.bouncycastle.asn1.ASN1GeneralizedTime;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1UTCTime;
import org.jruby.Ruby;
import org.jruby.RubyArray;
import org.jruby.RubyClass;
import org.jruby.RubyModule;
import org.jruby.RubyObject;
import org.jruby.RubyString;
import org.jruby.RubyTime;
import org.jruby.exceptions.RaiseException;
import org.jruby.runtime.Arity;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.Visibility;
import org.jruby.runtime.builtin.IRubyObject;

/**
 * OpenSSL::ASN1: decodes DER into a tree of ASN1Data objects, and names object identifiers.
 */
public class ASN1 {
    /**
     * Indexed by the top two bits of the identifier octet (first >> 6), so each decoded element's
     * class bits pick its tag_class symbol here.
     */
    private static final String[] TAG_CLASSES = { "UNIVERSAL", "APPLICATION", "CONTEXT_SPECIFIC", "PRIVATE" };
    /**
     * A sparse table from universal tag number to class name. Slots without an entry stay null,
     * and such tags decode as plain Primitive or Constructive. The 31 slots cover the single-octet
     * tag numbers 0 to 30.
     */
    private static final String[] UNIVERSAL = new String[31];

    static {
        // Each entry is "number name" and the loop splits on the space, so a name here cannot
        // contain a space.
        String[] names = { "1 Boolean", "2 Integer", "3 BitString", "4 OctetString", "5 Null", "6 ObjectId", "10 Enumerated",
                "12 UTF8String", "16 Sequence", "17 Set", "18 NumericString", "19 PrintableString", "20 T61String",
                "21 VideotexString", "22 IA5String", "23 UTCTime", "24 GeneralizedTime", "25 GraphicString",
                "26 ISO64String", "27 GeneralString", "28 UniversalString", "30 BMPString" };
        for (String name : names) UNIVERSAL[Integer.parseInt(name.split(" ")[0])] = name.split(" ")[1];
    }

    /**
     * Builds the Ruby side: module functions on the singleton class, the ASN1Data hierarchy, one
     * class per named universal tag, and ObjectId's name methods. ASN1Error subclasses the
     * OpenSSLError that is passed in, so rescuing OpenSSLError also catches decode errors.
     */
    public static void createASN1(Ruby runtime, RubyModule ossl, RubyClass openSSLError) {
        ThreadContext context = runtime.getCurrentContext();
        RubyModule mASN1 = ossl.defineModuleUnder("ASN1");
        mASN1.defineClassUnder("ASN1Error", openSSLError, RubyObject.OBJECT_ALLOCATOR);
        RubyClass singleton = mASN1.getSingletonClass();
        singleton.addMethod("decode", new ASN1$INVOKER$s$1$0$decode(singleton, Visibility.PUBLIC));
        singleton.addMethod("decode_all", new ASN1$INVOKER$s$1$0$decode_all(singleton, Visibility.PUBLIC));
        singleton.addMethod("traverse", new ASN1$INVOKER$s$1$0$traverse(singleton, Visibility.PUBLIC));
        singleton.addMethod("UniversalString", new ASN1$INVOKER$s$0$0$fact_UniversalString(singleton, Visibility.PUBLIC));
        singleton.addMethod("VideotexString", new ASN1$INVOKER$s$0$0$fact_VideotexString(singleton, Visibility.PUBLIC));

        RubyClass cASN1Data = mASN1.defineClassUnder("ASN1Data", runtime.getObject(), RubyObject.OBJECT_ALLOCATOR);
        for (String name : new String[] { "value", "tag", "tag_class" }) cASN1Data.addReadWriteAttribute(context, name);
        RubyClass cPrimitive = mASN1.defineClassUnder("Primitive", cASN1Data, RubyObject.OBJECT_ALLOCATOR);
        RubyClass cConstructive = mASN1.defineClassUnder("Constructive", cASN1Data, RubyObject.OBJECT_ALLOCATOR);
        cPrimitive.addReadWriteAttribute(context, "tagging");
        cConstructive.addReadWriteAttribute(context, "tagging");
        // Only tags 16 (Sequence) and 17 (Set) get Constructive as their superclass; every other
        // named tag gets Primitive. All these classes exist by the time the BitString and ObjectId
        // constant lookups below run.
        for (int tag = 0; tag < UNIVERSAL.length; tag++) {
            if (UNIVERSAL[tag] == null) continue;
            RubyClass superClass = tag == 16 || tag == 17 ? cConstructive : cPrimitive;
            mASN1.defineClassUnder(UNIVERSAL[tag], superClass, RubyObject.OBJECT_ALLOCATOR);
        }
        ((RubyClass) mASN1.getConstant("BitString")).addReadWriteAttribute(context, "unused_bits");

        RubyClass cObjectId = (RubyClass) mASN1.getConstant("ObjectId");
        // register is added to the singleton class so it is called as ObjectId.register, while sn,
        // ln and oid are instance methods that read @value.
        cObjectId.getSingletonClass().addMethod("register", new ASN1$ObjectId$INVOKER$s$0$0$register(cObjectId.getSingletonClass(), Visibility.PUBLIC));
        cObjectId.addMethod("sn", new ASN1$ObjectId$INVOKER$s$0$0$sn(cObjectId, Visibility.PUBLIC));
        cObjectId.defineAlias("short_name", "sn");
        cObjectId.addMethod("ln", new ASN1$ObjectId$INVOKER$s$0$0$ln(cObjectId, Visibility.PUBLIC));
        cObjectId.defineAlias("long_name", "ln");
        cObjectId.addMethod("oid", new ASN1$ObjectId$INVOKER$s$0$0$oid(cObjectId, Visibility.PUBLIC));
    }

    static RaiseException newASN1Error(Ruby runtime, String message) {
        // Looks the class up by path, so this only works after createASN1 has defined ASN1Error.
        return OpenSSLLibrary.newError(runtime, "OpenSSL::ASN1::ASN1Error", message);
    }

    /** One DER element of a byte array: where it starts, its header and content lengths, its tag. */
    private static final class Element {
        final byte[] der;
        /**
         * offset is absolute within der; the content occupies der[offset + headerLength, offset +
         * headerLength + length).
         */
        final int offset, headerLength, length, tagClass, tag;
        final boolean constructed;

        /**
         * Parses the header at offset without reading at or beyond end. end bounds both header and
         * content, so a child can never extend past its parent. Any violation raises ASN1Error
         * instead of an index exception.
         */
        Element(Ruby runtime, byte[] der, int offset, int end) {
            this.der = der;
            this.offset = offset;
            int pos = offset;
            // At least two octets are needed: the identifier octet and the first length octet.
            if (pos + 2 > end) throw newASN1Error(runtime, "too short: header at " + offset);
            int first = der[pos++] & 0xff;
            tagClass = first >> 6;
            constructed = (first & 0x20) != 0;
            int number = first & 0x1f;
            // Low five bits all set mean a high tag number follows in base-128 octets, with the
            // top bit marking continuation; e.g. 1F 81 01 gives (1 << 7) | 1 = 129.
            if (number == 0x1f) {
                number = 0;
                do {
                    // pos + 1 >= end keeps room for this tag octet and the length octet that must
                    // follow it.
                    if (pos + 1 >= end) throw newASN1Error(runtime, "too short: tag at " + offset);
                    number = (number << 7) | (der[pos] & 0x7f);
                } while ((der[pos++] & 0x80) != 0);
            }
            tag = number;
            int size = der[pos++] & 0xff;
            // 0x80 is the indefinite-length form, which DER does not allow.
            if (size == 0x80) throw newASN1Error(runtime, "indefinite length at " + offset);
            if (size > 0x80) {
                // In the long form the low seven bits count the length octets that follow. The cap
                // of 3 keeps size within 24 bits, so the shift cannot overflow an int; e.g. 82 01
                // 00 gives count 2 and size 256.
                int count = size & 0x7f;
                if (count > 3 || pos + count > end) throw newASN1Error(runtime, "bad length at " + offset);
                for (size = 0; count > 0; count--) size = (size << 8) | (der[pos++] & 0xff);
            }
            // Content longer than the remaining bytes is rejected. Shorter content leaves the rest
            // of the range for the caller's next element.
            if (size > end - pos) throw newASN1Error(runtime, "too long: length " + size + " at " + offset);
            headerLength = pos - offset;
            length = size;
        }

        int start() {
            return offset + headerLength;
        }

        int end() {
            return start() + length;
        }

        /**
         * A fresh copy of the content octets only.
         */
        byte[] content() {
            return Arrays.copyOfRange(der, start(), end());
        }

        /**
         * The header plus the content; the BouncyCastle getInstance calls in decodeValue parse
         * this full encoding rather than the bare content.
         */
        byte[] encoded() {
            return Arrays.copyOfRange(der, offset, end());
        }
    }

    /**
     * Each new position is the previous element's end. Every header is at least two octets, so the
     * loop always advances and stops at end. An empty range gives an empty list.
     */
    private static List<Element> elements(Ruby runtime, byte[] der, int start, int end) {
        List<Element> elements = new ArrayList<>();
        for (int pos = start; pos < end; pos = elements.get(elements.size() - 1).end()) {
            elements.add(new Element(runtime, der, pos, end));
        }
        return elements;
    }

    private static IRubyObject newData(Ruby runtime, String className, IRubyObject value, IRubyObject tag, String tagClass) {
        // allocate creates the object without running initialize; the instance variables set below
        // are what the value, tag and tag_class attribute readers return.
        IRubyObject data = ((RubyClass) runtime.getClassFromPath("OpenSSL::ASN1::" + className)).allocate();
        data.setInstanceVariable("@value", value);
        data.setInstanceVariable("@tag", tag);
        data.setInstanceVariable("@tag_class", runtime.newSymbol(tagClass));
        return data;
    }

    private static IRubyObject decodeElement(Ruby runtime, Element element) {
        // Named universal tags get their own class, any non-universal class gets ASN1Data, and
        // unnamed universal tags get Constructive or Primitive by the constructed bit. E.g. A0 03
        // 02 01 05 becomes ASN1Data with tag 0, tag_class :CONTEXT_SPECIFIC and an Array value.
        boolean universal = element.tagClass == 0;
        String className = universal && element.tag < UNIVERSAL.length && UNIVERSAL[element.tag] != null ? UNIVERSAL[element.tag]
                : !universal ? "ASN1Data" : element.constructed ? "Constructive" : "Primitive";
        IRubyObject value;
        if (element.constructed) {
            RubyArray children = runtime.newArray();
            // Constructed content is decoded as its own run of elements bounded by this element's
            // content range, so the value is always an Array whatever the class.
            for (Element child : elements(runtime, element.der, element.start(), element.end())) children.append(decodeElement(runtime, child));
            value = children;
        } else {
            // Only universal primitive content is interpreted; other classes keep the raw content
            // octets as a String.
            value = universal ? decodeValue(runtime, element) : RubyString.newString(runtime, element.content());
        }
        IRubyObject data = newData(runtime, className, value, runtime.newFixnum(element.tag), TAG_CLASSES[element.tagClass]);
        // The first content octet of a BitString is its unused-bit count and the rest are the
        // bits. E.g. content 06 40 gives unused_bits 6 and value "\x40". This replaces the @value
        // set above.
        if (className.equals("BitString")) {
            if (element.length == 0) throw newASN1Error(runtime, "bad value of tag 3: no unused bits octet");
            data.setInstanceVariable("@value", RubyString.newString(runtime, Arrays.copyOfRange(element.content(), 1, element.length)));
            data.setInstanceVariable("@unused_bits", runtime.newFixnum(element.content()[0]));
        }
        return data;
    }

    /**
     * Turns content into a Ruby value by universal tag. Any exception from a parser is rethrown as
     * ASN1Error naming the tag.
     */
    private static IRubyObject decodeValue(Ruby runtime, Element element) {
        byte[] content = element.content();
        try {
            switch (element.tag) {
                // Empty content reads as false, and any nonzero first octet as true.
                case 1: return runtime.newBoolean(content.length > 0 && content[0] != 0);
                case 2:
                // Content is read as big-endian two's complement, so FF gives -1. Empty content
                // makes BigInteger throw NumberFormatException, which becomes ASN1Error below.
                case 10: return BN.newBN(runtime, new java.math.BigInteger(content));
                case 5: return runtime.getNil();
                case 6: return runtime.newString(ObjectId.name(ASN1ObjectIdentifier.getInstance(element.encoded()).getId()));
                // getAdjustedDate expands UTCTime's two-digit year before the milliseconds are
                // handed to RubyTime.
                case 23: return RubyTime.newTime(runtime, ASN1UTCTime.getInstance(element.encoded()).getAdjustedDate().getTime());
                case 24: return RubyTime.newTime(runtime, ASN1GeneralizedTime.getInstance(element.encoded()).getDate().getTime());
                // String types, OctetString, BitString and unnamed universal tags keep their raw
                // octets.
                default: return RubyString.newString(runtime, content);
            }
        } catch (Exception e) {
            throw newASN1Error(runtime, "bad value of tag " + element.tag + ": " + e.getMessage());
        }
    }

    private static byte[] bytes(IRubyObject der) {
        // The argument must be a RubyString; anything else fails this cast.
        return ((RubyString) der).getBytes();
    }

    /** ASN1.decode(der): the first element as an ASN1Data tree. */
    public static IRubyObject decode(IRubyObject self, IRubyObject der) {
        // The bound is the whole string, so bytes after the first element are never read. An empty
        // string raises "too short".
        byte[] bytes = bytes(der);
        return decodeElement(self.getRuntime(), new Element(self.getRuntime(), bytes, 0, bytes.length));
    }

    /** ASN1.decode_all(der): every element of concatenated DER. */
    public static IRubyObject decode_all(IRubyObject self, IRubyObject der) {
        // Empty input gives an empty array. A malformed element anywhere raises, and no partial
        // result is returned.
        Ruby runtime = self.getRuntime();
        byte[] bytes = bytes(der);
        RubyArray all = runtime.newArray();
        for (Element element : elements(runtime, bytes, 0, bytes.length)) all.append(decodeElement(runtime, element));
        return all;
    }

    /** ASN1.traverse(der) without a block: [depth, offset, header_len, length, constructed, tag_class, tag] per element. */
    public static IRubyObject traverse(IRubyObject self, IRubyObject der) {
        // Rows come in preorder, each parent before its children at depth + 1, with absolute
        // offsets. E.g. 30 03 02 01 05 gives [0, 0, 2, 3, true, :UNIVERSAL, 16] then [1, 2, 2, 1,
        // false, :UNIVERSAL, 2].
        byte[] bytes = bytes(der);
        RubyArray out = self.getRuntime().newArray();
        traverse(self.getRuntime(), bytes, 0, bytes.length, 0, out);
        return out;
    }

    private static void traverse(Ruby runtime, byte[] der, int start, int end, int depth, RubyArray out) {
        for (Element e : elements(runtime, der, start, end)) {
            out.append(runtime.newArray(runtime.newFixnum(depth), runtime.newFixnum(e.offset), runtime.newFixnum(e.headerLength),
                    runtime.newFixnum(e.length), runtime.newBoolean(e.constructed), runtime.newSymbol(TAG_CLASSES[e.tagClass]), runtime.newFixnum(e.tag)));
            if (e.constructed) traverse(runtime, der, e.start(), e.end(), depth + 1, out);
        }
    }

    public static IRubyObject fact_UniversalString(IRubyObject self, IRubyObject[] args) {
        // UniversalString's universal tag, 28, is the default when no tag is given.
        return factory(self, args, "UniversalString", 28);
    }

    public static IRubyObject fact_VideotexString(IRubyObject self, IRubyObject[] args) {
        // VideotexString's universal tag, 21, is the default when no tag is given.
        return factory(self, args, "VideotexString", 21);
    }

    /** (value, tag = nil, tagging = nil, tag_class = :UNIVERSAL): a new instance of the class. */
    private static IRubyObject factory(IRubyObject self, IRubyObject[] args, String className, int defaultTag) {
        Ruby runtime = self.getRuntime();
        Arity.checkArgumentCount(runtime, args, 1, 4);
        // A missing or nil tag falls back to the class's universal tag number.
        IRubyObject tag = args.length > 1 && !args[1].isNil() ? args[1] : runtime.newFixnum(defaultTag);
        // The tag class is taken from the argument's string form, so :CONTEXT_SPECIFIC becomes
        // "CONTEXT_SPECIFIC" before it is turned back into a symbol.
        String tagClass = args.length > 3 && !args[3].isNil() ? args[3].toString() : "UNIVERSAL";
        IRubyObject data = newData(runtime, className, args[0], tag, tagClass);
        // tagging is stored as given, or nil when absent; the value args[0] is stored without
        // conversion.
        data.setInstanceVariable("@tagging", args.length > 2 ? args[2] : runtime.getNil());
        return data;
    }

    /** OpenSSL::ASN1::ObjectId: names of object identifiers, registered or built in. */
    public static class ObjectId {
        /**
         * Every known name, whether dotted, short or long, keys the same three-element array.
         * ConcurrentHashMap lets register add entries while decodes read.
         */
        private static final Map<String, String[]> NAMES = new ConcurrentHashMap<>();

        static {
            String[] table = {
                "2.5.4.3 CN commonName", "2.5.4.4 SN surname", "2.5.4.5 serialNumber serialNumber", "2.5.4.6 C countryName",
                "2.5.4.7 L localityName", "2.5.4.8 ST stateOrProvinceName", "2.5.4.9 street streetAddress",
                "2.5.4.10 O organizationName", "2.5.4.11 OU organizationalUnitName", "2.5.4.12 title title",
                "2.5.4.42 GN givenName", "1.2.840.113549.1.9.1 emailAddress emailAddress",
                "0.9.2342.19200300.100.1.1 UID userId", "0.9.2342.19200300.100.1.25 DC domainComponent",
                "2.5.29.14 subjectKeyIdentifier X509v3 Subject Key Identifier", "2.5.29.15 keyUsage X509v3 Key Usage",
                "2.5.29.17 subjectAltName X509v3 Subject Alternative Name", "2.5.29.19 basicConstraints X509v3 Basic Constraints",
                "2.5.29.21 CRLReason X509v3 CRL Reason Code", "2.5.29.31 crlDistributionPoints X509v3 CRL Distribution Points",
                "2.5.29.35 authorityKeyIdentifier X509v3 Authority Key Identifier", "2.5.29.37 extendedKeyUsage X509v3 Extended Key Usage",
                "1.3.6.1.5.5.7.3.1 serverAuth TLS Web Server Authentication", "1.3.6.1.5.5.7.3.2 clientAuth TLS Web Client Authentication",
                "1.2.840.113549.1.1.1 rsaEncryption rsaEncryption", "1.2.840.10040.4.1 DSA dsaEncryption",
                "1.2.840.113549.1.1.5 RSA-SHA1 sha1WithRSAEncryption", "1.2.840.113549.1.1.11 RSA-SHA256 sha256WithRSAEncryption",
                "1.2.840.113549.1.1.12 RSA-SHA384 sha384WithRSAEncryption", "1.2.840.113549.1.1.13 RSA-SHA512 sha512WithRSAEncryption",
                "1.2.840.10040.4.3 DSA-SHA1 dsaWithSHA1", "2.16.840.1.101.3.4.3.2 dsa_with_SHA256 dsa_with_SHA256",
            };
            for (String entry : table) {
                // A limit of 3 keeps the spaces inside long names such as "X509v3 Key Usage".
                String[] names = entry.split(" ", 3);
                add(names[0], names[1], names[2]);
            }
        }

        /**
         * Three puts share one array. A later add that reuses any name replaces that key only,
         * leaving the other keys on the old triple. When the short and long names are equal, as
         * for rsaEncryption, the same key is put twice.
         */
        private static void add(String oid, String sn, String ln) {
            String[] names = { oid, sn, ln };
            for (String name : names) NAMES.put(name, names);
        }

        /** {oid, short name, long name} for any of the three, null when unknown. */
        static String[] lookup(String name) {
            return NAMES.get(name);
        }

        /** The short name of an oid where known, else the oid. */
        static String name(String oid) {
            String[] names = lookup(oid);
            return names == null ? oid : names[1];
        }

        /** The dotted oid of a name or oid; null for a name that is neither. */
        static String oid(String name) {
            String[] names = lookup(name);
            if (names != null) return names[0];
            // A string that is not a known name is accepted only in dotted form, with a first arc
            // of 0 to 2 and at least two arcs; "1.2.3" is returned as is, and "foo" gives null.
            return name.matches("[0-2](\\.\\d+)+") ? name : null;
        }

        public static IRubyObject register(IRubyObject self, IRubyObject[] args) {
            // Exactly three arguments, used by their string forms as dotted oid, short name and
            // long name; the result is always true.
            Arity.checkArgumentCount(self.getRuntime(), args, 3, 3);
            add(args[0].toString(), args[1].toString(), args[2].toString());
            return self.getRuntime().getTrue();
        }

        private static IRubyObject nameOf(IRubyObject self, int index) {
            // @value may hold a dotted oid or a short name, since decode stores the short name;
            // both are keys. An unknown value gives nil.
            String[] names = lookup(self.getInstanceVariable("@value").toString());
            return names == null ? self.getRuntime().getNil() : self.getRuntime().newString(names[index]);
        }

        public static IRubyObject sn(IRubyObject self) {
            return nameOf(self, 1);
        }

        public static IRubyObject ln(IRubyObject self) {
            return nameOf(self, 2);
        }

        public static IRubyObject oid(IRubyObject self) {
            String name = self.getInstanceVariable("@value").toString();
            String oid = oid(name);
            // Only values that are neither known names nor dotted identifiers raise.
            if (oid == null) throw newASN1Error(self.getRuntime(), "unknown OID " + name);
            return self.getRuntime().newString(oid);
        }
    }
}
