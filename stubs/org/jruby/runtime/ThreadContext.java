/* Stand-in for the host runtime: the per-thread state, here the runtime and a stack of call frames. */
package org.jruby.runtime;

import java.util.ArrayDeque;

import org.jruby.Ruby;

public class ThreadContext {
    private final Ruby runtime;
    private final ArrayDeque<Block> frames = new ArrayDeque<>();

    public ThreadContext(Ruby runtime) {
        this.runtime = runtime;
    }

    public Ruby getRuntime() {
        return runtime;
    }

    public void pushFrame(Block block) {
        frames.push(block);
    }

    public void popFrame() {
        frames.pop();
    }
}
