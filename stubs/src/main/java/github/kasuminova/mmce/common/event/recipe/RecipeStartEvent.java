// Stand-in for Modular Machinery CE's RecipeStartEvent: posted on the Forge bus when
// a recipe starts on a machine controller.
package github.kasuminova.mmce.common.event.recipe;

import hellfirepvp.modularmachinery.common.crafting.helper.RecipeCraftingContext;
import hellfirepvp.modularmachinery.common.tiles.base.TileMultiblockMachineController;

public class RecipeStartEvent extends RecipeEvent {

    public RecipeStartEvent(TileMultiblockMachineController controller, RecipeCraftingContext context) {
        super(controller, context);
    }
}
