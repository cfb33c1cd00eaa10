/* Stand-in for the host runtime: the interface every Ruby value implements. */
package org.jruby.runtime.builtin;

import org.jruby.Ruby;
import org.jruby.RubyClass;
import org.jruby.runtime.Block;
import org.jruby.runtime.ThreadContext;

/**
 * Only a few of JRuby's IRubyObject methods are declared here.
 */
public interface IRubyObject {
    Ruby getRuntime();

    RubyClass getMetaClass();

    RubyClass getSingletonClass();

    boolean isNil();

    boolean isTrue();

    IRubyObject getInstanceVariable(String name);

    IRubyObject setInstanceVariable(String name, IRubyObject value);

    IRubyObject callMethod(ThreadContext context, String name, IRubyObject... args);

    IRubyObject callMethod(ThreadContext context, String name, IRubyObject[] args, Block block);
}
