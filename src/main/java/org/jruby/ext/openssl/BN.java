/*
 * Wraps a java.math.BigInteger as the Ruby class OpenSSL::BN. createBN binds the Ruby method names
 * to the bn_* methods. Operands pass through getBigInteger, which accepts a BN or a Ruby Integer.
 * Operations such as +, /, & and << return new BN objects, while initialize, copy, clear_bit! and
 * mask_bits! replace the receiver's own value. Conversions to and from bytes or text pick their
 * format from a radix: 10 decimal, 16 hex, 2 unsigned big-endian bytes, 0 MPI. A bad radix, a zero
 * divisor or a missing inverse raises OpenSSL::BNError.
 */
package org.jruby.ext.openssl;

import java.math.BigInteger;
import java.util.Arrays;

import org.jruby.Ruby;
import org.jruby.RubyBignum;
import org.jruby.RubyClass;
import org.jruby.RubyInteger;
import org.jruby.RubyModule;
import org.jruby.RubyObject;
import org.jruby.RubyString;
import org.jruby.runtime.Arity;
import org.jruby.runtime.Visibility;
import org.jruby.runtime.builtin.IRubyObject;

/**
 * OpenSSL::BN, a mutable big integer on java.math.BigInteger.
 */
public class BN extends RubyObject {
    /**
     * Starts at zero, so an allocated BN that is never initialized reads as 0. BigInteger is
     * immutable, so BNs sharing one value after copy or initialize cannot affect each other.
     */
    private BigInteger value = BigInteger.ZERO;

    public BN(Ruby runtime, RubyClass klass) {
        super(runtime, klass);
    }

    public static void createBN(Ruby runtime, RubyModule ossl, RubyClass openSSLError) {
        ossl.defineClassUnder("BNError", openSSLError, OBJECT_ALLOCATOR);
        // BN::new as the allocator makes Ruby-side allocation build a Java BN, which the instance
        // methods below rely on.
        RubyClass cBN = ossl.defineClassUnder("BN", runtime.getObject(), BN::new);
        cBN.addMethod("initialize", new BN$INVOKER$i$0$1$bn_initialize(cBN, Visibility.PRIVATE));
        cBN.addMethod("to_s", new BN$INVOKER$i$0$0$bn_to_s(cBN, Visibility.PUBLIC));
        cBN.addMethod("to_i", new BN$INVOKER$i$0$0$bn_to_i(cBN, Visibility.PUBLIC));
        cBN.defineAlias("to_int", "to_i");
        cBN.addMethod("to_bn", new BN$INVOKER$i$0$0$bn_to_bn(cBN, Visibility.PUBLIC));
        cBN.addMethod("coerce", new BN$INVOKER$i$1$0$bn_coerce(cBN, Visibility.PUBLIC));
        cBN.addMethod("zero?", new BN$INVOKER$i$0$0$bn_is_zero(cBN, Visibility.PUBLIC));
        cBN.addMethod("one?", new BN$INVOKER$i$0$0$bn_is_one(cBN, Visibility.PUBLIC));
        cBN.addMethod("odd?", new BN$INVOKER$i$0$0$bn_is_odd(cBN, Visibility.PUBLIC));
        cBN.addMethod("+", new BN$INVOKER$i$1$0$bn_add(cBN, Visibility.PUBLIC));
        cBN.addMethod("/", new BN$INVOKER$i$1$0$bn_div(cBN, Visibility.PUBLIC));
        cBN.addMethod("%", new BN$INVOKER$i$1$0$bn_mod(cBN, Visibility.PUBLIC));
        cBN.addMethod("**", new BN$INVOKER$i$1$0$bn_exp(cBN, Visibility.PUBLIC));
        cBN.addMethod("sqr", new BN$INVOKER$i$0$0$bn_sqr(cBN, Visibility.PUBLIC));
        cBN.addMethod("mod_sqr", new BN$INVOKER$i$1$0$bn_mod_sqr(cBN, Visibility.PUBLIC));
        cBN.addMethod("mod_inverse", new BN$INVOKER$i$1$0$bn_mod_inverse(cBN, Visibility.PUBLIC));
        cBN.addMethod("gcd", new BN$INVOKER$i$1$0$bn_gcd(cBN, Visibility.PUBLIC));
        cBN.addMethod("cmp", new BN$INVOKER$i$1$0$bn_cmp(cBN, Visibility.PUBLIC));
        cBN.defineAlias("<=>", "cmp");
        cBN.addMethod("eql?", new BN$INVOKER$i$1$0$bn_eql(cBN, Visibility.PUBLIC));
        // == and === go to eql?, so comparing with a non-number gives false, while <=> goes to cmp
        // and raises TypeError.
        cBN.defineAlias("==", "eql?");
        cBN.defineAlias("===", "eql?");
        cBN.addMethod("&", new BN$INVOKER$i$1$0$bn_and(cBN, Visibility.PUBLIC));
        cBN.addMethod("~", new BN$INVOKER$i$0$0$bn_not(cBN, Visibility.PUBLIC));
        cBN.addMethod("<<", new BN$INVOKER$i$1$0$bn_lshift(cBN, Visibility.PUBLIC));
        cBN.addMethod("num_bits", new BN$INVOKER$i$0$0$bn_num_bits(cBN, Visibility.PUBLIC));
        cBN.addMethod("num_bytes", new BN$INVOKER$i$0$0$bn_num_bytes(cBN, Visibility.PUBLIC));
        cBN.addMethod("num_bits_set", new BN$INVOKER$i$0$0$bn_num_bits_set(cBN, Visibility.PUBLIC));
        cBN.addMethod("bit_set?", new BN$INVOKER$i$1$0$bn_is_bit_set(cBN, Visibility.PUBLIC));
        cBN.addMethod("clear_bit!", new BN$INVOKER$i$1$0$bn_clear_bit(cBN, Visibility.PUBLIC));
        cBN.addMethod("mask_bits!", new BN$INVOKER$i$1$0$bn_mask_bits(cBN, Visibility.PUBLIC));
        cBN.addMethod("prime?", new BN$INVOKER$i$0$0$bn_is_prime(cBN, Visibility.PUBLIC));
        cBN.addMethod("prime_fasttest?", new BN$INVOKER$i$0$0$bn_is_prime_fasttest(cBN, Visibility.PUBLIC));
        cBN.addMethod("copy", new BN$INVOKER$i$1$0$bn_copy(cBN, Visibility.PUBLIC));
    }

    /** A new OpenSSL::BN holding the value. */
    public static BN newBN(Ruby runtime, BigInteger value) {
        // Finds the class by path, so createBN must have run. initialize is not called; the value
        // is set directly.
        BN bn = new BN(runtime, (RubyClass) runtime.getClassFromPath("OpenSSL::BN"));
        bn.value = value;
        return bn;
    }

    /** The value of a BN or a Ruby Integer; a TypeError for anything else. */
    public static BigInteger getBigInteger(IRubyObject arg) {
        if (arg instanceof BN) return ((BN) arg).value;
        if (arg instanceof RubyInteger) return ((RubyInteger) arg).getBigIntegerValue();
        throw arg.getRuntime().newTypeError("Cannot convert " + arg.getMetaClass().getName() + " into OpenSSL::BN");
    }

    public BigInteger getValue() {
        return value;
    }

    private static int base(IRubyObject[] args, int index) {
        // The radix argument at index, or 10 when absent. longValue and then the int cast truncate
        // very large arguments.
        return args.length > index ? (int) getBigInteger(args[index]).longValue() : 10;
    }

    private BN newBN(BigInteger result) {
        return newBN(getRuntime(), result);
    }

    private RuntimeException newBNError(String message) {
        return OpenSSLLibrary.newError(getRuntime(), "OpenSSL::BNError", message);
    }

    public IRubyObject bn_initialize(IRubyObject[] args) {
        // A non-string argument copies a BN or Integer value; anything else raises TypeError from
        // getBigInteger.
        if (!(args[0] instanceof RubyString)) {
            value = getBigInteger(args[0]);
            return this;
        }
        byte[] bytes = ((RubyString) args[0]).getBytes();
        try {
            switch (base(args, 1)) {
                // Decimal and hex text may carry a leading minus. Malformed text throws
                // NumberFormatException, which becomes BNError below.
                case 10: value = new BigInteger(args[0].toString(), 10); break;
                case 16: value = new BigInteger(args[0].toString(), 16); break;
                // The bytes are an unsigned big-endian magnitude, so the result is never negative;
                // an empty string gives 0.
                case 2: value = new BigInteger(1, bytes); break;
                case 0: value = fromMPI(bytes); break;
                default: throw newBNError("invalid radix " + base(args, 1));
            }
        } catch (NumberFormatException e) {
            throw newBNError("invalid number " + args[0]);
        }
        return this;
    }

    /**
     * MPI is a 4-byte big-endian length followed by the magnitude, with the sign in the top bit of
     * the first magnitude byte. E.g. 00 00 00 02 80 01 gives length 2, negative, cleared to 00 01,
     * so -1.
     */
    private BigInteger fromMPI(byte[] mpi) {
        if (mpi.length < 4) throw newBNError("invalid MPI");
        int length = ((mpi[0] & 0xff) << 24) | ((mpi[1] & 0xff) << 16) | ((mpi[2] & 0xff) << 8) | (mpi[3] & 0xff);
        if (length != mpi.length - 4) throw newBNError("invalid MPI length");
        if (length == 0) return BigInteger.ZERO;
        byte[] magnitude = Arrays.copyOfRange(mpi, 4, mpi.length);
        boolean negative = (magnitude[0] & 0x80) != 0;
        magnitude[0] &= 0x7f;
        BigInteger result = new BigInteger(1, magnitude);
        return negative ? result.negate() : result;
    }

    private static byte[] magnitude(BigInteger value) {
        // toByteArray adds a zero sign byte when the top bit is set; it is dropped here. E.g. 255
        // gives {00, FF}, then {FF}. Zero gives {00}, then an empty array.
        byte[] bytes = value.abs().toByteArray();
        return bytes[0] == 0 ? Arrays.copyOfRange(bytes, 1, bytes.length) : bytes;
    }

    private byte[] toMPI() {
        // Zero encodes as just four zero length bytes. A positive toByteArray always has the top
        // bit of its first byte clear, leaving that bit free for the sign.
        byte[] bytes = value.signum() == 0 ? new byte[0] : value.abs().toByteArray();
        byte[] mpi = new byte[bytes.length + 4];
        // Length bytes are written big-endian: shifts of 24, 16, 8 and 0.
        for (int i = 0; i < 4; i++) mpi[i] = (byte) (bytes.length >>> (24 - 8 * i));
        System.arraycopy(bytes, 0, mpi, 4, bytes.length);
        // E.g. -128: magnitude {00, 80}, so 00 00 00 02 80 80, which fromMPI reads back as -128.
        if (value.signum() < 0) mpi[4] |= 0x80;
        return mpi;
    }

    public IRubyObject bn_to_s(IRubyObject[] args) {
        Arity.checkArgumentCount(getRuntime(), args, 0, 1);
        switch (base(args, 0)) {
            case 10: return getRuntime().newString(value.toString());
            // Uppercase hex with a leading minus for negatives; e.g. -255 gives "-FF".
            case 16: return getRuntime().newString(value.toString(16).toUpperCase());
            // Radix 2 drops the sign, so 5 and -5 both give "\x05".
            case 2: return RubyString.newString(getRuntime(), magnitude(value));
            case 0: return RubyString.newString(getRuntime(), toMPI());
            default: throw newBNError("invalid radix " + base(args, 0));
        }
    }

    public String toString() {
        return value.toString();
    }

    public IRubyObject bn_to_i() {
        // bignorm gives a Fixnum when the value fits and a Bignum otherwise.
        return RubyBignum.bignorm(getRuntime(), value);
    }

    public IRubyObject bn_to_bn() {
        return this;
    }

    public IRubyObject bn_coerce(IRubyObject other) {
        // A String is paired with this BN's decimal string, and an Integer with its Ruby Integer;
        // anything else raises TypeError.
        if (other instanceof RubyString) return getRuntime().newArray(other, bn_to_s(new IRubyObject[0]));
        if (other instanceof RubyInteger) return getRuntime().newArray(other, bn_to_i());
        throw getRuntime().newTypeError("Don't know how to coerce");
    }

    public IRubyObject bn_is_zero() {
        return getRuntime().newBoolean(value.signum() == 0);
    }

    public IRubyObject bn_is_one() {
        // True only for exactly 1, not for -1.
        return getRuntime().newBoolean(value.equals(BigInteger.ONE));
    }

    public IRubyObject bn_is_odd() {
        // testBit works on two's complement, which gives the right parity for negatives too; e.g.
        // -3 is odd.
        return getRuntime().newBoolean(value.testBit(0));
    }

    public IRubyObject bn_add(IRubyObject other) {
        return newBN(value.add(getBigInteger(other)));
    }

    private BigInteger divisor(IRubyObject other) {
        BigInteger divisor = getBigInteger(other);
        // Checked here so a zero divisor raises BNError instead of BigInteger's
        // ArithmeticException.
        if (divisor.signum() == 0) throw newBNError("division by zero");
        return divisor;
    }

    public IRubyObject bn_div(IRubyObject other) {
        // The quotient truncates toward zero and the remainder keeps the dividend's sign; e.g. -7
        // / 2 gives [-3, -1].
        BigInteger[] result = value.divideAndRemainder(divisor(other));
        return getRuntime().newArray(newBN(result[0]), newBN(result[1]));
    }

    public IRubyObject bn_mod(IRubyObject other) {
        // remainder takes the dividend's sign, so -7 % 2 gives -1, where Ruby's Integer#% gives 1.
        return newBN(value.remainder(divisor(other)));
    }

    public IRubyObject bn_exp(IRubyObject other) {
        // The exponent must fit an int and be non-negative. Otherwise intValueExact or pow throws
        // ArithmeticException, which is not turned into a BNError here.
        return newBN(value.pow(getBigInteger(other).intValueExact()));
    }

    public IRubyObject bn_sqr() {
        return newBN(value.multiply(value));
    }

    public IRubyObject bn_mod_sqr(IRubyObject other) {
        // Squares first, then reduces with the same sign rule as %.
        return newBN(value.multiply(value).remainder(divisor(other)));
    }

    public IRubyObject bn_mod_inverse(IRubyObject other) {
        // modInverse throws ArithmeticException when the modulus is not positive or shares a
        // factor with the value; e.g. 2 mod 4 raises "no inverse".
        try {
            return newBN(value.modInverse(getBigInteger(other)));
        } catch (ArithmeticException e) {
            throw newBNError("no inverse");
        }
    }

    public IRubyObject bn_gcd(IRubyObject other) {
        // The result is never negative, and gcd(0, 0) is 0.
        return newBN(value.gcd(getBigInteger(other)));
    }

    public IRubyObject bn_cmp(IRubyObject other) {
        // compareTo gives -1, 0 or 1. A non-number raises TypeError from getBigInteger.
        return getRuntime().newFixnum(value.compareTo(getBigInteger(other)));
    }

    public IRubyObject bn_eql(IRubyObject other) {
        // The type is checked first, so a non-number gives false instead of the TypeError
        // getBigInteger would raise.
        boolean number = other instanceof BN || other instanceof RubyInteger;
        return getRuntime().newBoolean(number && value.equals(getBigInteger(other)));
    }

    public IRubyObject bn_and(IRubyObject other) {
        // Works on two's complement, so -1 & 5 gives 5.
        return newBN(value.and(getBigInteger(other)));
    }

    public IRubyObject bn_not() {
        // Two's complement not, -x - 1; e.g. 5 gives -6.
        return newBN(value.not());
    }

    public IRubyObject bn_lshift(IRubyObject other) {
        // intValue truncates the count, and BigInteger shifts right for a negative count.
        return newBN(value.shiftLeft(getBigInteger(other).intValue()));
    }

    // the bit operations below act on the magnitude and keep the sign, as openssl's do
    private BigInteger withSign(BigInteger magnitude) {
        // Zero stays zero, since negating zero gives zero.
        return value.signum() < 0 ? magnitude.negate() : magnitude;
    }

    public IRubyObject bn_num_bits() {
        // Bits of the magnitude: 255 gives 8, -256 gives 9, and 0 gives 0.
        return getRuntime().newFixnum(value.abs().bitLength());
    }

    public IRubyObject bn_num_bytes() {
        // Rounds up to whole bytes; e.g. 256 has 9 bits, so 2 bytes.
        return getRuntime().newFixnum((value.abs().bitLength() + 7) / 8);
    }

    public IRubyObject bn_num_bits_set() {
        // Counts set bits of the magnitude; e.g. -7 gives 3.
        return getRuntime().newFixnum(value.abs().bitCount());
    }

    public IRubyObject bn_is_bit_set(IRubyObject bit) {
        // Tests the magnitude, so bit 1 of -2 is set.
        return getRuntime().newBoolean(value.abs().testBit(getBigInteger(bit).intValue()));
    }

    public IRubyObject bn_clear_bit(IRubyObject bit) {
        // E.g. -13: magnitude 1101, bit 0 cleared gives 12, sign restored gives -12.
        value = withSign(value.abs().clearBit(getBigInteger(bit).intValue()));
        return this;
    }

    public IRubyObject bn_mask_bits(IRubyObject bits) {
        // Keeps the low n bits of the magnitude; e.g. -13 with n = 2 gives 13 & 3 = 1, so -1. A
        // count of 0 gives 0.
        value = withSign(value.abs().and(BigInteger.ONE.shiftLeft(getBigInteger(bits).intValue()).subtract(BigInteger.ONE)));
        return this;
    }

    public IRubyObject bn_is_prime(IRubyObject[] args) {
        Arity.checkArgumentCount(getRuntime(), args, 0, 1);
        return isPrime(args);
    }

    public IRubyObject bn_is_prime_fasttest(IRubyObject[] args) {
        // Accepts up to two arguments, but only the first, the check count, is used.
        Arity.checkArgumentCount(getRuntime(), args, 0, 2);
        return isPrime(args);
    }

    private IRubyObject isPrime(IRubyObject[] args) {
        // isProbablePrime's certainty c bounds the chance of a composite passing at 2^-c. Here c
        // is twice the count, so the default of 64 gives 128.
        int checks = args.length > 0 && !args[0].isNil() ? (int) getBigInteger(args[0]).longValue() : 0;
        // no count, or 0 as in openssl, asks for the default number of rounds
        return getRuntime().newBoolean(value.isProbablePrime(2 * (checks == 0 ? 64 : checks)));
    }

    public IRubyObject bn_copy(IRubyObject other) {
        // The receiver takes the other BN's or Integer's value and is returned itself.
        value = getBigInteger(other);
        return this;
    }
}
