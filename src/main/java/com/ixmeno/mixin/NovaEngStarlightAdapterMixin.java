/*
 * Runs before NovaEng's starlight-infuser adapter builds its recipes and first has AstralRecipes
 * compile the Astral Sorcery recipes. If ensureCompiled reports failure, the adapter method is
 * cancelled and returns an empty collection instead. require = 0 lets the mixin load without error
 * when the target method is not found. CompatMixinPlugin applies this mixin only when the adapter
 * class and two Astral Sorcery classes are present.
 */
package com.ixmeno.mixin;

import com.ixmeno.common.compat.AstralRecipes;

import crafttweaker.util.IEventHandler;

import github.kasuminova.mmce.common.event.recipe.RecipeEvent;

import hellfirepvp.modularmachinery.common.crafting.MachineRecipe;
import hellfirepvp.modularmachinery.common.crafting.helper.ComponentRequirement;
import hellfirepvp.modularmachinery.common.modifier.RecipeModifier;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import net.minecraft.util.ResourceLocation;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Makes sure the Astral recipes are compiled before NovaEng's adapter reads them.
 */
@Mixin(
        targets = "github.kasuminova.novaeng.common.adapter.astralsorcery.AdapterStarlightInfuser",
        remap = false
)
public abstract class NovaEngStarlightAdapterMixin {
    @Inject(
            method = "createRecipesFor",
            at = @At("HEAD"),
            cancellable = true,
            require = 0,
            remap = false
    )
    private void ixmeno$compileAstralRecipesBeforeReadingThem(
            ResourceLocation owningMachineName,
            List<RecipeModifier> modifiers,
            List<ComponentRequirement<?, ?>> additionalRequirements,
            Map<Class<?>, List<IEventHandler<RecipeEvent>>> eventHandlers,
            List<String> recipeTooltips,
            CallbackInfoReturnable<Collection<MachineRecipe>> callbackInfo) {
        // A true result means the recipes are ready, so the adapter then runs unchanged.
        if (AstralRecipes.ensureCompiled()) return;
        // Compilation failed: hand back no recipes instead of running the adapter.
        callbackInfo.setReturnValue(Collections.emptyList());
    }
}
