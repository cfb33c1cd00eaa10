/* Stand-in for the host runtime: a Ruby module, holding methods and constants. */
package org.jruby;

import java.util.HashMap;
import java.util.Map;

import org.jruby.internal.runtime.methods.JavaMethod;
import org.jruby.runtime.ObjectAllocator;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.Visibility;
import org.jruby.runtime.builtin.IRubyObject;

public class RubyModule extends RubyObject {
    private final String baseName;
    private final RubyModule parent;
    private final Map<String, JavaMethod> methods = new HashMap<>();
    private final Map<String, IRubyObject> constants = new HashMap<>();

    public RubyModule(Ruby runtime, String baseName, RubyModule parent) {
        super(runtime, null);
        this.baseName = baseName;
        this.parent = parent;
    }

    /**
     * Every module and class answers Object as its class here, where Ruby gives Class or Module.
     */
    public RubyClass getMetaClass() {
        return runtime.getObject();
    }

    public String getName() {
        if (parent == null || parent == runtime.getObject()) return baseName;
        return parent.getName() + "::" + baseName;
    }

    public RubyClass defineClassUnder(String name, RubyClass superClass, ObjectAllocator allocator) {
        RubyClass klass = new RubyClass(runtime, name, this, superClass, allocator);
        setConstant(name, klass);
        return klass;
    }

    public RubyModule defineModuleUnder(String name) {
        RubyModule module = new RubyModule(runtime, name, this);
        setConstant(name, module);
        return module;
    }

    public void addMethod(String name, JavaMethod method) {
        methods.put(name, method);
    }

    public void defineAlias(String newName, String oldName) {
        // An unknown old name stores null here, where JRuby raises NameError.
        methods.put(newName, searchMethod(oldName));
    }

    /** A reader `name` and a writer `name=` over the instance variable @name. */
    public void addReadWriteAttribute(ThreadContext context, String name) {
        addMethod(name, new JavaMethod.JavaMethodZero(this, Visibility.PUBLIC) {
            public IRubyObject call(ThreadContext context, IRubyObject self, RubyModule clazz, String method) {
                return self.getInstanceVariable("@" + name);
            }
        });
        addMethod(name + "=", new JavaMethod.JavaMethodOne(this, Visibility.PUBLIC) {
            public IRubyObject call(ThreadContext context, IRubyObject self, RubyModule clazz, String method, IRubyObject arg) {
                return self.setInstanceVariable("@" + name, arg);
            }
        });
    }

    public JavaMethod searchMethod(String name) {
        return methods.get(name);
    }

    public IRubyObject setConstant(String name, IRubyObject value) {
        constants.put(name, value);
        return value;
    }

    public IRubyObject getConstant(String name) {
        // A missing name gives null here and ancestors are not searched. JRuby searches them and
        // then raises NameError.
        return constants.get(name);
    }
}
