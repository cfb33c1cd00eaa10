/* Stand-in for the host runtime: the block given to a call, here a Java function over the yielded values. */
package org.jruby.runtime;

import java.util.function.Function;

import org.jruby.runtime.builtin.IRubyObject;

public class Block {
    public static final Block NULL_BLOCK = new Block(null);

    private final Function<IRubyObject[], IRubyObject> body;

    public Block(Function<IRubyObject[], IRubyObject> body) {
        this.body = body;
    }

    public boolean isGiven() {
        return body != null;
    }

    public IRubyObject yield(ThreadContext context, IRubyObject... args) {
        return body.apply(args);
    }
}
