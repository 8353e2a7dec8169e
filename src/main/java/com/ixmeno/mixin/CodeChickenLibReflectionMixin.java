/*
 * Patches CodeChickenLib's ReflectionManager so that its field reads, its field writes and its
 * final-flag removal go through FieldModifiers instead of plain reflection. A per-thread flag
 * wraps removeFinal: the HEAD hook sets it and the RETURN hook clears it. A nested call on the
 * same thread while the flag is set is cancelled at once. Inside removeFinal, the Field.set call
 * that stores a new modifier int on a Field is redirected so it writes the modifiers slot
 * directly.
 */
package com.ixmeno.mixin;

import codechicken.lib.reflect.ReflectionManager;

import com.ixmeno.common.util.FieldModifiers;

import java.lang.reflect.Field;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = ReflectionManager.class, remap = false)
public class CodeChickenLibReflectionMixin {
    /**
     * Kept per thread so that each thread's nesting is tracked on its own; the flag starts false.
     */
    @Unique
    private static final ThreadLocal<Boolean> ixmeno$insideRemoveFinal =
            ThreadLocal.withInitial(() -> Boolean.FALSE);

    @Inject(method = "removeFinal", at = @At("HEAD"), cancellable = true)
    private static void ixmeno$breakRecursion(Field field, CallbackInfo callbackInfo) {
        if (ixmeno$insideRemoveFinal.get()) {
            // A cancelled nested call returns before its body runs and leaves the flag set, so the
            // outer call's RETURN hook is the one that clears it.
            callbackInfo.cancel();
            return;
        }
        ixmeno$insideRemoveFinal.set(true);
    }

    @Inject(method = "removeFinal", at = @At("RETURN"))
    private static void ixmeno$leaveRemoveFinal(Field field, CallbackInfo callbackInfo) {
        ixmeno$insideRemoveFinal.set(false);
    }

    @Redirect(
            method = "removeFinal",
            at = @At(
                    value = "INVOKE",
                    target = "Ljava/lang/reflect/Field;set(Ljava/lang/Object;Ljava/lang/Object;)V"
            )
    )
    private static void ixmeno$writeViaUnsafe(Field modifiersAccessor, Object target, Object value) {
        // Only storing an Integer into a Field takes the direct path; any other set call goes to
        // the original accessor unchanged.
        if (target instanceof Field field && value instanceof Integer modifiers) {
            FieldModifiers.setFieldModifiers(field, modifiers);
            return;
        }
        try {
            modifiersAccessor.set(target, value);
        } catch (IllegalAccessException failure) {
            // IllegalAccessException is wrapped as an unchecked exception because this redirect's
            // signature cannot throw it.
            throw new RuntimeException("Could not set " + target, failure);
        }
    }

    @Redirect(
            method = "getField(Lcodechicken/lib/reflect/ObfMapping;Ljava/lang/Object;Ljava/lang/Class;)Ljava/lang/Object;",
            at = @At(
                    value = "INVOKE",
                    target = "Ljava/lang/reflect/Field;get(Ljava/lang/Object;)Ljava/lang/Object;"
            )
    )
    private static Object ixmeno$readViaUnsafe(Field field, Object target) {
        // Only Field.get inside this one getField overload is rerouted.
        return FieldModifiers.get(field, target);
    }

    @Redirect(
            method = "setField",
            at = @At(
                    value = "INVOKE",
                    target = "Ljava/lang/reflect/Field;set(Ljava/lang/Object;Ljava/lang/Object;)V"
            )
    )
    private static void ixmeno$writeFieldViaUnsafe(Field field, Object target, Object value) {
        FieldModifiers.set(field, target, value);
    }
}
