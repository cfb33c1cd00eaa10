/*
 * Stand-in for the host runtime: a Ruby object. Method lookup goes singleton class, class,
 * superclasses; `new` on a class, `dup` and Object's empty `initialize` are the built-ins of the core.
 */
package org.jruby;

import java.util.HashMap;
import java.util.Map;

import org.jruby.exceptions.RaiseException;
import org.jruby.internal.runtime.methods.JavaMethod;
import org.jruby.runtime.Arity;
import org.jruby.runtime.Block;
import org.jruby.runtime.ObjectAllocator;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.builtin.IRubyObject;

public class RubyObject implements IRubyObject {
    public static final ObjectAllocator OBJECT_ALLOCATOR = RubyObject::new;

    protected final Ruby runtime;
    private final RubyClass metaClass;
    private RubyClass singletonClass;
    private final Map<String, IRubyObject> variables = new HashMap<>();

    public RubyObject(Ruby runtime, RubyClass metaClass) {
        this.runtime = runtime;
        this.metaClass = metaClass;
    }

    public Ruby getRuntime() {
        return runtime;
    }

    public RubyClass getMetaClass() {
        return metaClass;
    }

    public RubyClass getSingletonClass() {
        if (singletonClass == null) singletonClass = new RubyClass(runtime, null, null, getMetaClass(), null);
        return singletonClass;
    }

    public boolean isNil() {
        return false;
    }

    public boolean isTrue() {
        return true;
    }

    public IRubyObject getInstanceVariable(String name) {
        IRubyObject value = variables.get(name);
        return value == null ? runtime.getNil() : value;
    }

    public IRubyObject setInstanceVariable(String name, IRubyObject value) {
        variables.put(name, value);
        return value;
    }

    public IRubyObject callMethod(ThreadContext context, String name, IRubyObject... args) {
        return callMethod(context, name, args, Block.NULL_BLOCK);
    }

    public IRubyObject callMethod(ThreadContext context, String name, IRubyObject[] args, Block block) {
        JavaMethod method = (singletonClass != null ? singletonClass : getMetaClass()).searchMethod(name);
        if (method != null) return method.call(context, this, method.getImplementationClass(), name, args, block);
        if (name.equals("new") && this instanceof RubyClass) return ((RubyClass) this).newInstance(context, args, block);
        if (name.equals("dup")) {
            // Unlike Ruby's dup, this copies no instance variables. A class with no
            // initialize_copy raises NoMethodError here, where Ruby's Object defines one.
            IRubyObject copy = getMetaClass().allocate();
            copy.callMethod(context, "initialize_copy", this);
            return copy;
        }
        if (name.equals("initialize")) {
            Arity.checkArgumentCount(runtime, args, 0, 0);
            return runtime.getNil();
        }
        throw new RaiseException(runtime.getClass("NoMethodError"), "undefined method `" + name + "' for " + getMetaClass().getName());
    }
}
