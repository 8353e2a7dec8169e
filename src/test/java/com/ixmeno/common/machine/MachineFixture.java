package com.ixmeno.common.machine;

import hellfirepvp.modularmachinery.common.block.BlockEnergyInputHatch;
import hellfirepvp.modularmachinery.common.block.BlockEnergyOutputHatch;
import hellfirepvp.modularmachinery.common.machine.DynamicMachine;
import hellfirepvp.modularmachinery.common.machine.MachineRegistry;
import hellfirepvp.modularmachinery.common.tiles.TileMachineController;
import hellfirepvp.modularmachinery.common.util.BlockArray;
import hellfirepvp.modularmachinery.common.util.IBlockStateDescriptor;

import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import net.minecraft.block.Block;
import net.minecraft.block.material.Material;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;

/**
 * Test machines: a machine is a column above its controller, position i at offset (0, i + 1, 0),
 * registered through MachineRegistry (so the pattern mixin runs) and formed by its controller's tick.
 */
public final class MachineFixture {
    public static final Block CASING = new Block(Material.field_151573_f);
    public static final Block IN = new BlockEnergyInputHatch(1000);
    public static final Block OUT = new BlockEnergyOutputHatch(1000);

    private MachineFixture() {}

    public static BlockArray.BlockInformation accepts(Block... blocks) {
        // Each block contributes one accepted state.
        return new BlockArray.BlockInformation(Arrays.stream(blocks).map(IBlockStateDescriptor::of).toList());
    }

    /** A machine registered through MachineRegistry.registerMachines, position i accepting positions[i]. */
    public static DynamicMachine register(String name, Block[]... positions) {
        DynamicMachine machine = new DynamicMachine(name);
        // Position i sits at (0, i + 1, 0), so positions[0] is directly above the controller.
        for (int i = 0; i < positions.length; i++) {
            machine.getPattern().addBlock(new BlockPos(0, i + 1, 0), accepts(positions[i]));
        }
        MachineRegistry.registerMachines(List.of(machine));
        return machine;
    }

    /** Places a controller for the machine at {@code at}, and {@code placed[i]} at position i. */
    public static TileMachineController build(World world, BlockPos at, DynamicMachine machine, UUID owner, Block... placed) {
        TileMachineController controller = new TileMachineController();
        // The tile is put in the world before its owner and machine are set.
        world.func_175690_a(at, controller);
        controller.setOwner(owner);
        controller.setParentMachine(machine);
        // placed may be shorter than the pattern; any position without a block is left as it is.
        for (int i = 0; i < placed.length; i++) {
            world.func_175656_a(at.func_177982_a(0, i + 1, 0), placed[i].func_176223_P());
        }
        return controller;
    }
}
