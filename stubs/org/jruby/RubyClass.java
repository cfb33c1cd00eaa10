/* Stand-in for the host runtime: a Ruby class, with its superclass and allocator. */
package org.jruby;

import org.jruby.internal.runtime.methods.JavaMethod;
import org.jruby.runtime.Block;
import org.jruby.runtime.ObjectAllocator;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.builtin.IRubyObject;

public class RubyClass extends RubyModule {
    private final RubyClass superClass;
    private final ObjectAllocator allocator;

    public RubyClass(Ruby runtime, String baseName, RubyModule parent, RubyClass superClass, ObjectAllocator allocator) {
        super(runtime, baseName, parent);
        this.superClass = superClass;
        this.allocator = allocator;
    }

    public RubyClass getSuperClass() {
        return superClass;
    }

    public JavaMethod searchMethod(String name) {
        JavaMethod method = super.searchMethod(name);
        return method != null || superClass == null ? method : superClass.searchMethod(name);
    }

    public IRubyObject allocate() {
        if (allocator == null) throw runtime.newTypeError("allocator undefined for " + getName());
        return allocator.allocate(runtime, this);
    }

    public IRubyObject newInstance(ThreadContext context, IRubyObject[] args, Block block) {
        IRubyObject object = allocate();
        object.callMethod(context, "initialize", args, block);
        return object;
    }
}
