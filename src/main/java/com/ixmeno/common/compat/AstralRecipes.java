/*
 * Looks up Astral Sorcery's crafting access manager by reflection and calls its compile method
 * only when hasCompletedSetup does not already report true. Success is judged by asking
 * hasCompletedSetup again after compiling, and any reflective or runtime failure gives false. Two
 * static flags keep the info and warning messages to at most one each.
 */
package com.ixmeno.common.compat;

import com.ixmeno.IxmeNo;

import java.lang.reflect.Method;

import org.apache.logging.log4j.LogManager;

// Compiles Astral Sorcery's infusion recipes ahead of time so the starlight infuser adapter can read them.
public final class AstralRecipes {

    private static final String RECIPE_REGISTRY = "hellfirepvp.astralsorcery.common.crafting.infusion.InfusionRecipeRegistry";
    private static final String ACCESS_MANAGER = "hellfirepvp.astralsorcery.common.crafting.helper.CraftingAccessManager";

    /**
     * Set once the warning has been logged; later failures still return false to callers but are
     * not logged again.
     */
    private static boolean loggedFailure;
    private static boolean loggedEarlyCompile;

    private AstralRecipes() {
    }

    public static boolean ensureCompiled() {
        try {
            final ClassLoader loader = AstralRecipes.class.getClassLoader();
            // Passing false defers the class's static initialisation until one of its methods is
            // invoked.
            final Class<?> manager = Class.forName(ACCESS_MANAGER, false, loader);
            final Method hasCompletedSetup = manager.getMethod("hasCompletedSetup");
            if (isCompiled(hasCompletedSetup)) {
                return true;
            }

            manager.getMethod("compile").invoke(null);
            final boolean compiled = isCompiled(hasCompletedSetup);
            if (compiled) {
                logEarlyCompile();
            }
            return compiled;
        } catch (final ReflectiveOperationException | RuntimeException failure) {
            logFailure(failure);
            return false;
        }
    }

    private static boolean isCompiled(final Method hasCompletedSetup) throws ReflectiveOperationException {
        final Object completed = hasCompletedSetup.invoke(null);
        // A result that is null or not a Boolean counts as not compiled.
        return completed instanceof Boolean && (Boolean) completed;
    }

    private static void logEarlyCompile() {
        if (loggedEarlyCompile) {
            return;
        }
        loggedEarlyCompile = true;
        LogManager.getLogger(IxmeNo.MOD_NAME).info("Compiled Astral Sorcery's infusion recipes early so Nova Engineering Core's starlight infuser adapter can read them");
    }

    private static void logFailure(final Throwable failure) {
        if (loggedFailure) {
            return;
        }
        loggedFailure = true;
        LogManager.getLogger(IxmeNo.MOD_NAME).warn("Could not compile Astral Sorcery's infusion recipes early; Nova Engineering Core's starlight infuser adapter will be deferred instead", failure);
    }
}
