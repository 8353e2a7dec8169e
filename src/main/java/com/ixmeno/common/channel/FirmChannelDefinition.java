package com.ixmeno.common.channel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Pattern;

import javax.annotation.Nullable;

/**
 * A channel declared in the server configuration ({@code config/ixmeno/firm_channel.json}):
 * its id, localization, visibility, whether it is an energy channel and which machines may
 * control it.
 */
public final class FirmChannelDefinition {

    /** The nil UUID, used as the owner of firm channel values. */
    public static final UUID FIRM_OWNER = new UUID(0L, 0L);

    /** The namespace prepended to machine names that carry none. */
    public static final String MACHINE_NAMESPACE = "modularmachinery";

    /** The prefix of the conventional channel name localization: {@code ixmeno.channel.<channelId>}. */
    public static final String LOCALIZATION_PREFIX = "ixmeno.channel.";

    /** Valid ids: a letter or underscore followed by up to 31 letters, digits or underscores. */
    public static final Pattern ID_PATTERN = Pattern.compile("[A-Za-z_][A-Za-z0-9_]{0,31}");

    /**
     * Matches the 1 + 31 characters allowed by ID_PATTERN.
     */
    public static final int MAX_ID_LENGTH = 32;

    private final String channelId;
    private final String channelLocalization;
    private final boolean publicChannel;
    private final boolean energy;
    private final List<String> masterTo;
    private final boolean masterToAll;

    private FirmChannelDefinition(
            String channelId,
            String channelLocalization,
            boolean publicChannel,
            boolean energy,
            List<String> masterTo,
            boolean masterToAll) {
        this.channelId = channelId;
        this.channelLocalization = channelLocalization;
        this.publicChannel = publicChannel;
        this.energy = energy;
        // Wrapped without copying; create hands in a fresh list so no caller holds a reference to
        // it.
        this.masterTo = Collections.unmodifiableList(masterTo);
        this.masterToAll = masterToAll;
    }

    /**
     * Builds a definition, or returns null when an id is not {@link #isValidId usable}. Returning
     * null instead of throwing keeps a single broken configuration entry from discarding all the
     * others.
     *
     * @param masterToAll whether any machine may control the channel, regardless of {@code masterTo}.
     */
    @Nullable
    public static FirmChannelDefinition create(
            String channelId,
            @Nullable String channelLocalization,
            boolean publicChannel,
            boolean energy,
            List<String> masterTo,
            boolean masterToAll) {
        // The null check comes first, although isValidId also tests for null.
        if (channelId == null || !isValidId(channelId)) {
            return null;
        }
        return new FirmChannelDefinition(
                channelId,
                channelLocalization == null ? "" : channelLocalization,
                publicChannel,
                energy,
                new ArrayList<>(new LinkedHashSet<>(masterTo)),
                masterToAll);
    }

    /** Whether an id matches {@link #ID_PATTERN}. */
    public static boolean isValidId(@Nullable String channelId) {
        // matches needs the whole id to fit the pattern, so "9abc" and "a-b" are rejected.
        return channelId != null && ID_PATTERN.matcher(channelId).matches();
    }

    /**
     * Normalizes a machine name to its fully qualified registry name: {@code controller} becomes
     * {@code modularmachinery:controller}, a name that already carries a namespace stays as it is.
     * A null, empty or blank name yields null.
     */
    @Nullable
    public static String normalizeMachineName(String machineName) {
        if (machineName == null) {
            return null;
        }
        String trimmed = machineName.trim();
        if (trimmed.isEmpty()) {
            return null;
        }
        // Only a colon counts as a namespace: "mod:ctrl" stays as it is, "ctrl" becomes
        // "modularmachinery:ctrl".
        return trimmed.indexOf(':') < 0 ? MACHINE_NAMESPACE + ':' + trimmed : trimmed;
    }

    /** The channel id, guaranteed to satisfy {@link #isValidId}. */
    public String getChannelId() {
        return channelId;
    }

    /** The configured localization; may be empty. */
    public String getChannelLocalization() {
        return channelLocalization;
    }

    /** The conventional localization key of this channel: {@code ixmeno.channel.<channelId>}. */
    public String getConventionalLocalizationKey() {
        return LOCALIZATION_PREFIX + channelId;
    }

    /** Whether the channel is public. */
    public boolean isPublic() {
        return publicChannel;
    }

    /** Whether this declares the per player energy channel; such a channel is never machine restricted. */
    public boolean isEnergy() {
        return energy;
    }

    /**
     * Whether the channel may only be opened by a controller from {@link #getMasterTo the list}.
     * Energy channels, channels open to any machine and channels without a list do not filter the
     * controller.
     */
    public boolean isMachineRestricted() {
        // An energy channel is never restricted, even with a masterTo list; an empty list also
        // means any machine.
        return !energy && !masterToAll && !masterTo.isEmpty();
    }

    /** The machines the channel is restricted to, as fully qualified registry names. Immutable. */
    public List<String> getMasterTo() {
        return masterTo;
    }

    /**
     * Whether a controller with the given registry name may open the channel. Channels that are not
     * {@link #isMachineRestricted restricted} always allow it, a restricted one needs a controller
     * from the list of allowed machines.
     */
    public boolean allowsMachine(@Nullable String machineRegistryName) {
        if (!isMachineRestricted()) {
            return true;
        }
        // The name is compared exactly with the normalized entries, so callers must pass a full
        // registry name with its namespace.
        return machineRegistryName != null && masterTo.contains(machineRegistryName);
    }

    /** {@link #getMasterTo} as a set, for callers that only ask whether a machine is allowed. */
    public Set<String> getMasterToSet() {
        // A new copy on every call; changes to it do not affect the definition.
        return new LinkedHashSet<>(masterTo);
    }

    @Override
    public boolean equals(Object other) {
        // Equality by id only, matching hashCode, so configuration lists and the id index treat
        // two entries with one id as the same channel.
        return other instanceof FirmChannelDefinition definition && channelId.equals(definition.channelId);
    }

    @Override
    public int hashCode() {
        return channelId.hashCode();
    }

    @Override
    public String toString() {
        return "FirmChannel{" + channelId + ", public=" + publicChannel + ", energy=" + energy
                + ", masterTo=" + (masterToAll || masterTo.isEmpty() ? "*" : masterTo) + "}";
    }
}
