/*
 * Carries a block position, a channel address and an on/off flag from client to server. On the
 * server thread it checks that a TileAccessPlug sits at that position in the sender's world, that
 * the sender owns it, and that the address still names a channel, and only then sets the flag. A
 * failed ownership check and a vanished channel each send the player a translated chat message. A
 * missing plug fails silently.
 */
package com.ixmeno.common.network;

import com.ixmeno.common.channel.Channel;
import com.ixmeno.common.channel.ChannelRegistry;
import com.ixmeno.common.tile.TileAccessPlug;

import io.netty.buffer.ByteBuf;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.text.TextComponentTranslation;
import net.minecraft.world.World;
import net.minecraftforge.fml.common.network.ByteBufUtils;
import net.minecraftforge.fml.common.network.simpleimpl.IMessage;
import net.minecraftforge.fml.common.network.simpleimpl.IMessageHandler;
import net.minecraftforge.fml.common.network.simpleimpl.MessageContext;

/**
 * Client &rarr; server: enables or disables a channel on the {@link TileAccessPlug} at the given position.
 * <br>Only the plug's owner may change it.
 */
public class PktChannelToggle implements IMessage, IMessageHandler<PktChannelToggle, IMessage> {

    /**
     * These defaults give the no-argument constructor, which the network layer uses before
     * fromBytes, a usable instance.
     */
    private BlockPos pos = new BlockPos(0, 0, 0);
    private String address = "";
    private boolean enabled;

    public PktChannelToggle() {
    }

    public PktChannelToggle(BlockPos pos, String address, boolean enabled) {
        this.pos = pos;
        this.address = address;
        this.enabled = enabled;
    }

    /**
     * Reads the fields in exactly the order toBytes writes them: the packed position long, the
     * UTF-8 address, then the flag.
     */
    public void fromBytes(ByteBuf buf) {
        pos = BlockPos.func_177969_a(buf.readLong());
        address = ByteBufUtils.readUTF8String(buf);
        enabled = buf.readBoolean();
    }

    public void toBytes(ByteBuf buf) {
        buf.writeLong(pos.func_177986_g());
        ByteBufUtils.writeUTF8String(buf, address);
        buf.writeBoolean(enabled);
    }

    @Override
    public IMessage onMessage(PktChannelToggle message, MessageContext ctx) {
        // The sender is taken from the connection, not from the packet, so the ownership check
        // applies to whoever actually sent it.
        EntityPlayerMP player = ctx.getServerHandler().field_147369_b;
        // The network thread hands the packet to the server thread, which owns the world.
        player.field_71133_b.func_152344_a(() -> {
            World world = player.field_70170_p;
            TileEntity te = world.func_175625_s(message.pos);
            // Anything other than a plug at the position, including an empty spot, ends the task
            // without feedback.
            if (!(te instanceof TileAccessPlug tile)) return;
            if (tile.func_145831_w() != world) return;
            if (!tile.isOwner(player)) {
                player.func_145747_a(new TextComponentTranslation("message.ixmeno.notOwner"));
                return;
            }

            // The address is resolved again on the server, since the client may name a channel
            // that has since been removed. A null result sends channelGone.
            Channel channel = ChannelRegistry.getByAddress(world, message.address);
            if (channel == null) {
                player.func_145747_a(new TextComponentTranslation("message.ixmeno.channelGone"));
                return;
            }
            tile.setChannelEnabled(channel, message.enabled);
        });
        // Returning null sends no reply packet.
        return null;
    }

}
