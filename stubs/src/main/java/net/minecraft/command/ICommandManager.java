// Stand-in for Minecraft 1.12.2's ICommandManager: runs a command line for a sender and completes it.
package net.minecraft.command;

import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.util.math.BlockPos;

public interface ICommandManager {

    /** executeCommand: 1 when the command ran, else 0. */
    int func_71556_a(ICommandSender sender, String rawCommand);

    /** getTabCompletions */
    List<String> func_180524_a(ICommandSender sender, String input, @Nullable BlockPos pos);

    /** getCommands: the commands by name and alias. */
    Map<String, ICommand> func_71555_a();
}
