// Stand-in for Modular Machinery's RecipeAdapterAccessor: one use of a recipe adapter for a machine,
// named by the adapter's key.
package hellfirepvp.modularmachinery.common.crafting.adapter;

import hellfirepvp.modularmachinery.common.crafting.MachineRecipe;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import net.minecraft.util.ResourceLocation;

public class RecipeAdapterAccessor {

    private final RecipeAdapter adapter;
    private final ResourceLocation owningMachine;

    public RecipeAdapterAccessor(RecipeAdapter adapter, ResourceLocation owningMachine) {
        this.adapter = adapter;
        this.owningMachine = owningMachine;
    }

    public ResourceLocation getAdapterKey() {
        return adapter.getRegistryName();
    }

    /** The adapter's recipes for the machine; null when the adapter gave none back. */
    public List<MachineRecipe> loadRecipesForAdapter() {
        Collection<MachineRecipe> recipes = adapter.createRecipesFor(owningMachine,
                new ArrayList<>(), new ArrayList<>(), new HashMap<>(), new ArrayList<>());
        return recipes == null ? null : new ArrayList<>(recipes);
    }
}
