// Stand-in for Nova Engineering Core's AdapterStarlightInfuser: makes one machine recipe of every
// compiled Astral Sorcery infusion recipe.
package github.kasuminova.novaeng.common.adapter.astralsorcery;

import crafttweaker.util.IEventHandler;

import github.kasuminova.mmce.common.event.recipe.RecipeEvent;

import hellfirepvp.astralsorcery.common.crafting.infusion.AbstractInfusionRecipe;
import hellfirepvp.astralsorcery.common.crafting.infusion.InfusionRecipeRegistry;
import hellfirepvp.modularmachinery.common.crafting.MachineRecipe;
import hellfirepvp.modularmachinery.common.crafting.adapter.RecipeAdapter;
import hellfirepvp.modularmachinery.common.crafting.helper.ComponentRequirement;
import hellfirepvp.modularmachinery.common.modifier.RecipeModifier;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import net.minecraft.util.ResourceLocation;

public class AdapterStarlightInfuser extends RecipeAdapter {

    public AdapterStarlightInfuser() {
        super(new ResourceLocation("astralsorcery", "starlight_infuser"));
    }

    @Override
    public Collection<MachineRecipe> createRecipesFor(ResourceLocation owningMachineName,
                                                      List<RecipeModifier> modifiers,
                                                      List<ComponentRequirement<?, ?>> additionalRequirements,
                                                      Map<Class<?>, List<IEventHandler<RecipeEvent>>> eventHandlers,
                                                      List<String> recipeTooltips) {
        List<MachineRecipe> machineRecipes = new ArrayList<>();
        int index = 0;
        // For each infusion, this stub adds only the additional requirements and ignores
        // modifiers, event handlers and tooltips, whereas the real adapter also makes the
        // infusion's input and output items requirements of the recipe.
        for (AbstractInfusionRecipe infusion : InfusionRecipeRegistry.recipes) {
            MachineRecipe recipe = new MachineRecipe(
                    new ResourceLocation(owningMachineName.func_110624_b(),
                            owningMachineName.func_110623_a() + "_starlight_infuser_" + index++),
                    owningMachineName, infusion.craftingTickTime());
            additionalRequirements.forEach(recipe::addRequirement);
            machineRecipes.add(recipe);
        }
        return machineRecipes;
    }
}
