/*
 * Wraps a supplier that loads one recipe adapter's recipes, turning a thrown Exception or
 * LinkageError, or a null result, into an empty list plus an error log. The log names the adapter
 * by its key, and the key lookup is itself guarded, so a null or failing accessor still gives a
 * line labelled unknown.
 */
package com.ixmeno.common.compat;

import com.ixmeno.IxmeNo;

import hellfirepvp.modularmachinery.common.crafting.MachineRecipe;
import hellfirepvp.modularmachinery.common.crafting.adapter.RecipeAdapterAccessor;

import java.util.Collections;
import java.util.List;
import java.util.function.Supplier;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

// Runs a recipe adapter's load so that an adapter that throws or returns null yields an empty list instead of stopping the reload.
@SuppressWarnings({"deprecation", "DataFlowIssue"})
public final class AdapterFailures {

    private static final Logger LOGGER = LogManager.getLogger(IxmeNo.MOD_NAME);

    private AdapterFailures() {
    }

    public static List<MachineRecipe> loadSafely(final RecipeAdapterAccessor accessor,
                                                 final Supplier<List<MachineRecipe>> load) {
        // The key is read before the load runs so the log line can still name the adapter when the
        // load throws.
        final String adapterKey = adapterKeyOf(accessor);
        try {
            final List<MachineRecipe> loaded = load.get();
            if (loaded == null) {
                LOGGER.error("Recipe adapter '{}' returned null instead of a recipe list; treating it as empty", adapterKey);
                return Collections.emptyList();
            }
            return loaded;
        } catch (final Exception | LinkageError failure) {
            LOGGER.error("Recipe adapter '{}' failed and was skipped. Modular Machinery runs every adapter again after CraftTweaker loads its scripts, so the recipes it provides can still appear",
                    adapterKey, failure);
            return Collections.emptyList();
        }
    }

    private static String adapterKeyOf(final RecipeAdapterAccessor accessor) {
        try {
            return accessor == null ? "unknown" : String.valueOf(accessor.getAdapterKey());
        } catch (final RuntimeException failure) {
            return "unknown";
        }
    }
}
