/*
 * Keeps every channel in one saved store reached through getData, which resolves any server world
 * to one shared storage and creates the store on first use. Methods that reach the store return
 * null, an empty list, 0, false or UNAVAILABLE when it is missing. Player channels live under
 * their owner's UUID. The pack's firm channels live under FIRM_OWNER, with one stored value per
 * shared declaration and one per player for private ones, created lazily by getOrCreateFirmValue.
 * Listings and energy searches keep the FIRM_OWNER bucket out of player views, and the prune
 * methods reconcile stored values with the current firm declarations.
 */
package com.ixmeno.common.channel;

import com.ixmeno.IxmeNo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;

import javax.annotation.Nullable;

import net.minecraft.world.World;
import net.minecraft.world.storage.MapStorage;

/**
 * Access to the global channel store.
 */
public final class ChannelRegistry {

    /**
     * Outcomes of register. Its checks run in a fixed order, so one call reports only the first
     * rule that fails: store missing, name validity, duplicate, firm name, count limit, then the
     * energy checks.
     */
    public enum RegisterResult {
        OK,
        INVALID_NAME,
        NAME_TAKEN,
        /** The name is reserved for the pack's firm channels. */
        NAME_FIRM,
        LIMIT_REACHED,
        ENERGY_ALREADY_EXISTS,
        /** Player-owned energy channels are not allowed in this instance. */
        PLAYER_ENERGY_DISABLED,
        /** The pack provides a firm energy channel. */
        ENERGY_PROVIDED_BY_FIRM,
        UNAVAILABLE
    }

    /**
     * Pairs a result with the created channel. The channel is non-null only for OK, because
     * register passes null for every failure.
     */
    public static final class RegisterOutcome {
        /**
         * A single shared instance serves this case, since an unavailable store carries no
         * per-call data.
         */
        public static final RegisterOutcome UNAVAILABLE =
                new RegisterOutcome(RegisterResult.UNAVAILABLE, null);

        private final RegisterResult result;
        private final Channel channel;

        private RegisterOutcome(RegisterResult result, Channel channel) {
            this.result = result;
            this.channel = channel;
        }

        public RegisterResult getResult() {
            return result;
        }

        public Channel getChannel() {
            return channel;
        }

        /**
         * Only OK counts as success, and getChannel is then the newly stored channel.
         */
        public boolean isSuccess() {
            return result == RegisterResult.OK;
        }
    }

    /**
     * Used on a single owner's channels, where names are map keys and so cannot tie.
     */
    private static final Comparator<Channel> BY_NAME = Comparator.comparing(Channel::getName);

    /**
     * Sorts by the owner's display name first, so two owners with the same display name have their
     * channels mixed together by channel name.
     */
    private static final Comparator<Channel> BY_OWNER_THEN_NAME =
            Comparator.comparing(Channel::getOwnerName).thenComparing(Channel::getName);

    /**
     * Separates a firm channel's id from a player in the stored channel name.
     */
    public static final char FIRM_PLAYER_SEPARATOR = '@';

    private ChannelRegistry() {
    }

    /** The channel store kept in the overworld's storage, or null on the client or without storage. */
    public static ChannelWorldData getData(World world) {
        // A null world or a world failing the side check has no store, and callers turn that into
        // their own empty result.
        if (world == null || world.field_72995_K) {
            return null;
        }
        World overworld = world;
        // For any dimension other than 0, the world the server returns for 0 is used when there is
        // one, so every dimension reads and writes the same store. If that lookup gives null, the
        // calling world's storage is used instead.
        if (world.field_73011_w.getDimension() != 0 && world.func_73046_m() != null) {
            World serverOverworld = world.func_73046_m().func_71218_a(0);
            if (serverOverworld != null) {
                overworld = serverOverworld;
            }
        }
        MapStorage storage = overworld.func_175693_T();
        if (storage == null) {
            return null;
        }
        // Looks up the instance saved under DATA_NAME. On a miss, a fresh empty store is handed to
        // the storage under that name so later calls find it.
        ChannelWorldData data = (ChannelWorldData) storage.func_75742_a(
                ChannelWorldData.class, ChannelWorldData.DATA_NAME);
        if (data == null) {
            data = new ChannelWorldData(ChannelWorldData.DATA_NAME);
            storage.func_75745_a(ChannelWorldData.DATA_NAME, data);
        }
        return data;
    }

    /**
     * Creates a player channel after checking, in order: store, name syntax, duplicate, firm name,
     * per-owner limit, then the three energy rules. Only an OK result stores anything in the
     * owner's map.
     */
    public static RegisterOutcome register(World world, UUID owner, String ownerName,
            String name, boolean isPublic, boolean energy) {
        ChannelWorldData data = getData(world);
        if (data == null) {
            return RegisterOutcome.UNAVAILABLE;
        }
        if (!Channel.isValidName(name)) {
            return new RegisterOutcome(RegisterResult.INVALID_NAME, null);
        }

        // The owner's map is created before the remaining checks, so a refused attempt can still
        // leave an empty map for that owner in the store.
        Map<String, Channel> ownerChannels = data.getOrCreateChannels(owner);
        if (ownerChannels.containsKey(name)) {
            return new RegisterOutcome(RegisterResult.NAME_TAKEN, null);
        }
        // This runs after the duplicate check, so an owner who already holds a channel with a firm
        // name gets NAME_TAKEN rather than NAME_FIRM.
        if (FirmChannelConfig.isFirm(name)) {
            return new RegisterOutcome(RegisterResult.NAME_FIRM, null);
        }
        // If the limit were 8, an owner already holding 8 channels is refused. Energy and data
        // channels count alike.
        if (ownerChannels.size() >= Channel.MAX_CHANNELS_PER_OWNER) {
            return new RegisterOutcome(RegisterResult.LIMIT_REACHED, null);
        }
        // A declared firm energy channel takes precedence over the disabled flag, which in turn
        // takes precedence over the one-per-owner rule.
        if (energy) {
            if (hasFirmEnergyChannel()) {
                return new RegisterOutcome(RegisterResult.ENERGY_PROVIDED_BY_FIRM, null);
            }
            if (!FirmChannelConfig.isPlayerEnergyChannelsAllowed()) {
                return new RegisterOutcome(RegisterResult.PLAYER_ENERGY_DISABLED, null);
            }
            // Through this path an owner can hold at most one energy channel.
            for (Channel existing : ownerChannels.values()) {
                if (existing.isEnergy()) {
                    return new RegisterOutcome(RegisterResult.ENERGY_ALREADY_EXISTS, null);
                }
            }
        }

        // The channel carries the same name it is keyed by, and the change is marked only after it
        // is in the map.
        Channel channel = new Channel(name, owner, ownerName, isPublic, energy);
        ownerChannels.put(name, channel);
        data.func_76185_a();
        return new RegisterOutcome(RegisterResult.OK, channel);
    }

    /**
     * Returns the removed channel, or null when the store, the owner's map or the name is absent.
     * An owner's map stays in the store even after its last channel is removed.
     */
    public static Channel delete(World world, UUID owner, String name) {
        ChannelWorldData data = getData(world);
        if (data == null) {
            return null;
        }
        Map<String, Channel> ownerChannels = data.getChannels(owner);
        if (ownerChannels == null) {
            return null;
        }
        // Only an actual removal marks the store changed.
        Channel removed = ownerChannels.remove(name);
        if (removed != null) {
            data.func_76185_a();
        }
        return removed;
    }

    /**
     * Plain two-level lookup. With FIRM_OWNER as owner it also reaches stored firm values by their
     * stored name.
     */
    public static Channel get(World world, UUID owner, String name) {
        ChannelWorldData data = getData(world);
        if (data == null) {
            return null;
        }
        Map<String, Channel> ownerChannels = data.getChannels(owner);
        return ownerChannels == null ? null : ownerChannels.get(name);
    }

    /** The player's first energy channel, or null. */
    public static Channel getEnergyChannel(World world, UUID owner) {
        ChannelWorldData data = getData(world);
        if (data == null) {
            return null;
        }
        Map<String, Channel> ownerChannels = data.getChannels(owner);
        if (ownerChannels == null) {
            return null;
        }
        // The owner map is a concurrent hash map without insertion order, so if several energy
        // channels were stored, which one is returned is not fixed.
        for (Channel channel : ownerChannels.values()) {
            if (channel.isEnergy()) {
                return channel;
            }
        }
        return null;
    }

    /**
     * First channel with this name among the player-owned channels, or null. Firm channels are
     * skipped.
     */
    public static Channel findAny(World world, String name) {
        ChannelWorldData data = getData(world);
        if (data == null) {
            return null;
        }
        // Owners are visited in hash order, so when two players both own a channel with this name,
        // which one is returned is not predictable. Private channels are returned too, since
        // isPublic is not checked.
        for (Map.Entry<UUID, Map<String, Channel>> entry : data.getAllChannels().entrySet()) {
            if (entry.getKey().equals(FirmChannelDefinition.FIRM_OWNER)) {
                continue;
            }
            Channel channel = entry.getValue().get(name);
            if (channel != null) {
                return channel;
            }
        }
        return null;
    }

    /**
     * Looks up a channel by its fully qualified address, {@code ownerUuid/name}.
     *
     * @param address {@code <ownerUuid>/<name>}, case-sensitive
     * @return the addressed channel, or null if the address is malformed or unknown
     */
    public static Channel getByAddress(World world, String address) {
        if (address == null) {
            return null;
        }
        // Splits at the first slash, so the name may contain further slashes: an address like
        // <uuid>/a/b looks up the name a/b.
        int slash = address.indexOf('/');
        // Rejects a missing slash (-1), a leading slash (empty owner) and a trailing slash (empty
        // name).
        if (slash <= 0 || slash == address.length() - 1) {
            return null;
        }
        UUID owner;
        try {
            // An unparsable owner part throws, and that exception is turned into a null result
            // instead of escaping.
            owner = UUID.fromString(address.substring(0, slash));
        } catch (IllegalArgumentException e) {
            return null;
        }
        return get(world, owner, address.substring(slash + 1));
    }

    public static List<Channel> listOwn(World world, UUID owner) {
        ChannelWorldData data = getData(world);
        if (data == null) {
            return Collections.emptyList();
        }
        Map<String, Channel> ownerChannels = data.getChannels(owner);
        if (ownerChannels == null || ownerChannels.isEmpty()) {
            return Collections.emptyList();
        }
        // Returns a fresh sorted copy that callers may change. The empty cases return the
        // immutable shared empty list instead.
        List<Channel> list = new ArrayList<>(ownerChannels.values());
        list.sort(BY_NAME);
        return list;
    }

    /**
     * The pack's firm channels for this viewer: the private ones bound to the viewer first, then
     * the public ones. A private channel another player runs on is invisible here.
     */
    public static List<Channel> listFirmFor(World world, UUID viewer) {
        // Two passes over the declarations keep declaration order within each group, with private
        // entries ahead of shared ones.
        List<Channel> firm = new ArrayList<>();
        for (FirmChannelDefinition definition : FirmChannelConfig.getDefinitions()) {
            if (!definition.isPublic()) {
                // Listing creates the viewer's private copy on first call, so this read can add to
                // the store and mark it changed.
                Channel channel = getOrCreateFirmValue(world, definition, viewer);
                if (channel != null) {
                    firm.add(channel);
                }
            }
        }
        for (FirmChannelDefinition definition : FirmChannelConfig.getDefinitions()) {
            if (definition.isPublic()) {
                // Shared values use a null player, which firmValueName maps to the bare id.
                Channel channel = getOrCreateFirmValue(world, definition, null);
                if (channel != null) {
                    firm.add(channel);
                }
            }
        }
        return firm;
    }

    /**
     * Channels a player may see and read, in that order: their own, then the firm channels
     * bound to them, then public foreign ones sorted by owner and name. A private firm channel
     * another player runs on is invisible.
     */
    public static List<Channel> listAccessible(World world, UUID viewer) {
        ChannelWorldData data = getData(world);
        if (data == null) {
            return Collections.emptyList();
        }
        List<Channel> accessible = new ArrayList<>();
        Map<String, Channel> ownChannels = data.getChannels(viewer);
        if (ownChannels != null && !ownChannels.isEmpty()) {
            List<Channel> own = new ArrayList<>(ownChannels.values());
            own.sort(BY_NAME);
            accessible.addAll(own);
        }
        // Firm channels are added whether or not the viewer owns any channels.
        accessible.addAll(listFirmFor(world, viewer));
        List<Channel> foreign = new ArrayList<>();
        data.getAllChannels().forEach((owner, ownerChannels) -> {
            // Skips the viewer's own channels, which were already added, and the FIRM_OWNER
            // bucket, whose per-player private copies of other players must stay hidden.
            if (owner.equals(viewer) || owner.equals(FirmChannelDefinition.FIRM_OWNER)) {
                return;
            }
            for (Channel channel : ownerChannels.values()) {
                // Other players' private channels are left out.
                if (channel.isPublic()) {
                    foreign.add(channel);
                }
            }
        });
        foreign.sort(BY_OWNER_THEN_NAME);
        accessible.addAll(foreign);
        return accessible;
    }

    /** The first acceptable energy value among the pack's firm channels, or null. */
    @Nullable
    public static Channel findFirmEnergyChannelFor(World world, UUID player,
            Predicate<Channel> accepted) {
        // Only the first private energy declaration is consulted. The player's copy is created on
        // first use, even if the predicate then rejects it.
        FirmChannelDefinition perPlayer = getPrivateFirmEnergyChannel();
        if (perPlayer != null) {
            Channel channel = getOrCreateFirmValue(world, perPlayer, player);
            if (channel != null && accepted.test(channel)) {
                return channel;
            }
        }
        // Otherwise the shared energy declarations are tried in declaration order, and the first
        // one the predicate accepts wins.
        for (FirmChannelDefinition definition : FirmChannelConfig.getDefinitions()) {
            if (definition.isEnergy() && definition.isPublic()) {
                Channel channel = getOrCreateFirmValue(world, definition, null);
                if (channel != null && accepted.test(channel)) {
                    return channel;
                }
            }
        }
        return null;
    }

    /**
     * The first acceptable public energy channel of a player other than {@code machineOwner},
     * ordered by owner UUID then name, or null. Firm channels are never used.
     */
    public static Channel findPublicEnergyChannelFor(World world, UUID machineOwner,
            Predicate<Channel> accepted) {
        ChannelWorldData data = getData(world);
        if (data == null) {
            return null;
        }
        List<Channel> candidates = new ArrayList<>();
        data.getAllChannels().forEach((owner, ownerChannels) -> {
            if (owner.equals(machineOwner) || owner.equals(FirmChannelDefinition.FIRM_OWNER)) {
                return;
            }
            for (Channel channel : ownerChannels.values()) {
                // The predicate runs on each public energy channel of the other players before
                // sorting, not only on the winner.
                if (channel.isEnergy() && channel.isPublic() && accepted.test(channel)) {
                    candidates.add(channel);
                }
            }
        });
        if (candidates.isEmpty()) {
            return null;
        }
        // Sorting uses the UUID's string form rather than UUID.compareTo, so the order is
        // lexicographic on the hex text. An owner whose UUID string starts with a sorts before one
        // starting with b, and ties between them fall to the channel name.
        candidates.sort(Comparator.comparing((Channel channel) -> channel.getOwner().toString())
                .thenComparing(Channel::getName));
        return candidates.get(0);
    }

    /**
     * The stored channel name of a firm value: the plain id when shared, the id plus the
     * separator and the player's UUID when private, or null for a private one without a player.
     */
    @Nullable
    public static String firmValueName(FirmChannelDefinition definition, @Nullable UUID player) {
        // For id grid, a shared declaration gives grid. A private one for player U gives grid@
        // followed by U's standard string form.
        if (definition.isPublic()) {
            return definition.getChannelId();
        }
        return player == null ? null
                : definition.getChannelId() + FIRM_PLAYER_SEPARATOR + player;
    }

    /** The pack's private firm energy channel, or null. */
    @Nullable
    public static FirmChannelDefinition getPrivateFirmEnergyChannel() {
        // Returns the first match in declaration order, so a second private energy declaration is
        // not reached by the callers of this method.
        for (FirmChannelDefinition definition : FirmChannelConfig.getDefinitions()) {
            if (definition.isEnergy() && !definition.isPublic()) {
                return definition;
            }
        }
        return null;
    }

    /**
     * True for either a shared or a private energy declaration. It gates registration of player
     * energy channels and the pruning of them.
     */
    public static boolean hasFirmEnergyChannel() {
        for (FirmChannelDefinition definition : FirmChannelConfig.getDefinitions()) {
            if (definition.isEnergy()) {
                return true;
            }
        }
        return false;
    }

    /** The private firm energy channel bound to the given player. */
    @Nullable
    public static Channel getFirmEnergyChannel(World world, UUID player) {
        FirmChannelDefinition definition = getPrivateFirmEnergyChannel();
        return definition == null ? null : getOrCreateFirmValue(world, definition, player);
    }

    /**
     * Read-only counterpart of getOrCreateFirmValue: it neither creates the value nor checks the
     * stored type against the declaration.
     */
    @Nullable
    public static Channel getFirmValue(World world, FirmChannelDefinition definition,
            @Nullable UUID player) {
        String name = firmValueName(definition, player);
        return name == null ? null : get(world, FirmChannelDefinition.FIRM_OWNER, name);
    }

    /**
     * The firm value of the channel: the shared value, or the player's private copy created
     * empty on first touch. Null without a player for a private channel, and when no saved
     * data is available.
     */
    @Nullable
    public static Channel getOrCreateFirmValue(World world, FirmChannelDefinition definition,
            @Nullable UUID player) {
        String name = firmValueName(definition, player);
        // A null name, meaning a private declaration without a player, skips the store lookup and
        // returns null.
        ChannelWorldData data = name == null ? null : getData(world);
        if (data == null) {
            return null;
        }
        Map<String, Channel> firmChannels = data.getOrCreateChannels(FirmChannelDefinition.FIRM_OWNER);
        Channel channel = firmChannels.get(name);
        // A stored value whose energy flag no longer matches its declaration is replaced below by
        // a fresh channel under the same key, so its old value is lost.
        if (channel != null && channel.isEnergy() != definition.isEnergy()) {
            // The declaration changed the type under a stored id.
            IxmeNo.LOGGER.warn(
                    "Firm channel '{}' changed its type to {}, its stored value is dropped",
                    name, definition.isEnergy() ? "energy" : "data");
            channel = null;
        }
        if (channel == null) {
            // Firm values have FIRM_OWNER and an empty owner name, and take their sharing and type
            // from the declaration.
            channel = new Channel(name, FirmChannelDefinition.FIRM_OWNER, "",
                    definition.isPublic(), definition.isEnergy());
            firmChannels.put(name, channel);
            data.func_76185_a();
        }
        return channel;
    }

    /**
     * Returns an unsorted copy of every stored firm value, including the per-player private
     * copies.
     */
    public static List<Channel> listFirm(World world) {
        ChannelWorldData data = getData(world);
        if (data == null) {
            return Collections.emptyList();
        }
        Map<String, Channel> firmChannels = data.getChannels(FirmChannelDefinition.FIRM_OWNER);
        return firmChannels == null ? Collections.emptyList() : new ArrayList<>(firmChannels.values());
    }

    /** Deletes firm value channels the current declarations no longer vouch for. Returns the count. */
    public static int pruneFirmChannels(World world) {
        // Pruning runs only once declarations are loaded; otherwise 0 is returned and the store is
        // untouched.
        if (!FirmChannelConfig.isLoaded()) {
            return 0;
        }
        ChannelWorldData data = getData(world);
        if (data == null) {
            return 0;
        }
        Map<String, Channel> firmChannels = data.getChannels(FirmChannelDefinition.FIRM_OWNER);
        if (firmChannels == null || firmChannels.isEmpty()) {
            return 0;
        }
        int removed = 0;
        // An explicit iterator lets entries be removed while the map is being walked.
        Iterator<Map.Entry<String, Channel>> iterator = firmChannels.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, Channel> entry = iterator.next();
            String reason = firmPruneReason(entry.getKey(), entry.getValue());
            if (reason == null) {
                continue;
            }
            IxmeNo.LOGGER.info("Dropping the value of firm channel '{}': {}",
                    entry.getKey(), reason);
            iterator.remove();
            removed++;
        }
        // An emptied firm bucket is removed from the store entirely, and getOrCreateFirmValue
        // recreates it on demand.
        if (firmChannels.isEmpty()) {
            data.getAllChannels().remove(FirmChannelDefinition.FIRM_OWNER);
        }
        if (removed > 0) {
            data.func_76185_a();
        }
        return removed;
    }

    /**
     * Why a stored firm value is stale, or null if it still matches its declaration.
     */
    @Nullable
    static String firmPruneReason(String key, Channel channel) {
        // The declaration id is taken from the stored channel itself, not parsed from the map key.
        FirmChannelDefinition definition = FirmChannelConfig.find(channel.getFirmChannelId());
        if (definition == null) {
            return "it is no longer declared in firm_channel.json";
        }
        // Recomputes the key the declaration now expects. A value stored as grid@U whose
        // declaration became shared expects grid, so it no longer matches and is dropped. If the
        // channel's recorded player is null under a private declaration, the expected key is null
        // and never equals the key.
        if (!key.equals(firmValueName(definition, channel.getFirmPlayer()))) {
            return "its declaration now uses a different sharing mode";
        }
        if (channel.isEnergy() != definition.isEnergy()) {
            return "its declaration changed the channel type";
        }
        return null;
    }

    /** Deletes player-owned energy channels, which the pack's firm energy channels supersede. */
    public static int prunePlayerEnergyChannels(World world) {
        // Player energy channels are removed only when the pack declares an energy channel of its
        // own, which is the same condition under which register refuses new ones.
        if (!FirmChannelConfig.isLoaded() || !hasFirmEnergyChannel()) {
            return 0;
        }
        ChannelWorldData data = getData(world);
        if (data == null) {
            return 0;
        }
        int removed = 0;
        for (Map.Entry<UUID, Map<String, Channel>> ownerChannels : data.getAllChannels().entrySet()) {
            if (ownerChannels.getKey().equals(FirmChannelDefinition.FIRM_OWNER)) {
                continue;
            }
            Iterator<Map.Entry<String, Channel>> channels = ownerChannels.getValue().entrySet().iterator();
            while (channels.hasNext()) {
                Channel channel = channels.next().getValue();
                if (!channel.isEnergy()) {
                    continue;
                }
                // Logs the owner's display name, falling back to the UUID when that name is empty.
                IxmeNo.LOGGER.info(
                        "Dropping the energy channel '{}' of {}: this pack declares firm energy channels",
                        channel.getName(),
                        channel.getOwnerName().isEmpty() ? ownerChannels.getKey().toString()
                                : channel.getOwnerName());
                channels.remove();
                removed++;
            }
        }
        if (removed > 0) {
            data.func_76185_a();
            IxmeNo.LOGGER.info(
                    "Dropped {} player energy channel(s): the pack declares firm energy channels",
                    removed);
        }
        return removed;
    }

    /** Sets an energy channel's value. No-op for data channels. */
    public static boolean setEnergyValue(World world, UUID owner, String name, long value) {
        // Returns false when the channel is missing or is a data channel. On success markChanged
        // resolves the store again to mark it.
        Channel channel = get(world, owner, name);
        if (channel == null || !channel.isEnergy()) {
            return false;
        }
        channel.setEnergyValue(value);
        markChanged(world);
        return true;
    }

    /** Sets a data channel's float value. No-op for energy channels. */
    public static boolean setFloatValue(World world, UUID owner, String name, float value) {
        // Mirror of setEnergyValue: energy channels and missing channels return false and change
        // nothing.
        Channel channel = get(world, owner, name);
        if (channel == null || channel.isEnergy()) {
            return false;
        }
        channel.setFloatValue(value);
        markChanged(world);
        return true;
    }

    /**
     * For callers that changed a Channel they obtained earlier. A missing store is ignored without
     * error.
     */
    public static void markChanged(World world) {
        ChannelWorldData data = getData(world);
        if (data != null) {
            data.func_76185_a();
        }
    }
}
