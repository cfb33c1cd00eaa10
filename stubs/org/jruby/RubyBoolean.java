/* Stand-in for the host runtime: true and false. */
package org.jruby;

public class RubyBoolean extends RubyObject {
    private final boolean value;

    /**
     * JRuby keeps one shared true and one shared false per runtime, but this stub makes a new
     * object on every call.
     */
    public RubyBoolean(Ruby runtime, boolean value) {
        super(runtime, runtime.getClass(value ? "TrueClass" : "FalseClass"));
        this.value = value;
    }

    public boolean isTrue() {
        return value;
    }

    public String toString() {
        return String.valueOf(value);
    }
}
