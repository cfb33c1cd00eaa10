/* Stand-in for the host runtime: a Ruby Proc, a block kept as a value. */
package org.jruby;

import org.jruby.runtime.Block;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.builtin.IRubyObject;

public class RubyProc extends RubyObject {
    private final Block block;

    public RubyProc(Ruby runtime, Block block) {
        super(runtime, runtime.getClass("Proc"));
        this.block = block;
    }

    public static RubyProc newProc(Ruby runtime, Block block) {
        return new RubyProc(runtime, block);
    }

    public IRubyObject call(ThreadContext context, IRubyObject[] args) {
        return block.yield(context, args);
    }
}
