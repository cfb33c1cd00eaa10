/* Stand-in for the host runtime: argument count checks. */
package org.jruby.runtime;

import org.jruby.Ruby;
import org.jruby.runtime.builtin.IRubyObject;

/**
 * Throws for counts outside min..max; negative max lifts the cap.
 */
public class Arity {
    public static int checkArgumentCount(Ruby runtime, IRubyObject[] args, int min, int max) {
        if (args.length < min || (max >= 0 && args.length > max)) {
            String expected = min == max ? "" + min : max < 0 ? min + "+" : min + ".." + max;
            throw runtime.newArgumentError("wrong number of arguments (given " + args.length + ", expected " + expected + ")");
        }
        return args.length;
    }
}
