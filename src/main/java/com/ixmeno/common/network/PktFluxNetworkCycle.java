/*
 * Carries a block position and an int step from client to server. On the server thread it finds
 * the TileAccessPlug at that position, checks that the sender owns it, and asks the plug to cycle
 * its Flux Network by that step. A false result from the cycle is reported to the player as the
 * fluxMissing message.
 */
package com.ixmeno.common.network;

import com.ixmeno.common.tile.TileAccessPlug;

import io.netty.buffer.ByteBuf;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.text.TextComponentTranslation;
import net.minecraft.world.World;
import net.minecraftforge.fml.common.network.simpleimpl.IMessage;
import net.minecraftforge.fml.common.network.simpleimpl.IMessageHandler;
import net.minecraftforge.fml.common.network.simpleimpl.MessageContext;

/**
 * Client &rarr; server: cycles the Flux Network assigned to the {@link TileAccessPlug} at the given
 * position by {@code step}.
 * <br>Only the plug's owner may change it.
 */
public class PktFluxNetworkCycle implements IMessage, IMessageHandler<PktFluxNetworkCycle, IMessage> {

    private BlockPos pos = new BlockPos(0, 0, 0);
    /**
     * The default of 1 only matters for an instance built with no arguments and never filled by
     * fromBytes.
     */
    private int step = 1;

    public PktFluxNetworkCycle() {
    }

    public PktFluxNetworkCycle(BlockPos pos, int step) {
        this.pos = pos;
        this.step = step;
    }

    /**
     * Reads the long position and then the int step, mirroring toBytes.
     */
    public void fromBytes(ByteBuf buf) {
        pos = BlockPos.func_177969_a(buf.readLong());
        step = buf.readInt();
    }

    public void toBytes(ByteBuf buf) {
        buf.writeLong(pos.func_177986_g());
        buf.writeInt(step);
    }

    @Override
    public IMessage onMessage(PktFluxNetworkCycle message, MessageContext ctx) {
        EntityPlayerMP player = ctx.getServerHandler().field_147369_b;
        // The network thread hands the packet to the server thread, which owns the world.
        player.field_71133_b.func_152344_a(() -> {
            World world = player.field_70170_p;
            TileEntity te = world.func_175625_s(message.pos);
            if (!(te instanceof TileAccessPlug tile)) return;
            if (tile.func_145831_w() != world) return;
            // Ownership is checked with isPlugOwner, and a failed check stops before any cycling
            // happens.
            if (!tile.isPlugOwner(player)) {
                player.func_145747_a(new TextComponentTranslation("message.ixmeno.notOwner"));
                return;
            }

            // Only a false return produces feedback. A successful cycle sends no message from
            // here.
            if (!tile.cycleFluxNetwork(player, message.step)) {
                player.func_145747_a(new TextComponentTranslation("message.ixmeno.fluxMissing"));
            }
        });
        // No reply packet is sent; the player hears back only through the chat messages above.
        return null;
    }

}
