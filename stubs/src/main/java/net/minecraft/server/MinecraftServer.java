// Stand-in for Minecraft 1.12.2's MinecraftServer (dedicated server): its worlds (kept by Forge's
// DimensionManager), player list, command manager and save; it is also the console command sender
// (level 4, not a player), collecting and logging what the console is told. The thread that makes it
// is its server thread: a task scheduled from another thread waits for the next tick.
package net.minecraft.server;

import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import net.minecraft.command.CommandHandler;
import net.minecraft.command.ICommandManager;
import net.minecraft.command.ICommandSender;
import net.minecraft.server.management.PlayerList;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.world.World;
import net.minecraft.world.WorldServer;
import net.minecraft.world.storage.SaveHandler;
import net.minecraftforge.common.DimensionManager;

public class MinecraftServer implements ICommandSender {

    private static final Logger LOGGER = LogManager.getLogger();

    private final SaveHandler saveHandler;
    private final PlayerList playerList = new PlayerList(this);
    private final CommandHandler commandManager = new CommandHandler(this);
    private final List<ITextComponent> consoleMessages = new ArrayList<>();
    private final Thread serverThread = Thread.currentThread();
    private final Queue<Runnable> scheduledTasks = new ConcurrentLinkedQueue<>();

    /** A server over a new, empty save. */
    public MinecraftServer() {
        this(new SaveHandler());
    }

    /** A server over an existing save (a restart loads what the previous server saved). */
    public MinecraftServer(SaveHandler saveHandler) {
        this.saveHandler = saveHandler;
    }

    public SaveHandler getSaveHandler() {
        return saveHandler;
    }

    /** getWorld: the loaded world of the dimension, or null. */
    public WorldServer func_71218_a(int dimension) {
        return DimensionManager.getWorld(dimension);
    }

    /** getPlayerList */
    public PlayerList func_184103_al() {
        return playerList;
    }

    /** getCommandManager */
    public ICommandManager func_71187_D() {
        return commandManager;
    }

    /** getOpPermissionLevel */
    public int func_110455_j() {
        // Fixed at 4; a dedicated server reads op-permission-level from server.properties.
        return 4;
    }

    /** addScheduledTask: runs the task now on the server thread, else queues it for the next tick. */
    public void func_152344_a(Runnable task) {
        if (Thread.currentThread() == serverThread) {
            task.run();
            return;
        }
        scheduledTasks.add(task);
    }

    /** tick: the scheduled tasks run, then each world advances its time and updates its tile entities. */
    public void func_71217_p() {
        Runnable task;
        while ((task = scheduledTasks.poll()) != null) {
            task.run();
        }
        for (WorldServer world : worlds()) {
            world.func_72835_b();
            world.func_72939_s();
        }
    }

    /** saveAllWorlds: writes each world's dirty saved data. */
    public void func_71267_a(boolean isSilent) {
        for (WorldServer world : worlds()) {
            world.func_175693_T().func_75744_a();
        }
    }

    /** stopServer: saves, logs every player out and unloads the worlds. */
    public void func_71260_j() {
        func_71267_a(false);
        playerList.func_72392_r();
        for (WorldServer world : worlds()) {
            DimensionManager.setWorld(world.field_73011_w.getDimension(), null);
        }
    }

    private List<WorldServer> worlds() {
        List<WorldServer> worlds = new ArrayList<>();
        for (WorldServer world : DimensionManager.getWorlds()) {
            if (world != null && world.func_73046_m() == this) {
                worlds.add(world);
            }
        }
        return worlds;
    }

    /** What the console was told, oldest first. */
    public List<ITextComponent> getConsoleMessages() {
        return consoleMessages;
    }

    @Override
    public String func_70005_c_() {
        return "Server";
    }

    @Override
    public void func_145747_a(ITextComponent component) {
        consoleMessages.add(component);
        LOGGER.info(component.func_150260_c());
    }

    @Override
    public boolean func_70003_b(int permLevel, String commandName) {
        return true;
    }

    @Override
    public World func_130014_f_() {
        return func_71218_a(0);
    }

    @Override
    public MinecraftServer func_184102_h() {
        return this;
    }
}
