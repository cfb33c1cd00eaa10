/* Stand-in for the host runtime: a Ruby Symbol; equal by name. */
package org.jruby;

public class RubySymbol extends RubyObject {
    private final String name;

    public RubySymbol(Ruby runtime, String name) {
        super(runtime, runtime.getClass("Symbol"));
        this.name = name;
    }

    public String toString() {
        return name;
    }

    public boolean equals(Object other) {
        return other instanceof RubySymbol && name.equals(other.toString());
    }

    public int hashCode() {
        return name.hashCode();
    }
}
