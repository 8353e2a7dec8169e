/*
 * Checks that when a Modular Machinery machine is registered and then reloaded, the access plug is
 * added as an accepted block at each position that accepts an energy input or output hatch, and
 * only once. This holds in the machine's fixed pattern and in a dynamic pattern's main layer, but
 * not in its end layer. It also checks that a full machine load reads the firm channel config
 * again first.
 */
package com.ixmeno.common.machine;

import static com.ixmeno.common.machine.MachineFixture.*;
import static org.junit.jupiter.api.Assertions.*;

import com.ixmeno.TestHost;
import com.ixmeno.common.block.BlockAccessPlug;
import com.ixmeno.common.channel.FirmChannelConfig;

import github.kasuminova.mmce.common.util.DynamicPattern;

import hellfirepvp.modularmachinery.common.machine.DynamicMachine;
import hellfirepvp.modularmachinery.common.machine.MachineRegistry;
import hellfirepvp.modularmachinery.common.machine.TaggedPositionBlockArray;
import hellfirepvp.modularmachinery.common.util.BlockArray;
import hellfirepvp.modularmachinery.common.util.IBlockStateDescriptor;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.util.math.BlockPos;

import org.junit.jupiter.api.Test;

class EnergyHatchPatternCompatTest {

    /**
     * Counts the accepted states at (0, y, 0) that equal the plug's descriptor. A count of 2 after
     * register and reload would mean the plug was added twice.
     */
    private static long plugs(TaggedPositionBlockArray pattern, int y) {
        BlockArray.BlockInformation info = pattern.getPattern().get(new BlockPos(0, y, 0));
        return info.getMatchingStates().stream().filter(IBlockStateDescriptor.of(BlockAccessPlug.INSTANCE)::equals).count();
    }

    @Test
    void energyHatchPositionsAcceptThePlugOnceAfterRegisterAndReload() throws Exception {
        TestHost.server();
        DynamicMachine machine = new DynamicMachine("t6_compat");
        TaggedPositionBlockArray main = new TaggedPositionBlockArray();
        TaggedPositionBlockArray end = new TaggedPositionBlockArray();
        main.addBlock(new BlockPos(0, 1, 0), accepts(OUT));
        end.addBlock(new BlockPos(0, 1, 0), accepts(CASING));
        machine.getDynamicPatterns().put("layer", new DynamicPattern("layer", main, end));
        // Position 1 accepts IN only and position 2 accepts CASING or OUT, so both should gain the
        // plug. Position 3 accepts only CASING and must stay without it.
        machine.getPattern().addBlock(new BlockPos(0, 1, 0), accepts(IN));
        machine.getPattern().addBlock(new BlockPos(0, 2, 0), accepts(CASING, OUT));
        machine.getPattern().addBlock(new BlockPos(0, 3, 0), accepts(CASING));

        MachineRegistry.registerMachines(List.of(machine));
        // Reload runs on a machine that was already registered, which is the case the count of
        // exactly one guards.
        MachineRegistry.reloadMachine(List.of(machine));

        assertEquals(1, plugs(machine.getPattern(), 1));
        assertEquals(1, plugs(machine.getPattern(), 2));
        assertEquals(0, plugs(machine.getPattern(), 3));
        assertEquals(1, plugs(main, 1));
        assertEquals(0, plugs(end, 1));

        // Machines load after the firm channels are read again.
        File config = new File(TestHost.GAME_DIR, "config");
        Path file = FirmChannelConfig.getFile(config).toPath();
        String before = Files.readString(file);
        try {
            // The config is replaced with a single new firm channel id, and loadMachines is
            // expected to make that id firm. The original text is written back and loaded in
            // finally, so other tests see the usual firm channels.
            Files.writeString(file, "{\"channels\":[{\"channelId\":\"t6_fresh\"}]}");
            MachineRegistry.loadMachines(null);
            assertTrue(FirmChannelConfig.isFirm("t6_fresh"));
        } finally {
            Files.writeString(file, before);
            FirmChannelConfig.load(config);
        }
    }
}
