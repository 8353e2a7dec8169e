package com.ixmeno.common.channel;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixmeno.IxmeNo;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraftforge.common.DimensionManager;

/**
 * The content of {@code config/ixmeno/firm_channel.json}: the firm channels a server declares
 * and whether per player energy channels are allowed.
 *
 * <pre>
 * {
 *   "allowPlayerEnergyChannels": true,
 *   "channels": [
 *     {
 *       "channelId": "energy",
 *       "channelLocalization": "Energy",
 *       "isPublic": false,
 *       "isEnergy": true
 *     }
 *   ]
 * }
 * </pre>
 *
 * Broken entries are skipped instead of failing the whole file, and {@link #load(File)} keeps the
 * previous configuration when the file cannot be read at all.
 */
public final class FirmChannelConfig {

    /** The directory below the {@code config} directory the file is expected in. */
    public static final String DIRECTORY_NAME = "ixmeno";

    /** The name of the configuration file. */
    public static final String FILE_NAME = "firm_channel.json";

    /** What the file falls back to when it does not mention per player energy channels. */
    public static final boolean DEFAULT_ALLOW_PLAYER_ENERGY_CHANNELS = true;

    /**
     * Keys of the JSON file; toJson writes the same keys, so a file it produces parses back to an
     * equal configuration.
     */
    private static final String KEY_CHANNELS = "channels";
    private static final String KEY_CHANNEL_ID = "channelId";
    private static final String KEY_CHANNEL_LOCALIZATION = "channelLocalization";
    private static final String KEY_IS_PUBLIC = "isPublic";
    private static final String KEY_IS_ENERGY = "isEnergy";
    private static final String KEY_MASTER_TO = "masterTo";
    private static final String KEY_ALLOW_PLAYER_ENERGY = "allowPlayerEnergyChannels";

    /** The file written when there is none yet: player energy channels allowed, no firm channels. */
    private static final String DEFAULT_FILE =
            "{\n"
                    + "  \"" + KEY_ALLOW_PLAYER_ENERGY + "\": " + DEFAULT_ALLOW_PLAYER_ENERGY_CHANNELS + ",\n"
                    + "  \"" + KEY_CHANNELS + "\": []\n"
                    + "}\n";

    private static final Gson PRETTY_GSON = new GsonBuilder().setPrettyPrinting().create();

    /**
     * Starts as an empty configuration with player energy channels allowed, so queries before the
     * first load see no firm channels rather than null. Volatile so a reload is seen by other
     * threads as one swap.
     */
    private static volatile FirmChannelConfig current = new FirmChannelConfig(Collections.emptyList(), true);

    private static volatile boolean loaded;

    /**
     * Remembered by load so that reload can reread without the caller passing the directory again;
     * null until the first load.
     */
    @Nullable
    private static volatile File configDirectory;

    private final List<FirmChannelDefinition> definitions;
    /**
     * Built from definitions in their order; since parse drops duplicate ids, each id maps to
     * exactly one definition.
     */
    private final Map<String, FirmChannelDefinition> byId;
    private final boolean playerEnergyChannelsAllowed;

    /**
     * The list is wrapped, not copied, so the caller must not change it afterwards or the list and
     * the id index drift apart.
     */
    private FirmChannelConfig(List<FirmChannelDefinition> definitions, boolean playerEnergyChannelsAllowed) {
        this.definitions = Collections.unmodifiableList(definitions);
        Map<String, FirmChannelDefinition> index = new LinkedHashMap<>();
        for (FirmChannelDefinition definition : definitions) {
            index.put(definition.getChannelId(), definition);
        }
        this.byId = Collections.unmodifiableMap(index);
        this.playerEnergyChannelsAllowed = playerEnergyChannelsAllowed;
    }

    // --- Queries driven by the gameplay ---

    /** The definitions of the active configuration. Never null; empty when no firm channels are declared. */
    public static List<FirmChannelDefinition> getDefinitions() {
        return current.definitions;
    }

    /** The definition of a firm channel with the given id, or null when it is not a firm channel. */
    @Nullable
    public static FirmChannelDefinition find(String channelId) {
        // A null id yields null instead of reaching the map lookup.
        return channelId == null ? null : current.byId.get(channelId);
    }

    /** True when the id belongs to a firm channel of the active configuration. */
    public static boolean isFirm(String channelId) {
        return find(channelId) != null;
    }

    /** Whether a configuration has been read successfully. */
    public static boolean isLoaded() {
        return loaded;
    }

    List<FirmChannelDefinition> definitionsOf() {
        return definitions;
    }

    boolean allowsPlayerEnergyChannels() {
        return playerEnergyChannelsAllowed;
    }

    /** Whether per player energy channels may be opened according to the active configuration. */
    public static boolean isPlayerEnergyChannelsAllowed() {
        return current.playerEnergyChannelsAllowed;
    }

    /** The configuration file below the given configuration directory. */
    public static File getFile(File configDirectory) {
        return new File(new File(configDirectory, DIRECTORY_NAME), FILE_NAME);
    }

    // --- Loading ---

    /**
     * Reads the firm channel configuration below {@code configDirectory/ixmeno} and activates
     * it immediately. A missing file is created with a default. A file that cannot be read keeps
     * the previously active configuration.
     */
    public static void load(File configDirectory) {
        // Stored before reading, so reload retries the same directory even when this load fails.
        FirmChannelConfig.configDirectory = configDirectory;
        File file = getFile(configDirectory);
        try {
            // Only a missing file gets the default; an existing but broken file is never
            // overwritten.
            if (!file.isFile()) {
                writeDefault(file);
            }
            String json = Files.readString(file.toPath(), StandardCharsets.UTF_8);
            FirmChannelConfig parsed = parse(json);
            // The parsed configuration replaces the active one in a single assignment, so readers
            // never see a half parsed state.
            current = parsed;
            loaded = true;
            IxmeNo.LOGGER.info(
                    "Loaded {} firm channel definition(s) from {}, player energy channels are {}",
                    parsed.definitions.size(),
                    file,
                    parsed.playerEnergyChannelsAllowed ? "allowed" : "disabled");
        } catch (IOException | RuntimeException ex) {
            IxmeNo.LOGGER.error(
                    "Could not read {}, keeping the previous {} firm channel definition(s)",
                    file,
                    current.definitions.size(),
                    ex);
        }
    }

    /**
     * Rereads the configuration from the directory of the last load, drops registry values of firm
     * channels that are no longer declared and lets the registry prune the player energy channels.
     */
    public static void reload() {
        // Read once into a local, since the volatile field could change between the null check and
        // the load.
        File directory = configDirectory;
        if (directory == null) {
            IxmeNo.LOGGER.warn("Firm channels cannot be reread: the configuration directory is not known yet");
            return;
        }
        // Pruning runs even when load failed; it then prunes against the unchanged previous
        // configuration.
        load(directory);
        // Dimension 0 is the overworld, whose registry holds the channel values.
        int dropped = ChannelRegistry.pruneFirmChannels(DimensionManager.getWorld(0));
        if (dropped > 0) {
            IxmeNo.LOGGER.info(
                    "Firm channel configuration reread, {} value(s) that are no longer declared were dropped",
                    dropped);
        }
        ChannelRegistry.prunePlayerEnergyChannels(DimensionManager.getWorld(0));
    }

    private static void writeDefault(File file) throws IOException {
        File directory = file.getParentFile();
        // A failed mkdirs only warns; the following write then throws an IOException that load
        // reports.
        if (directory != null && !directory.isDirectory() && !directory.mkdirs()) {
            IxmeNo.LOGGER.warn("Could not create the configuration directory {}", directory);
        }
        Files.writeString(file.toPath(), DEFAULT_FILE, StandardCharsets.UTF_8);
        IxmeNo.LOGGER.info("Created a default firm channel configuration at {}", file);
    }

    // --- Parsing ---

    /**
     * Parses a configuration. Broken entries are skipped with a logged error and a channel list that
     * is not an array yields no channels. Invalid JSON or a root that is not an object throws a
     * {@link RuntimeException} - {@link #load(File)} keeps the previous configuration in that case.
     */
    static FirmChannelConfig parse(String json) {
        JsonElement root = JsonParser.parseString(json);
        if (!root.isJsonObject()) {
            throw new IllegalArgumentException("The configuration has to be a JSON object");
        }
        JsonObject object = root.getAsJsonObject();
        // A missing value or one that is not a JSON boolean, such as the string "false", falls
        // back to the default.
        boolean playerEnergyChannels = readBoolean(
                object,
                KEY_ALLOW_PLAYER_ENERGY,
                DEFAULT_ALLOW_PLAYER_ENERGY_CHANNELS);
        List<FirmChannelDefinition> definitions = new ArrayList<>();
        JsonElement channels = object.get(KEY_CHANNELS);
        // A missing or null channel list is not an error and yields no firm channels.
        if (channels == null || channels.isJsonNull()) {
            return new FirmChannelConfig(definitions, playerEnergyChannels);
        }
        if (!channels.isJsonArray()) {
            IxmeNo.LOGGER.error("'{}' has to be an array, ignoring it", KEY_CHANNELS);
            return new FirmChannelConfig(definitions, playerEnergyChannels);
        }
        for (JsonElement element : channels.getAsJsonArray()) {
            FirmChannelDefinition definition = readChannel(element);
            if (definition == null) {
                continue;
            }
            // contains uses FirmChannelDefinition.equals, which compares ids only, so the first
            // entry with an id wins even if its other fields differ.
            if (definitions.contains(definition)) {
                IxmeNo.LOGGER.warn(
                        "Duplicate firm channel id '{}', ignoring the later one",
                        definition.getChannelId());
                continue;
            }
            definitions.add(definition);
        }
        // Only warns; the surplus energy channels stay in the configuration.
        warnAboutSeveralPlayerEnergyChannels(definitions);
        return new FirmChannelConfig(definitions, playerEnergyChannels);
    }

    /**
     * A player owns a single energy channel, so a file declaring more than one non-public energy
     * channel gets a warning naming the first of them.
     */
    private static void warnAboutSeveralPlayerEnergyChannels(List<FirmChannelDefinition> definitions) {
        String used = null;
        int count = 0;
        for (FirmChannelDefinition definition : definitions) {
            // Public energy channels are not per player, so they are not counted.
            if (!definition.isEnergy() || definition.isPublic()) {
                continue;
            }
            count++;
            if (used == null) {
                used = definition.getChannelId();
            }
        }
        if (count > 1) {
            IxmeNo.LOGGER.warn(
                    "{} declares {} per player energy channels, only '{}' is used: a player owns one energy channel",
                    FILE_NAME,
                    count,
                    used);
        }
    }

    @Nullable
    private static FirmChannelDefinition readChannel(JsonElement element) {
        if (!element.isJsonObject()) {
            IxmeNo.LOGGER.error("Every entry of '{}' has to be an object, ignoring {}", KEY_CHANNELS, element);
            return null;
        }
        JsonObject channel = element.getAsJsonObject();
        String channelId = readString(channel, KEY_CHANNEL_ID);
        // Checked here as well as in create so the logged error can name the id; a missing or
        // non-string id reads as "", which fails the pattern.
        if (!FirmChannelDefinition.isValidId(channelId)) {
            IxmeNo.LOGGER.error(
                    "Firm channel id '{}' is not usable: it has to match {} and be at most {} characters long, ignoring the entry",
                    channelId,
                    FirmChannelDefinition.ID_PATTERN.pattern(),
                    FirmChannelDefinition.MAX_ID_LENGTH);
            return null;
        }

        // Duplicates are skipped while reading, so "controller" and "modularmachinery:controller"
        // count once.
        List<String> masterTo = new ArrayList<>();
        boolean masterToAll = false;
        JsonElement masters = channel.get(KEY_MASTER_TO);
        if (masters != null && !masters.isJsonNull()) {
            if (!masters.isJsonArray()) {
                IxmeNo.LOGGER.error("'{}' of firm channel '{}' has to be an array, ignoring the entry", KEY_MASTER_TO, channelId);
                return null;
            }
            for (JsonElement master : masters.getAsJsonArray()) {
                // getAsString turns numbers and booleans into strings, so 5 becomes the machine
                // "modularmachinery:5".
                String name = master.isJsonPrimitive() ? master.getAsString() : null;
                String normalized = FirmChannelDefinition.normalizeMachineName(name);
                if (normalized == null) {
                    // An empty, blank or non-primitive entry lifts the machine restriction.
                    masterToAll = true;
                } else if (!masterTo.contains(normalized)) {
                    masterTo.add(normalized);
                }
            }
        }

        boolean energy = readBoolean(channel, KEY_IS_ENERGY, false);
        // Entries default to public unless isPublic is an explicit false.
        boolean publicChannel = readBoolean(channel, KEY_IS_PUBLIC, true);
        String localization = readString(channel, KEY_CHANNEL_LOCALIZATION);
        return FirmChannelDefinition.create(channelId, localization, publicChannel, energy, masterTo, masterToAll);
    }

    private static boolean readBoolean(JsonObject object, String key, boolean fallback) {
        JsonElement element = object.get(key);
        if (element == null || !element.isJsonPrimitive() || !element.getAsJsonPrimitive().isBoolean()) {
            return fallback;
        }
        return element.getAsBoolean();
    }

    private static String readString(JsonObject object, String key) {
        JsonElement element = object.get(key);
        // Objects and arrays read as ""; a JSON null is not a primitive and also reads as "".
        return element == null || !element.isJsonPrimitive() ? "" : element.getAsString();
    }

    /** The configuration as pretty printed JSON. */
    String toJson() {
        JsonObject root = new JsonObject();
        root.addProperty(KEY_ALLOW_PLAYER_ENERGY, playerEnergyChannelsAllowed);
        JsonArray channels = new JsonArray();
        for (FirmChannelDefinition definition : definitions) {
            JsonObject channel = new JsonObject();
            channel.addProperty(KEY_CHANNEL_ID, definition.getChannelId());
            channel.addProperty(KEY_CHANNEL_LOCALIZATION, definition.getChannelLocalization());
            channel.addProperty(KEY_IS_PUBLIC, definition.isPublic());
            channel.addProperty(KEY_IS_ENERGY, definition.isEnergy());
            JsonArray masters = new JsonArray();
            if (definition.isMachineRestricted()) {
                definition.getMasterTo().forEach(masters::add);
            } else {
                // An unrestricted channel is written as a single empty entry, which parsing turns
                // back into masterToAll.
                masters.add("");
            }
            channel.add(KEY_MASTER_TO, masters);
            channels.add(channel);
        }
        root.add(KEY_CHANNELS, channels);
        return PRETTY_GSON.toJson(root);
    }

    @Override
    public String toString() {
        return "FirmChannelConfig" + definitions;
    }
}
