/*
 * Exercises the channel command under both its names: registering, deleting, listing, setting
 * values, tab completion, persistence over a restart, and the message of each rule. Each test
 * starts from freshServer with new players and reads what each sender was told through
 * TestHost.run. Two tests leave extra world state behind, a second dimension and a restarted
 * server's world, so the class ends with one more freshServer.
 */
package com.ixmeno.common.command;

import static com.ixmeno.TestHost.freshServer;
import static com.ixmeno.TestHost.overworld;
import static com.ixmeno.TestHost.player;
import static com.ixmeno.TestHost.run;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixmeno.common.block.BlockAccessPlug;
import com.ixmeno.common.channel.Channel;
import com.ixmeno.common.channel.ChannelRegistry;
import com.ixmeno.common.tile.TileAccessPlug;
import com.mojang.authlib.GameProfile;

import java.util.List;

import net.minecraft.command.ICommandManager;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.dedicated.DedicatedServer;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.world.World;
import net.minecraft.world.WorldProvider;
import net.minecraft.world.WorldServer;
import net.minecraftforge.fml.common.Loader;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;

class CommandIxmeNoTest {

    @AfterAll
    static void leaveAFreshServer() {
        // Unloads the extra dimension and the restarted server's world left by the tests below.
        freshServer();
    }

    private static Channel channel(EntityPlayerMP owner, String name) {
        // Looks up by owner UUID and name in the overworld's store; null once the channel is
        // deleted.
        return ChannelRegistry.get(overworld(), owner.func_110124_au(), name);
    }

    @Test
    void regStoresTheChannel() {
        freshServer();
        EntityPlayerMP p = player("RegAnn", false);
        // Flags may come before the name, and the reply names the type and visibility.
        assertEquals(List.of("Registered channel main (energy, public)"), run(p, "/mgrid reg -e main -p"));
        Channel c = channel(p, "main");
        assertTrue(c.isEnergy() && c.isPublic());
        // The owner's name is stored with the channel.
        assertEquals("RegAnn", c.getOwnerName());
    }

    @Test
    void delRemovesTheChannelFromLoadedPlugs() {
        MinecraftServer server = freshServer();
        EntityPlayerMP p = player("DelBob", false);
        run(p, "/ixmeno reg gone");
        Channel c = channel(p, "gone");
        TileAccessPlug[] plugs = new TileAccessPlug[2];
        // A second world with dimension -1 shows del reaches plugs outside the overworld too.
        World[] worlds = {overworld(), new WorldServer(server, -1)};
        for (int i = 0; i < 2; i++) {
            BlockPos pos = new BlockPos(i, 64, 0);
            // Set straight into the world rather than placed, so the placer is set by hand next.
            worlds[i].func_175656_a(pos, BlockAccessPlug.INSTANCE.func_176223_P());
            plugs[i] = (TileAccessPlug) worlds[i].func_175625_s(pos);
            plugs[i].setPlacer(p.func_110124_au());
            // Each plug must accept disabling c, giving del something to remove.
            assertTrue(plugs[i].setChannelEnabled(c, false));
        }
        // del reports how many plugs held the channel, two here.
        assertEquals(List.of("Deleted channel gone", "Removed it from 2 access plugs"), run(p, "/ixmeno del gone"));
        assertNull(channel(p, "gone"));
        // Plug 0 is left with no disabled channels and plug 1 reports c enabled again.
        assertTrue(plugs[0].getDisabledChannels().isEmpty() && plugs[1].isChannelEnabled(c));
    }

    @Test
    void listShowsOwnChannels() {
        freshServer();
        EntityPlayerMP p = player("ListCid", false);
        // With no channels the reply is one line, not an empty header.
        assertEquals(List.of("You have no channels"), run(p, "/ixmeno list"));
        run(p, "/ixmeno reg b -e");
        run(p, "/ixmeno reg a -p");
        // a comes before b though registered after it; energy values print as whole FE, others as
        // floats.
        assertEquals(List.of("Your channels (2):", "- a (normal, public): 0.0", "- b (energy, private): 0 FE"),
                run(p, "/ixmeno list"));
    }

    @Test
    void setOwnAsOperatorAndOthersFromConsole() {
        MinecraftServer server = freshServer();
        EntityPlayerMP op = player("SetDee", true);
        EntityPlayerMP other = player("SetEd", false);
        run(op, "/ixmeno reg level");
        run(other, "/ixmeno reg power -e");
        // An operator may set an own channel by bare name.
        assertEquals(List.of("Set level to 2.5"), run(op, "/ixmeno set level 2.5"));
        // From the console the channel is named player/name; seted finds SetEd regardless of case,
        // and the energy value prints in FE.
        assertEquals(List.of("Set seted/power to 500 FE"), run(server, "/ixmeno set seted/power 500"));
        assertEquals(2.5f, channel(op, "level").getFloatValue());
        assertEquals(500L, channel(other, "power").getEnergyValue());
    }

    @Test
    void completion() {
        MinecraftServer server = freshServer();
        EntityPlayerMP p = player("TabFay", false);
        run(p, "/ixmeno reg alpha");
        run(p, "/ixmeno reg beta");
        ICommandManager m = server.func_71187_D();
        // Subcommands are offered in this fixed order.
        assertEquals(List.of("reg", "del", "list", "set"), m.func_180524_a(p, "/ixmeno ", null));
        // Matching ignores case, so S completes to set.
        assertEquals(List.of("set"), m.func_180524_a(p, "/ixmeno S", null));
        // del completes only the sender's own channels that start with the typed prefix.
        assertEquals(List.of("alpha"), m.func_180524_a(p, "/mgrid del a", null));
        assertEquals(List.of("alpha", "beta"), m.func_180524_a(p, "/ixmeno set ", null));
        assertEquals(List.of("beta"), m.func_180524_a(p, "/ixmeno del b", null));
        // After a name, reg offers both flags, -p first.
        assertEquals(List.of("-p", "-e"), m.func_180524_a(p, "/ixmeno reg x ", null));
        // A flag already given is not offered again.
        assertEquals(List.of("-p"), m.func_180524_a(p, "/ixmeno reg -e ", null));
        // list takes no arguments, so nothing is offered.
        assertEquals(List.of(), m.func_180524_a(p, "/ixmeno list ", null));
        // The console owns no channels, so del completes to nothing for it.
        assertEquals(List.of(), m.func_180524_a(server, "/ixmeno del ", null));
    }

    @Test
    void storeKeepsChannelsAndValuesOverARestart() {
        MinecraftServer server = freshServer();
        EntityPlayerMP p = player("StoreGus", true);
        // 1234567890123 is beyond int range, so the energy value must survive as a long.
        run(p, "/ixmeno reg e -e -p");
        run(p, "/ixmeno reg f");
        run(p, "/ixmeno set e 1234567890123");
        // A negative fraction checks float values come back unchanged.
        run(p, "/ixmeno set f -0.25");
        List<String> before = run(p, "/ixmeno list");
        // Kept to show the restarted world loads a new data object rather than this one.
        Object data = ChannelRegistry.getData(overworld());
        server.func_71260_j();
        // Built over the same save handler, so it reads what the first server saved when it
        // stopped.
        MinecraftServer restarted = new MinecraftServer(server.getSaveHandler());
        try {
            WorldServer world = new WorldServer(restarted, 0);
            // Runs the mod's server-start handling for the restarted server.
            Loader.serverStarting(restarted);
            EntityPlayerMP again = DedicatedServer.login(restarted, "StoreGus", false);
            List<ITextComponent> told = again.getReceivedMessages();
            restarted.func_71187_D().func_71556_a(again, "/ixmeno list");
            // The listing after the restart matches the earlier one line for line.
            assertEquals(before, told.stream().map(ITextComponent::func_150260_c).toList());
            assertNotSame(data, ChannelRegistry.getData(world));
            assertEquals(1234567890123L, ChannelRegistry.get(world, p.func_110124_au(), "e").getEnergyValue());
        } finally {
            // Stopped in finally; the class's AfterAll then leaves a fresh server.
            restarted.func_71260_j();
        }
    }

    @Test
    void regRules() {
        MinecraftServer server = freshServer();
        EntityPlayerMP p = player("RulesHal", false);
        // Names take 1 to 24 letters, digits or underscores, so a dot and 25 characters both fail.
        assertEquals(List.of("Invalid channel name: a.b (1 to 24 letters, digits or _)"), run(p, "/ixmeno reg a.b"));
        assertEquals(List.of("Invalid channel name: " + "x".repeat(25) + " (1 to 24 letters, digits or _)"),
                run(p, "/ixmeno reg " + "x".repeat(25)));
        run(p, "/ixmeno reg e0 -e");
        // A second channel of the same name is refused.
        assertEquals(List.of("You already have a channel named e0"), run(p, "/ixmeno reg e0"));
        // Each player may hold one energy channel.
        assertEquals(List.of("Cannot register e1: you already have an energy channel"), run(p, "/ixmeno reg e1 -e"));
        // e0 plus c1 to c15 makes 16, the limit, so c16 is refused.
        for (int i = 1; i < 16; i++) {
            run(p, "/ixmeno reg c" + i);
        }
        assertEquals(16, ChannelRegistry.listOwn(overworld(), p.func_110124_au()).size());
        assertEquals(List.of("Cannot register c16: you already have 16 channels"), run(p, "/ixmeno reg c16"));
        // An unknown flag is named; a flag with no name, or two names, prints the usage.
        assertEquals(List.of("Unknown flag: -x (use -p or -e)"), run(p, "/ixmeno reg -x"));
        assertEquals(List.of("Usage: /ixmeno reg <name> [-p] [-e]"), run(p, "/ixmeno reg -p"));
        assertEquals(List.of("Usage: /ixmeno reg <name> [-p] [-e]"), run(p, "/ixmeno reg a b"));
        // The unknown subcommand is echoed in lower case.
        assertEquals(List.of("Unknown subcommand: foo"), run(p, "/ixmeno FOO"));
        // reg needs a player as sender.
        assertEquals(List.of("Only players can use this command"), run(server, "/ixmeno reg a"));
        EntityPlayerMP remote = player("RulesIvy", false);
        // Moving the player into a plain World leaves no channel store to register in.
        remote.func_70029_a(new World(new WorldProvider(0), true));
        assertEquals(List.of("Cannot register a: the channel store is not available"), run(remote, "/ixmeno reg a"));
    }

    @Test
    void delRules() {
        MinecraftServer server = freshServer();
        EntityPlayerMP a = player("DelJo", false);
        EntityPlayerMP b = player("DelKim", false);
        run(a, "/ixmeno reg mine");
        // Another player's channel is reported as theirs and left in place.
        assertEquals(List.of("Channel mine belongs to DelJo"), run(b, "/ixmeno del mine"));
        assertEquals(List.of("You have no channel named none"), run(b, "/ixmeno del none"));
        assertEquals(List.of("Usage: /ixmeno del <name>"), run(a, "/ixmeno del"));
        assertEquals(List.of("Only players can use this command"), run(server, "/ixmeno del mine"));
        // list with an argument prints its usage.
        assertEquals(List.of("Usage: /ixmeno list"), run(a, "/ixmeno list x"));
    }

    @Test
    void setRules() {
        MinecraftServer server = freshServer();
        EntityPlayerMP op = player("SetLou", true);
        EntityPlayerMP plain = player("SetMo", false);
        run(op, "/ixmeno reg e -e");
        run(op, "/ixmeno reg f");
        run(plain, "/ixmeno reg own");
        server.func_184103_al().func_72367_e(plain);
        // Setting needs operator rights even on one's own channel.
        assertEquals(List.of("Only operators can set channel values"), run(plain, "/ixmeno set own 1"));
        assertEquals(List.of("Usage: /ixmeno set <name>|<player>/<name> <value>"), run(plain, "/ixmeno set own"));
        assertEquals(List.of("Only players can use this command"), run(server, "/ixmeno set f 1"));
        // Unknown players and unknown channels get separate messages.
        assertEquals(List.of("Unknown player: Nobody"), run(server, "/ixmeno set Nobody/f 1"));
        assertEquals(List.of("Unknown channel: SetLou/g"), run(server, "/ixmeno set SetLou/g 1"));
        // An operator may set another player's channel as player/name; the float prints with one
        // decimal.
        assertEquals(List.of("Set SetMo/own to 3.0"), run(op, "/ixmeno set SetMo/own 3"));
        // A renamed offline operator is found through the op list.
        server.func_184103_al().func_152605_a(new GameProfile(plain.func_110124_au(), "SetNia"));
        // SetNia resolves to the same UUID, so the value lands on SetMo's channel.
        assertEquals(List.of("Set SetNia/own to 4.0"), run(server, "/ixmeno set SetNia/own 4"));
        // Energy channels take whole numbers only.
        assertEquals(List.of("Not a whole energy amount: 1.5"), run(op, "/ixmeno set e 1.5"));
        // Values beyond float range and NaN are refused.
        assertEquals(List.of("Not a finite number: 1e40"), run(op, "/ixmeno set f 1e40"));
        assertEquals(List.of("Not a finite number: NaN"), run(op, "/ixmeno set f NaN"));
        // None of the refused sets changed f, which is still 0.
        assertEquals(0f, channel(op, "f").getFloatValue());
    }
}
