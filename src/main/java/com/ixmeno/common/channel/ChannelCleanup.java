package com.ixmeno.common.channel;

import com.ixmeno.IxmeNo;
import com.ixmeno.common.tile.TileAccessPlug;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.tileentity.TileEntity;
import net.minecraft.world.WorldServer;
import net.minecraftforge.common.DimensionManager;

/**
 * Clears a deleted channel from the access plugs. Server-side only: the plugs live in the server's worlds.
 */
public final class ChannelCleanup {

    private ChannelCleanup() {
    }

    /**
     * Removes the given channel from all loaded access plugs.
     *
     * @return the number of changed access plugs
     */
    public static int purgeFromAccessPlugs(String address) {
        // A null or empty address matches nothing, so no worlds are scanned.
        if (address == null || address.isEmpty()) {
            return 0;
        }

        int changed = 0;
        for (WorldServer world : DimensionManager.getWorlds()) {
            if (world == null) {
                continue;
            }
            // iterate over a copy of the loaded tile entities
            List<TileEntity> tiles = new ArrayList<>(world.field_147482_g);
            for (TileEntity tile : tiles) {
                // Tiles marked invalid are skipped. Only plugs that actually held the address are
                // counted.
                if (tile instanceof TileAccessPlug && !tile.func_145837_r() && ((TileAccessPlug) tile).forgetChannel(address)) {
                    changed++;
                }
            }
        }
        // Logs only when something changed, so calls that find nothing stay quiet.
        if (changed > 0) {
            IxmeNo.LOGGER.debug("Forgot the deleted channel {} on {} access plug(s)", address, changed);
        }
        return changed;
    }

}
