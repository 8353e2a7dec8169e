/*
 * Defines the access plug block, a machine component that carries a TileAccessPlug. On the server,
 * placement records the placing player's UUID on the tile. The tooltip adds lines that depend on
 * which other mods and integrations are present. A right click on the server picks one of three
 * outcomes. If the plug is bound to no machine owner, the menu opens only for the plug owner and
 * only when Flux Networks is available; otherwise the player gets a "not formed" message. If the
 * player is not the owner, they get a "not owner" message, and if they are, the menu opens. The
 * menu is opened by the ordinal of CommonProxy.GuiType.ACCESS_PLUG, which the server handler
 * decodes again.
 */
package com.ixmeno.common.block;

import com.ixmeno.IxmeNo;
import com.ixmeno.common.integration.circulation.CirculationIntegration;
import com.ixmeno.common.integration.fluxnetworks.FluxNetworksIntegration;
import com.ixmeno.common.tile.TileAccessPlug;

import hellfirepvp.modularmachinery.common.CommonProxy;
import hellfirepvp.modularmachinery.common.block.BlockMachineComponent;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.block.SoundType;
import net.minecraft.block.material.Material;
import net.minecraft.block.state.IBlockState;
import net.minecraft.client.resources.I18n;
import net.minecraft.client.util.ITooltipFlag;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.BlockRenderLayer;
import net.minecraft.util.EnumBlockRenderType;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.EnumHand;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.text.TextComponentTranslation;
import net.minecraft.util.text.TextFormatting;
import net.minecraft.world.World;
import net.minecraftforge.fml.common.Loader;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

/**
 * The access plug block, a machine component that opens the access plug menu.
 */
public class BlockAccessPlug extends BlockMachineComponent {

    /**
     * The name is also part of the translation key "ixmeno.access_plug" and of the tooltip key
     * prefix.
     */
    public static final String REGISTRY_NAME = "access_plug";

    protected BlockAccessPlug() {
        super(Material.field_151573_f);

        func_149711_c(5F);
        func_149752_b(15F);
        func_149672_a(SoundType.field_185852_e);
        // The block needs at least harvest level 1 with a pickaxe.
        setHarvestLevel("pickaxe", 1);

        func_149647_a(CommonProxy.creativeTabModularMachinery);
        setRegistryName(IxmeNo.MOD_ID, REGISTRY_NAME);
        func_149663_c("ixmeno." + REGISTRY_NAME);
    }

    /**
     * The single instance is made during class initialization, so any code that refers to the
     * block shares this one object.
     */
    public static final BlockAccessPlug INSTANCE = new BlockAccessPlug();

    @Override
    public EnumBlockRenderType func_149645_b(IBlockState state) {
        return EnumBlockRenderType.MODEL;
    }

    @Override
    @SideOnly(Side.CLIENT)
    public BlockRenderLayer func_180664_k() {
        return BlockRenderLayer.CUTOUT;
    }

    @Nullable
    @Override
    public TileEntity createTileEntity(World world, IBlockState state) {
        // Both creation paths return a new TileAccessPlug, so the tile exists whichever of the two
        // the engine calls.
        return new TileAccessPlug();
    }

    @Nullable
    @Override
    public TileEntity func_149915_a(World worldIn, int meta) {
        return new TileAccessPlug();
    }

    @Override
    public void func_180633_a(World world, BlockPos pos, IBlockState state, EntityLivingBase placer, ItemStack stack) {
        super.func_180633_a(world, pos, state, placer, stack);

        // The placer is recorded only in the server world and only for players; other living
        // entities leave the placer unset.
        if (!world.field_72995_K && placer instanceof EntityPlayer) {
            TileEntity te = world.func_175625_s(pos);
            // The tile may be missing or of another class at this point, so the cast is guarded.
            if (te instanceof TileAccessPlug) {
                ((TileAccessPlug) te).setPlacer(((EntityPlayer) placer).func_110124_au());
            }
        }
    }

    @Override
    @SideOnly(Side.CLIENT)
    public void func_190948_a(ItemStack stack, @Nullable World world, List<String> tooltip, ITooltipFlag flag) {
        super.func_190948_a(stack, world, tooltip, flag);

        // For example, the transfer line reads the key "tile.ixmeno.access_plug.tooltip.transfer".
        String prefix = "tile.ixmeno." + REGISTRY_NAME + ".tooltip.";
        tooltip.add(TextFormatting.GRAY + I18n.func_135052_a(prefix + "transfer"));
        // The voltage line is shown only when the mod with id "ic2" is loaded.
        if (Loader.isModLoaded("ic2")) {
            tooltip.add(TextFormatting.GRAY + I18n.func_135052_a(prefix + "voltage"));
        }

        boolean circulation = CirculationIntegration.isAvailable();
        boolean fluxNetworks = FluxNetworksIntegration.isAvailable();

        // The blank line appears only when at least one integration line follows it.
        if (circulation || fluxNetworks) {
            tooltip.add("");
        }

        if (circulation) {
            tooltip.add(TextFormatting.GRAY + I18n.func_135052_a(prefix + "circulation"));
        }

        if (fluxNetworks) {
            tooltip.add(TextFormatting.GRAY + I18n.func_135052_a(prefix + "flux"));
        }

        // The "open" hint is always added last, whatever integrations are present.
        tooltip.add(TextFormatting.GRAY + I18n.func_135052_a(prefix + "open"));
    }

    @Override
    public boolean func_180639_a(World world, BlockPos pos, IBlockState state, EntityPlayer player, EnumHand hand,
                                    EnumFacing facing, float hitX, float hitY, float hitZ) {
        // The client does nothing here and reports the click as handled; the ownership checks and
        // the menu opening run only on the server.
        if (world.field_72995_K) {
            return true;
        }

        TileEntity te = world.func_175625_s(pos);
        if (te instanceof TileAccessPlug) {
            TileAccessPlug plug = (TileAccessPlug) te;

            // A plug with no machine owner is not bound to a formed machine, and this check comes
            // before the ownership check for that reason.
            if (plug.getMachineOwner() == null) { // no machine owner
                // This mirrors the server GUI handler, which also requires isPlugOwner, so a
                // player who passes here also passes the container check.
                if (FluxNetworksIntegration.isAvailable() && plug.isPlugOwner(player)) {
                    // allow plug owner to connect it to Flux Networks
                    player.openGui(IxmeNo.instance, com.ixmeno.common.CommonProxy.GuiType.ACCESS_PLUG.ordinal(),
                            world, pos.func_177958_n(), pos.func_177956_o(), pos.func_177952_p());
                } else {
                    player.func_145747_a(new TextComponentTranslation("message.ixmeno.notFormed"));
                }
            } else if (!plug.isOwner(player)) {
                // only the machine owner can use access plugs
                player.func_145747_a(new TextComponentTranslation("message.ixmeno.notOwner"));
            } else {
                // can interact with the access plug
                player.openGui(IxmeNo.instance, com.ixmeno.common.CommonProxy.GuiType.ACCESS_PLUG.ordinal(),
                        world, pos.func_177958_n(), pos.func_177956_o(), pos.func_177952_p());
            }
            // Any access plug consumes the click, even when only a message is sent.
            return true;
        }

        // Returning false leaves a click on a position without a plug tile unhandled.
        return false;
    }

}
