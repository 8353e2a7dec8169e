// Stand-in for Modular Machinery's TileMachineController: a machine controller that runs one recipe
// at a time.
package hellfirepvp.modularmachinery.common.tiles;

import hellfirepvp.modularmachinery.common.crafting.ActiveMachineRecipe;
import hellfirepvp.modularmachinery.common.tiles.base.TileMultiblockMachineController;

import javax.annotation.Nullable;

public class TileMachineController extends TileMultiblockMachineController {

    @Nullable
    private ActiveMachineRecipe activeRecipe;

    @Nullable
    public ActiveMachineRecipe getActiveRecipe() {
        return activeRecipe;
    }

    public void setActiveRecipe(@Nullable ActiveMachineRecipe activeRecipe) {
        this.activeRecipe = activeRecipe;
    }
}
