/*
 * Gates the mod's use of Circulation Flow Networks: preInit records whether that mod is loaded
 * and, if so, registers the access plug energy handler manager. The other methods forward node
 * upkeep to AccessPlugCfnNode and save or restore the plug's node and registered flag in NBT. They
 * carry Forge's Optional.Method marker, so they are stripped when the mod is absent, and callers
 * must check isAvailable first.
 */
package com.ixmeno.common.integration.circulation;

import com.circulation.circulation_networks.api.API;
import com.circulation.circulation_networks.api.node.INode;
import com.circulation.circulation_networks.registry.NodeTypes;
import com.ixmeno.IxmeNo;
import com.ixmeno.common.tile.TileAccessPlug;

import net.minecraft.nbt.NBTTagCompound;
import net.minecraftforge.fml.common.Loader;
import net.minecraftforge.fml.common.Optional;

public final class CirculationIntegration {

    private static boolean available;

    private CirculationIntegration() {
    }

    public static void preInit() {
        // preInit must run before isAvailable is read; until then it reports false.
        available = Loader.isModLoaded("circulation_networks");
        if (available) {
            registerHandler();
        }
    }

    public static boolean isAvailable() {
        return available;
    }

    @Optional.Method(modid = "circulation_networks")
    public static void validateNode(final TileAccessPlug plug) {
        AccessPlugCfnNode.validate(plug);
    }

    @Optional.Method(modid = "circulation_networks")
    public static void invalidateNode(final TileAccessPlug plug) {
        AccessPlugCfnNode.invalidate(plug);
    }

    @Optional.Method(modid = "circulation_networks")
    public static void syncNodeAfterNetworkInit(final TileAccessPlug plug) {
        AccessPlugCfnNode.syncAfterNetworkInit(plug);
    }

    @Optional.Method(modid = "circulation_networks")
    public static void writeNode(final TileAccessPlug plug, final NBTTagCompound compound) {
        final INode node = AccessPlugCfnNode.getNode(plug);
        if (node != null) {
            compound.func_74782_a("circulationNode", node.serialize());
        }
        // The registered flag is written even without a node, so readNode can restore it on its
        // own.
        compound.func_74757_a("circulationNodeRegistered", plug.isCirculationNodeRegistered());
    }

    @Optional.Method(modid = "circulation_networks")
    public static void readNode(final TileAccessPlug plug, final NBTTagCompound compound) {
        if (compound.func_74764_b("circulationNode")) {
            // The restored flag is only trusted once validate finds the network's index pointing
            // at this same node.
            plug.setCirculationNode(NodeTypes.deserialize(compound.func_74775_l("circulationNode")));
        }
        plug.setCirculationNodeRegistered(compound.func_74767_n("circulationNodeRegistered"));
    }

    @Optional.Method(modid = "circulation_networks")
    private static void registerHandler() {
        API.registerEnergyHandler(new AccessPlugEnergyHandlerManager());
        IxmeNo.LOGGER.info("Circulation Flow Networks is installed, access plugs are registered as its energy devices");
    }
}
