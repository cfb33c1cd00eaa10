package org.jruby.ext.openssl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.math.BigInteger;

import org.jruby.RubyArray;
import org.jruby.RubyInteger;
import org.jruby.RubyString;
import org.jruby.runtime.builtin.IRubyObject;
import org.junit.Test;

public class BNTest extends OpenSSLTestCase {
    private IRubyObject bn(Object... args) {
        return call("OpenSSL::BN", "new", args);
    }

    @Test
    public void makesAndConverts() {
        IRubyObject ff = bn("FF", 16);
        assertEquals("256", str(call(ff, "+", 1), "to_s"));
        assertEquals("FF", str(ff, "to_s", 16));
        assertEquals("-12", str(bn("-12"), "to_s"));
        assertArrayEquals(new byte[] { 1, 0 }, ((RubyString) call(bn(256), "to_s", 2)).getBytes());
        assertEquals("258", str(bn(new byte[] { 1, 2 }, 2), "to_s"));
        byte[] mpi = { 0, 0, 0, 2, 0, (byte) 0x80 };
        assertArrayEquals(mpi, ((RubyString) call(bn(mpi, 0), "to_s", 0)).getBytes());
        assertEquals("-1", str(bn(new byte[] { 0, 0, 0, 1, (byte) 0x81 }, 0), "to_s"));
        assertEquals("3", str(bn(bn(3)), "to_s"));
        IRubyObject big = call(bn("123456789012345678901234567890"), "to_i");
        assertEquals(new BigInteger("123456789012345678901234567890"), ((RubyInteger) big).getBigIntegerValue());
        assertEquals(7, ((RubyInteger) call(bn(7), "to_int")).getLongValue());
        RubyArray coerced = (RubyArray) call(bn(5), "coerce", "x");
        assertEquals("x", coerced.entry(0).toString());
        assertEquals("5", coerced.entry(1).toString());
        assertTrue(call(bn(5), "coerce", 2).toString().equals("[2, 5]"));
    }

    @Test
    public void computes() {
        IRubyObject a = bn(17);
        assertEquals("[3, 2]", call(a, "/", 5).toString());
        assertEquals("2", str(a, "%", 5));
        assertEquals("289", str(a, "**", 2));
        assertEquals("289", str(a, "sqr"));
        assertEquals("9", str(a, "mod_sqr", 10));
        assertEquals("5", str(bn(3), "mod_inverse", 7));
        assertEquals("6", str(bn(12), "gcd", 18));
        assertEquals("4", str(bn(12), "&", 5));
        assertEquals("-13", str(bn(12), "~"));
        assertEquals("48", str(bn(12), "<<", 2));
    }

    @Test
    public void comparesAndTests() {
        assertEquals("-1", str(bn(1), "cmp", bn(2)));
        assertEquals("1", str(bn(3), "<=>", 2));
        assertTrue(call(bn(3), "==", 3).isTrue());
        assertFalse(call(bn(3), "eql?", "3").isTrue());
        assertTrue(call(bn(0), "zero?").isTrue());
        assertTrue(call(bn(1), "one?").isTrue());
        assertFalse(call(bn(4), "odd?").isTrue());
        assertEquals("9", str(bn(256), "num_bits"));
        assertEquals("2", str(bn(256), "num_bytes"));
        assertEquals("3", str(bn(7), "num_bits_set"));
        assertTrue(call(bn(4), "bit_set?", 2).isTrue());
        assertTrue(call(bn(7919), "prime?").isTrue());
        assertFalse(call(bn(4), "prime?", 0).isTrue());
        assertFalse(call(bn(7917), "prime_fasttest?", 20, true).isTrue());
    }

    @Test
    public void changesInPlace() {
        IRubyObject a = bn(15);
        assertEquals(a, call(a, "clear_bit!", 0));
        assertEquals("14", str(a, "to_s"));
        call(a, "mask_bits!", 2);
        assertEquals("2", str(a, "to_s"));
        assertEquals(a, call(a, "copy", 99));
        assertEquals("99", str(a, "to_s"));
    }

    @Test
    public void bitsOfNegativesAreThoseOfTheirMagnitude() {
        assertEquals("9", str(bn(-256), "num_bits"));
        assertEquals("2", str(bn(-256), "num_bytes"));
        assertFalse(call(bn(-4), "bit_set?", 5).isTrue());
        assertEquals("-2", str(call(bn(-3), "clear_bit!", 0), "to_s"));
        assertEquals("-1", str(call(bn(-5), "mask_bits!", 2), "to_s"));
    }

    @Test
    public void raisesWhereItShould() {
        assertRaises("OpenSSL::BNError", () -> call(bn(1), "/", 0));
        assertRaises("OpenSSL::BNError", () -> call(bn(2), "mod_inverse", 4));
        assertRaises("TypeError", () -> call(bn(1), "coerce", true));
        assertRaises("ArgumentError", () -> bn());
    }
}
