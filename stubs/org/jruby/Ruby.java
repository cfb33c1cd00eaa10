/*
 * Stand-in for the host runtime: one Ruby runtime, with the core classes that the extension and its
 * callers use and the factories for their values. No interpreter and no parser: Ruby methods are
 * called by name through IRubyObject.callMethod.
 */
package org.jruby;

import org.jruby.exceptions.RaiseException;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.builtin.IRubyObject;

public class Ruby {
    private final ThreadLocal<ThreadContext> contexts = ThreadLocal.withInitial(() -> new ThreadContext(this));
    private final RubyClass objectClass;
    private final RubyClass standardError;
    private final RubyNil nil;
    private final RubyBoolean trueObject;
    private final RubyBoolean falseObject;

    private Ruby() {
        objectClass = new RubyClass(this, "Object", null, null, RubyObject.OBJECT_ALLOCATOR);
        objectClass.setConstant("Object", objectClass);
        // Only Object, StandardError and its subclasses get an allocator in this stub. So
        // String.new, Array.new or Hash.new raise TypeError here, while Ruby allocates them.
        for (String name : new String[] { "NilClass", "TrueClass", "FalseClass", "String", "Integer", "Array", "Hash", "Symbol", "Time", "Proc", "IO" }) {
            objectClass.defineClassUnder(name, objectClass, null);
        }
        standardError = objectClass.defineClassUnder("StandardError", objectClass, RubyObject.OBJECT_ALLOCATOR);
        for (String name : new String[] { "ArgumentError", "TypeError", "NoMethodError", "IOError" }) {
            objectClass.defineClassUnder(name, standardError, RubyObject.OBJECT_ALLOCATOR);
        }
        objectClass.defineClassUnder("EOFError", getClass("IOError"), RubyObject.OBJECT_ALLOCATOR);
        nil = new RubyNil(this);
        trueObject = new RubyBoolean(this, true);
        falseObject = new RubyBoolean(this, false);
    }

    public static Ruby newInstance() {
        return new Ruby();
    }

    public ThreadContext getCurrentContext() {
        return contexts.get();
    }

    public RubyClass getObject() {
        return objectClass;
    }

    public RubyClass getStandardError() {
        return standardError;
    }

    public RubyClass getClass(String name) {
        return (RubyClass) objectClass.getConstant(name);
    }

    public RubyModule getClassFromPath(String path) {
        RubyModule module = objectClass;
        for (String name : path.split("::")) {
            module = (RubyModule) module.getConstant(name);
            if (module == null) throw newArgumentError("undefined class/module " + path);
        }
        return module;
    }

    public RubyModule defineModule(String name) {
        return objectClass.defineModuleUnder(name);
    }

    public IRubyObject getNil() {
        return nil;
    }

    public RubyBoolean getTrue() {
        return trueObject;
    }

    public RubyBoolean getFalse() {
        return falseObject;
    }

    public RubyBoolean newBoolean(boolean value) {
        return value ? trueObject : falseObject;
    }

    public RubyString newString(String value) {
        return RubyString.newString(this, value);
    }

    public RubyFixnum newFixnum(long value) {
        return RubyFixnum.newFixnum(this, value);
    }

    public RubyArray newArray(IRubyObject... values) {
        return RubyArray.newArray(this, values);
    }

    public RubySymbol newSymbol(String name) {
        // Each call makes a new symbol object in this stub, while the real runtime returns the one
        // interned symbol for a name.
        return new RubySymbol(this, name);
    }

    public RaiseException newArgumentError(String message) {
        return new RaiseException(getClass("ArgumentError"), message);
    }

    public RaiseException newTypeError(String message) {
        return new RaiseException(getClass("TypeError"), message);
    }

    public RaiseException newEOFError(String message) {
        return new RaiseException(getClass("EOFError"), message);
    }
}
