// Stand-in for Astral Sorcery's InfusionRecipeRegistry: recipes are registered, then compiled into the
// list readers such as Nova Engineering's starlight infuser adapter see.
package hellfirepvp.astralsorcery.common.crafting.infusion;

import java.util.ArrayList;
import java.util.List;

public class InfusionRecipeRegistry {

    /** Registered, not yet compiled. */
    private static final List<AbstractInfusionRecipe> registered = new ArrayList<>();
    /** The compiled recipes; empty until {@link #compileRecipes()} ran. */
    public static final List<AbstractInfusionRecipe> recipes = new ArrayList<>();

    public static AbstractInfusionRecipe registerInfusionRecipe(AbstractInfusionRecipe recipe) {
        registered.add(recipe);
        return recipe;
    }

    /** Compiles every registered recipe; a recipe without input or output fails the whole compile. */
    public static void compileRecipes() {
        List<AbstractInfusionRecipe> compiled = new ArrayList<>(registered.size());
        for (AbstractInfusionRecipe recipe : registered) {
            if (recipe.getInput() == null || recipe.getInput().func_190926_b()
                    || recipe.getOutput() == null || recipe.getOutput().func_190926_b()) {
                throw new IllegalStateException("Infusion recipe without input or output");
            }
            compiled.add(recipe);
        }
        recipes.clear();
        recipes.addAll(compiled);
    }
}
