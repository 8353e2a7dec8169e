/*
 * Creates the mod's single network channel, named after the mod ID, and registers two
 * client-to-server packets on it. Each packet class acts as both its own message and its own
 * handler.
 */
package com.ixmeno.common.network;

import com.ixmeno.IxmeNo;

import net.minecraftforge.fml.common.network.NetworkRegistry;
import net.minecraftforge.fml.common.network.simpleimpl.IMessage;
import net.minecraftforge.fml.common.network.simpleimpl.SimpleNetworkWrapper;
import net.minecraftforge.fml.relauncher.Side;

/**
 * The mod's network channel and packet registration.
 */
public final class NetworkHandler {

    public static final SimpleNetworkWrapper CHANNEL = NetworkRegistry.INSTANCE.newSimpleChannel(IxmeNo.MOD_ID);

    private NetworkHandler() {
    }

    /**
     * Registers all packet handlers on the channel.
     */
    public static void register() {
        // Discriminators 0 and 1 must match on client and server, so a new packet needs a new
        // number and the existing ones must keep theirs.
        CHANNEL.registerMessage(PktChannelToggle.class, PktChannelToggle.class, 0, Side.SERVER);
        CHANNEL.registerMessage(PktFluxNetworkCycle.class, PktFluxNetworkCycle.class, 1, Side.SERVER);
    }

    public static void sendToServer(IMessage message) {
        CHANNEL.sendToServer(message);
    }

}
