package com.ixmeno;

import com.ixmeno.common.block.BlockAccessPlug;
import com.ixmeno.common.machine.MachineFixture;
import com.ixmeno.common.tile.TileAccessPlug;


import java.lang.reflect.Field;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import net.minecraft.block.Block;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.inventory.GuiContainer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.item.Item;
import net.minecraft.item.ItemBlock;
import net.minecraft.item.ItemStack;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.EnumHand;
import net.minecraft.util.math.BlockPos;
import net.minecraftforge.fml.common.Loader;

/** Access plug fixtures: a plug placed as a player, a one-block machine around it, the client screen. */
public final class PlugRig {
    /** Negative coordinates, so packets carry them through the packed long. */
    public static final BlockPos CONTROLLER = new BlockPos(-5, 64, -9);
    /**
     * Directly above the controller, the shape the one-block machine expects.
     */
    public static final BlockPos PLUG = CONTROLLER.func_177982_a(0, 1, 0);
    public static final Minecraft MC = Minecraft.func_71410_x();

    /** Places a plug at PLUG as the player does with its item. */
    public static TileAccessPlug place(EntityPlayerMP player) {
        // Goes through the plug's item, so placement runs the same hooks as a player placing it.
        ItemBlock item = (ItemBlock) Item.func_150898_a(BlockAccessPlug.INSTANCE);
        item.placeBlockAt(new ItemStack(item), player, player.field_70170_p, PLUG, EnumFacing.UP, 0.5F, 1F, 0.5F,
                BlockAccessPlug.INSTANCE.func_176223_P());
        return (TileAccessPlug) player.field_70170_p.func_175625_s(PLUG);
    }

    /** A machine of the plug above its controller, owned by the player, formed by ticking. */
    public static void machine(EntityPlayerMP owner) {
        // The machine is tied to the owner's id, and afterwards only that player counts as its
        // owner.
        MachineFixture.build(TestHost.overworld(), CONTROLLER,
                MachineFixture.register("t5_plug_machine", new Block[]{BlockAccessPlug.INSTANCE}), owner.func_110124_au());
        // Forming happens on ticks, and two are enough here.
        TestHost.tick(2);
    }

    /** Right-clicks the plug as the player (the client's); returns what it was told. */
    public static List<String> rightClick(EntityPlayerMP player) {
        // The click's client-side handling uses the client player, so it must be this player
        // before the click.
        MC.field_71439_g = player;
        // The message count taken before the click means only this click's replies are returned.
        int before = player.getReceivedMessages().size();
        BlockAccessPlug.INSTANCE.func_180639_a(player.field_70170_p, PLUG, player.field_70170_p.func_180495_p(PLUG),
                player, EnumHand.MAIN_HAND, EnumFacing.UP, 0.5F, 1F, 0.5F);
        return TestHost.told(player, before);
    }

    /** Draws the open screen with the mouse at (x, y); returns the lines drawn, without formatting. */
    public static List<String> draw(int x, int y) {
        MC.field_71466_p.clearDrawnStrings();
        MC.field_71462_r.func_73863_a(x, y, 0F);
        // Strips each section sign and the one character after it, so tests compare plain text.
        return MC.field_71466_p.getDrawnStrings().stream().map(s -> s.text().replaceAll("\u00A7.", "")).collect(Collectors.toList());
    }

    public static GuiContainer screen() {
        return (GuiContainer) MC.field_71462_r;
    }

    /** Closes the client screen and forgets the client player. */
    public static void closeClient() {
        // Leaves no screen or client player behind for the next test.
        MC.func_147108_a(null);
        MC.field_71439_g = null;
    }

    /** Sets an integration's cached "available" flag; returns the old value. */
    public static boolean available(Class<?> integration, boolean value) throws ReflectiveOperationException {
        // Changes static state shared by every test, so callers put the returned value back in a
        // finally block.
        Field field = integration.getDeclaredField("available");
        field.setAccessible(true);
        boolean old = field.getBoolean(null);
        field.setBoolean(null, value);
        return old;
    }

    /** Marks a mod as loaded or not for Loader.isModLoaded; returns whether it was. */
    @SuppressWarnings("unchecked")
    public static boolean modLoaded(String modId, boolean loaded) throws ReflectiveOperationException {
        Field field = Loader.class.getDeclaredField("LOADED_MODS");
        field.setAccessible(true);
        Set<String> mods = (Set<String>) field.get(null);
        // add returns false when the id is already there, so both branches return whether the mod
        // was loaded before.
        return loaded ? !mods.add(modId) : mods.remove(modId);
    }
}
