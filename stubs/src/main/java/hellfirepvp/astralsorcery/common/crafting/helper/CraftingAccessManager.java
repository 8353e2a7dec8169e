// Stand-in for Astral Sorcery's CraftingAccessManager: compiles the crafting registries once setup
// runs and tells whether that happened.
package hellfirepvp.astralsorcery.common.crafting.helper;

import hellfirepvp.astralsorcery.common.crafting.infusion.InfusionRecipeRegistry;

public class CraftingAccessManager {

    private static boolean completedSetup = false;

    public static boolean hasCompletedSetup() {
        return completedSetup;
    }

    /** Compiles the recipes; setup counts as completed only when that succeeds. */
    public static void compile() {
        completedSetup = false;
        InfusionRecipeRegistry.compileRecipes();
        completedSetup = true;
    }
}
