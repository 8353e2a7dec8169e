/*
 * Reads and writes reflected fields, trying sun.misc.Unsafe first for reference-typed fields and
 * falling back to Field.get and Field.set otherwise. It can also overwrite the modifier bits
 * stored inside a Field object. The static block looks up Unsafe and the offset of Field's own
 * "modifiers" slot once. Either lookup may fail, which shows as a null UNSAFE or an offset of -1.
 * get and set work out the static or instance base and offset on each call.
 */
package com.ixmeno.common.util;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import sun.misc.Unsafe;

/**
 * Field helpers that go through Unsafe where available, falling back to plain
 * reflection, and can write the hidden {@code Field.modifiers} slot.
 */
public final class FieldModifiers {
    private static final Unsafe UNSAFE;
    private static final long MODIFIERS_OFFSET;

    static {
        Unsafe unsafe = null;
        // -1 marks that the modifiers slot could not be located; setFieldModifiers checks for this
        // value.
        long modifiersOffset = -1L;
        try {
            Field unsafeField = Unsafe.class.getDeclaredField("theUnsafe");
            unsafeField.setAccessible(true);
            unsafe = (Unsafe) unsafeField.get(null);
        } catch (Throwable ignored) {
            unsafe = null;
        }
        // The offset lookup needs Unsafe, so it is skipped when Unsafe could not be obtained.
        if (unsafe != null) {
            try {
                Field modifiers = Field.class.getDeclaredField("modifiers");
                modifiersOffset = unsafe.objectFieldOffset(modifiers);
            } catch (Throwable ignored) {
                modifiersOffset = -1L;
            }
        }
        UNSAFE = unsafe;
        MODIFIERS_OFFSET = modifiersOffset;
    }

    private FieldModifiers() {
    }

    public static Object get(Field field, Object target) {
        // Primitive fields skip Unsafe because getObject and putObject handle references only, so
        // they go straight to reflection.
        if (UNSAFE != null && !field.getType().isPrimitive()) {
            try {
                long offset = Modifier.isStatic(field.getModifiers())
                        ? UNSAFE.staticFieldOffset(field)
                        : UNSAFE.objectFieldOffset(field);
                // A static field's value lives on the base from staticFieldBase, so target is
                // ignored for static fields.
                Object base = Modifier.isStatic(field.getModifiers()) ? UNSAFE.staticFieldBase(field) : target;
                return UNSAFE.getObject(base, offset);
            } catch (Throwable ignored) {
            }
        }
        // This is reached when Unsafe is missing, when the field is primitive, or when the Unsafe
        // path threw; reflection failures come out as IllegalStateException.
        try {
            return field.get(target);
        } catch (Throwable failure) {
            throw new IllegalStateException("Could not read " + field, failure);
        }
    }

    public static void set(Field field, Object target, Object value) {
        if (UNSAFE != null && !field.getType().isPrimitive()) {
            try {
                boolean staticField = Modifier.isStatic(field.getModifiers());
                long offset = staticField ? UNSAFE.staticFieldOffset(field) : UNSAFE.objectFieldOffset(field);
                Object base = staticField ? UNSAFE.staticFieldBase(field) : target;
                UNSAFE.putObject(base, offset, value);
                return;
            } catch (Throwable ignored) {
            }
        }
        try {
            field.set(target, value);
        } catch (Throwable failure) {
            throw new IllegalStateException("Could not write " + field, failure);
        }
    }

    public static void setFieldModifiers(Field field, int modifiers) {
        // When Unsafe or the offset is missing this does nothing, and the caller gets no sign that
        // the write was skipped.
        if (UNSAFE != null && MODIFIERS_OFFSET >= 0L) {
            UNSAFE.putInt(field, MODIFIERS_OFFSET, modifiers);
        }
    }
}
