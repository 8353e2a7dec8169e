/*
 * Sends the plug's channel-toggle and Flux-cycle packets as players through the client path and
 * checks what the server replies and changes. The first test covers who may act: before
 * machine(owner) runs, the placer may cycle Flux but may not toggle channels, and afterwards the
 * placer is refused both. Packets are resolved in the sender's current world, and a missing Flux
 * integration gets its own message. The second test sends from a separate thread and expects both
 * packets to act only on the next server tick.
 */
package com.ixmeno.common.network;

import static com.ixmeno.PlugRig.*;
import static com.ixmeno.TestHost.told;
import static org.junit.jupiter.api.Assertions.*;

import com.ixmeno.TestHost;
import com.ixmeno.common.channel.Channel;
import com.ixmeno.common.channel.ChannelRegistry;
import com.ixmeno.common.integration.fluxnetworks.FluxNetworksIntegration;
import com.ixmeno.common.tile.TileAccessPlug;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.WorldServer;
import net.minecraftforge.fml.common.network.simpleimpl.IMessage;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class PacketChecksTest {

    /**
     * Compared for exact equality with the server's reply, so it must match that wording.
     */
    private static final String NOT_OWNER = "Only the owner can use this access plug";

    @AfterEach
    void closeScreen() {
        closeClient();
    }

    /** Sends the packet from the sender's client and returns what the server told the sender. */
    private static List<String> send(EntityPlayerMP sender, IMessage message) {
        // The sender is set before sending so the server answers that player, and the count is
        // taken first so told returns only the replies to this packet.
        MC.field_71439_g = sender;
        int before = sender.getReceivedMessages().size();
        NetworkHandler.sendToServer(message);
        return told(sender, before);
    }

    @Test
    void packetsCheckTheSendersWorldAndOwnership() throws Exception {
        MinecraftServer server = TestHost.freshServer();
        EntityPlayerMP owner = TestHost.player("T5PktOwner", false);
        EntityPlayerMP placer = TestHost.player("T5PktPlacer", false);
        TileAccessPlug plug = place(placer);
        // The placer of an unbound plug may pick its Flux network but switches no channels.
        assertEquals(List.of(NOT_OWNER), send(placer, new PktChannelToggle(PLUG, "x/y", false)));
        assertEquals(List.of(), send(placer, new PktFluxNetworkCycle(PLUG, 1)));

        machine(owner);
        TestHost.run(owner, "/ixmeno reg t5p");
        Channel channel = ChannelRegistry.get(owner.field_70170_p, owner.func_110124_au(), "t5p");
        // Once the owner's machine is formed, the placer is refused both packets, including the
        // Flux cycle it was allowed before.
        assertEquals(List.of(NOT_OWNER), send(placer, new PktChannelToggle(PLUG, channel.getAddress(), false)));
        assertEquals(List.of(NOT_OWNER), send(placer, new PktFluxNetworkCycle(PLUG, 1)));
        // The address is built from the owner's id and a name that was never registered, which
        // gets its own reply rather than the ownership refusal.
        assertEquals(List.of("That channel no longer exists"),
                send(owner, new PktChannelToggle(PLUG, owner.func_110124_au() + "/gone", false)));

        // The position is looked up in the sender's own world only.
        WorldServer overworld = TestHost.overworld();
        // In a new world object the plug position holds no plug, so the toggle gets no reply, and
        // the channel is still enabled when checked afterwards. The finally block puts the owner
        // back in the overworld.
        owner.field_70170_p = new WorldServer(server, -1);
        try {
            assertEquals(List.of(), send(owner, new PktChannelToggle(PLUG, channel.getAddress(), false)));
        } finally {
            owner.field_70170_p = overworld;
        }
        assertTrue(plug.isChannelEnabled(channel));

        // The call returns the previous availability, which the finally block passes back to
        // restore it.
        boolean flux = available(FluxNetworksIntegration.class, false);
        try {
            assertEquals(List.of("Flux Networks is not installed on the server"),
                    send(owner, new PktFluxNetworkCycle(PLUG, 1)));
        } finally {
            available(FluxNetworksIntegration.class, flux);
        }
    }

    @Test
    void packetsFromTheNetworkThreadWaitForTheServerTick() throws Exception {
        TestHost.freshServer();
        EntityPlayerMP owner = TestHost.player("T5PktThread", false);
        TileAccessPlug plug = place(owner);
        machine(owner);
        TestHost.run(owner, "/ixmeno reg t5t");
        Channel channel = ChannelRegistry.get(owner.field_70170_p, owner.func_110124_au(), "t5t");
        boolean flux = available(FluxNetworksIntegration.class, false);
        try {
            List<List<String>> told = new ArrayList<>();
            // Both replies collected on this thread are empty and the channel stays enabled until
            // TestHost.tick runs. After that tick the toggle has switched the channel off and the
            // Flux refusal arrives.
            Thread network = new Thread(() -> {
                told.add(send(owner, new PktChannelToggle(PLUG, channel.getAddress(), false)));
                told.add(send(owner, new PktFluxNetworkCycle(PLUG, 1)));
            });
            network.start();
            // Joining the thread makes its additions to told visible here before the list is read.
            network.join();
            assertEquals(List.of(List.of(), List.of()), told);
            assertTrue(plug.isChannelEnabled(channel));
            // The count is taken before the tick so that only the replies from the deferred
            // packets are read.
            int before = owner.getReceivedMessages().size();
            TestHost.tick(1);
            assertFalse(plug.isChannelEnabled(channel));
            assertEquals(List.of("Flux Networks is not installed on the server"), told(owner, before));
        } finally {
            available(FluxNetworksIntegration.class, flux);
        }
    }
}
