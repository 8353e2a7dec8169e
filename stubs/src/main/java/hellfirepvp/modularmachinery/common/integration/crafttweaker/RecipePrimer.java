// Stand-in for Modular Machinery's CraftTweaker RecipePrimer: a script's recipe under construction,
// keeping the recipe event handlers (start, finish, pre-tick) the script adds, by event class.
package hellfirepvp.modularmachinery.common.integration.crafttweaker;

import crafttweaker.util.IEventHandler;

import github.kasuminova.mmce.common.event.recipe.RecipeEvent;
import github.kasuminova.mmce.common.event.recipe.RecipeFinishEvent;
import github.kasuminova.mmce.common.event.recipe.RecipeStartEvent;
import github.kasuminova.mmce.common.event.recipe.RecipeTickEvent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.util.ResourceLocation;

public class RecipePrimer {

    private final ResourceLocation registryName;
    private final ResourceLocation owningMachine;
    private final int tickTime;
    private final Map<Class<?>, List<IEventHandler<RecipeEvent>>> recipeEventHandlers = new LinkedHashMap<>();

    public RecipePrimer(ResourceLocation registryName, ResourceLocation owningMachine, int tickTime) {
        this.registryName = registryName;
        this.owningMachine = owningMachine;
        this.tickTime = tickTime;
    }

    public ResourceLocation getRegistryName() {
        return registryName;
    }

    public ResourceLocation getOwningMachine() {
        return owningMachine;
    }

    public int getTickTime() {
        return tickTime;
    }

    public RecipePrimer addStartHandler(IEventHandler<RecipeStartEvent> handler) {
        addRecipeEventHandler(RecipeStartEvent.class, handler);
        return this;
    }

    public RecipePrimer addFinishHandler(IEventHandler<RecipeFinishEvent> handler) {
        addRecipeEventHandler(RecipeFinishEvent.class, handler);
        return this;
    }

    /** Runs before every tick of the recipe. */
    public RecipePrimer addPreTickHandler(IEventHandler<RecipeTickEvent> handler) {
        addRecipeEventHandler(RecipeTickEvent.class, handler);
        return this;
    }

    @SuppressWarnings("unchecked")
    private <H extends RecipeEvent> void addRecipeEventHandler(Class<H> eventClass, IEventHandler<H> handler) {
        recipeEventHandlers.computeIfAbsent(eventClass, ignored -> new ArrayList<>())
                .add((IEventHandler<RecipeEvent>) (IEventHandler<?>) handler);
    }

    /** The handlers for one event class, in the order the script added them. */
    public List<IEventHandler<RecipeEvent>> getRecipeEventHandlers(Class<? extends RecipeEvent> eventClass) {
        return Collections.unmodifiableList(recipeEventHandlers.getOrDefault(eventClass, Collections.emptyList()));
    }
}
