// Stand-in for Minecraft 1.12.2's EntityPlayerMP: a player on the server, with its connection; it
// collects the messages it is told. Its command permission follows Minecraft's rule: a player who is
// not an operator is refused every command, an operator passes up to the server's operator level
// (Minecraft's exceptions, its own tell, help, me and trigger, are not in the stand-in).
package net.minecraft.entity.player;

import java.util.ArrayList;
import java.util.List;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.Minecraft;
import net.minecraft.inventory.Container;
import net.minecraft.network.NetHandlerPlayServer;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.world.World;
import net.minecraft.world.WorldServer;
import net.minecraftforge.fml.common.Loader;
import net.minecraftforge.fml.common.network.IGuiHandler;
import net.minecraftforge.fml.common.network.NetworkRegistry;
import net.minecraftforge.fml.relauncher.Side;

public class EntityPlayerMP extends EntityPlayer {

    /** mcServer */
    public final MinecraftServer field_71133_b;
    /** connection */
    public NetHandlerPlayServer field_71135_a;
    private final List<ITextComponent> receivedMessages = new ArrayList<>();
    private int currentWindowId;

    public EntityPlayerMP(MinecraftServer server, WorldServer worldIn, GameProfile profile) {
        super(worldIn, profile);
        this.field_71133_b = server;
        new NetHandlerPlayServer(this);
    }

    /** What the player was told, oldest first. */
    public List<ITextComponent> getReceivedMessages() {
        return receivedMessages;
    }

    @Override
    public void func_145747_a(ITextComponent component) {
        receivedMessages.add(component);
    }

    @Override
    public boolean func_70003_b(int permLevel, String commandName) {
        boolean op = field_71133_b.func_184103_al().func_152596_g(func_146103_bH());
        // Minecraft uses an op's own listed level when one is set, and allows seed off a dedicated
        // server.
        return op && permLevel <= field_71133_b.func_110455_j();
    }

    @Override
    public MinecraftServer func_184102_h() {
        return field_71133_b;
    }

    /**
     * Forge: opens the handler's container for the player; then, as the client does on Forge's
     * open-GUI packet, the client whose player this is shows the handler's screen.
     */
    @Override
    public void openGui(Object mod, int modGuiId, World world, int x, int y, int z) {
        IGuiHandler handler = NetworkRegistry.INSTANCE.getGuiHandler(mod);
        if (handler == null) {
            return;
        }
        Object element = handler.getServerGuiElement(modGuiId, this, world, x, y, z);
        if (!(element instanceof Container)) {
            return;
        }
        func_71128_l();
        field_71070_bA = (Container) element;
        // Minecraft wraps window ids from 100 back to 1; here they only count up.
        field_71070_bA.field_75152_c = ++currentWindowId;
        if (Loader.getSide() == Side.CLIENT && Minecraft.func_71410_x().field_71439_g == this) {
            showClientGui(handler, modGuiId, world, x, y, z);
        }
    }

    /** closeContainer */
    public void func_71128_l() {
        func_71053_j();
    }
}
