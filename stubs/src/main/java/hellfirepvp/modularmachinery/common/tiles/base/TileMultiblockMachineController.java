// Stand-in for Modular Machinery CE's TileMultiblockMachineController: a machine controller that, on
// each tick, checks its machine's pattern (turned to its facing) against the world, and while the
// structure stands collects the components the tiles in it offer. It also keeps the owner and the
// permanent recipe modifiers put on the machine.
package hellfirepvp.modularmachinery.common.tiles.base;

import github.kasuminova.mmce.common.tile.base.MachineCombinationComponent;

import hellfirepvp.modularmachinery.common.crafting.helper.ComponentSelectorTag;
import hellfirepvp.modularmachinery.common.crafting.helper.ProcessingComponent;
import hellfirepvp.modularmachinery.common.machine.DynamicMachine;
import hellfirepvp.modularmachinery.common.machine.MachineComponent;
import hellfirepvp.modularmachinery.common.machine.TaggedPositionBlockArray;
import hellfirepvp.modularmachinery.common.modifier.RecipeModifier;
import hellfirepvp.modularmachinery.common.util.BlockArrayCache;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;

public abstract class TileMultiblockMachineController extends TileEntityRestrictedTick {

    @Nullable
    private UUID owner;
    /** The machine this controller builds (set by its controller block). */
    @Nullable
    private DynamicMachine parentMachine;
    /** The facing of the controller; the machine's pattern is built facing north. */
    private EnumFacing controllerRotation = EnumFacing.NORTH;

    @Nullable
    private DynamicMachine foundMachine;
    @Nullable
    private TaggedPositionBlockArray foundPattern;
    /** Found components, by group id and direction (see {@link #componentKey}), then by tile. */
    private final Map<Long, Map<TileEntity, ProcessingComponent<?>>> foundComponents = new LinkedHashMap<>();
    /** The found components that belong to no group, by tile. */
    private final Map<TileEntity, ProcessingComponent<?>> generalComponents = new LinkedHashMap<>();
    private final Map<String, RecipeModifier> permanentModifiers = new LinkedHashMap<>();

    @Nullable
    public UUID getOwner() {
        return owner;
    }

    public void setOwner(@Nullable UUID owner) {
        this.owner = owner;
        markChunkDirty();
    }

    public void setParentMachine(@Nullable DynamicMachine parentMachine) {
        this.parentMachine = parentMachine;
    }

    public EnumFacing getControllerRotation() {
        return controllerRotation;
    }

    public void setControllerRotation(EnumFacing controllerRotation) {
        this.controllerRotation = controllerRotation;
        markChunkDirty();
    }

    @Nullable
    public DynamicMachine getFoundMachine() {
        return foundMachine;
    }

    /** The found machine's pattern as defined (facing north); turn it with BlockArrayCache. */
    @Nullable
    public TaggedPositionBlockArray getFoundPattern() {
        return foundPattern;
    }

    public boolean isStructureFormed() {
        return foundMachine != null && foundPattern != null;
    }

    /** The registry name of the formed machine, or null while no structure is formed. */
    @Nullable
    public String getFormedMachineName() {
        DynamicMachine machine = foundMachine;
        return machine == null ? null : machine.getRegistryName().toString();
    }

    public Map<Long, Map<TileEntity, ProcessingComponent<?>>> getFoundComponents() {
        return foundComponents;
    }

    public Map<TileEntity, ProcessingComponent<?>> getGeneralComponents() {
        return generalComponents;
    }

    public void addPermanentModifier(String key, RecipeModifier modifier) {
        permanentModifiers.put(key, modifier);
    }

    public void removePermanentModifier(String key) {
        permanentModifiers.remove(key);
    }

    public Map<String, RecipeModifier> getPermanentModifiers() {
        return Collections.unmodifiableMap(permanentModifiers);
    }

    @Override
    public void doRestrictedTick() {
        World world = func_145831_w();
        if (world == null || world.field_72995_K) {
            return;
        }
        checkStructure(world);
        if (isStructureFormed()) {
            updateComponents();
        }
    }

    /** Forms the machine when its pattern, turned to the controller's facing, stands in the world. */
    protected void checkStructure(World world) {
        DynamicMachine machine = parentMachine;
        if (machine != null && BlockArrayCache.getBlockArrayCache(machine.getPattern(), controllerRotation)
                .matches(world, func_174877_v())) {
            foundMachine = machine;
            foundPattern = machine.getPattern();
        } else {
            foundMachine = null;
            foundPattern = null;
            foundComponents.clear();
            generalComponents.clear();
        }
    }

    /** Asks every component tile in the formed structure for its components. */
    protected void updateComponents() {
        TaggedPositionBlockArray pattern = foundPattern;
        World world = func_145831_w();
        if (pattern == null || world == null) {
            return;
        }
        TaggedPositionBlockArray rotated = BlockArrayCache.getBlockArrayCache(pattern, controllerRotation);
        Map<Long, Map<TileEntity, ProcessingComponent<?>>> found = new LinkedHashMap<>();
        for (BlockPos offset : rotated.getPattern().keySet()) {
            TileEntity tile = world.func_175625_s(func_174877_v().func_177971_a(offset));
            if (!(tile instanceof MachineComponentTile componentTile)) {
                continue;
            }
            ComponentSelectorTag tag = rotated.getTag(offset);
            if (tile instanceof MachineCombinationComponent combination) {
                for (MachineComponent<?> component : combination.provideComponents()) {
                    addComponent(component, tag, tile, found);
                }
            } else {
                MachineComponent<?> component = componentTile.provideComponent();
                if (component != null) {
                    addComponent(component, tag, tile, found);
                }
            }
        }
        foundComponents.clear();
        foundComponents.putAll(found);
        generalComponents.clear();
        for (Map<TileEntity, ProcessingComponent<?>> byTile : found.values()) {
            for (Map.Entry<TileEntity, ProcessingComponent<?>> entry : byTile.entrySet()) {
                if (entry.getValue().getComponent().getGroupID() == -1) {
                    generalComponents.put(entry.getKey(), entry.getValue());
                }
            }
        }
    }

    /** Puts one component of a tile into the found components. */
    protected void addComponent(MachineComponent<?> component,
                                @Nullable ComponentSelectorTag selectorTag,
                                TileEntity tileEntity,
                                Map<Long, Map<TileEntity, ProcessingComponent<?>>> components) {
        components.computeIfAbsent(componentKey(component.getGroupID(), component.getIOType().ordinal()),
                ignored -> new LinkedHashMap<>()).put(tileEntity, processing(component, selectorTag));
    }

    private static <T> ProcessingComponent<T> processing(MachineComponent<T> component, @Nullable ComponentSelectorTag tag) {
        return new ProcessingComponent<>(component, component.getContainerProvider(), tag);
    }

    /**
     * Components are kept apart by group and direction, so a tile may offer an input and an output
     * of one group.
     */
    private static long componentKey(long groupId, int direction) {
        return groupId * 2 + direction;
    }

    @Override
    public void readCustomNBT(NBTTagCompound compound) {
        super.readCustomNBT(compound);
        this.owner = compound.func_186855_b("owner") ? compound.func_186857_a("owner") : null;
        if (compound.func_74764_b("rotation")) {
            this.controllerRotation = EnumFacing.valueOf(compound.func_74779_i("rotation"));
        }
    }

    @Override
    public void writeCustomNBT(NBTTagCompound compound) {
        super.writeCustomNBT(compound);
        if (owner != null) {
            compound.func_186854_a("owner", owner);
        }
        compound.func_74778_a("rotation", controllerRotation.name());
    }
}
