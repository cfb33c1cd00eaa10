package org.jruby.ext.openssl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Date;

import org.bouncycastle.asn1.ASN1Boolean;
import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.DERNull;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERTaggedObject;
import org.bouncycastle.asn1.DERUTCTime;
import org.bouncycastle.asn1.DERUTF8String;
import org.jruby.RubyArray;
import org.jruby.RubyTime;
import org.jruby.runtime.builtin.IRubyObject;
import org.junit.Test;

public class ASN1Test extends OpenSSLTestCase {
    private static final String ASN1 = "OpenSSL::ASN1";

    private String className(IRubyObject object) {
        return object.getMetaClass().getName();
    }

    @Test
    public void decodesATree() throws Exception {
        Date time = new Date(1700000000000L);
        ASN1EncodableVector items = new ASN1EncodableVector();
        items.add(new ASN1Integer(300));
        items.add(ASN1Boolean.TRUE);
        items.add(DERNull.INSTANCE);
        items.add(new ASN1ObjectIdentifier("2.5.4.3"));
        items.add(new DERUTF8String("hello"));
        items.add(new DERUTCTime(time));
        items.add(new DERTaggedObject(true, 0, new ASN1Integer(7)));
        IRubyObject sequence = call(ASN1, "decode", new DERSequence(items).getEncoded());
        assertEquals("OpenSSL::ASN1::Sequence", className(sequence));
        assertEquals("16", str(sequence, "tag"));
        RubyArray value = (RubyArray) call(sequence, "value");
        assertEquals("OpenSSL::ASN1::Integer", className(value.entry(0)));
        assertEquals("OpenSSL::BN", className(call(value.entry(0), "value")));
        assertEquals("300", str(value.entry(0), "value"));
        assertTrue(call(value.entry(1), "value").isTrue());
        assertTrue(call(value.entry(2), "value").isNil());
        assertEquals("CN", str(value.entry(3), "value"));
        assertEquals("commonName", str(value.entry(3), "long_name"));
        assertEquals("hello", str(value.entry(4), "value"));
        assertEquals(time, ((RubyTime) call(value.entry(5), "value")).getJavaDate());
        IRubyObject tagged = value.entry(6);
        assertEquals("OpenSSL::ASN1::ASN1Data", className(tagged));
        assertEquals("CONTEXT_SPECIFIC", str(tagged, "tag_class"));
        assertEquals("0", str(tagged, "tag"));
        assertEquals("7", str(((RubyArray) call(tagged, "value")).entry(0), "value"));
    }

    @Test
    public void decodesAllAndTraverses() {
        byte[] der = { 0x30, 0x06, 0x02, 0x01, 0x05, 0x01, 0x01, (byte) 0xff, 0x04, 0x01, 0x41 };
        RubyArray all = (RubyArray) call(ASN1, "decode_all", der);
        assertEquals(2, all.size());
        assertEquals("A", str(all.entry(1), "value"));
        assertEquals("[[0, 0, 2, 6, true, UNIVERSAL, 16], [1, 2, 2, 1, false, UNIVERSAL, 2], "
                + "[1, 5, 2, 1, false, UNIVERSAL, 1], [0, 8, 2, 1, false, UNIVERSAL, 4]]", str(ASN1, "traverse", der));
    }

    @Test
    public void makesStringsByFactory() {
        IRubyObject universal = call(ASN1, "UniversalString", "x");
        assertEquals("OpenSSL::ASN1::UniversalString", className(universal));
        assertEquals("28", str(universal, "tag"));
        assertEquals("UNIVERSAL", str(universal, "tag_class"));
        IRubyObject videotex = call(ASN1, "VideotexString", "y", 3, runtime.newSymbol("IMPLICIT"), runtime.newSymbol("CONTEXT_SPECIFIC"));
        assertEquals("OpenSSL::ASN1::VideotexString", className(videotex));
        assertEquals("3", str(videotex, "tag"));
        assertEquals("IMPLICIT", str(videotex, "tagging"));
        assertEquals("y", str(videotex, "value"));
    }

    @Test
    public void registersAndNamesObjectIds() throws Exception {
        assertTrue(call(ASN1 + "::ObjectId", "register", "1.2.3.4.5", "myOid", "My Object").isTrue());
        IRubyObject oid = call(ASN1, "decode", new ASN1ObjectIdentifier("1.2.3.4.5").getEncoded());
        assertEquals("myOid", str(oid, "value"));
        assertEquals("myOid", str(oid, "short_name"));
        assertEquals("My Object", str(oid, "ln"));
        assertEquals("1.2.3.4.5", str(oid, "oid"));
        IRubyObject unknown = call(ASN1 + "::ObjectId", "new");
        call(unknown, "value=", "noSuchName");
        assertTrue(call(unknown, "sn").isNil());
        assertRaises("OpenSSL::ASN1::ASN1Error", () -> call(unknown, "oid"));
    }

    @Test
    public void raisesOnMalformedDer() {
        String error = "OpenSSL::ASN1::ASN1Error";
        assertRaises(error, () -> call(ASN1, "decode", new byte[] { 0x30 }));
        assertRaises(error, () -> call(ASN1, "decode", new byte[] { 0x04, 0x05, 0x01, 0x02 }));
        assertRaises(error, () -> call(ASN1, "decode", new byte[] { 0x30, 0x03, 0x02, 0x05, 0x01 }));
        assertRaises(error, () -> call(ASN1, "decode", new byte[] { 0x03, 0x00 }));
    }
}
