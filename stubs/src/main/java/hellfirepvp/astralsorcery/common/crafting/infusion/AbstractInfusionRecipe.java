// Stand-in for Astral Sorcery's AbstractInfusionRecipe: a starlight infusion turning an input item
// into an output item over a number of ticks.
package hellfirepvp.astralsorcery.common.crafting.infusion;

import net.minecraft.item.ItemStack;

public class AbstractInfusionRecipe {

    private final ItemStack input;
    private final ItemStack output;
    private final int craftingTickTime;

    public AbstractInfusionRecipe(ItemStack input, ItemStack output, int craftingTickTime) {
        this.input = input;
        this.output = output;
        this.craftingTickTime = craftingTickTime;
    }

    public ItemStack getInput() {
        return input;
    }

    public ItemStack getOutput() {
        return output;
    }

    public int craftingTickTime() {
        return craftingTickTime;
    }
}
