/* Stand-in for the host runtime: a Ruby IO over a java.nio channel. */
package org.jruby;

import java.nio.channels.Channel;

public class RubyIO extends RubyObject {
    private final Channel channel;

    public RubyIO(Ruby runtime, Channel channel) {
        super(runtime, runtime.getClass("IO"));
        this.channel = channel;
    }

    public Channel getChannel() {
        return channel;
    }
}
