/*
 * Walks each machine's main pattern, plus the main and end patterns of each of its dynamic
 * patterns. At every position whose accepted states include an energy hatch block, it adds the
 * access plug as one more matching block. The patterns are changed in place. Positions whose list
 * already contains the plug descriptor are skipped. The total number of changed positions is
 * logged only when it is above zero.
 */
package com.ixmeno.common.machine;

import com.ixmeno.IxmeNo;
import com.ixmeno.common.block.BlockAccessPlug;

import github.kasuminova.mmce.common.util.DynamicPattern;

import hellfirepvp.modularmachinery.common.block.BlockEnergyHatch;
import hellfirepvp.modularmachinery.common.machine.DynamicMachine;
import hellfirepvp.modularmachinery.common.machine.TaggedPositionBlockArray;
import hellfirepvp.modularmachinery.common.util.BlockArray;
import hellfirepvp.modularmachinery.common.util.IBlockStateDescriptor;

import java.util.Collection;
import java.util.Collections;

import javax.annotation.Nullable;

import net.minecraft.block.state.IBlockState;

/**
 * Rewrites Modular Machinery's machine patterns so that every position accepting an energy hatch
 * also accepts {@link BlockAccessPlug}.
 */
public final class EnergyHatchPatternCompat {

    private EnergyHatchPatternCompat() {
    }

    public static void apply(Collection<DynamicMachine> machines) {
        // One descriptor is built and shared by every position that receives it, and
        // addToPositions checks for duplicates against this same object.
        IBlockStateDescriptor plug = IBlockStateDescriptor.of(BlockAccessPlug.INSTANCE);
        int positions = 0;
        for (DynamicMachine machine : machines) {
            positions += addToPositions(machine.getPattern(), plug);
            // dynamic patterns have their own main and end patterns
            for (DynamicPattern dynamicPattern : machine.getDynamicPatterns().values()) {
                positions += addToPositions(dynamicPattern.getPattern(), plug);
                positions += addToPositions(dynamicPattern.getPatternEnd(), plug);
            }
        }
        if (positions > 0) {
            IxmeNo.LOGGER.info("Access plug now accepted at {} energy hatch positions of {} machines", positions, machines.size());
        }
    }

    /**
     * Returns how many positions of this pattern gained the plug. A null pattern counts as zero
     * and is left alone.
     */
    private static int addToPositions(@Nullable TaggedPositionBlockArray pattern, IBlockStateDescriptor plug) {
        if (pattern == null) return 0;

        int added = 0;
        for (BlockArray.BlockInformation info : pattern.getPattern().values()) {
            // contains uses equals, so a position is skipped only if its existing descriptor
            // compares equal to this plug descriptor.
            if (acceptsEnergyHatch(info) && !info.getMatchingStates().contains(plug)) {
                // addMatchingStates takes a collection, so the single descriptor is wrapped in a
                // one-element list.
                info.addMatchingStates(Collections.singletonList(plug));
                added++;
            }
        }

        return added;
    }

    /**
     * Returns true as soon as any applicable state of any descriptor has a BlockEnergyHatch (or
     * subclass) as its block. For example, a position matching stone or an energy hatch returns
     * true on the hatch state. A position with no descriptors returns false.
     */
    private static boolean acceptsEnergyHatch(BlockArray.BlockInformation info) {
        for (IBlockStateDescriptor descriptor : info.getMatchingStates()) {
            for (IBlockState state : descriptor.getApplicable()) {
                if (state.func_177230_c() instanceof BlockEnergyHatch) {
                    return true;
                }
            }
        }
        return false;
    }

}
