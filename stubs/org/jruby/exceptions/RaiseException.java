/* Stand-in for the host runtime: a raised Ruby exception, carrying the exception object of its class. */
package org.jruby.exceptions;

import org.jruby.RubyClass;
import org.jruby.RubyObject;
import org.jruby.runtime.builtin.IRubyObject;

public class RaiseException extends RuntimeException {
    private final IRubyObject exception;

    public RaiseException(RubyClass exceptionClass, String message) {
        super(exceptionClass.getName() + ": " + message);
        this.exception = new RubyObject(exceptionClass.getRuntime(), exceptionClass);
        exception.setInstanceVariable("mesg", exceptionClass.getRuntime().newString(message));
    }

    public IRubyObject getException() {
        return exception;
    }
}
