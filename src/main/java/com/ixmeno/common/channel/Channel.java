package com.ixmeno.common.channel;

import com.ixmeno.common.util.ValueFormat;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Pattern;

import javax.annotation.Nullable;

import net.minecraft.nbt.NBTTagCompound;

/**
 * A single channel, addressed by its owner and name.
 *
 * Energy channels store their {@link #getEnergyValue() energy value} as a {@code long}, while floating-point channels
 * store a {@link #getFloatValue() float value}. What kind of channel this is, is specified by {@link #isEnergy()}.
 */
public class Channel {

    /**
     * The max size of the intended channel name.
     */
    public static final int MAX_NAME_LENGTH = 24;

    /**
     * The pattern of the intended channel name: 1 to {@link #MAX_NAME_LENGTH} ASCII alphanumerals (with lower and upper
     * case), underscores and CJK ideographs.
     */
    public static final Pattern NAME_PATTERN = Pattern.compile("[A-Za-z0-9_\\u4e00-\\u9fa5]{1,24}");

    /**
     * The maximum number of channels that a single player can register.
     */
    public static final int MAX_CHANNELS_PER_OWNER = 16;

    /**
     * Decides whether a candidate channel name is valid, that is, does it conform to {@link #NAME_PATTERN}.
     */
    public static boolean isValidName(String name) {
        // A null name is invalid. matches() requires the whole string to fit, so the length limit
        // in the pattern applies to the full name.
        return name != null && NAME_PATTERN.matcher(name).matches();
    }

    private static final String NBT_PUBLIC = "public";
    private static final String NBT_ENERGY = "energy";
    private static final String NBT_VALUE = "value";
    private static final String NBT_OWNER_NAME = "ownerName";

    private final String name;
    private final UUID owner;

    private String ownerName;
    private final boolean energy;
    private boolean publicChannel;

    private final AtomicLong energyValue = new AtomicLong();
    /**
     * Float writes are single volatile stores. The compound add and multiply are synchronized, so
     * they do not lose updates to each other.
     */
    private volatile float floatValue; // read-modify-write'd only synchronized, atomically read/written otherwise

    public Channel(String name, UUID owner, String ownerName, boolean publicChannel, boolean energy) {
        this.name = name;
        this.owner = owner;
        // The owner name is never null, so serialization and the string comparisons in ChannelInfo
        // can use it directly.
        this.ownerName = ownerName == null ? "" : ownerName;
        this.publicChannel = publicChannel;
        this.energy = energy;
    }

    /**
     * @return the name of this channel
     */
    public String getName() {
        return name;
    }

    /**
     * @return the owner UUID of this channel
     */
    public UUID getOwner() {
        return owner;
    }

    /**
     * @return the name of the owner of this channel, cached
     */
    public String getOwnerName() {
        return ownerName;
    }

    /**
     * @return true if this channel is public, otherwise false
     */
    public boolean isPublic() {
        return publicChannel;
    }

    /**
     * @return true if this is an energy channel, otherwise false
     */
    public boolean isEnergy() {
        return energy;
    }

    /**
     * @return the energy value of the channel, or 0 if it's a float channel
     */
    public long getEnergyValue() {
        return energyValue.get();
    }

    /**
     * @return the float value of the channel, or 0 if it's an energy channel
     */
    public float getFloatValue() {
        return floatValue;
    }

    /**
     * The value of this channel as formatted for display,
     * {@link com.ixmeno.common.util.ValueFormat#display}.
     */
    public String getValueDisplay() {
        return energy ? ValueFormat.display(getEnergyValue()) : ValueFormat.display(floatValue);
    }

    /**
     * The exact value of this channel, {@link com.ixmeno.common.util.ValueFormat#exact}.
     */
    public String getExactValueDisplay() {
        return energy ? ValueFormat.exact(getEnergyValue()) : ValueFormat.exact(floatValue);
    }

    /**
     * @return the address of the channel: {@code owner/name}
     */
    public String getAddress() {
        // The address uses the UUID's standard string form, e.g.
        // 123e4567-e89b-12d3-a456-426614174000/main.
        return owner + "/" + name;
    }

    // firm channel identity /////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * @return true if this channel is owned by the firm channel owner, otherwise false
     */
    public boolean isFirm() {
        return FirmChannelDefinition.FIRM_OWNER.equals(owner);
    }

    /**
     * @return the configured channel id of a firm channel, derived from its registry name, or null if this is not a firm
     *         channel
     */
    @Nullable
    public String getFirmChannelId() {
        if (!isFirm()) {
            return null;
        }

        // A firm channel name has the form id@player. Without '@', the whole name is the id.
        int at = name.indexOf(ChannelRegistry.FIRM_PLAYER_SEPARATOR);
        return at < 0 ? name : name.substring(0, at);
    }

    /**
     * @return the player a firm channel is scoped to if its registry name carries a valid trailing player UUID,
     *         otherwise null
     */
    @Nullable
    public UUID getFirmPlayer() {
        if (!isFirm()) {
            return null;
        }

        int at = name.indexOf(ChannelRegistry.FIRM_PLAYER_SEPARATOR);
        if (at < 0) {
            return null;
        }

        try {
            // Example: "core@123e4567-e89b-12d3-a456-426614174000" gives that UUID, while "core@x"
            // gives null.
            return UUID.fromString(name.substring(at + 1));
        } catch (IllegalArgumentException e) {
            return null; // the part after '@' is not a UUID
        }
    }

    // modification //////////////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * Changes the owner name of this channel, e.g. when the channel owner changes their name.
     */
    public void setOwnerName(String ownerName) {
        this.ownerName = ownerName == null ? "" : ownerName;
    }

    /**
     * Sets the public flag of this channel.
     */
    public void setPublic(boolean publicChannel) {
        this.publicChannel = publicChannel;
    }

    /**
     * Sets the energy value of an energy channel.
     */
    public void setEnergyValue(long value) {
        energyValue.set(value);
    }

    /**
     * Sets the float value of a float channel.
     */
    public void setFloatValue(float value) {
        floatValue = value;
    }

    /**
     * Atomically multiplies the energy value of a channel by the given factor, clamping to the non-negative long
     * range.
     *
     * @return the new channel value after multiplication
     */
    public long multiplyEnergyValue(double factor) {
        long previous, next;
        do {
            previous = energyValue.get();
            // The product is taken as a double. Results at or above Long.MAX_VALUE saturate, and
            // negative or NaN results become 0. For example, 10 times 2.5 stores 25.
            double product = previous * factor;
            next = product >= Long.MAX_VALUE ? Long.MAX_VALUE : (product <= 0.0D ? 0L : (long) product);
        } while (!energyValue.compareAndSet(previous, next));
        return next;
    }

    /**
     * Atomically adds to the float value of this channel.
     *
     * @return the new channel value after addition
     */
    public synchronized float addFloatValue(float delta) {
        floatValue += delta;
        return floatValue;
    }

    /**
     * Atomically multiplies the float value of this channel.
     *
     * @return the new channel value after multiplication
     */
    public synchronized float multiplyFloatValue(float factor) {
        floatValue *= factor;
        return floatValue;
    }

    // energy flow ///////////////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * Drains up to {@code amount} of energy from this channel, atomically, limited by the stored energy. Only for the
     * energy channels.
     *
     * @return the energy actually drained out
     */
    public long takeEnergy(long amount) {
        // Zero or negative requests take nothing and leave the value unchanged.
        if (amount <= 0L) {
            return 0L;
        }
        long previous, taken;
        do {
            previous = energyValue.get();
            if (previous <= 0L) {
                return 0L;
            }
            // Takes no more than is stored, e.g. asking for 100 from 40 takes 40 and leaves 0.
            taken = Math.min(amount, previous);
        } while (!energyValue.compareAndSet(previous, previous - taken));
        return taken;
    }

    /**
     * Stores {@code amount} of energy into this channel, atomically, clamping at {@link Long#MAX_VALUE}. Only for the
     * energy channels.
     */
    public void giveEnergy(long amount) {
        if (amount <= 0L) {
            return;
        }
        long previous, next;
        do {
            previous = energyValue.get();
            // The value saturates instead of wrapping around: the remaining headroom is compared
            // with the amount before adding.
            next = (Long.MAX_VALUE - previous < amount) ? Long.MAX_VALUE : (previous + amount);
        } while (!energyValue.compareAndSet(previous, next));
    }

    // serialization /////////////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * Writes the attributes of this channel to a compound tag.
     */
    public NBTTagCompound writeToNBT() {
        NBTTagCompound tag = new NBTTagCompound();
        tag.func_74757_a(NBT_PUBLIC, publicChannel);
        tag.func_74757_a(NBT_ENERGY, energy);
        // Under the same key, the value is stored as a long or a float, depending on the energy
        // flag.
        if (energy) {
            tag.func_74772_a(NBT_VALUE, getEnergyValue());
        } else {
            tag.func_74776_a(NBT_VALUE, floatValue);
        }
        tag.func_74778_a(NBT_OWNER_NAME, ownerName);
        return tag;
    }

    /**
     * Creates a channel from a compound tag written by {@link #writeToNBT()}, using the given channel name and owner.
     */
    public static Channel readFromNBT(String name, UUID owner, NBTTagCompound tag) {
        // The name and owner are not stored in the tag; the caller supplies them, usually from the
        // key the tag was saved under.
        Channel channel = new Channel(name, owner, tag.func_74779_i(NBT_OWNER_NAME), tag.func_74767_n(NBT_PUBLIC), tag.func_74767_n(NBT_ENERGY));
        if (channel.isEnergy()) {
            channel.setEnergyValue(tag.func_74763_f(NBT_VALUE));
        } else {
            channel.setFloatValue(tag.func_74760_g(NBT_VALUE));
        }
        return channel;
    }

    @Override
    public String toString() {
        return "Channel{" + getAddress() + ", public=" + publicChannel + ", energy=" + energy + ", value=" + getValueDisplay() + "}";
    }
}
