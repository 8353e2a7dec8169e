// Stand-in for Modular Machinery's MachineRecipe: a recipe of one machine, with its duration and
// requirements.
package hellfirepvp.modularmachinery.common.crafting;

import hellfirepvp.modularmachinery.common.crafting.helper.ComponentRequirement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.util.ResourceLocation;

public class MachineRecipe {

    private final ResourceLocation registryName;
    private final ResourceLocation owningMachine;
    private final int tickTime;
    private final List<ComponentRequirement<?, ?>> requirements = new ArrayList<>();

    public MachineRecipe(ResourceLocation registryName, ResourceLocation owningMachine, int tickTime) {
        this.registryName = registryName;
        this.owningMachine = owningMachine;
        this.tickTime = tickTime;
    }

    public ResourceLocation getRegistryName() {
        return registryName;
    }

    public ResourceLocation getOwningMachineIdentifier() {
        return owningMachine;
    }

    public int getRecipeTotalTickTime() {
        return tickTime;
    }

    public void addRequirement(ComponentRequirement<?, ?> requirement) {
        requirements.add(requirement);
    }

    public List<ComponentRequirement<?, ?>> getCraftingRequirements() {
        return Collections.unmodifiableList(requirements);
    }
}
