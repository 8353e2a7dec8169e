/*
 * Checks the access plug's link to Flux Networks through the same packets the plug's screen sends.
 * Each test forms a one-hatch machine with a plug through PlugMachine and puts FluxNetworkServer
 * objects straight into the global FluxNetworkData map under fixed ids. It then sends
 * PktFluxNetworkCycle packets as the owner to step the plug through the networks it may join. A
 * join or leave shows only after a world tick and the network's own tick, so those come before
 * each check. After every test, ids 3, 5, 7 and 9 are removed from the shared map and the player
 * field that cycle overwrites is put back.
 */
package com.ixmeno.common.integration.fluxnetworks;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import static com.ixmeno.TestHost.tick;

import com.ixmeno.PlugRig;
import com.ixmeno.TestHost;
import com.ixmeno.common.network.NetworkHandler;
import com.ixmeno.common.network.PktFluxNetworkCycle;
import com.ixmeno.common.tile.PlugMachine;
import com.ixmeno.common.tile.TileAccessPlug;

import java.util.List;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.math.ChunkPos;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import sonar.fluxnetworks.api.network.AccessLevel;
import sonar.fluxnetworks.api.network.ITransferHandler;
import sonar.fluxnetworks.api.utils.NBTType;
import sonar.fluxnetworks.common.connection.FluxNetworkServer;
import sonar.fluxnetworks.common.data.FluxChunkManager;
import sonar.fluxnetworks.common.data.FluxNetworkData;

class AccessPlugFluxStateTest {
    /**
     * Read when the instance is built, before any test changes the field. JUnit builds a new
     * instance for each test method, so restore puts back the value from before that test.
     */
    private final EntityPlayerMP clientBefore = Minecraft.func_71410_x().field_71439_g;

    @AfterEach
    void restore() {
        // FluxNetworkData is global, so the networks this class inserts would otherwise stay
        // visible to every later test on the same server.
        FluxNetworkData.get().networks.keySet().removeAll(List.of(3, 5, 7, 9));
        Minecraft.func_71410_x().field_71439_g = clientBefore;
    }

    /**
     * Grants the member the given level and registers the network without any creation step.
     * Callers keep the returned object because they tick it by hand.
     */
    private static FluxNetworkServer network(int id, EntityPlayerMP member, AccessLevel level) {
        FluxNetworkServer network = new FluxNetworkServer(id, "T7 net " + id);
        network.setMemberPermission(member.func_110124_au(), level);
        FluxNetworkData.get().networks.put(id, network);
        return network;
    }

    /** The owner clicks the Flux row of the plug's screen. */
    private static List<String> cycle(EntityPlayerMP owner, int step) {
        // The sending player is set before sendToServer, and the message count is taken first, so
        // TestHost.told returns only the replies to this one packet.
        Minecraft.func_71410_x().field_71439_g = owner;
        int before = owner.getReceivedMessages().size();
        NetworkHandler.sendToServer(new PktFluxNetworkCycle(PlugMachine.PLUG, step));
        return TestHost.told(owner, before);
    }

    @Test
    void plugCyclesJoinsTradesAndLeavesNetworks() {
        TestHost.freshServer();
        EntityPlayerMP owner = TestHost.player("T7Flux", false);
        TestHost.run(owner, "/ixmeno reg t7flux -e");
        // Of these four networks, the test expects the cycle to visit only 3 and 7, since 5 is
        // blocked for the owner and 9 is deleted. From no network, step 1 gives 3, then 7, then -1
        // (none), and step -1 from -1 goes back to 7.
        FluxNetworkServer three = network(3, owner, AccessLevel.USER);
        FluxNetworkServer seven = network(7, owner, AccessLevel.OWNER);
        network(5, owner, AccessLevel.BLOCKED);
        network(9, owner, AccessLevel.OWNER).onDeleted();
        TileAccessPlug plug = PlugMachine.form(owner);

        // The packet sets the network id at once, but the plug's network object and the network's
        // connection list are only filled after the following world tick and network tick.
        cycle(owner, 1);
        assertEquals(3, plug.getNetworkID());
        tick(1);
        three.tick();
        assertSame(three, plug.getNetwork());
        assertEquals(List.of(plug), three.getConnections());

        // One transfer cycle of the network: 500 in, 200 out.
        ITransferHandler handler = plug.getTransferHandler();
        handler.onCycleStart();
        // The request is positive here, where the owner registered a channel before the plug
        // formed. The last test, with no channel and no network, expects zero.
        assertTrue(handler.getRequest() > 0);
        handler.addToBuffer(500);
        assertEquals(200, handler.removeFromBuffer(200));
        handler.onCycleEnd();
        // The second onCycleStart settles the first cycle: 500 added minus 200 removed gives the
        // 300 read back as both the change and the buffer.
        handler.onCycleStart();
        assertEquals(300, plug.getTransferChange());
        assertEquals(300, plug.getTransferBuffer());

        // Straight on to the next network: the plug leaves 3 and joins 7.
        cycle(owner, 1);
        // The switch gets two rounds of world and network ticks before the check, and both
        // networks tick so that 3 can drop the plug and 7 can take it.
        for (int i = 0; i < 2; i++) {
            tick(1);
            three.tick();
            seven.tick();
        }
        assertSame(seven, plug.getNetwork());
        assertTrue(three.getConnections().isEmpty());

        cycle(owner, 1);
        assertEquals(-1, plug.getNetworkID());
        tick(1);
        seven.tick();
        // The step to -1 clears the plug's network reference after one round, and network 7 lists
        // no connection.
        assertNull(plug.getNetwork());
        assertTrue(seven.getConnections().isEmpty());
        cycle(owner, -1);
        assertEquals(7, plug.getNetworkID());
    }

    @Test
    void settingsAreSavedAndChunkLoadingFollowsThem() {
        TestHost.freshServer();
        EntityPlayerMP owner = TestHost.player("T7FluxSet", false);
        FluxNetworkServer three = network(3, owner, AccessLevel.OWNER);
        TileAccessPlug plug = PlugMachine.form(owner);
        // The plug joins network 3 before the edit, so the edit can show up among that network's
        // changed lite settings.
        cycle(owner, 1);
        tick(1);
        three.tick();

        // Flux's connector screen hands its edits over as lite settings.
        NBTTagCompound edit = new NBTTagCompound();
        edit.func_74768_a("priority", 5);
        edit.func_74772_a("limit", 1000);
        edit.func_74757_a("dLimit", false);
        edit.func_74778_a("name", "T7 store");
        edit.func_74757_a("forcedChunk", true);
        // The tag sets the forced-chunk flag, and the plug at x=0, z=0 lies in chunk (0, 0), which
        // the next check expects among the overworld's forced chunks.
        plug.readCustomNBT(edit, NBTType.TILE_SAVE);
        Set<ChunkPos> forced = FluxChunkManager.getForcedChunks(TestHost.overworld());
        assertTrue(forced.contains(new ChunkPos(0, 0)));
        assertTrue(three.getChangedLiteSettings().contains(plug));
        // The logic priority is expected to read -999995 while the raw priority stays 5, as the
        // check after the surge tag shows.
        assertEquals(-999995, plug.getLogicPriority());
        assertEquals(1000, plug.getLogicLimit());
        // A partial tag changes only what it carries.
        NBTTagCompound surge = new NBTTagCompound();
        surge.func_74757_a("surge", true);
        plug.readCustomNBT(surge, NBTType.TILE_SAVE);
        assertEquals(List.of(5, 1000L, true), List.of(plug.getRawPriority(), plug.getRawLimit(), plug.getSurgeMode()));

        TileAccessPlug loaded = new TileAccessPlug();
        // A new tile given the plug's saved tag is expected to carry network 3 and every value
        // from the edit. Surge is not among the values compared.
        loaded.func_145839_a(plug.func_189515_b(new NBTTagCompound()));
        assertEquals(List.of(3, 5, 1000L, false, "T7 store", true),
                List.of(loaded.getNetworkID(), loaded.getRawPriority(), loaded.getRawLimit(),
                        loaded.getDisableLimit(), loaded.getCustomName(), loaded.isForcedLoading()));

        // The set fetched before is checked again, so it must reflect the change: chunk (0, 0) is
        // released at once. Network 3 drops the connection only on its next tick.
        TestHost.overworld().func_175698_g(PlugMachine.PLUG);
        assertFalse(forced.contains(new ChunkPos(0, 0)));
        three.tick();
        assertTrue(three.getConnections().isEmpty());
    }

    @Test
    void goneNetworkAndMissingModAreAnswered() throws ReflectiveOperationException {
        TestHost.freshServer();
        EntityPlayerMP owner = TestHost.player("T7FluxGone", false);
        FluxNetworkServer three = network(3, owner, AccessLevel.OWNER);
        TileAccessPlug plug = PlugMachine.form(owner);
        // Before any cycle, with no channel registered, the plug's transfer handler asks for
        // nothing.
        assertEquals(0, plug.getTransferHandler().getRequest());
        cycle(owner, 1);
        // The network itself is not ticked here: deleting the joined network is expected to reset
        // the plug to -1 after a single world tick.
        three.onDeleted();
        tick(1);
        assertEquals(-1, plug.getNetworkID());

        // The mod is reported as missing and the integration is set up again so that the packet
        // handler sees it absent. The finally block restores both even if an assertion fails, so
        // later tests find Flux Networks again.
        PlugRig.modLoaded("fluxnetworks", false);
        try {
            FluxNetworksIntegration.preInit();
            // The refused cycle yields exactly this one message and leaves the network id at -1.
            assertEquals(List.of("Flux Networks is not installed on the server"), cycle(owner, 1));
            assertEquals(-1, plug.getNetworkID());
        } finally {
            PlugRig.modLoaded("fluxnetworks", true);
            FluxNetworksIntegration.preInit();
        }
    }
}
