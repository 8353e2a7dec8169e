// Stand-in for Modular Machinery's RecipeAdapter: turns another mod's recipes into machine recipes for
// a given machine.
package hellfirepvp.modularmachinery.common.crafting.adapter;

import crafttweaker.util.IEventHandler;

import github.kasuminova.mmce.common.event.recipe.RecipeEvent;

import hellfirepvp.modularmachinery.common.crafting.MachineRecipe;
import hellfirepvp.modularmachinery.common.crafting.helper.ComponentRequirement;
import hellfirepvp.modularmachinery.common.modifier.RecipeModifier;

import java.util.Collection;
import java.util.List;
import java.util.Map;

import net.minecraft.util.ResourceLocation;

public abstract class RecipeAdapter {

    private final ResourceLocation registryName;

    public RecipeAdapter(ResourceLocation registryName) {
        this.registryName = registryName;
    }

    public ResourceLocation getRegistryName() {
        return registryName;
    }

    public abstract Collection<MachineRecipe> createRecipesFor(ResourceLocation owningMachineName,
                                                               List<RecipeModifier> modifiers,
                                                               List<ComponentRequirement<?, ?>> additionalRequirements,
                                                               Map<Class<?>, List<IEventHandler<RecipeEvent>>> eventHandlers,
                                                               List<String> recipeTooltips);
}
