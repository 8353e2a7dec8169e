// Stand-in for Modular Machinery's RecipeCraftingContext: one run of a recipe on a controller, with the
// modifiers that apply to it.
package hellfirepvp.modularmachinery.common.crafting.helper;

import hellfirepvp.modularmachinery.common.crafting.ActiveMachineRecipe;
import hellfirepvp.modularmachinery.common.modifier.RecipeModifier;
import hellfirepvp.modularmachinery.common.tiles.base.TileMultiblockMachineController;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RecipeCraftingContext {

    private final ActiveMachineRecipe activeRecipe;
    private final TileMultiblockMachineController controller;
    private final List<RecipeModifier> modifiers = new ArrayList<>();

    public RecipeCraftingContext(ActiveMachineRecipe activeRecipe, TileMultiblockMachineController controller) {
        this.activeRecipe = activeRecipe;
        this.controller = controller;
    }

    public ActiveMachineRecipe getActiveRecipe() {
        return activeRecipe;
    }

    public TileMultiblockMachineController getMachineController() {
        return controller;
    }

    public void addModifier(RecipeModifier modifier) {
        modifiers.add(modifier);
    }

    public List<RecipeModifier> getModifiers() {
        return Collections.unmodifiableList(modifiers);
    }
}
