package com.ixmeno.common.command;

import com.ixmeno.common.channel.Channel;
import com.ixmeno.common.channel.ChannelCleanup;
import com.ixmeno.common.channel.ChannelRegistry;
import com.ixmeno.common.channel.ChannelWorldData;
import com.ixmeno.common.channel.FirmChannelConfig;
import com.ixmeno.common.channel.FirmChannelDefinition;
import com.mojang.authlib.GameProfile;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import net.minecraft.command.CommandBase;
import net.minecraft.command.CommandException;
import net.minecraft.command.ICommandSender;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.util.text.TextComponentString;
import net.minecraft.util.text.TextComponentTranslation;
import net.minecraft.world.World;

/**
 * The {@code /ixmeno} command. Manages named channels.
 *
 * <p>Grammar:</p>
 * <ul>
 *   <li>{@code /ixmeno reg <name> [-p] [-e]} &mdash; register a channel owned by the calling player.
 *       {@code -p} registers it as public; {@code -e} makes it an <em>energy</em> channel.</li>
 *   <li>{@code /ixmeno del <name>} &mdash; delete the calling player's channel {@code <name>}.</li>
 *   <li>{@code /ixmeno list} &mdash; list the channels the caller owns, plus the firm channels listed
 *       for the caller, marked, for each, with its type and visibility (private, public, or firm).</li>
 *   <li>{@code /ixmeno set <name> <value>} / {@code /ixmeno set <player>/<name> <value>} &mdash; set
 *       the current value of a channel. {@code <value>} is read as a <em>float</em> for a normal
 *       channel and as a <em>long energy amount</em> for an energy channel. OPERATOR-ONLY (permission level
 *       2); the unqualified form targets the caller's own channel, the {@code <player>/} form targets another
 *       player's channel.</li>
 * </ul>
 */
public class CommandIxmeNo extends CommandBase {

    private static final String PERMISSION_TARGET = "ixmeno";

    private static final String SUB_REG = "reg";
    private static final String SUB_DEL = "del";
    private static final String SUB_LIST = "list";
    private static final String SUB_SET = "set";

    // Flags accepted by `reg`, in any position among its arguments.
    private static final String FLAG_PUBLIC = "-p";
    private static final String FLAG_ENERGY = "-e";

    private static final List<String> SUB_COMMANDS = Collections.unmodifiableList(Arrays.asList(
            SUB_REG, SUB_DEL, SUB_LIST, SUB_SET));

    @Override
    public String func_71517_b() {
        return "ixmeno";
    }

    @Override
    public List<String> func_71514_a() {
        return Collections.singletonList("mgrid");
    }

    @Override
    public int func_82362_a() {
        return 0;
    }

    // Every sender may use the command; `set` checks operator level 2 itself.
    @Override
    public boolean func_184882_a(MinecraftServer server, ICommandSender sender) {
        return true;
    }

    @Override
    public String func_71518_a(ICommandSender sender) {
        return "/ixmeno reg <name> [-p] [-e] | del <name> | list | set <name> <value>";
    }

    @Override
    public void func_184881_a(MinecraftServer server, ICommandSender sender, String[] args)
            throws CommandException {
        // With no subcommand the generic usage key is raised. The subcommand word itself is
        // matched case-insensitively.
        if (args.length == 0) {
            throw new CommandException("command.ixmeno.usage");
        }
        String sub = args[0].toLowerCase(Locale.ROOT);
        switch (sub) {
            case SUB_REG:
                executeRegister(sender, args);
                break;
            case SUB_DEL:
                executeDelete(sender, args);
                break;
            case SUB_LIST:
                executeList(sender, args);
                break;
            case SUB_SET:
                executeSet(server, sender, args);
                break;
            default:
                throw new CommandException("command.ixmeno.unknownSub", sub);
        }
    }

    /** {@code /ixmeno reg <name> [-p] [-e]}: registers a channel for the calling player. */
    private void executeRegister(ICommandSender sender, String[] args) throws CommandException {
        EntityPlayerMP player = requirePlayer(sender);

        String name = null;
        boolean publicChannel = false;
        boolean energy = false;
        // Arguments after the subcommand are scanned in order. The flags may appear before or
        // after the name, and repeating a flag is harmless.
        for (int i = 1; i < args.length; i++) {
            String arg = args[i];
            if (FLAG_PUBLIC.equals(arg)) {
                publicChannel = true;
            } else if (FLAG_ENERGY.equals(arg)) {
                energy = true;
            } else if (arg.startsWith("-")) {
                throw new CommandException("command.ixmeno.reg.unknownFlag", arg);
            } else if (name == null) {
                name = arg;
            } else {
                throw new CommandException("command.ixmeno.usage.reg");
            }
        }
        if (name == null) {
            throw new CommandException("command.ixmeno.usage.reg");
        }

        ChannelRegistry.RegisterOutcome outcome = ChannelRegistry.register(sender.func_130014_f_(),
                player.func_110124_au(), player.func_70005_c_(), name, publicChannel, energy);
        if (!outcome.isSuccess()) {
            // The channel limit is passed as an extra translation argument next to the name, for
            // message keys that quote it. Which keys use it depends on the RegisterResult.
            throw new CommandException(registerMessageKey(outcome.getResult()), name, Channel.MAX_CHANNELS_PER_OWNER);
        }
        Channel channel = outcome.getChannel();
        sender.func_145747_a(new TextComponentTranslation("command.ixmeno.reg.ok",
                channel.getName(),
                new TextComponentTranslation(channel.isEnergy()
                        ? "command.ixmeno.type.energy" : "command.ixmeno.type.normal"),
                new TextComponentTranslation(channel.isPublic()
                        ? "command.ixmeno.visibility.public" : "command.ixmeno.visibility.private")));
    }

    /**
     * Maps a {@link ChannelRegistry.RegisterResult} to its {@code command.ixmeno} message key. The two
     * energy rejections share {@code command.ixmeno.reg.energy_not_allowed}; any other outcome maps
     * onto {@code command.ixmeno.reg.<enum name>}.
     */
    private static String registerMessageKey(ChannelRegistry.RegisterResult result) {
        switch (result) {
            case ENERGY_PROVIDED_BY_FIRM:
            case PLAYER_ENERGY_DISABLED:
                return "command.ixmeno.reg.energy_not_allowed";
            default:
                // The key suffix is the lower-cased enum constant name. Renaming a RegisterResult
                // constant therefore changes the key the lang file must provide.
                return "command.ixmeno.reg." + result.name().toLowerCase(Locale.ROOT);
        }
    }

    /** {@code /ixmeno del <name>}: deletes the calling player's channel {@code <name>}. */
    private void executeDelete(ICommandSender sender, String[] args) throws CommandException {
        EntityPlayerMP player = requirePlayer(sender);
        if (args.length != 2) {
            throw new CommandException("command.ixmeno.usage.del");
        }
        String name = args[1];
        World world = sender.func_130014_f_();

        // Only the caller's own channels can be deleted. Firm channels and channels owned by another
        // player are rejected with their own messages.
        if (FirmChannelConfig.isFirm(name)) {
            throw new CommandException("command.ixmeno.del.firm", name);
        }
        Channel owned = ChannelRegistry.get(world, player.func_110124_au(), name);
        if (owned == null) {
            // The not-owner message is only a lookup for a better error. It names whichever owner
            // findAny returns.
            Channel foreign = ChannelRegistry.findAny(world, name);
            if (foreign != null) {
                throw new CommandException("command.ixmeno.del.notOwner", name,
                        foreign.getOwnerName());
            }
            throw new CommandException("command.ixmeno.del.unknown", name);
        }
        // Ownership was checked just above, so this lookup is expected to find the channel. The
        // null branch below only guards against the delete returning nothing anyway.
        Channel removed = ChannelRegistry.delete(world, player.func_110124_au(), name);
        if (removed == null) {
            // Defensive fallback in case the delete finds nothing.
            throw new CommandException("command.ixmeno.del.unknown", name);
        }
        sender.func_145747_a(new TextComponentTranslation("command.ixmeno.del.ok", removed.getName()));

        // Remove access-plug entries that reference the deleted channel. Reported only when it actually
        // changed something.
        int purged = ChannelCleanup.purgeFromAccessPlugs(removed.getAddress());
        if (purged > 0) {
            sender.func_145747_a(new TextComponentTranslation("command.ixmeno.del.purged", purged));
        }
    }

    /** {@code /ixmeno list}: lists the caller's channels plus the firm channels listed for the caller. */
    private void executeList(ICommandSender sender, String[] args) throws CommandException {
        EntityPlayerMP player = requirePlayer(sender);
        if (args.length != 1) {
            throw new CommandException("command.ixmeno.usage.list");
        }
        List<Channel> channels = ChannelRegistry.listOwn(sender.func_130014_f_(), player.func_110124_au());
        List<Channel> firm = ChannelRegistry.listFirmFor(sender.func_130014_f_(), player.func_110124_au());
        // The empty message appears only when both lists are empty. Firm channels are printed
        // without a header of their own, after the owned ones.
        if (channels.isEmpty() && firm.isEmpty()) {
            sender.func_145747_a(new TextComponentTranslation("command.ixmeno.list.empty"));
            return;
        }
        if (!channels.isEmpty()) {
            sender.func_145747_a(new TextComponentTranslation("command.ixmeno.list.header", channels.size()));
            for (Channel channel : channels) {
                sender.func_145747_a(listEntry(channel));
            }
        }
        for (Channel channel : firm) {
            sender.func_145747_a(listEntry(channel));
        }
    }

    /**
     * Renders one {@code /ixmeno list} line: the channel name, its type (normal / energy), its visibility
     * (private, public, or firm), and the channel's current value display. A firm entry's name is its
     * localization key when the definition has one, otherwise its channel id.
     */
    private static ITextComponent listEntry(Channel channel) {
        // A channel flagged firm whose definition is no longer found in FirmChannelConfig falls
        // back to its stored name. It is then shown as public or private, not firm.
        FirmChannelDefinition definition = channel.isFirm()
                ? FirmChannelConfig.find(channel.getFirmChannelId()) : null;
        ITextComponent name;
        if (definition == null) {
            name = new TextComponentString(channel.getName());
        } else if (definition.getChannelLocalization().isEmpty()) {
            name = new TextComponentString(definition.getChannelId());
        } else {
            name = new TextComponentTranslation(definition.getChannelLocalization());
        }
        return new TextComponentTranslation(channel.isEnergy()
                        ? "command.ixmeno.list.entry.energy" : "command.ixmeno.list.entry",
                name,
                new TextComponentTranslation(channel.isEnergy()
                        ? "command.ixmeno.type.energy" : "command.ixmeno.type.normal"),
                new TextComponentTranslation(definition != null
                        ? "command.ixmeno.visibility.firm"
                        : channel.isPublic()
                        ? "command.ixmeno.visibility.public"
                        : "command.ixmeno.visibility.private"),
                channel.getValueDisplay());
    }

    /**
     * {@code /ixmeno set <name> <value>} (caller's own channel) or
     * {@code /ixmeno set <player>/<name> <value>} (another player's channel): sets a channel's
     * current value. The value's parsing depends on the channel's type: an energy channel reads
     * {@code <value>} as a long energy amount (via {@link #parseEnergyValue}), while a normal channel reads
     * it as a float (via {@link #parseFloatValue}).
     *
     * <p>Requires operator permission (level 2). A non-operator is rejected before any target or value is
     * resolved.</p>
     */
    private void executeSet(MinecraftServer server, ICommandSender sender, String[] args)
            throws CommandException {
        // The argument count is checked before permission, so a malformed line gets the usage
        // error even from a non-operator.
        if (args.length != 3) {
            throw new CommandException("command.ixmeno.usage.set");
        }
        // Operator-only (level 2). The check runs before the target and value are resolved so a regular
        // player gets the permission error regardless of how the rest of the line is formed.
        if (!sender.func_70003_b(2, func_71517_b())) {
            throw new CommandException("command.ixmeno.set.noPermission");
        }
        String target = args[1];
        String rawValue = args[2];

        // Resolve the owner + channel name. An unqualified name targets the caller's own channel (players
        // only); a "player/name" form targets that player's channel and works for any sender.
        UUID owner;
        String name;
        // Only the first '/' splits owner from name. For example, "Steve/a/b" targets owner
        // "Steve" and channel "a/b". A leading '/' gives an empty owner name, which is passed on
        // to resolveOwner unchanged.
        int separator = target.indexOf('/');
        if (separator < 0) {
            // The unqualified form needs a player sender. A console or command block must use
            // "player/name".
            owner = requirePlayer(sender).func_110124_au();
            name = target;
        } else {
            String ownerName = target.substring(0, separator);
            name = target.substring(separator + 1);
            owner = resolveOwner(sender.func_130014_f_(), server, ownerName);
            if (owner == null) {
                throw new CommandException("command.ixmeno.set.unknownOwner", ownerName);
            }
        }

        World world = sender.func_130014_f_();
        Channel channel = ChannelRegistry.get(world, owner, name);
        // The error echoes the target as typed, including any "player/" prefix.
        if (channel == null) {
            throw new CommandException("command.ixmeno.set.unknown", target);
        }
        // The type is read from the channel that was looked up, so the same raw text is parsed as
        // a long for energy channels and as a float otherwise. "1.5" is rejected for an energy
        // channel.
        if (channel.isEnergy()) {
            ChannelRegistry.setEnergyValue(world, owner, name, parseEnergyValue(rawValue));
        } else {
            ChannelRegistry.setFloatValue(world, owner, name, parseFloatValue(rawValue));
        }
        // The confirmation reads getValueDisplay from the Channel object fetched before the
        // update. It shows the new value only if the registry updates that same object.
        sender.func_145747_a(new TextComponentTranslation(channel.isEnergy()
                ? "command.ixmeno.set.ok.energy" : "command.ixmeno.set.ok",
                target, channel.getValueDisplay()));
    }

    /** Returns the player behind {@code sender}, or raises a translated "players only" error for others. */
    private static EntityPlayerMP requirePlayer(ICommandSender sender) throws CommandException {
        if (!(sender instanceof EntityPlayerMP)) {
            throw new CommandException("command.ixmeno.playerOnly");
        }
        return (EntityPlayerMP) sender;
    }

    /**
     * Resolves a player name to that player's UUID, or {@code null} when no such player is found. First
     * matches an online player, then the operator list, then the owner names recorded on stored channels
     * (so an offline owner's name still resolves).
     */
    private static UUID resolveOwner(World world, MinecraftServer server, String ownerName) {
        // Lookup order matters. An online player wins over an op-list entry, which wins over names
        // stored on channels. The first two use the server's own name matching.
        EntityPlayerMP online = server.func_184103_al().func_152612_a(ownerName);
        if (online != null) {
            return online.func_110124_au();
        }
        GameProfile opProfile = server.func_184103_al().func_152603_m().func_152700_a(ownerName);
        if (opProfile != null) {
            return opProfile.getId();
        }
        // Match against the owner names recorded in the channel store, case-insensitively.
        ChannelWorldData data = ChannelRegistry.getData(world);
        // The scan returns the first stored channel whose recorded owner name matches, ignoring
        // case. If two owners share a recorded name, the one reached first in getAllChannels()
        // iteration wins.
        if (data != null) {
            for (Map.Entry<UUID, Map<String, Channel>> entry : data.getAllChannels().entrySet()) {
                for (Channel channel : entry.getValue().values()) {
                    if (ownerName.equalsIgnoreCase(channel.getOwnerName())) {
                        return entry.getKey();
                    }
                }
            }
        }
        return null;
    }

    /**
     * Parses an energy value argument: a long number, the energy amount stored by an energy channel.
     * Non-numeric values are rejected.
     */
    private static long parseEnergyValue(String rawValue) throws CommandException {
        try {
            // Surrounding whitespace is trimmed before parsing, but the error message quotes the
            // untrimmed text. Values outside the long range throw NumberFormatException and are
            // reported as invalid.
            return Long.parseLong(rawValue.trim());
        } catch (NumberFormatException ex) {
            throw new CommandException("command.ixmeno.set.invalidEnergy", rawValue);
        }
    }

    /**
     * Parses a normal-channel value argument: a float number. Throws if it does not parse or is not finite
     * (NaN / Infinity are rejected).
     */
    private static float parseFloatValue(String rawValue) throws CommandException {
        try {
            // Float.parseFloat accepts forms such as "1e3" or "2f". Overflowing input like "1e40"
            // parses to Infinity and is rejected by the finiteness check.
            float value = Float.parseFloat(rawValue.trim());
            if (Float.isFinite(value)) {
                return value;
            }
        } catch (NumberFormatException ignored) {
            // Falls through to the translated error below.
        }
        // This point is reached both on a parse failure and on a parsed NaN or infinite value.
        throw new CommandException("command.ixmeno.set.invalidFloat", rawValue);
    }

    @Override
    public List<String> func_184883_a(MinecraftServer server, ICommandSender sender, String[] args,
                                      BlockPos targetPos) {
        if (args.length == 1) {
            return func_175762_a(args, SUB_COMMANDS);
        }
        if (args.length == 2) {
            String sub = args[0].toLowerCase(Locale.ROOT);
            if (SUB_DEL.equals(sub) || SUB_SET.equals(sub)) {
                // del and set suggest only the caller's own channel names. Qualified "player/name"
                // targets are never suggested.
                return func_175762_a(args, ownChannelNames(sender));
            }
            return Collections.emptyList();
        }
        // Flag completion is offered only when exactly one argument follows "reg", so it shows as
        // the second word after the name. "-p" or "-e" is dropped from the list once it already
        // appears anywhere on the line.
        if (args.length == 3 && SUB_REG.equals(args[0].toLowerCase(Locale.ROOT))) {
            List<String> flags = new ArrayList<>();
            Collection<String> used = Arrays.asList(args);
            if (!used.contains(FLAG_PUBLIC)) {
                flags.add(FLAG_PUBLIC);
            }
            if (!used.contains(FLAG_ENERGY)) {
                flags.add(FLAG_ENERGY);
            }
            return func_175762_a(args, flags);
        }
        return Collections.emptyList();
    }

    /** Names of the calling player's channels, for tab completion of {@code del} / {@code set}. */
    private static List<String> ownChannelNames(ICommandSender sender) {
        // Non-player senders own no channels, so they get no suggestions.
        if (!(sender instanceof EntityPlayerMP)) {
            return Collections.emptyList();
        }
        List<String> names = new ArrayList<>();
        for (Channel channel : ChannelRegistry.listOwn(sender.func_130014_f_(),
                ((EntityPlayerMP) sender).func_110124_au())) {
            names.add(channel.getName());
        }
        return names;
    }
}
