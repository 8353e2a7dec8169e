/*
 * Tests the firm channel config: channels defined in a JSON file under the game's config
 * directory, how they list beside players' own channels, per-player values of private firm
 * channels, rereading after the file changes, and which entries are dropped as broken or
 * duplicate. Each test writes the file and then reloads or restarts, and restoreDefault deletes it
 * and reloads so the mod writes the defaults back for the next test.
 */
package com.ixmeno.common.channel;

import static com.ixmeno.TestHost.freshServer;
import static com.ixmeno.TestHost.overworld;
import static com.ixmeno.TestHost.player;
import static com.ixmeno.TestHost.run;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixmeno.TestHost;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;
import java.util.UUID;

import net.minecraft.entity.player.EntityPlayerMP;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class FirmChannelConfigTest {

    /**
     * Resolved through FirmChannelConfig.getFile, so the test writes the same path the mod reads.
     */
    private static final File FILE = FirmChannelConfig.getFile(new File(TestHost.GAME_DIR, "config"));
    /**
     * PUB is public with a shown name, PRIV private, POWER a private energy channel.
     */
    private static final String PUB = "{\"channelId\":\"pub\",\"channelLocalization\":\"Shared\"}";
    private static final String PRIV = "{\"channelId\":\"priv\",\"isPublic\":false}";
    private static final String POWER = "{\"channelId\":\"power\",\"isPublic\":false,\"isEnergy\":true}";

    private static void write(String json) throws IOException {
        Files.writeString(FILE.toPath(), json);
    }

    @AfterEach
    void restoreDefault() {
        // A missing file is written with the defaults by the mod itself.
        FILE.delete();
        FirmChannelConfig.reload();
    }

    @Test
    void firmChannelsParsedListedAndReread() throws IOException {
        freshServer();
        EntityPlayerMP a = player("FirmAda", false);
        EntityPlayerMP b = player("FirmBen", false);
        run(a, "/ixmeno reg mine -e");
        run(a, "/ixmeno reg data");
        // Written after a's own channels exist, so the reload meets them under the new firm set.
        write("{\"channels\":[" + PUB + "," + PRIV + "," + POWER + "]}");
        FirmChannelConfig.reload();
        UUID firm = FirmChannelDefinition.FIRM_OWNER;
        // After the reload a's own energy channel mine no longer exists, while data stays.
        assertNull(ChannelRegistry.get(overworld(), a.func_110124_au(), "mine"));
        // Firm channels follow the player's own and are left out of the count of 1; pub shows
        // under its localization Shared.
        assertEquals(List.of("Your channels (1):", "- data (normal, private): 0.0", "- priv (normal, firm): 0.0",
                "- power (energy, firm): 0 FE", "- Shared (normal, firm): 0.0"), run(a, "/ixmeno list"));
        // Under this file a new player energy channel is refused.
        assertEquals(List.of("Cannot register e: player energy channels are not allowed here"),
                run(a, "/ixmeno reg e -e"));
        assertEquals(List.of("pub is a firm channel and cannot be deleted"), run(a, "/ixmeno del pub"));
        // Private firm channels keep a value per player under priv@ plus the player's UUID, so a's
        // 2 does not reach b, while the public pub's 7 is shared.
        ChannelRegistry.setFloatValue(overworld(), firm, "priv@" + a.func_110124_au(), 2f);
        ChannelRegistry.setFloatValue(overworld(), firm, "pub", 7f);
        assertEquals(List.of("- priv (normal, firm): 0.0", "- power (energy, firm): 0 FE",
                "- Shared (normal, firm): 7.0"), run(b, "/ixmeno list"));

        // Dropping pub from the file removes its channel on reload, and priv keeps a's value of 2.
        write("{\"channels\":[" + PRIV + "," + POWER + "]}");
        FirmChannelConfig.reload();
        assertNull(ChannelRegistry.get(overworld(), firm, "pub"));
        assertEquals(List.of("Your channels (1):", "- data (normal, private): 0.0", "- priv (normal, firm): 2.0",
                "- power (energy, firm): 0 FE"), run(a, "/ixmeno list"));
    }

    @Test
    void brokenEntriesDuplicatesMasterToAndUnreadableFile() throws IOException {
        freshServer();
        // Of the seven entries only ok1 and any are kept: 9bad, the bare string, the entry without
        // channelId, the second ok1 and masters are all dropped.
        write("{\"allowPlayerEnergyChannels\":false,\"channels\":["
                + "{\"channelId\":\"ok1\",\"masterTo\":[\"ctrl\",\" mod:m2 \",\"modularmachinery:ctrl\"]},"
                + "{\"channelId\":\"9bad\"},\"text\",{\"channelLocalization\":\"no id\"},"
                + "{\"channelId\":\"ok1\",\"isPublic\":false},"
                + "{\"channelId\":\"masters\",\"masterTo\":\"ctrl\"},"
                + "{\"channelId\":\"any\",\"isPublic\":\"false\",\"masterTo\":[\"x\",\"\"]}]}");
        // The restart is what reads the file just written.
        freshServer();
        List<FirmChannelDefinition> defs = FirmChannelConfig.getDefinitions();
        assertEquals(List.of("ok1", "any"), defs.stream().map(FirmChannelDefinition::getChannelId).toList());
        FirmChannelDefinition ok1 = defs.get(0);
        assertTrue(ok1.isPublic());
        // masterTo entries are trimmed and given the modularmachinery namespace when they have
        // none, so ctrl and modularmachinery:ctrl merge, in first-seen order.
        assertEquals(List.of("modularmachinery:ctrl", "mod:m2"), ok1.getMasterTo());
        // allowsMachine compares the full id, so bare ctrl does not match.
        assertFalse(ok1.allowsMachine("ctrl"));
        // any stays public though isPublic is the string false, and it allows
        // modularmachinery:other although its masterTo names only x and an empty string.
        assertTrue(defs.get(1).isPublic() && defs.get(1).allowsMachine("modularmachinery:other"));
        EntityPlayerMP p = player("FirmCal", false);
        // A firm channel's name cannot be registered by a player.
        assertEquals(List.of("ok1 is the name of a firm channel"), run(p, "/ixmeno reg ok1"));
        // allowPlayerEnergyChannels false in the file refuses player energy channels.
        assertEquals(List.of("Cannot register e: player energy channels are not allowed here"),
                run(p, "/ixmeno reg e -e"));

        // An unreadable file leaves the earlier definitions and flag in place.
        write("{ not json");
        FirmChannelConfig.reload();
        assertEquals(defs, FirmChannelConfig.getDefinitions());
        assertFalse(FirmChannelConfig.isPlayerEnergyChannelsAllowed());
    }
}
