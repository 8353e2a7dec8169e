// Stand-in for Minecraft 1.12.2's CommandHandler (the server's command manager): keeps commands by
// name and alias, dispatches a command line after the permission check and tells the sender each
// failure as red translated text.
package net.minecraft.command;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import net.minecraft.server.MinecraftServer;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.text.TextComponentTranslation;
import net.minecraft.util.text.TextFormatting;

public class CommandHandler implements ICommandManager {

    private static final Logger LOGGER = LogManager.getLogger();

    private final MinecraftServer server;
    private final Map<String, ICommand> commandMap = new HashMap<>();

    public CommandHandler(MinecraftServer server) {
        this.server = server;
    }

    /** registerCommand: under its name, and under each alias that is not another command's name. */
    public ICommand func_71560_a(ICommand command) {
        commandMap.put(command.func_71517_b(), command);
        for (String alias : command.func_71514_a()) {
            ICommand existing = commandMap.get(alias);
            if (existing == null || !existing.func_71517_b().equals(alias)) {
                commandMap.put(alias, command);
            }
        }
        return command;
    }

    @Override
    public Map<String, ICommand> func_71555_a() {
        return commandMap;
    }

    @Override
    public int func_71556_a(ICommandSender sender, String rawCommand) {
        rawCommand = rawCommand.trim();
        if (rawCommand.startsWith("/")) {
            rawCommand = rawCommand.substring(1);
        }
        String[] words = rawCommand.split(" ");
        ICommand command = commandMap.get(words[0]);
        String[] args = Arrays.copyOfRange(words, 1, words.length);
        if (command == null) {
            sendError(sender, new TextComponentTranslation("commands.generic.notFound"));
            return 0;
        }
        if (!command.func_184882_a(server, sender)) {
            sendError(sender, new TextComponentTranslation("commands.generic.permission"));
            return 0;
        }
        // No Forge CommandEvent is posted first, so no event handler can cancel or change the
        // command, unlike Forge.
        try {
            // Arguments reach the command as typed and it runs once; Minecraft expands a selector
            // such as @a and runs once per matched entity, returning that count.
            command.func_184881_a(server, sender, args);
            return 1;
        } catch (CommandException e) {
            sendError(sender, new TextComponentTranslation(e.getMessage(), e.func_74844_a()));
        } catch (RuntimeException e) {
            LOGGER.error("Couldn't process command: " + rawCommand, e);
            sendError(sender, new TextComponentTranslation("commands.generic.exception"));
        }
        return 0;
    }

    private static void sendError(ICommandSender sender, TextComponentTranslation message) {
        message.func_150256_b().func_150238_a(TextFormatting.RED);
        sender.func_145747_a(message);
    }

    /**
     * The completions of a partly typed line: command names for the first word, else what the
     * command offers for its arguments (the last one may be empty).
     */
    @Override
    public List<String> func_180524_a(ICommandSender sender, String input, @Nullable BlockPos pos) {
        if (input.startsWith("/")) {
            input = input.substring(1);
        }
        String[] words = input.split(" ", -1);
        if (words.length == 1) {
            List<String> names = new ArrayList<>();
            for (Map.Entry<String, ICommand> entry : commandMap.entrySet()) {
                if (CommandBase.func_71523_a(words[0], entry.getKey()) && entry.getValue().func_184882_a(server, sender)) {
                    names.add(entry.getKey());
                }
            }
            Collections.sort(names);
            return names;
        }
        ICommand command = commandMap.get(words[0]);
        if (command != null && command.func_184882_a(server, sender)) {
            return command.func_184883_a(server, sender, Arrays.copyOfRange(words, 1, words.length), pos);
        }
        return Collections.emptyList();
    }
}
