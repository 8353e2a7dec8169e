// Stand-in for Modular Machinery CE's RecipeFinishEvent: posted on the Forge bus when
// a recipe finishes on a machine controller.
package github.kasuminova.mmce.common.event.recipe;

import hellfirepvp.modularmachinery.common.crafting.helper.RecipeCraftingContext;
import hellfirepvp.modularmachinery.common.tiles.base.TileMultiblockMachineController;

public class RecipeFinishEvent extends RecipeEvent {

    public RecipeFinishEvent(TileMultiblockMachineController controller, RecipeCraftingContext context) {
        super(controller, context);
    }
}
