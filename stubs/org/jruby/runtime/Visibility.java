/* Stand-in for the host runtime: a method's visibility. */
package org.jruby.runtime;

public enum Visibility {
    PUBLIC, PROTECTED, PRIVATE
}
