/* Stand-in for the host runtime: a Ruby String, a sequence of bytes; equal by content. */
package org.jruby;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * Bytes without encoding, unlike JRuby strings; constructors keep the caller's array, while
 * getBytes and setBytes copy it.
 */
public class RubyString extends RubyObject {
    private byte[] bytes;

    public RubyString(Ruby runtime, byte[] bytes) {
        super(runtime, runtime.getClass("String"));
        this.bytes = bytes;
    }

    public static RubyString newString(Ruby runtime, byte[] bytes) {
        return new RubyString(runtime, bytes);
    }

    public static RubyString newString(Ruby runtime, String value) {
        return new RubyString(runtime, value.getBytes(StandardCharsets.UTF_8));
    }

    public byte[] getBytes() {
        return bytes.clone();
    }

    public void setBytes(byte[] bytes) {
        this.bytes = bytes.clone();
    }

    public String toString() {
        return new String(bytes, StandardCharsets.UTF_8);
    }

    public boolean equals(Object other) {
        return other instanceof RubyString && Arrays.equals(bytes, ((RubyString) other).bytes);
    }

    public int hashCode() {
        return Arrays.hashCode(bytes);
    }
}
