/*
 * Holds every channel in a two-level map, from owner UUID to channel name to channel, and writes
 * it as one compound tag per owner, keyed by the UUID string, with one nested tag per channel
 * name. Loading clears the map first and skips top-level keys that are not valid UUIDs. The
 * registry reads and changes the returned maps directly, so they are the live store rather than
 * copies.
 */
package com.ixmeno.common.channel;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.world.storage.WorldSavedData;

/**
 * All channels, keyed by owner UUID then channel name.
 */
public class ChannelWorldData extends WorldSavedData {

    public static final String DATA_NAME = "ixmeno_channels";

    /**
     * Concurrent maps at both levels let the registry remove entries and change maps while walking
     * them without ConcurrentModificationException.
     */
    private final Map<UUID, Map<String, Channel>> channels = new ConcurrentHashMap<>();

    public ChannelWorldData(String name) {
        super(name);
    }

    public ChannelWorldData() {
        this(DATA_NAME);
    }

    /**
     * Creates an empty concurrent inner map the first time an owner is requested.
     */
    public Map<String, Channel> getOrCreateChannels(UUID owner) {
        return channels.computeIfAbsent(owner, ignored -> new ConcurrentHashMap<>());
    }

    public Map<String, Channel> getChannels(UUID owner) {
        return channels.get(owner);
    }

    public Map<UUID, Map<String, Channel>> getAllChannels() {
        return channels;
    }

    @Override
    public void func_76184_a(NBTTagCompound nbt) {
        channels.clear();
        for (String ownerKey : nbt.func_150296_c()) {
            UUID owner;
            try {
                owner = UUID.fromString(ownerKey);
            } catch (IllegalArgumentException e) {
                continue;
            }
            NBTTagCompound ownerTag = nbt.func_74775_l(ownerKey);
            Map<String, Channel> ownerChannels = new ConcurrentHashMap<>();
            for (String name : ownerTag.func_150296_c()) {
                ownerChannels.put(name, Channel.readFromNBT(
                        name, owner, ownerTag.func_74775_l(name)));
            }
            channels.put(owner, ownerChannels);
        }
    }

    @Override
    public NBTTagCompound func_189551_b(NBTTagCompound compound) {
        channels.forEach((owner, ownerChannels) -> {
            NBTTagCompound ownerTag = new NBTTagCompound();
            ownerChannels.forEach((name, channel) -> ownerTag.func_74782_a(name, channel.writeToNBT()));
            compound.func_74782_a(owner.toString(), ownerTag);
        });
        return compound;
    }
}
