// Stand-in for Minecraft 1.12.2's CommandBase: a command whose permission check asks the sender for
// its required level (4 unless overridden), with the completion helper func_175762_a.
package net.minecraft.command;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.server.MinecraftServer;
import net.minecraft.util.math.BlockPos;

public abstract class CommandBase implements ICommand {

    /** getRequiredPermissionLevel */
    public int func_82362_a() {
        return 4;
    }

    @Override
    public List<String> func_71514_a() {
        return Collections.emptyList();
    }

    @Override
    public boolean func_184882_a(MinecraftServer server, ICommandSender sender) {
        return sender.func_70003_b(func_82362_a(), func_71517_b());
    }

    @Override
    public List<String> func_184883_a(MinecraftServer server, ICommandSender sender, String[] args, @Nullable BlockPos targetPos) {
        return Collections.emptyList();
    }

    /** doesStringStartWith: whether the region starts with the original text, ignoring case. */
    public static boolean func_71523_a(String original, String region) {
        return region.regionMatches(true, 0, original, 0, original.length());
    }

    /** getListOfStringsMatchingLastWord: the candidates that start with the last argument, ignoring case. */
    public static List<String> func_175762_a(String[] args, Collection<?> possibleCompletions) {
        // With no arguments this stub matches every candidate; Minecraft reads the last argument
        // directly, so an empty array throws there.
        String last = args.length == 0 ? "" : args[args.length - 1];
        List<String> matches = new ArrayList<>();
        for (Object candidate : possibleCompletions) {
            String text = String.valueOf(candidate);
            if (func_71523_a(last, text)) {
                matches.add(text);
            }
        }
        return matches;
    }

    @Override
    public int compareTo(ICommand other) {
        return func_71517_b().compareTo(other.func_71517_b());
    }
}
