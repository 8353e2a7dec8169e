// Stand-in for Modular Machinery's RecipeLoader: collects the recipes every recipe adapter provides.
package hellfirepvp.modularmachinery.common.crafting;

import hellfirepvp.modularmachinery.common.crafting.adapter.RecipeAdapterAccessor;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class RecipeLoader {

    public static List<MachineRecipe> loadAdapterRecipes(Collection<RecipeAdapterAccessor> accessors) {
        List<MachineRecipe> loaded = new ArrayList<>();
        for (RecipeAdapterAccessor accessor : accessors) {
            loaded.addAll(accessor.loadRecipesForAdapter());
        }
        return loaded;
    }
}
