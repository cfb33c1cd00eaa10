/* Stand-in for the host runtime: what the host calls to load an extension. */
package org.jruby.runtime.load;

import org.jruby.Ruby;

public interface Library {
    void load(Ruby runtime, boolean wrap);
}
