package com.ixmeno.common.integration.fluxnetworks;

import com.ixmeno.common.tile.TileAccessPlug;
import com.ixmeno.common.util.EnergyIo;

import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.EnumFacing;

import sonar.fluxnetworks.api.network.ITransferHandler;
import sonar.fluxnetworks.api.utils.NBTType;

/**
 * Transfer handler that lets a {@link TileAccessPlug} act as a storage connector in a Flux Network,
 * buffering energy in the plug itself.
 */
public class AccessPlugFluxTransfer implements ITransferHandler {

    /**
     * Upper bound handed to EnergyIo.request as the most this plug asks for in one cycle, whatever
     * the logic limit allows.
     */
    private static final long MAX_REQUEST_PER_CYCLE = 288230376151711744L;

    private static final String TAG_ENERGY = "energy";

    private final TileAccessPlug plug;
    private final AccessPlugFluxState state;

    // change holds the net amount moved during the previous cycle
    private long change;
    private long added;
    private long removed;

    public AccessPlugFluxTransfer(TileAccessPlug plug, AccessPlugFluxState state) {
        this.plug = plug;
        this.state = state;
    }

    /**
     * Turns the counters of the finished cycle into the value getChange reports, then zeroes them;
     * this must run before new transfers start.
     */
    public void onCycleStart() {
        this.change = added - removed;
        this.added = 0L;
        this.removed = 0L;
    }

    public void onCycleEnd() {
    }

    @Override
    public long getBuffer() {
        return plug.getStoredEnergy();
    }

    public long getRequest() {
        if (!plug.isEnergyPortActive()) return 0L;

        // Inactive energy ports were already answered with zero above, so the plug only draws
        // while its port is on.
        return EnergyIo.request(plug.getStoredEnergy(), state.getLogicLimit(), MAX_REQUEST_PER_CYCLE);
    }

    @Override
    public long getChange() {
        return change;
    }

    public void addToBuffer(long amount) {
        // Only the amount the plug really accepts is counted, so getChange reflects actual
        // movement rather than what was offered.
        added += plug.insertEnergy(amount);
    }

    public long removeFromBuffer(long amount) {
        long taken = plug.extractEnergy(amount);
        removed += taken;
        return taken;
    }

    public long receiveFromSupplier(long storedEnergy, EnumFacing facing, boolean isSimulation) {
        // Always zero: this handler never pulls from suppliers itself, energy only arrives through
        // addToBuffer.
        return 0L;
    }

    public void updateTransfers(EnumFacing... facings) {
    }

    public void reset() {
        change = 0L;
        added = 0L;
        removed = 0L;
    }

    /**
     * Energy is written under "energy" only for those two save types; other types leave the tag
     * untouched.
     */
    public void writeCustomNBT(NBTTagCompound tag, NBTType nbtType) {
        // stored energy is kept both on world save and when the block is dropped
        if (nbtType == NBTType.ALL_SAVE || nbtType == NBTType.TILE_DROP) {
            tag.func_74772_a(TAG_ENERGY, plug.getStoredEnergy());
        }
    }

    public void readCustomNBT(NBTTagCompound tag, NBTType nbtType) {
    }

}
