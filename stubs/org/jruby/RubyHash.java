/* Stand-in for the host runtime: a Ruby Hash, keeping insertion order. */
package org.jruby;

import java.util.LinkedHashMap;
import java.util.Map;

import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.builtin.IRubyObject;

public class RubyHash extends RubyObject {
    private final Map<IRubyObject, IRubyObject> entries = new LinkedHashMap<>();

    public RubyHash(Ruby runtime) {
        super(runtime, runtime.getClass("Hash"));
    }

    public static RubyHash newHash(Ruby runtime) {
        return new RubyHash(runtime);
    }

    public IRubyObject op_aset(ThreadContext context, IRubyObject key, IRubyObject value) {
        // Keys match by Java equals and hashCode, not by Ruby's eql? and hash.
        entries.put(key, value);
        return value;
    }

    public IRubyObject op_aref(ThreadContext context, IRubyObject key) {
        IRubyObject value = entries.get(key);
        return value == null ? runtime.getNil() : value;
    }
}
