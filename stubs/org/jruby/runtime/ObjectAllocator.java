/* Stand-in for the host runtime: makes the Java object behind a new instance of a class. */
package org.jruby.runtime;

import org.jruby.Ruby;
import org.jruby.RubyClass;
import org.jruby.runtime.builtin.IRubyObject;

public interface ObjectAllocator {
    IRubyObject allocate(Ruby runtime, RubyClass klass);
}
