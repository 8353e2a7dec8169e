// Stand-in for Modular Machinery CE's RecipeTickEvent: posted on the Forge bus when
// a running recipe ticks on a machine controller.
package github.kasuminova.mmce.common.event.recipe;

import hellfirepvp.modularmachinery.common.crafting.helper.RecipeCraftingContext;
import hellfirepvp.modularmachinery.common.tiles.base.TileMultiblockMachineController;

public class RecipeTickEvent extends RecipeEvent {

    public RecipeTickEvent(TileMultiblockMachineController controller, RecipeCraftingContext context) {
        super(controller, context);
    }
}
