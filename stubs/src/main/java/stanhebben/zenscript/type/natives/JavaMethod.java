// Stand-in for ZenScript's JavaMethod: a Java method found by class, name and parameter types,
// called by reflection.
package stanhebben.zenscript.type.natives;

import crafttweaker.zenscript.GlobalRegistry;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import stanhebben.zenscript.compiler.IEnvironmentGlobal;
import stanhebben.zenscript.type.ZenType;

public class JavaMethod implements IJavaMethod {

    private final Method method;

    public JavaMethod(Method method) {
        this.method = method;
    }

    /** The public method of cls with that name and those parameter types. */
    public static IJavaMethod get(IEnvironmentGlobal environment, Class<?> cls, String name, Class<?>... parameterTypes) {
        try {
            return new JavaMethod(cls.getMethod(name, parameterTypes));
        } catch (NoSuchMethodException e) {
            throw new IllegalArgumentException("No method " + name + " in " + cls.getName(), e);
        }
    }

    public Method getMethod() {
        return this.method;
    }

    @Override
    public boolean isStatic() {
        return Modifier.isStatic(this.method.getModifiers());
    }

    @Override
    public Object invoke(Object target, Object... arguments) {
        try {
            return this.method.invoke(target, arguments);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException runtime) {
                throw runtime;
            }
            if (cause instanceof Error error) {
                throw error;
            }
            throw new IllegalStateException(cause);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public ZenType getReturnType() {
        return GlobalRegistry.getTypes().getType(this.method.getReturnType());
    }
}
