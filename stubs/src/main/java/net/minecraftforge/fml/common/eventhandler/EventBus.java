// Stand-in for Forge 1.12.2's EventBus: register(Object) collects the @SubscribeEvent methods of an
// object (or the static ones of a Class), post(Event) calls every subscriber whose event type fits.
package net.minecraftforge.fml.common.eventhandler;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class EventBus {

    private final List<Subscriber> subscribers = new CopyOnWriteArrayList<>();

    /**
     * An object registers its instance methods; a Class registers its static methods. Methods of
     * private (nested) classes are reached through setAccessible.
     */
    public void register(Object target) {
        boolean isClass = target instanceof Class;
        Class<?> type = isClass ? (Class<?>) target : target.getClass();
        List<Subscriber> found = new ArrayList<>();
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Method method : c.getDeclaredMethods()) {
                if (!method.isAnnotationPresent(SubscribeEvent.class) || isOverridden(method, type, c)) {
                    continue;
                }
                if (Modifier.isStatic(method.getModifiers()) != isClass) {
                    continue;
                }
                Class<?>[] params = method.getParameterTypes();
                if (params.length != 1 || !Event.class.isAssignableFrom(params[0])) {
                    throw new IllegalArgumentException("Method " + method + " has @SubscribeEvent but does not take exactly one Event");
                }
                method.setAccessible(true);
                found.add(new Subscriber(isClass ? null : target, method, params[0], genericFilter(method)));
            }
        }
        // Registering the same object again adds its subscribers a second time, so every post
        // reaches them twice; Forge's bus ignores a repeat registration.
        subscribers.addAll(found);
    }

    public void post(Event event) {
        // Subscribers run in registration order here; Forge runs them by EventPriority.
        for (Subscriber subscriber : subscribers) {
            if (!subscriber.eventType.isInstance(event)) {
                continue;
            }
            if (subscriber.genericType != null
                    && (!(event instanceof GenericEvent) || ((GenericEvent<?>) event).getGenericType() != subscriber.genericType)) {
                continue;
            }
            try {
                subscriber.method.invoke(subscriber.target, event);
            } catch (InvocationTargetException e) {
                Throwable cause = e.getCause();
                if (cause instanceof RuntimeException) {
                    throw (RuntimeException) cause;
                }
                if (cause instanceof Error) {
                    throw (Error) cause;
                }
                throw new RuntimeException(cause);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    // A subclass method that overrides an annotated one is found on the subclass already.
    private static boolean isOverridden(Method method, Class<?> type, Class<?> declaring) {
        for (Class<?> c = type; c != declaring; c = c.getSuperclass()) {
            try {
                c.getDeclaredMethod(method.getName(), method.getParameterTypes());
                return true;
            } catch (NoSuchMethodException ignored) {
                // not overridden on this class
            }
        }
        return false;
    }

    // The type argument a subscriber declares for a GenericEvent parameter, e.g. Block in
    // RegistryEvent.Register<Block>; null when it declares none.
    private static Class<?> genericFilter(Method method) {
        if (!GenericEvent.class.isAssignableFrom(method.getParameterTypes()[0])) {
            return null;
        }
        Type param = method.getGenericParameterTypes()[0];
        if (!(param instanceof ParameterizedType)) {
            return null;
        }
        Type arg = ((ParameterizedType) param).getActualTypeArguments()[0];
        if (arg instanceof ParameterizedType) {
            arg = ((ParameterizedType) arg).getRawType();
        }
        return arg instanceof Class ? (Class<?>) arg : null;
    }

    private record Subscriber(Object target, Method method, Class<?> eventType, Class<?> genericType) {
    }

}
