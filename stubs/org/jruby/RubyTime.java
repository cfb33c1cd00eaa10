/* Stand-in for the host runtime: a Ruby Time, a point in time to the millisecond. */
package org.jruby;

import java.util.Date;

public class RubyTime extends RubyObject {
    private final long millis;

    public RubyTime(Ruby runtime, long millis) {
        super(runtime, runtime.getClass("Time"));
        this.millis = millis;
    }

    public static RubyTime newTime(Ruby runtime, long millis) {
        return new RubyTime(runtime, millis);
    }

    public Date getJavaDate() {
        return new Date(millis);
    }

    public String toString() {
        return getJavaDate().toInstant().toString();
    }
}
