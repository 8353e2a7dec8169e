/*
 * Checks what starting the mod leaves in place: the firm channel config file written with defaults
 * when it is missing, both command names answering, the two packet types at their discriminators,
 * the GUI handler found by mod id and by mod instance, and both integrations reported available.
 * The config file's text is saved first and written back in a finally block, so later tests see
 * the same file whatever the assertions do.
 */
package com.ixmeno;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixmeno.common.command.CommandIxmeNo;
import com.ixmeno.common.integration.circulation.CirculationIntegration;
import com.ixmeno.common.integration.fluxnetworks.FluxNetworksIntegration;
import com.ixmeno.common.network.NetworkHandler;
import com.ixmeno.common.network.PktChannelToggle;
import com.ixmeno.common.network.PktFluxNetworkCycle;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.server.MinecraftServer;
import net.minecraftforge.fml.common.network.NetworkRegistry;

import org.junit.jupiter.api.Test;

/** Job 1: the mod as the stand-in loader starts it. */
class IxmeNoTest {

    @Test
    void startRegistersConfigCommandPacketsAndGuiHandler() throws Exception {
        // Path under the shared game directory; TestHost.server() starts the mod once, so the file
        // exists before its text is read.
        Path file = TestHost.GAME_DIR.toPath().resolve("config/ixmeno/firm_channel.json");
        TestHost.server();
        // Saved so the finally block can put back the exact text, whatever freshServer writes in
        // its place.
        String before = Files.readString(file);
        try {
            // a missing file is written with the defaults when the server starts (firm config reread)
            Files.delete(file);
            // A restart rereads the config, so the deleted file must come back with defaults:
            // player energy channels allowed and an empty channel list.
            MinecraftServer server = TestHost.freshServer();
            JsonObject written = JsonParser.parseString(Files.readString(file)).getAsJsonObject();
            assertTrue(written.get("allowPlayerEnergyChannels").getAsBoolean());
            assertEquals(0, written.getAsJsonArray("channels").size());

            EntityPlayerMP player = TestHost.player("StartT3", false);
            // Both names map to the same command class, and a new player with nothing registered
            // gets the single empty-list line from each.
            for (String name : new String[] {"ixmeno", "mgrid"}) {
                assertInstanceOf(CommandIxmeNo.class, server.func_71187_D().func_71555_a().get(name));
                assertEquals(List.of("You have no channels"), TestHost.run(player, "/" + name + " list"));
            }
        } finally {
            Files.writeString(file, before);
        }

        // The discriminators 0 and 1 are pinned to these two packet classes, so a change in
        // registration order fails here.
        assertSame(PktChannelToggle.class, NetworkHandler.CHANNEL.getMessageType(0));
        assertSame(PktFluxNetworkCycle.class, NetworkHandler.CHANNEL.getMessageType(1));
        // registered under "ixmeno" and found again through the instance openGui passes
        assertSame(IxmeNo.proxy, NetworkRegistry.INSTANCE.getGuiHandler("ixmeno"));
        assertSame(IxmeNo.proxy, NetworkRegistry.INSTANCE.getGuiHandler(IxmeNo.instance));
        // Both integrations are expected present in the test game; the plug tests switch the flags
        // off through PlugRig.available and put them back afterwards.
        assertTrue(FluxNetworksIntegration.isAvailable() && CirculationIntegration.isAvailable());
    }
}
