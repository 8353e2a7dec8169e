// Stand-in for Minecraft's dedicated server start, the example host: Mixin first, then the mod
// through the stand-in Forge loader with the integration mods present, the overworld and the
// server; main() logs one player in and runs each line of standard input as that player's chat
// command (a line that starts with "console:" runs as the server console), printing what is told.
package net.minecraft.server.dedicated;

import com.mojang.authlib.GameProfile;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Set;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.launchwrapper.MixinHost;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.world.WorldServer;
import net.minecraftforge.fml.common.Loader;
import net.minecraftforge.fml.relauncher.Side;

public class DedicatedServer {
    public static final Set<String> INTEGRATION_MODS =
            Set.of("modularmachinery", "crafttweaker", "fluxnetworks", "circulation_networks", "ic2");

    /**
     * Starts the mod once for this JVM and a server with its overworld. The mod class is named by
     * string so that no mixin target is loaded before Mixin is in force.
     */
    public static MinecraftServer start(File gameDir, Side side) throws ClassNotFoundException {
        MixinHost.start();
        Loader.start(Class.forName("com.ixmeno.IxmeNo"), side, gameDir, INTEGRATION_MODS);
        return newServer();
    }

    /** A server over an empty save with its overworld, started for the loaded mods. */
    public static MinecraftServer newServer() {
        MinecraftServer server = new MinecraftServer();
        new WorldServer(server, 0);
        Loader.serverStarting(server);
        return server;
    }

    public static EntityPlayerMP login(MinecraftServer server, String name, boolean operator) {
        GameProfile profile = new GameProfile(null, name);
        profile = new GameProfile(EntityPlayer.func_146094_a(profile), name);
        EntityPlayerMP player = new EntityPlayerMP(server, server.func_71218_a(0), profile);
        server.func_184103_al().func_72377_c(player);
        if (operator) {
            server.func_184103_al().func_152605_a(profile);
        }
        return player;
    }

    public static void main(String[] args) throws Exception {
        if (args.length < 1) {
            System.err.println("usage: DedicatedServer <player name> [--op]");
            System.exit(2);
        }
        MinecraftServer server = start(new File("run"), Side.SERVER);
        EntityPlayerMP player = login(server, args[0], args.length > 1 && "--op".equals(args[1]));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null) {
            if (line.isBlank()) {
                continue;
            }
            boolean console = line.startsWith("console:");
            List<ITextComponent> told = console ? server.getConsoleMessages() : player.getReceivedMessages();
            int before = told.size();
            server.func_71187_D().func_71556_a(console ? server : player, console ? line.substring(8) : line);
            System.out.println("> " + line);
            for (ITextComponent message : told.subList(before, told.size())) {
                System.out.println(message.func_150260_c());
            }
            server.func_71217_p();
        }
        server.func_71260_j();
    }
}
