/*
 * Stand-in for the host runtime: a Ruby method bound to Java code. The generic call takes any
 * argument count and routes it to the overload that the nested class declares for that count.
 */
package org.jruby.internal.runtime.methods;

import org.jruby.RubyModule;
import org.jruby.runtime.Arity;
import org.jruby.runtime.Block;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.Visibility;
import org.jruby.runtime.builtin.IRubyObject;

/**
 * Picks the Java overload by argument count: each fixed-count nested class first checks the count
 * with Arity.checkArgumentCount, then unpacks the array, so two arguments to
 * JavaMethodZeroOrOneOrTwo reach its two-argument overload and three are rejected. These generic
 * calls drop the block, and JavaMethodN checks no count. In JRuby, preFrameOnly pushes a frame
 * holding the implementation class, name, self and block; this stub pushes only the block onto the
 * thread's frame stack.
 */
public abstract class JavaMethod {
    protected final RubyModule implementationClass;
    protected final Visibility visibility;

    public JavaMethod(RubyModule implementationClass, Visibility visibility) {
        this.implementationClass = implementationClass;
        this.visibility = visibility;
    }

    public RubyModule getImplementationClass() {
        return implementationClass;
    }

    public abstract IRubyObject call(ThreadContext context, IRubyObject self, RubyModule clazz, String name, IRubyObject[] args, Block block);

    protected void preFrameOnly(ThreadContext context, IRubyObject self, String name, Block block) {
        context.pushFrame(block);
    }

    protected void postFrameOnly(ThreadContext context) {
        context.popFrame();
    }

    protected static void checkCount(ThreadContext context, IRubyObject[] args, int min, int max) {
        Arity.checkArgumentCount(context.getRuntime(), args, min, max);
    }

    public abstract static class JavaMethodZero extends JavaMethod {
        public JavaMethodZero(RubyModule implementationClass, Visibility visibility) {
            super(implementationClass, visibility);
        }

        public abstract IRubyObject call(ThreadContext context, IRubyObject self, RubyModule clazz, String name);

        public IRubyObject call(ThreadContext context, IRubyObject self, RubyModule clazz, String name, IRubyObject[] args, Block block) {
            checkCount(context, args, 0, 0);
            return call(context, self, clazz, name);
        }
    }

    public abstract static class JavaMethodOne extends JavaMethod {
        public JavaMethodOne(RubyModule implementationClass, Visibility visibility) {
            super(implementationClass, visibility);
        }

        public abstract IRubyObject call(ThreadContext context, IRubyObject self, RubyModule clazz, String name, IRubyObject arg);

        public IRubyObject call(ThreadContext context, IRubyObject self, RubyModule clazz, String name, IRubyObject[] args, Block block) {
            checkCount(context, args, 1, 1);
            return call(context, self, clazz, name, args[0]);
        }
    }

    public abstract static class JavaMethodTwo extends JavaMethod {
        public JavaMethodTwo(RubyModule implementationClass, Visibility visibility) {
            super(implementationClass, visibility);
        }

        public abstract IRubyObject call(ThreadContext context, IRubyObject self, RubyModule clazz, String name, IRubyObject arg0, IRubyObject arg1);

        public IRubyObject call(ThreadContext context, IRubyObject self, RubyModule clazz, String name, IRubyObject[] args, Block block) {
            checkCount(context, args, 2, 2);
            return call(context, self, clazz, name, args[0], args[1]);
        }
    }

    public abstract static class JavaMethodN extends JavaMethod {
        public JavaMethodN(RubyModule implementationClass, Visibility visibility) {
            super(implementationClass, visibility);
        }

        public abstract IRubyObject call(ThreadContext context, IRubyObject self, RubyModule clazz, String name, IRubyObject[] args);

        public IRubyObject call(ThreadContext context, IRubyObject self, RubyModule clazz, String name, IRubyObject[] args, Block block) {
            return call(context, self, clazz, name, args);
        }
    }

    public abstract static class JavaMethodNBlock extends JavaMethod {
        public JavaMethodNBlock(RubyModule implementationClass, Visibility visibility) {
            super(implementationClass, visibility);
        }
    }

    public abstract static class JavaMethodZeroOrOneOrTwo extends JavaMethod {
        public JavaMethodZeroOrOneOrTwo(RubyModule implementationClass, Visibility visibility) {
            super(implementationClass, visibility);
        }

        public abstract IRubyObject call(ThreadContext context, IRubyObject self, RubyModule clazz, String name);

        public abstract IRubyObject call(ThreadContext context, IRubyObject self, RubyModule clazz, String name, IRubyObject arg0);

        public abstract IRubyObject call(ThreadContext context, IRubyObject self, RubyModule clazz, String name, IRubyObject arg0, IRubyObject arg1);

        public IRubyObject call(ThreadContext context, IRubyObject self, RubyModule clazz, String name, IRubyObject[] args, Block block) {
            checkCount(context, args, 0, 2);
            switch (args.length) {
                case 0: return call(context, self, clazz, name);
                case 1: return call(context, self, clazz, name, args[0]);
                default: return call(context, self, clazz, name, args[0], args[1]);
            }
        }
    }

    public abstract static class JavaMethodTwoOrThree extends JavaMethod {
        public JavaMethodTwoOrThree(RubyModule implementationClass, Visibility visibility) {
            super(implementationClass, visibility);
        }

        public abstract IRubyObject call(ThreadContext context, IRubyObject self, RubyModule clazz, String name, IRubyObject arg0, IRubyObject arg1);

        public abstract IRubyObject call(ThreadContext context, IRubyObject self, RubyModule clazz, String name, IRubyObject arg0, IRubyObject arg1, IRubyObject arg2);

        public IRubyObject call(ThreadContext context, IRubyObject self, RubyModule clazz, String name, IRubyObject[] args, Block block) {
            checkCount(context, args, 2, 3);
            if (args.length == 2) return call(context, self, clazz, name, args[0], args[1]);
            return call(context, self, clazz, name, args[0], args[1], args[2]);
        }
    }
}
