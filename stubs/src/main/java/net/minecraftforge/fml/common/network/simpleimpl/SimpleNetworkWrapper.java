// Stand-in for Forge 1.12.2's SimpleNetworkWrapper: a packet channel. A message sent goes as over
// a real connection: its discriminator and toBytes into a Netty buffer, read back with fromBytes
// into a new instance of the registered class, handed to the handler registered for the receiving
// side; a reply goes back the same way.
package net.minecraftforge.fml.common.network.simpleimpl;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraftforge.fml.relauncher.Side;

public class SimpleNetworkWrapper {

    private final String channelName;
    private final Map<Integer, Class<? extends IMessage>> typesById = new HashMap<>();
    private final Map<Class<? extends IMessage>, Integer> idsByType = new HashMap<>();
    private final Map<Side, Map<Class<? extends IMessage>, IMessageHandler<?, ?>>> handlers = new EnumMap<>(Side.class);

    public SimpleNetworkWrapper(String channelName) {
        this.channelName = channelName;
    }

    /** The handler class is instantiated once here; it handles the message on {@code side}. */
    public <REQ extends IMessage, REPLY extends IMessage> void registerMessage(Class<? extends IMessageHandler<REQ, REPLY>> messageHandler,
                                                                              Class<REQ> requestMessageType, int discriminator, Side side) {
        IMessageHandler<REQ, REPLY> handler;
        try {
            handler = messageHandler.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Cannot instantiate message handler " + messageHandler, e);
        }
        typesById.put(discriminator, requestMessageType);
        idsByType.put(requestMessageType, discriminator);
        handlers.computeIfAbsent(side, s -> new HashMap<>()).put(requestMessageType, handler);
    }

    /** Sends from the client's player (Minecraft's player) to the server. */
    public void sendToServer(IMessage message) {
        EntityPlayerMP player = Minecraft.func_71410_x().field_71439_g;
        if (player == null) {
            throw new IllegalStateException("No client player to send " + message + " on channel " + channelName);
        }
        deliver(message, Side.SERVER, player);
    }

    /** The message class registered under the discriminator, or null. */
    @Nullable
    public Class<? extends IMessage> getMessageType(int discriminator) {
        return typesById.get(discriminator);
    }

    @SuppressWarnings ({"unchecked", "rawtypes"})
    private void deliver(IMessage message, Side to, EntityPlayerMP player) {
        Integer discriminator = idsByType.get(message.getClass());
        if (discriminator == null) {
            throw new IllegalArgumentException("Message " + message.getClass().getName() + " is not registered on channel " + channelName);
        }
        ByteBuf buf = Unpooled.buffer();
        buf.writeByte(discriminator);
        message.toBytes(buf);

        // The receiving end
        Class<? extends IMessage> type = typesById.get((int) buf.readByte());
        IMessageHandler handler = handlers.getOrDefault(to, Map.of()).get(type);
        if (handler == null) {
            throw new IllegalStateException("No handler for " + type.getName() + " on the " + to + " side of channel " + channelName);
        }
        IMessage received;
        try {
            received = type.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot instantiate message " + type, e);
        }
        received.fromBytes(buf);
        buf.release();
        Object netHandler = to == Side.SERVER ? player.field_71135_a : null;
        // The handler runs at once on the sender's thread, before send returns; Forge calls it
        // later, on its network thread, when the packet arrives.
        IMessage reply = handler.onMessage(received, new MessageContext(netHandler, to));
        if (reply != null) {
            deliver(reply, to == Side.SERVER ? Side.CLIENT : Side.SERVER, player);
        }
    }
}
