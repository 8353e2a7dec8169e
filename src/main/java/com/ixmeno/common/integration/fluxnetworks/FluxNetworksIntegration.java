/*
 * Gates every Flux Networks call behind a flag that preInit sets once from the mod loader, and
 * forwards each hook to the plug's flux state. The hooks marked @Optional.Method are stripped when
 * Flux Networks is missing, so they must only be reached after isAvailable returns true.
 * cycleNetwork is the one entry point that makes this check itself and reports the outcome as a
 * boolean.
 */
package com.ixmeno.common.integration.fluxnetworks;

import com.ixmeno.IxmeNo;
import com.ixmeno.common.tile.TileAccessPlug;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraftforge.fml.common.Loader;
import net.minecraftforge.fml.common.Optional;

/**
 * Soft-depend facade over Flux Networks. All API-touching code is isolated in
 * {@code @Optional.Method} methods so the mod is only referenced when it is actually present.
 */
public final class FluxNetworksIntegration {

    /**
     * Public keys under which writeClientState puts the network ID and name into the tag.
     */
    public static final String NBT_NETWORK_ID = "fluxNetworkId";
    public static final String NBT_NETWORK_NAME = "fluxNetworkName";

    /**
     * False until preInit runs, so any check made before then treats Flux Networks as absent.
     */
    private static boolean available;

    private FluxNetworksIntegration() {
    }

    public static void preInit() {
        available = Loader.isModLoaded("fluxnetworks");
        if (available) {
            IxmeNo.LOGGER.info("Flux Networks is installed, access plugs can join a network as storage connectors");
        }
    }

    public static boolean isAvailable() {
        return available;
    }

    @Optional.Method(modid = "fluxnetworks")
    public static void tick(TileAccessPlug tile) {
        tile.getFluxState().update();
    }

    /**
     * Returns false without touching any flux state when the mod is missing, and
     * PktFluxNetworkCycle turns that false into a fluxMissing chat message. Otherwise it returns
     * true whether or not the cycle changed anything.
     */
    public static boolean cycleNetwork(TileAccessPlug tile, EntityPlayer player, int step) {
        if (!available) return false;
        // Delegating to the @Optional.Method applyCycle keeps flux-state calls out of this
        // method's own body, so this method stays in the class when the mod is absent.
        applyCycle(tile, player, step);

        return true;
    }

    @Optional.Method(modid = "fluxnetworks")
    public static void writeClientState(TileAccessPlug tile, NBTTagCompound tag) {
        AccessPlugFluxState state = tile.getFluxState();
        // Stores the state's current network ID and name under the two public keys above.
        tag.func_74768_a(NBT_NETWORK_ID, state.getNetworkID());
        tag.func_74778_a(NBT_NETWORK_NAME, state.getNetworkName());
    }

    @Optional.Method(modid = "fluxnetworks")
    private static void applyCycle(TileAccessPlug tile, EntityPlayer player, int step) {
        // step is passed on exactly as received, so its sign and size are left for the flux state
        // to interpret.
        tile.getFluxState().cycleNetwork(player, step);
    }

    @Optional.Method(modid = "fluxnetworks")
    public static void detach(TileAccessPlug tile) {
        tile.getFluxState().onRemoved();
    }

    @Optional.Method(modid = "fluxnetworks")
    public static void openConnectorGui(TileAccessPlug tile, EntityPlayer player) {
        tile.getFluxState().open(player);
    }

    @Optional.Method(modid = "fluxnetworks")
    public static void writeSettings(TileAccessPlug tile, NBTTagCompound tag) {
        tile.getFluxState().writeSettings(tag);
    }

    @Optional.Method(modid = "fluxnetworks")
    public static void readSettings(TileAccessPlug tile, NBTTagCompound tag) {
        tile.getFluxState().readSettings(tag);
    }

}
