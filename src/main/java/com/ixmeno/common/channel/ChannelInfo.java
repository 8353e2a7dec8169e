package com.ixmeno.common.channel;

import net.minecraft.nbt.NBTTagCompound;

/**
 * The display only snapshot of a channel.
 *
 * The value is carried as formatted strings, see {@link com.ixmeno.common.util.ValueFormat#display}.
 */
public final class ChannelInfo {

    private static final String NBT_ADDRESS = "address";
    private static final String NBT_NAME = "name";
    private static final String NBT_OWNER = "owner";
    private static final String NBT_VALUE = "value";
    private static final String NBT_EXACT_VALUE = "exactValue";
    private static final String NBT_ENERGY = "energy";
    private static final String NBT_PUBLIC = "public";
    private static final String NBT_ENABLED = "enabled";
    private static final String NBT_FIRM = "firm";
    /**
     * These keys are the wire format shared with readFromNBT. Renaming one makes older tags read
     * back as empty or false.
     */
    private static final String NBT_FIRM_LOCALIZATION = "firmLocalization";
    private static final String NBT_ACTIVE_ENERGY = "activeEnergy";

    /**
     * The channel address: {@code owner/name}.
     */
    private final String address;
    /**
     * The name of the channel. For a firm channel with a known definition it is the configured channel id.
     */
    private final String name;
    /**
     * The name of the channel owner, cached.
     */
    private final String ownerName;
    /**
     * The formatted value of the channel.
     */
    private final String valueDisplay;
    /**
     * The exact formatted value of the channel.
     */
    private final String exactValueDisplay;
    /**
     * True if this is an energy channel, otherwise false.
     */
    private final boolean energy;
    /**
     * True if the channel is public, otherwise false.
     */
    private final boolean publicChannel;
    /**
     * True if the channel is enabled, otherwise false.
     */
    private final boolean enabled;
    /**
     * True if this is a firm channel, otherwise false.
     */
    private final boolean firm;
    /**
     * The localization of the {@link #firm firm} channel's definition. Empty for the user channels.
     */
    private final String firmLocalization;
    /**
     * True if this is an active energy channel, otherwise false.
     */
    private final boolean activeEnergy;

    public ChannelInfo(Channel channel, boolean enabled, boolean activeEnergy) {
        address = channel.getAddress();

        // a firm channel shows the id of its configured definition, if one is found
        boolean firm = channel.isFirm();
        // A firm channel whose id has no configured definition keeps its raw registry name and
        // gets an empty localization.
        FirmChannelDefinition definition = firm ? FirmChannelConfig.find(channel.getFirmChannelId()) : null;
        name = definition != null ? definition.getChannelId() : channel.getName();

        ownerName = channel.getOwnerName();
        valueDisplay = channel.getValueDisplay();
        exactValueDisplay = channel.getExactValueDisplay();
        energy = channel.isEnergy();
        publicChannel = channel.isPublic();
        // Enabled is passed in by the caller, not read from the channel.
        this.enabled = enabled;
        this.firm = firm;
        firmLocalization = definition == null ? "" : definition.getChannelLocalization();

        this.activeEnergy = activeEnergy;
    }

    private ChannelInfo(String address, String name, String ownerName, String valueDisplay,
                        String exactValueDisplay, boolean energy, boolean publicChannel, boolean enabled,
                        boolean firm, String firmLocalization, boolean activeEnergy) {
        this.address = address;
        this.name = name;
        this.ownerName = ownerName;
        this.valueDisplay = valueDisplay;
        this.exactValueDisplay = exactValueDisplay;
        this.energy = energy;
        this.publicChannel = publicChannel;
        this.enabled = enabled;
        this.firm = firm;
        this.firmLocalization = firmLocalization;
        this.activeEnergy = activeEnergy;
    }

    /**
     * @return true if this is a firm channel, otherwise false
     */
    public boolean isFirm() {
        return firm;
    }

    /**
     * @return true if this is an active energy channel, otherwise false
     */
    public boolean isActiveEnergy() {
        return activeEnergy;
    }

    /**
     * @return the localization of the firm channel's definition, or an empty string for the user channels
     */
    public String getFirmLocalization() {
        return firmLocalization;
    }

    public String getAddress() {
        return address;
    }

    public String getName() {
        return name;
    }

    public String getOwnerName() {
        return ownerName;
    }

    public String getValueDisplay() {
        return valueDisplay;
    }

    public String getExactValueDisplay() {
        return exactValueDisplay;
    }

    public boolean isEnergy() {
        return energy;
    }

    public boolean isPublic() {
        return publicChannel;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * A duplicate with the given enabled state.
     */
    public ChannelInfo withEnabled(boolean enabled) {
        // Returns this instance when nothing changes, so callers can compare by reference.
        return this.enabled == enabled ? this
                : new ChannelInfo(address, name, ownerName, valueDisplay, exactValueDisplay, energy,
                publicChannel, enabled, firm, firmLocalization, activeEnergy);
    }

    /**
     * Decides whether another snapshot describes the same channel structure, differing at most in the value.
     */
    public boolean sameStructure(ChannelInfo other) {
        // The value strings are left out on purpose, so a change in value alone does not count as
        // a structural change.
        return other != null
                && energy == other.energy && publicChannel == other.publicChannel && enabled == other.enabled
                && firm == other.firm && activeEnergy == other.activeEnergy
                && address.equals(other.address) && name.equals(other.name)
                && ownerName.equals(other.ownerName) && firmLocalization.equals(other.firmLocalization);
    }

    /**
     * Writes this snapshot to a compound tag.
     */
    public NBTTagCompound writeToNBT() {
        NBTTagCompound tag = new NBTTagCompound();
        tag.func_74778_a(NBT_ADDRESS, address);
        tag.func_74778_a(NBT_NAME, name);
        tag.func_74778_a(NBT_OWNER, ownerName);
        tag.func_74778_a(NBT_VALUE, valueDisplay);
        tag.func_74778_a(NBT_EXACT_VALUE, exactValueDisplay);
        tag.func_74757_a(NBT_ENERGY, energy);
        tag.func_74757_a(NBT_PUBLIC, publicChannel);
        tag.func_74757_a(NBT_ENABLED, enabled);
        tag.func_74757_a(NBT_FIRM, firm);
        tag.func_74778_a(NBT_FIRM_LOCALIZATION, firmLocalization);
        tag.func_74757_a(NBT_ACTIVE_ENERGY, activeEnergy);
        return tag;
    }

    public static ChannelInfo readFromNBT(NBTTagCompound tag) {
        // Missing string keys read back as empty and missing flags as false.
        String valueDisplay = tag.func_74779_i(NBT_VALUE);
        String exactValueDisplay = tag.func_74779_i(NBT_EXACT_VALUE);
        return new ChannelInfo(
                tag.func_74779_i(NBT_ADDRESS),
                tag.func_74779_i(NBT_NAME),
                tag.func_74779_i(NBT_OWNER),
                valueDisplay,
                // falls back to the display value when no exact value was written
                exactValueDisplay.isEmpty() ? valueDisplay : exactValueDisplay,
                tag.func_74767_n(NBT_ENERGY),
                tag.func_74767_n(NBT_PUBLIC), tag.func_74767_n(NBT_ENABLED),
                tag.func_74767_n(NBT_FIRM), tag.func_74779_i(NBT_FIRM_LOCALIZATION), tag.func_74767_n(NBT_ACTIVE_ENERGY));
    }

    @Override
    public String toString() {
        return "ChannelInfo{" + address + ", energy=" + energy + ", public=" + publicChannel
                + ", firm=" + firm + ", enabled=" + enabled + ", activeEnergy=" + activeEnergy
                + ", value=" + valueDisplay + "}";
    }

}
