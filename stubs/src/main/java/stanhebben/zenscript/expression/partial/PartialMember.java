// Stand-in for ZenScript's member access: {@code value.name} or {@code Type.name}, read through the
// @ZenGetter of that name or called as the @ZenMethod of that name (static ones on a type).
package stanhebben.zenscript.expression.partial;

import crafttweaker.zenscript.GlobalRegistry;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import stanhebben.zenscript.annotations.ZenGetter;
import stanhebben.zenscript.annotations.ZenMethod;
import stanhebben.zenscript.compiler.IEnvironmentGlobal;
import stanhebben.zenscript.compiler.IEnvironmentMethod;
import stanhebben.zenscript.expression.Expression;
import stanhebben.zenscript.symbols.IZenSymbol;
import stanhebben.zenscript.type.ZenType;
import stanhebben.zenscript.type.natives.IJavaMethod;
import stanhebben.zenscript.type.natives.JavaMethod;
import stanhebben.zenscript.util.ZenPosition;

public class PartialMember implements IPartialExpression {

    private final ZenPosition position;
    /** The value whose member this is, or null for a static member of owner. */
    private final Expression target;
    private final Class<?> owner;
    private final String name;

    public PartialMember(ZenPosition position, Expression target, Class<?> owner, String name) {
        this.position = position;
        this.target = target;
        this.owner = owner;
        this.name = name;
    }

    /** The member read as a value, through its getter. */
    @Override
    public Expression eval(IEnvironmentGlobal environment) {
        IJavaMethod getter = findGetter();
        if (getter == null) {
            throw new IllegalArgumentException(this.position + ": " + this.owner.getName() + " has no value " + this.name);
        }
        return new Invocation(this.position, getter, this.target, new Expression[0]);
    }

    @Override
    public Expression assign(ZenPosition position, IEnvironmentGlobal environment, Expression value) {
        throw new IllegalArgumentException(position + ": " + this.name + " cannot be assigned to");
    }

    @Override
    public IPartialExpression getMember(ZenPosition position, IEnvironmentGlobal environment, String name) {
        return eval(environment).getMember(position, environment, name);
    }

    /** Picks the @ZenMethod overload whose parameters fit the argument types best. */
    @Override
    public Expression call(ZenPosition position, IEnvironmentMethod environment, Expression... arguments) {
        Method best = null;
        int bestScore = -1;
        for (Method method : this.owner.getMethods()) {
            if (!isCandidate(method, arguments.length)) {
                continue;
            }
            int score = score(method.getParameterTypes(), arguments);
            if (score > bestScore) {
                best = method;
                bestScore = score;
            }
        }
        if (best == null) {
            throw new IllegalArgumentException(position + ": no method " + this.name + " of " + this.owner.getName() + " takes these " + arguments.length + " arguments");
        }
        return new Invocation(position, new JavaMethod(best), this.target, arguments);
    }

    /** The parameter types when exactly one overload takes that many arguments. */
    @Override
    public ZenType[] predictCallTypes(int numArguments) {
        ZenType[] types = new ZenType[numArguments];
        Method only = null;
        for (Method method : this.owner.getMethods()) {
            if (isCandidate(method, numArguments)) {
                if (only != null) {
                    return types;
                }
                only = method;
            }
        }
        if (only != null) {
            for (int i = 0; i < numArguments; i++) {
                types[i] = typeOf(only.getParameterTypes()[i]);
            }
        }
        return types;
    }

    @Override
    public IZenSymbol toSymbol() {
        return null;
    }

    /** The getter's type, or null when the member is only a method. */
    @Override
    public ZenType getType() {
        IJavaMethod getter = findGetter();
        return getter == null ? null : getter.getReturnType();
    }

    @Override
    public ZenType toType(IEnvironmentGlobal environment) {
        throw new IllegalArgumentException(this.position + ": " + this.name + " is not a type");
    }

    private IJavaMethod findGetter() {
        for (Method method : this.owner.getMethods()) {
            ZenGetter getter = method.getAnnotation(ZenGetter.class);
            if (getter != null && getter.value().equals(this.name) && method.getParameterCount() == 0
                    && Modifier.isStatic(method.getModifiers()) == (this.target == null)) {
                return new JavaMethod(method);
            }
        }
        return null;
    }

    private boolean isCandidate(Method method, int numArguments) {
        return method.isAnnotationPresent(ZenMethod.class) && method.getName().equals(this.name)
                && method.getParameterCount() == numArguments
                && Modifier.isStatic(method.getModifiers()) == (this.target == null);
    }

    /** 2 per exact parameter, 1 per assignable one, -1 when an argument does not fit. */
    private static int score(Class<?>[] parameters, Expression[] arguments) {
        int score = 0;
        for (int i = 0; i < parameters.length; i++) {
            Class<?> parameter = box(parameters[i]);
            Class<?> argument = box(arguments[i].getType().toJavaClass());
            if (parameter == argument) {
                score += 2;
            } else if (parameter.isAssignableFrom(argument)) {
                score += 1;
            } else {
                return -1;
            }
        }
        return score;
    }

    private static Class<?> box(Class<?> type) {
        if (!type.isPrimitive()) return type;
        if (type == int.class) return Integer.class;
        if (type == long.class) return Long.class;
        if (type == float.class) return Float.class;
        if (type == double.class) return Double.class;
        if (type == boolean.class) return Boolean.class;
        if (type == byte.class) return Byte.class;
        if (type == short.class) return Short.class;
        if (type == char.class) return Character.class;
        return Void.class;
    }

    private static ZenType typeOf(Class<?> type) {
        return GlobalRegistry.getTypes().getType(type);
    }

    /** Calls a method on the target's value (or statically) with the arguments' values. */
    private static final class Invocation extends Expression {

        private final IJavaMethod method;
        private final Expression target;
        private final Expression[] arguments;

        private Invocation(ZenPosition position, IJavaMethod method, Expression target, Expression[] arguments) {
            super(position);
            this.method = method;
            this.target = target;
            this.arguments = arguments;
        }

        @Override
        public ZenType getType() {
            return this.method.getReturnType();
        }

        @Override
        public Object evaluate() {
            Object self = this.target == null ? null : this.target.evaluate();
            Object[] values = new Object[this.arguments.length];
            for (int i = 0; i < values.length; i++) {
                values[i] = this.arguments[i].evaluate();
            }
            return this.method.invoke(self, values);
        }
    }
}
