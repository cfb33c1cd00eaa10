/* Stand-in for the host runtime: an Integer that fits in a long. */
package org.jruby;

import java.math.BigInteger;

public class RubyFixnum extends RubyInteger {
    private final long value;

    public RubyFixnum(Ruby runtime, long value) {
        super(runtime);
        this.value = value;
    }

    public static RubyFixnum newFixnum(Ruby runtime, long value) {
        return new RubyFixnum(runtime, value);
    }

    public BigInteger getBigIntegerValue() {
        return BigInteger.valueOf(value);
    }

    public long getLongValue() {
        return value;
    }
}
