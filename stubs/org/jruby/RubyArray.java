/* Stand-in for the host runtime: a Ruby Array. */
package org.jruby;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.jruby.runtime.builtin.IRubyObject;

public class RubyArray extends RubyObject {
    private final List<IRubyObject> values;

    public RubyArray(Ruby runtime, List<IRubyObject> values) {
        super(runtime, runtime.getClass("Array"));
        this.values = values;
    }

    public static RubyArray newArray(Ruby runtime, IRubyObject... values) {
        return new RubyArray(runtime, new ArrayList<>(Arrays.asList(values)));
    }

    public int size() {
        return values.size();
    }

    /**
     * Throws on an index out of range. JRuby's entry gives nil instead and counts a negative index
     * from the end.
     */
    public IRubyObject entry(int index) {
        return values.get(index);
    }

    public RubyArray append(IRubyObject value) {
        values.add(value);
        return this;
    }

    public String toString() {
        return values.toString();
    }
}
