// Stand-in for CodeChickenLib's ReflectionManager: finds fields by ObfMapping, strips their final flag
// by writing Field.modifiers the old (pre Java 12) way, and reads and writes field values reflectively.
package codechicken.lib.reflect;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

public class ReflectionManager {

    /** The mapping of Field.modifiers; Java 12 and newer hide that field from reflection. */
    private static final ObfMapping MODIFIERS = new ObfMapping("java/lang/reflect/Field", "modifiers", "I");

    /**
     * Clears the final flag of a field by writing its modifiers slot. The slot is looked up through
     * {@link #getField(ObfMapping)}, which strips final from what it finds in turn; on Java 17 the
     * lookup finds nothing and the write fails.
     */
    public static void removeFinal(Field field) {
        Field modifiersField = getField(MODIFIERS);
        try {
            modifiersField.set(field, field.getModifiers() & ~Modifier.FINAL);
        } catch (IllegalAccessException e) {
            throw new RuntimeException("Could not remove final from " + field, e);
        }
    }

    /** The field named by the mapping, made accessible and not final; null when the class has none. */
    public static Field getField(ObfMapping mapping) {
        Field field = findField(mapping);
        if (field == null) {
            return null;
        }
        field.setAccessible(true);
        removeFinal(field);
        return field;
    }

    /** Reads the mapped field of the instance (null for a static field). */
    @SuppressWarnings("unchecked")
    public static <R> R getField(ObfMapping mapping, Object instance, Class<R> type) {
        try {
            return (R) getField(mapping).get(instance);
        } catch (IllegalAccessException e) {
            throw new RuntimeException("Could not read " + mapping, e);
        }
    }

    /** Writes the mapped field of the instance (null for a static field). */
    public static void setField(ObfMapping mapping, Object instance, Object value) {
        try {
            getField(mapping).set(instance, value);
        } catch (IllegalAccessException e) {
            throw new RuntimeException("Could not write " + mapping, e);
        }
    }

    /** Walks the declared fields of the owner class, the way reflection listed them before Java 12. */
    private static Field findField(ObfMapping mapping) {
        Class<?> owner;
        try {
            owner = Class.forName(mapping.s_owner.replace('/', '.'));
        } catch (ClassNotFoundException e) {
            throw new RuntimeException("No class for " + mapping, e);
        }
        for (Field field : owner.getDeclaredFields()) {
            if (field.getName().equals(mapping.s_name)) {
                return field;
            }
        }
        return null;
    }
}
