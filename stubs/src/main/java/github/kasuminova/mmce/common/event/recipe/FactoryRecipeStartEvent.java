// Stand-in for Modular Machinery CE's FactoryRecipeStartEvent: posted on the Forge bus when
// a recipe starts on one thread of a factory controller.
package github.kasuminova.mmce.common.event.recipe;

import hellfirepvp.modularmachinery.common.crafting.helper.RecipeCraftingContext;
import hellfirepvp.modularmachinery.common.tiles.base.TileMultiblockMachineController;

public class FactoryRecipeStartEvent extends RecipeEvent {

    public FactoryRecipeStartEvent(TileMultiblockMachineController controller, RecipeCraftingContext context) {
        super(controller, context);
    }
}
