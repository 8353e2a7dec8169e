/*
 * Tests the access plug as a circulation network participant: the energy handler manager it
 * exposes, the network node it holds, and how a bound handler's server ticks follow the plug's
 * channel. Each test starts a fresh server through TestHost and builds the plug with
 * PlugMachine.form, and the network manager is shut down after every test. bind connects a handler
 * to the plug with a callback that counts backend changes in an instance field. That field starts
 * at zero in each test because JUnit makes a new test instance per method by default.
 */
package com.ixmeno.common.integration.circulation;

import static com.ixmeno.TestHost.tick;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.circulation.circulation_networks.api.API;
import com.circulation.circulation_networks.api.EnergyAmount;
import com.circulation.circulation_networks.api.HandlerTickResult;
import com.circulation.circulation_networks.api.IEnergyHandler;
import com.circulation.circulation_networks.api.IEnergyHandlerManager;
import com.circulation.circulation_networks.api.node.INode;
import com.circulation.circulation_networks.api.node.NodeContext;
import com.circulation.circulation_networks.manager.NetworkManager;
import com.circulation.circulation_networks.network.nodes.HubNode;
import com.circulation.circulation_networks.network.nodes.NodeFactory;
import com.circulation.circulation_networks.network.nodes.PortNode;
import com.circulation.circulation_networks.registry.NodeTypes;
import com.ixmeno.TestHost;
import com.ixmeno.common.tile.PlugMachine;
import com.ixmeno.common.tile.TileAccessPlug;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.world.WorldServer;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class AccessPlugEnergyHandlerTest {
    /**
     * Hub metadata passed as the peer of every energy transfer in these tests.
     */
    private static final HubNode.HubMetadata HUB = new HubNode.HubMetadata();
    /**
     * Incremented by the callback given in bind, once per reported backend change.
     */
    private int backendChanges;

    @AfterEach
    void stopNetwork() {
        // Shutting down after each test means the next test's init starts with no nodes left from
        // earlier tests.
        NetworkManager.INSTANCE.shutdown();
    }

    private static long receive(IEnergyHandler handler, long amount) {
        // The requested amount is wrapped in an EnergyAmount and the accepted amount is clamped to
        // a long.
        return handler.receiveEnergy(EnergyAmount.obtain(amount), HUB).asLongClamped();
    }

    private IEnergyHandler bind(TileAccessPlug plug) {
        // The manager the API returns must be the plug-specific one before a handler is created
        // from it and bound.
        IEnergyHandlerManager manager = API.getEnergyHandlerManager(plug);
        assertInstanceOf(AccessPlugEnergyHandlerManager.class, manager);
        IEnergyHandler handler = manager.newBlockEntityInstance();
        handler.bindBlockEntity(plug, () -> backendChanges++);
        return handler;
    }

    @Test
    void networkFindsPlugNodeAndMovesChannelEnergy() {
        TestHost.freshServer();
        EntityPlayerMP owner = TestHost.player("T7Cfn", true);
        TestHost.run(owner, "/ixmeno reg t7cfn -e");
        // The channel starts at 1000; after receiving 500 and extracting 700 it holds 1000 + 500 -
        // 700 = 800, the value checked below.
        TestHost.run(owner, "/ixmeno set t7cfn 1000");
        TileAccessPlug plug = PlugMachine.form(owner);
        // init runs after the plug is formed, so the network finds the plug's node that already
        // exists.
        NetworkManager.INSTANCE.init();
        INode node = API.getNodeAt(TestHost.overworld(), PlugMachine.PLUG);
        assertSame(plug.getNode(), node);
        assertTrue(node.isActive());

        IEnergyHandler handler = bind(plug);
        // The first tick reports a state change, and that is the only time the change callback
        // runs in this test.
        assertEquals(HandlerTickResult.STATE_CHANGED, handler.beginServerTick(1));
        assertEquals(1, backendChanges);
        assertEquals(500, receive(handler, 500));
        assertEquals(700, handler.extractEnergy(EnergyAmount.obtain(700), HUB).asLongClamped());
        assertEquals(800, plug.getStoredEnergy());
        assertEquals(800, handler.canExtractValue(HUB).asLongClamped());
        // The transfers above do not count as a state change, so the next tick is unchanged.
        assertEquals(HandlerTickResult.UNCHANGED, handler.beginServerTick(2));

        TestHost.overworld().func_175698_g(PlugMachine.PLUG);
        // After this world call nothing is registered at PLUG any more, the old node is inactive,
        // and the handler suspends until it is bound again.
        assertNull(API.getNodeAt(TestHost.overworld(), PlugMachine.PLUG));
        assertFalse(node.isActive());
        assertEquals(HandlerTickResult.SUSPEND_UNTIL_REBIND, handler.beginServerTick(3));
    }

    @Test
    void heldNodeIsAdoptedAndSavedNodeReadBack() {
        TestHost.freshServer();
        WorldServer world = TestHost.overworld();
        NetworkManager.INSTANCE.init();
        // The node is created and added to the network before the plug exists, so the plug must
        // take over this held node instead of making its own.
        PortNode held = NodeFactory.createNode(NodeTypes.PORT_NODE, NodeContext.fromWorld(world, PlugMachine.PLUG));
        assertTrue(NetworkManager.INSTANCE.addNode(held, null).isSuccess());
        TileAccessPlug plug = PlugMachine.form(TestHost.player("T7CfnNode", false));
        assertSame(held, plug.getNode());

        // The chunk is saved and loaded again: a new tile from the saved NBT replaces the old one.
        TileAccessPlug loaded = new TileAccessPlug();
        // The new tile reads the NBT written by the old one; putting it into the world at the same
        // position replaces the old tile.
        loaded.func_145839_a(plug.func_189515_b(new NBTTagCompound()));
        world.func_175690_a(PlugMachine.PLUG, loaded);
        // The node held by the replaced tile is deactivated; the new tile has its own node at the
        // same position, registered and active.
        assertFalse(held.isActive());
        PortNode read = loaded.getNode();
        assertNotSame(held, read);
        assertEquals(PlugMachine.PLUG, read.getPos());
        assertSame(read, API.getNodeAt(world, PlugMachine.PLUG));
        assertTrue(read.isActive() && loaded.isCirculationNodeRegistered());
    }

    @Test
    void handlerFollowsTheChannelAndEpochsMustGrow() {
        TestHost.freshServer();
        EntityPlayerMP owner = TestHost.player("T7CfnEpoch", false);
        TileAccessPlug plug = PlugMachine.form(owner);
        IEnergyHandler handler = bind(plug);
        // With no channel, the tick is unchanged and the handler accepts nothing.
        assertEquals(HandlerTickResult.UNCHANGED, handler.beginServerTick(5));
        assertEquals(0, receive(handler, 10));

        TestHost.run(owner, "/ixmeno reg t7epoch -e");
        // One server tick lets the plug pick up the new channel before the handler's next tick
        // reports it.
        tick(1);
        assertEquals(HandlerTickResult.STATE_CHANGED, handler.beginServerTick(6));
        assertEquals(10, receive(handler, 10));
        TestHost.run(owner, "/ixmeno del t7epoch");
        tick(1);
        assertEquals(HandlerTickResult.STATE_CHANGED, handler.beginServerTick(7));
        assertEquals(0, receive(handler, 10));
        // Two changes: one for the registered channel and one for the deleted channel.
        assertEquals(2, backendChanges);

        // Tick numbers must grow: beginning tick 7 a second time is refused.
        assertThrows(IllegalArgumentException.class, () -> handler.beginServerTick(7));
        // Ending tick 8 when the last begun tick was 7 is refused with IllegalStateException.
        assertThrows(IllegalStateException.class, () -> handler.endServerTick(8));
    }
}
