// Stand-in for Modular Machinery CE's RecipeEvent: a Forge event about a recipe running on a machine
// controller, with the recipe's crafting context.
package github.kasuminova.mmce.common.event.recipe;

import hellfirepvp.modularmachinery.common.crafting.helper.RecipeCraftingContext;
import hellfirepvp.modularmachinery.common.tiles.base.TileMultiblockMachineController;

import net.minecraftforge.fml.common.eventhandler.Event;

public class RecipeEvent extends Event {

    private final TileMultiblockMachineController controller;
    private final RecipeCraftingContext context;

    public RecipeEvent(TileMultiblockMachineController controller, RecipeCraftingContext context) {
        this.controller = controller;
        this.context = context;
    }

    public TileMultiblockMachineController getController() {
        return controller;
    }

    public RecipeCraftingContext getContext() {
        return context;
    }
}
