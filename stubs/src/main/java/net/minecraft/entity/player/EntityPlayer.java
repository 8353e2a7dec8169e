// Stand-in for Minecraft 1.12.2's EntityPlayer (with Forge's openGui): a player with its profile,
// inventory and open container.
package net.minecraft.entity.player;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.inventory.Container;
import net.minecraft.world.World;
import net.minecraftforge.fml.common.network.IGuiHandler;
import net.minecraftforge.fml.common.network.NetworkRegistry;

public abstract class EntityPlayer extends EntityLivingBase {

    /** inventory */
    public InventoryPlayer field_71071_by = new InventoryPlayer(this);
    /** openContainer: the container of the screen open on the server side, or null. */
    public Container field_71070_bA;
    private final GameProfile gameProfile;

    public EntityPlayer(World worldIn, GameProfile gameProfileIn) {
        super(worldIn);
        this.gameProfile = gameProfileIn;
        func_184221_a(func_146094_a(gameProfileIn));
    }

    /** getUUID: the profile's id, or the offline id of its name. */
    public static UUID func_146094_a(GameProfile profile) {
        UUID uuid = profile.getId();
        return uuid != null ? uuid
                : UUID.nameUUIDFromBytes(("OfflinePlayer:" + profile.getName()).getBytes(StandardCharsets.UTF_8));
    }

    /** getGameProfile */
    public GameProfile func_146103_bH() {
        return gameProfile;
    }

    @Override
    public String func_70005_c_() {
        return gameProfile.getName();
    }

    /**
     * Forge: opens the mod's GUI. On the client side the mod's GUI handler gives the screen, which
     * is shown; on the server, EntityPlayerMP opens the handler's container.
     */
    public void openGui(Object mod, int modGuiId, World world, int x, int y, int z) {
        IGuiHandler handler = NetworkRegistry.INSTANCE.getGuiHandler(mod);
        if (handler != null && world.field_72995_K) {
            showClientGui(handler, modGuiId, world, x, y, z);
        }
    }

    /** Asks the handler for the client element and shows it as the client's screen. */
    protected void showClientGui(IGuiHandler handler, int modGuiId, World world, int x, int y, int z) {
        Object gui = handler.getClientGuiElement(modGuiId, this, world, x, y, z);
        Minecraft.func_71410_x().func_147108_a(gui instanceof GuiScreen ? (GuiScreen) gui : null);
    }

    /** closeScreen: closes the open container. */
    public void func_71053_j() {
        if (field_71070_bA != null) {
            field_71070_bA.func_75134_a(this);
            // Minecraft puts the player's inventory container back here, so its openContainer is
            // never null.
            field_71070_bA = null;
        }
    }
}
