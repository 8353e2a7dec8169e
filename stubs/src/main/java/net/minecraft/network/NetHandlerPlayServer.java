// Stand-in for Minecraft 1.12.2's NetHandlerPlayServer: a player's connection on the server side,
// carrying the player (field_147369_b).
package net.minecraft.network;

import net.minecraft.entity.player.EntityPlayerMP;

public class NetHandlerPlayServer {

    /** player */
    public EntityPlayerMP field_147369_b;

    public NetHandlerPlayServer(EntityPlayerMP playerIn) {
        this.field_147369_b = playerIn;
        playerIn.field_71135_a = this;
    }
}
