/* Stand-in for the host runtime: an Integer past the range of a long. */
package org.jruby;

import java.math.BigInteger;

public class RubyBignum extends RubyInteger {
    private final BigInteger value;

    public RubyBignum(Ruby runtime, BigInteger value) {
        super(runtime);
        this.value = value;
    }

    public static RubyInteger bignorm(Ruby runtime, BigInteger value) {
        return value.bitLength() < 64 ? RubyFixnum.newFixnum(runtime, value.longValue()) : new RubyBignum(runtime, value);
    }

    public BigInteger getBigIntegerValue() {
        return value;
    }

    public long getLongValue() {
        return value.longValue();
    }
}
