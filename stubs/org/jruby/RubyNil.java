/* Stand-in for the host runtime: nil. */
package org.jruby;

public class RubyNil extends RubyObject {
    public RubyNil(Ruby runtime) {
        super(runtime, runtime.getClass("NilClass"));
    }

    public boolean isNil() {
        return true;
    }

    public boolean isTrue() {
        return false;
    }

    public String toString() {
        return "";
    }
}
