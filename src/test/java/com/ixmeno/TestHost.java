package com.ixmeno;

import java.io.File;
import java.util.List;
import java.util.stream.Collectors;

import net.minecraft.command.ICommandSender;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.dedicated.DedicatedServer;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.world.WorldServer;
import net.minecraftforge.fml.relauncher.Side;

/**
 * Starts the mod once per test JVM the way the example host does (client side, so the client
 * proxy's parts run too), and gives each test a fresh server with an empty overworld.
 */
public final class TestHost {
    /**
     * Overridable through the ixmeno.gameDir system property; the mod's config files are read from
     * under it.
     */
    public static final File GAME_DIR = new File(System.getProperty("ixmeno.gameDir", "target/test-game"));
    private static MinecraftServer server;

    private TestHost() {}

    /**
     * Synchronized so the mod is started only once even when tests run in parallel.
     */
    public static synchronized MinecraftServer server() {
        if (server == null) {
            try {
                // Client side, so the client proxy's code is loaded and run too.
                server = DedicatedServer.start(GAME_DIR, Side.CLIENT);
            } catch (ClassNotFoundException e) {
                // A failed start is fatal to every test, and wrapping it spares callers the
                // checked exception.
                throw new IllegalStateException(e);
            }
        }
        return server;
    }

    /** Stops the current server and starts a new one over an empty save; the mod stays loaded. */
    public static synchronized MinecraftServer freshServer() {
        // The old server is stopped first, and nothing from its world or players carries over.
        server().func_71260_j();
        server = DedicatedServer.newServer();
        return server;
    }

    public static WorldServer overworld() {
        return server().func_71218_a(0);
    }

    public static EntityPlayerMP player(String name, boolean operator) {
        return DedicatedServer.login(server(), name, operator);
    }

    /** Runs a chat command as the sender and returns the text of what it was told. */
    public static List<String> run(ICommandSender sender, String line) {
        // Players and the console keep separate message lists, and the count taken before the
        // command picks out only its replies.
        List<ITextComponent> told = sender instanceof EntityPlayerMP player
                ? player.getReceivedMessages() : server().getConsoleMessages();
        int before = told.size();
        server().func_71187_D().func_71556_a(sender, line);
        return texts(told, before);
    }

    /** The text of what the player was told from message {@code from} on. */
    public static List<String> told(EntityPlayerMP player, int from) {
        return texts(player.getReceivedMessages(), from);
    }

    /**
     * from must lie between 0 and the list size, or subList throws.
     */
    private static List<String> texts(List<ITextComponent> told, int from) {
        return told.subList(from, told.size()).stream()
                .map(ITextComponent::func_150260_c).collect(Collectors.toList());
    }

    /** Runs the server's ticks (world time, then every ticking tile). */
    public static void tick(int ticks) {
        // Zero or a negative count runs no tick.
        for (int i = 0; i < ticks; i++) {
            server().func_71217_p();
        }
    }
}
