/*
 * Reroutes RecipeLoader's per-adapter loadRecipesForAdapter call through
 * AdapterFailures.loadSafely, passing both the accessor and its load method. What happens when one
 * adapter fails is then decided there rather than by the calling loop. require = 0 leaves loading
 * as it is if the call site is not found.
 */
package com.ixmeno.mixin;

import com.ixmeno.common.compat.AdapterFailures;

import hellfirepvp.modularmachinery.common.crafting.MachineRecipe;
import hellfirepvp.modularmachinery.common.crafting.RecipeLoader;
import hellfirepvp.modularmachinery.common.crafting.adapter.RecipeAdapterAccessor;

import java.util.List;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

@Mixin(value = RecipeLoader.class, remap = false)
public class RecipeAdapterIsolationMixin {
    @Redirect(
            method = "loadAdapterRecipes",
            at = @At(
                    value = "INVOKE",
                    target = "Lhellfirepvp/modularmachinery/common/crafting/adapter/RecipeAdapterAccessor;loadRecipesForAdapter()Ljava/util/List;"
            ),
            require = 0,
            remap = false
    )
    private static List<MachineRecipe> ixmeno$isolateAdapterFailure(RecipeAdapterAccessor accessor) {
        return AdapterFailures.loadSafely(accessor, accessor::loadRecipesForAdapter);
    }
}
