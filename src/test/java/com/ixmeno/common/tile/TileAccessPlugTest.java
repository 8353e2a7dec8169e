/*
 * Exercises the plug as an energy hatch of Modular Machinery machines built through
 * MachineFixture. Before each test there is a new server and an owner with a registered channel
 * named power. When a machine forms on a tick, the plug records its controller and appears among
 * the controller's found components in the input or output role taken from the pattern. Through
 * those handlers and the Forge Energy capability, energy moves against the active channel's
 * balance. Other tests cover which channel becomes active, saving and client sync, unbinding,
 * limits near the top of long, and pruning of switches for deleted channels.
 */
package com.ixmeno.common.tile;

import static com.ixmeno.TestHost.tick;
import static com.ixmeno.common.machine.MachineFixture.*;
import static org.junit.jupiter.api.Assertions.*;

import com.ixmeno.TestHost;
import com.ixmeno.common.block.BlockAccessPlug;
import com.ixmeno.common.channel.Channel;
import com.ixmeno.common.channel.ChannelRegistry;
import com.ixmeno.common.channel.FirmChannelConfig;

import hellfirepvp.modularmachinery.common.crafting.helper.ProcessingComponent;
import hellfirepvp.modularmachinery.common.machine.DynamicMachine;
import hellfirepvp.modularmachinery.common.machine.IOType;
import hellfirepvp.modularmachinery.common.machine.MachineRegistry;
import hellfirepvp.modularmachinery.common.tiles.TileMachineController;
import hellfirepvp.modularmachinery.common.tiles.base.TileEnergyHatch;
import hellfirepvp.modularmachinery.common.util.IEnergyHandlerAsync;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import net.minecraft.block.Block;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.item.ItemBlock;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.energy.CapabilityEnergy;
import net.minecraftforge.energy.IEnergyStorage;
import net.minecraftforge.fml.common.registry.ForgeRegistries;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class TileAccessPlugTest {
    private static final Block PLUG = BlockAccessPlug.INSTANCE;
    /**
     * Controller position in most tests. Machines stand as a column above it, so pattern position
     * i lies at AT + (0, i + 1, 0).
     */
    private static final BlockPos AT = new BlockPos(0, 64, 0);
    private World world;
    private EntityPlayerMP owner;
    private Channel power;

    @BeforeEach
    void setUp() {
        TestHost.freshServer();
        world = TestHost.overworld();
        owner = TestHost.player("T6Owner", false);
        // The channel made by the command is fetched back from the registry so that tests can set
        // and read its balance directly.
        TestHost.run(owner, "/ixmeno reg power -e");
        power = ChannelRegistry.get(world, owner.func_110124_au(), "power");
    }

    private <T> T at(BlockPos pos) {
        // The cast is unchecked, so a wrong tile type only fails with ClassCastException where the
        // caller assigns the result.
        @SuppressWarnings("unchecked") T tile = (T) world.func_175625_s(pos);
        return tile;
    }

    private TileMachineController machine(BlockPos at, DynamicMachine machine, Block... placed) {
        return build(world, at, machine, owner.func_110124_au(), placed);
    }

    /** Places a plug as the player does, through its item. */
    private void place(EntityPlayerMP player, BlockPos pos) {
        // The plug is placed through its item so that it records who placed it. The save test
        // below expects that player as the channel owner.
        ItemBlock item = (ItemBlock) ForgeRegistries.ITEMS.getValue(new ResourceLocation("ixmeno", "access_plug"));
        item.placeBlockAt(new ItemStack(item), player, world, pos, EnumFacing.UP, 0, 0, 0, PLUG.func_176223_P());
    }

    /** What the formed machine found at a tile, as Modular Machinery keeps it. */
    private static List<ProcessingComponent<?>> found(TileMachineController machine, TileEntity tile) {
        // From each inner map of the found components, takes the entry for this tile and drops the
        // misses. A plug serving both ways yields two entries.
        return machine.getFoundComponents().values().stream()
                .<ProcessingComponent<?>>map(byTile -> byTile.get(tile)).filter(Objects::nonNull).toList();
    }

    private static IEnergyHandlerAsync hatch(TileMachineController machine, TileEntity tile, IOType io) {
        List<ProcessingComponent<?>> components = found(machine, tile);
        // Fails unless exactly one component with the given IO type is found at the tile, and
        // returns the energy handler the machine would use.
        assertEquals(1, components.size());
        assertEquals(io, components.get(0).getComponent().getIOType());
        return (IEnergyHandlerAsync) components.get(0).getProvidedComponent();
    }

    @Test
    void machineDrawsAndPushesThroughPlugsAtItsHatchPositions() {
        // Position 1 takes the input hatch, position 2 the output hatch and position 3 the casing.
        // Plugs stand at 1 and 2.
        TileMachineController machine = machine(AT, register("t6_io", new Block[]{IN}, new Block[]{OUT}, new Block[]{CASING}),
                PLUG, PLUG, CASING);
        power.setEnergyValue(1000);
        tick(1);
        TileAccessPlug in = at(AT.func_177982_a(0, 1, 0));
        TileAccessPlug out = at(AT.func_177982_a(0, 2, 0));
        assertSame(machine, in.getController());
        assertSame(machine, out.getController());

        // The machine's recipe draws 300 and produces 200 through the hatches it found.
        assertTrue(hatch(machine, in, IOType.INPUT).extractEnergy(300));
        assertTrue(hatch(machine, out, IOType.OUTPUT).receiveEnergy(200));
        // 1000 − 300 + 200 = 900.
        assertEquals(900, power.getEnergyValue());

        // On another player's channel, the output plug is no hatch for the input plug to fill or
        // drain while the machine idles, nor the other way round.
        EntityPlayerMP other = TestHost.player("T6Other", false);
        TestHost.run(other, "/ixmeno reg apub -p -e");
        Channel apub = ChannelRegistry.get(world, other.func_110124_au(), "apub");
        apub.setEnergyValue(900);
        out.setChannelEnabled(power, false);
        out.setChannelEnabled(apub, true);
        tick(3);
        assertSame(apub, out.getActiveEnergyChannel());
        // Both balances are still 900 after three ticks, so the plugs moved nothing between the
        // two channels.
        assertEquals(List.of(900L, 900L), List.of(power.getEnergyValue(), apub.getEnergyValue()));
    }

    @Test
    void plugReadsItsHatchFromThePatternTurnedToTheControllersFacing() {
        // Built facing north: input hatch at (0,0,-1), output hatch at (0,0,-2); turned east they
        // stand at (1,0,0) and (2,0,0).
        DynamicMachine east = new DynamicMachine("t6_east");
        east.getPattern().addBlock(new BlockPos(0, 0, -1), accepts(IN));
        east.getPattern().addBlock(new BlockPos(0, 0, -2), accepts(OUT));
        MachineRegistry.registerMachines(List.of(east));
        TileMachineController machine = machine(AT, east);
        machine.setControllerRotation(EnumFacing.EAST);
        world.func_175656_a(AT.func_177982_a(1, 0, 0), PLUG.func_176223_P());
        world.func_175656_a(AT.func_177982_a(2, 0, 0), PLUG.func_176223_P());
        // No block is placed at the north-facing offsets, so hatches found at the east positions
        // show that the pattern was turned.
        tick(1);

        assertNotNull(hatch(machine, at(AT.func_177982_a(1, 0, 0)), IOType.INPUT));
        assertNotNull(hatch(machine, at(AT.func_177982_a(2, 0, 0)), IOType.OUTPUT));
    }

    @Test
    void plugCarriesBothWaysAloneAndBridgesTheMachinesOwnHatches() {
        // Position 1 accepts only the plug itself, so the plug stands in for both roles: an input
        // and an output component with the same group id.
        TileMachineController alone = machine(AT, register("t6_alone", new Block[]{PLUG}, new Block[]{CASING}), PLUG, CASING);
        // The last position takes either hatch: a plug there cannot tell which to stand in for.
        BlockPos far = new BlockPos(10, 64, 0);
        TileMachineController bridged = machine(far, register("t6_bridge", new Block[]{PLUG}, new Block[]{IN},
                new Block[]{OUT}, new Block[]{IN, OUT}), PLUG, IN, OUT, PLUG);
        // After one tick the input hatch holds 1000, the output hatch's 300 is gone, and the
        // channel reads 5000 − 1000 + 300 = 4300, even though the machine lists neither plug among
        // its components.
        TileEnergyHatch input = at(far.func_177982_a(0, 2, 0));
        TileEnergyHatch output = at(far.func_177982_a(0, 3, 0));
        output.setCurrentEnergy(300);
        power.setEnergyValue(5000);
        tick(1);

        TileAccessPlug plug = at(AT.func_177982_a(0, 1, 0));
        List<ProcessingComponent<?>> both = found(alone, plug);
        assertEquals(List.of(IOType.INPUT, IOType.OUTPUT), both.stream().map(c -> c.getComponent().getIOType()).toList());
        assertEquals(both.get(0).getComponent().getGroupID(), both.get(1).getComponent().getGroupID());

        assertEquals(List.of(), found(bridged, at(far.func_177982_a(0, 1, 0))));
        assertEquals(List.of(), found(bridged, at(far.func_177982_a(0, 4, 0))));
        assertEquals(1000, input.getCurrentEnergy());
        assertEquals(0, output.getCurrentEnergy());
        assertEquals(5000 - 1000 + 300, power.getEnergyValue());
    }

    /**
     * With a firm channel declared, the plug takes the owner's firm energy channel first and keeps
     * it when a public channel is also enabled. Once the firm channel is switched off it falls to
     * the owner's own channel, and only then to the enabled public channel.
     */
    @Test
    void energyChannelFirmThenOwnThenEnabledPublic() throws Exception {
        EntityPlayerMP other = TestHost.player("T6Other", false);
        TestHost.run(other, "/ixmeno reg shared -p -e");
        Channel shared = ChannelRegistry.get(world, other.func_110124_au(), "shared");
        File config = new File(TestHost.GAME_DIR, "config");
        Path file = FirmChannelConfig.getFile(config).toPath();
        String before = Files.readString(file);
        try {
            // Declared after the player's own channel exists, as when a pack adds it at start.
            Files.writeString(file, "{\"channels\":[{\"channelId\":\"t6grid\",\"isPublic\":false,\"isEnergy\":true}]}");
            FirmChannelConfig.load(config);
            machine(AT, register("t6_choice", new Block[]{IN}, new Block[]{CASING}), PLUG, CASING);
            tick(1);
            TileAccessPlug plug = at(AT.func_177982_a(0, 1, 0));
            Channel firm = ChannelRegistry.getFirmEnergyChannel(world, owner.func_110124_au());
            assertSame(firm, plug.getActiveEnergyChannel());

            // Another player's public channel starts switched off on the plug and has to be
            // enabled explicitly.
            assertFalse(plug.isChannelEnabled(shared));
            plug.setChannelEnabled(shared, true);
            tick(1);
            assertSame(firm, plug.getActiveEnergyChannel());
            plug.setChannelEnabled(firm, false);
            tick(1);
            assertSame(power, plug.getActiveEnergyChannel());
            plug.setChannelEnabled(power, false);
            tick(1);
            assertSame(shared, plug.getActiveEnergyChannel());
        } finally {
            // The earlier config text is written back and loaded even when an assertion fails.
            Files.writeString(file, before);
            FirmChannelConfig.load(config);
        }
    }

    /** A Forge Energy receiver of another mod, holding up to 1000. */
    static final class Battery extends TileEntity implements IEnergyStorage {
        /**
         * Read directly by the test to see how much the plug pushed in.
         */
        int stored;

        @Override
        public boolean hasCapability(Capability<?> capability, EnumFacing facing) {
            return capability == CapabilityEnergy.ENERGY;
        }

        @Override
        @SuppressWarnings("unchecked")
        public <T> T getCapability(Capability<T> capability, EnumFacing facing) {
            return capability == CapabilityEnergy.ENERGY ? (T) this : null;
        }

        @Override
        public int receiveEnergy(int max, boolean simulate) {
            // Accepts what fits under the cap of 1000, and with simulate it only reports that
            // amount. For example, with 800 stored an offer of 500 gets 200.
            int accepted = Math.min(max, 1000 - stored);
            stored += simulate ? 0 : accepted;
            return accepted;
        }

        /**
         * Gives nothing out, so energy can only flow into it.
         */
        public int extractEnergy(int max, boolean simulate) { return 0; }
        public int getEnergyStored() { return stored; }
        public int getMaxEnergyStored() { return 1000; }
        public boolean canExtract() { return false; }
        public boolean canReceive() { return true; }
    }

    @Test
    void forgeEnergyInAndOutAndPushedIntoNeighbours() {
        place(owner, AT);
        Battery battery = new Battery();
        world.func_175690_a(AT.func_177972_a(EnumFacing.EAST), battery);
        world.func_175656_a(AT.func_177972_a(EnumFacing.WEST), IN.func_176223_P());
        TileEnergyHatch hatch = at(AT.func_177972_a(EnumFacing.WEST));
        TileAccessPlug plug = at(AT);
        tick(1);

        IEnergyStorage fe = plug.getCapability(CapabilityEnergy.ENERGY, EnumFacing.UP);
        assertTrue(plug.hasCapability(CapabilityEnergy.ENERGY, EnumFacing.UP));
        // Starting from 0, the channel gains 5000 and loses 500, then one tick pushes 1000 into
        // the full battery, leaving 3500. The input hatch to the west receives nothing.
        assertEquals(5000, fe.receiveEnergy(5000, false));
        assertEquals(500, fe.extractEnergy(500, false));
        tick(1);
        assertEquals(1000, battery.stored);
        assertEquals(0, hatch.getCurrentEnergy());
        assertEquals(3500, power.getEnergyValue());
    }

    @Test
    void switchesAndPlacerSavedAndStateSyncedToTheClient() {
        EntityPlayerMP other = TestHost.player("T6Other", false);
        TestHost.run(other, "/ixmeno reg shared -p");
        Channel shared = ChannelRegistry.get(world, other.func_110124_au(), "shared");
        TestHost.run(owner, "/ixmeno reg notes");
        machine(AT, register("t6_sync", new Block[]{IN}, new Block[]{CASING}), CASING, CASING);
        // The other player places the plug at the input position of the owner's machine.
        place(other, AT.func_177982_a(0, 1, 0));
        TileAccessPlug plug = at(AT.func_177982_a(0, 1, 0));
        tick(1);
        plug.setChannelEnabled(power, false);
        plug.setChannelEnabled(shared, true);

        // A new tile loaded from the saved tag keeps both switch sets and the placer as channel
        // owner.
        TileAccessPlug loaded = new TileAccessPlug();
        loaded.func_145839_a(plug.func_189515_b(new NBTTagCompound()));
        assertEquals(plug.getDisabledChannels(), loaded.getDisabledChannels());
        assertEquals(plug.getEnabledChannels(), loaded.getEnabledChannels());
        assertEquals(other.func_110124_au(), loaded.getChannelOwner());

        tick(1);
        NBTTagCompound sent = new NBTTagCompound();
        plug.writeNetNBT(sent);
        TileAccessPlug client = new TileAccessPlug();
        client.readNetNBT(sent);
        assertTrue(client.isSyncedFormed());
        // The client view lists notes, power and shared in that order. Power is off because it was
        // switched off, and notes is on although it was never switched.
        assertEquals(List.of("notes:true", "power:false", "shared:true"), client.getSyncedChannels().stream()
                .map(info -> info.getName() + ":" + info.isEnabled()).toList());
    }

    @Test
    void plugLetsGoWhenTheStructureBreaksOrTheControllerGoes() {
        DynamicMachine design = register("t6_unbind", new Block[]{IN}, new Block[]{CASING});
        BlockPos second = new BlockPos(10, 64, 0);
        TileMachineController broken = machine(AT, design, PLUG, CASING);
        machine(second, design, PLUG, CASING);
        tick(1);
        TileAccessPlug first = at(AT.func_177982_a(0, 1, 0));
        TileAccessPlug orphan = at(second.func_177982_a(0, 1, 0));
        assertSame(power, first.getActiveEnergyChannel());
        assertSame(power, orphan.getActiveEnergyChannel());

        // Two machines share one design: the first loses the casing at position 2 and the second
        // loses its controller. After one tick, both plugs have let go of their controller and
        // their active channel.
        world.func_175698_g(AT.func_177982_a(0, 2, 0));
        world.func_175713_t(second);
        tick(1);
        assertFalse(broken.isStructureFormed());
        for (TileAccessPlug plug : List.of(first, orphan)) {
            assertNull(plug.getController());
            assertNull(plug.getActiveEnergyChannel());
        }
    }

    @Test
    void handlerRefusesBeyondTheBalanceAndStaysExactAtLongMax() {
        TileMachineController machine = machine(AT, register("t6_limits", new Block[]{IN}, new Block[]{CASING}), PLUG, CASING);
        tick(1);
        TileAccessPlug plug = at(AT.func_177982_a(0, 1, 0));
        IEnergyHandlerAsync handler = hatch(machine, plug, IOType.INPUT);
        power.setEnergyValue(100);
        // Drawing 101 from a balance of 100 fails and leaves the balance whole, while drawing
        // exactly 100 empties it.
        assertFalse(handler.extractEnergy(101));
        assertEquals(100, power.getEnergyValue());
        assertTrue(handler.extractEnergy(100));
        assertEquals(0, power.getEnergyValue());

        IEnergyStorage fe = plug.getCapability(CapabilityEnergy.ENERGY, null);
        // Only 5 fit below Long.MAX_VALUE, whether simulated or not, so the balance stops exactly
        // at the maximum. Forge Energy reports the stored amount capped at Integer.MAX_VALUE, and
        // the async handler reports no room and refuses even 1.
        power.setEnergyValue(Long.MAX_VALUE - 5);
        assertEquals(5, fe.receiveEnergy(100, true));
        assertEquals(5, fe.receiveEnergy(100, false));
        assertEquals(Long.MAX_VALUE, power.getEnergyValue());
        assertEquals(Integer.MAX_VALUE, fe.getEnergyStored());
        assertEquals(0, handler.getRemainingCapacity());
        assertFalse(handler.receiveEnergy(1));
        assertEquals(Long.MAX_VALUE, power.getEnergyValue());
    }

    @Test
    void switchesForChannelsDeletedMeanwhileArePruned() {
        EntityPlayerMP other = TestHost.player("T6Other", false);
        TestHost.run(other, "/ixmeno reg shared -p");
        Channel shared = ChannelRegistry.get(world, other.func_110124_au(), "shared");
        place(owner, AT);
        TileAccessPlug plug = at(AT);
        plug.setChannelEnabled(power, false);
        plug.setChannelEnabled(shared, true);
        // The tag is saved while the shared channel is still switched on.
        NBTTagCompound saved = plug.func_189515_b(new NBTTagCompound());

        // Its chunk unloads, the channel goes, and the chunk loads again.
        world.func_175698_g(AT);
        TestHost.run(other, "/ixmeno del shared");
        world.func_175656_a(AT, PLUG.func_176223_P());
        TileAccessPlug reloaded = at(AT);
        // Right after loading, the switch for the deleted channel is still held. The first tick
        // prunes it and leaves only the disabled switch for power.
        reloaded.func_145839_a(saved);
        assertEquals(1, reloaded.getEnabledChannels().size());
        tick(1);
        assertEquals(Set.of(), reloaded.getEnabledChannels());
        assertEquals(Set.of(power.getAddress()), reloaded.getDisabledChannels());
    }
}
