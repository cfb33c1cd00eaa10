/* Stand-in for the host runtime: a Ruby Integer, a Fixnum or a Bignum. */
package org.jruby;

import java.math.BigInteger;

public abstract class RubyInteger extends RubyObject {
    protected RubyInteger(Ruby runtime) {
        super(runtime, runtime.getClass("Integer"));
    }

    public abstract BigInteger getBigIntegerValue();

    public abstract long getLongValue();

    public String toString() {
        return getBigIntegerValue().toString();
    }
}
