// Stand-in for Modular Machinery's ActiveMachineRecipe: a recipe running on a controller, with its
// progress and parallelism.
package hellfirepvp.modularmachinery.common.crafting;

import net.minecraft.util.ResourceLocation;

public class ActiveMachineRecipe {

    private final MachineRecipe recipe;
    private final int parallelism;
    private int tick = 0;

    public ActiveMachineRecipe(MachineRecipe recipe, int parallelism) {
        this.recipe = recipe;
        this.parallelism = parallelism;
    }

    public ResourceLocation getRegistryName() {
        return recipe.getRegistryName();
    }

    public int getTick() {
        return tick;
    }

    public void setTick(int tick) {
        this.tick = tick;
    }

    public int getTotalTick() {
        return recipe.getRecipeTotalTickTime();
    }

    public int getParallelism() {
        return parallelism;
    }
}
