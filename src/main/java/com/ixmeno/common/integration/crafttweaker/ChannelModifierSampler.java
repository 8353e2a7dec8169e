/*
 * On each recipe start, turns the sampled declarations registered for the formed machine into
 * concrete recipe modifiers and adds them to the crafting context. onRecipeStart gathers the
 * Access Plugs among the controller's components and resolves each declaration's channel in
 * dimension 0, owned by the controller's owner unless the channel is public. It skips any channel
 * that no gathered plug has enabled. Callback declarations are sampled with the declaring
 * channel's amount, while expression declarations read each referenced channel through
 * readEnabledChannel. LAST_STATE is shared by all machines so that logOnce reports an outcome only
 * when it changes.
 */
package com.ixmeno.common.integration.crafttweaker;

import com.ixmeno.IxmeNo;
import com.ixmeno.common.channel.Channel;
import com.ixmeno.common.channel.ChannelRegistry;
import com.ixmeno.common.channel.FirmChannelConfig;
import com.ixmeno.common.channel.FirmChannelDefinition;
import com.ixmeno.common.tile.TileAccessPlug;

import github.kasuminova.mmce.common.event.recipe.FactoryRecipeStartEvent;
import github.kasuminova.mmce.common.event.recipe.RecipeEvent;
import github.kasuminova.mmce.common.event.recipe.RecipeStartEvent;

import hellfirepvp.modularmachinery.common.crafting.helper.ProcessingComponent;
import hellfirepvp.modularmachinery.common.crafting.helper.RecipeCraftingContext;
import hellfirepvp.modularmachinery.common.modifier.RecipeModifier;
import hellfirepvp.modularmachinery.common.tiles.base.TileMultiblockMachineController;

import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.tileentity.TileEntity;
import net.minecraft.world.World;
import net.minecraftforge.common.DimensionManager;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;

/**
 * Applies sampled and expression modifiers to recipe contexts.
 */
final class ChannelModifierSampler {

    /**
     * Maps machine#channel#template keys to the last logged state, either "off" or the applied
     * modifier's serialization; entries are never removed, so it grows with each distinct key
     * seen.
     */
    private static final Map<String, String> LAST_STATE = new ConcurrentHashMap<>();

    @SubscribeEvent
    public void onRecipeStart(RecipeEvent event) {
        // Only the two start event types go on; every other RecipeEvent subclass returns at once.
        if (!(event instanceof RecipeStartEvent) && !(event instanceof FactoryRecipeStartEvent)) {
            return;
        }
        // Cheap registry check done before the plug scan, so machines pay nothing when no sampled
        // modifier exists.
        if (!ChannelModifierRegistry.hasSampledModifiers()) {
            return;
        }

        TileMultiblockMachineController controller = event.getController();
        RecipeCraftingContext context = event.getContext();
        if (controller == null || context == null) {
            return;
        }

        String machineName = controller.getFormedMachineName();
        if (machineName == null) {
            return;
        }

        UUID owner = controller.getOwner();
        // Channels are always resolved in dimension 0, whatever world the controller is in.
        World world = DimensionManager.getWorld(0);
        if (world == null) {
            return;
        }

        // Without a plug no channel can count as enabled, so no declaration could apply.
        Set<TileAccessPlug> plugs = getAccessPlugs(controller);
        if (plugs.isEmpty()) {
            return;
        }

        for (ChannelModifierRegistry.SampledDeclaration declaration : ChannelModifierRegistry.getSampledFor(machineName)) {
            FirmChannelDefinition definition = FirmChannelConfig.find(declaration.channelId());
            if (definition == null || !definition.allowsMachine(machineName)) {
                continue;
            }
            // Public channels are looked up with a null owner, private ones per controller owner.
            UUID channelOwner = definition.isPublic() ? null : owner;
            // The declaring channel is fetched with getOrCreateFirmValue, whereas channels
            // referenced inside an expression are only looked up with getFirmValue.
            Channel channel = ChannelRegistry.getOrCreateFirmValue(world, definition, channelOwner);
            // The template serialization is part of the key, so two templates on the same channel
            // log separately.
            String stateKey = machineName + "#" + declaration.channelId() + "#" + declaration.template().serialize();
            if (channel == null || !isEnabledOnAnyPlug(plugs, channel)) {
                logOnce(stateKey, "off", "Machine {} samples channel '{}' but the channel is not enabled on its access plug, so its modifiers are not applied", machineName, declaration.channelId());
                continue;
            }
            // Energy channels give their energy value widened to double, others their float value;
            // only callback declarations use this number.
            double amount = channel.isEnergy() ? (double) channel.getEnergyValue() : channel.getFloatValue();
            try {
                RecipeModifier modifier = declaration.hasExpression()
                        ? declaration.sample(channelId -> readEnabledChannel(channelId, machineName, owner, world, plugs))
                        : declaration.sample(amount);
                context.addModifier(modifier);
                logOnce(stateKey, modifier.serialize().toString(), "Machine {} samples channel '{}' -> {}", machineName, declaration.channelId(), modifier.serialize());
            } catch (RuntimeException exception) {
                IxmeNo.LOGGER.error("Could not sample channel modifier '{}' for machine {}", declaration.channelId(), machineName, exception);
            }
        }
    }

    /** Logs only when the {@code state} for {@code stateKey} changes, so the outcome is visible once rather than on every recipe start. */
    private static void logOnce(String stateKey, String state, String message, Object... arguments) {
        // put returns the previous state; an equal one means nothing changed, while a first
        // sighting (null) logs.
        if (state.equals(LAST_STATE.put(stateKey, state))) {
            return;
        }
        IxmeNo.LOGGER.info(message, arguments);
    }

    private static double readEnabledChannel(String channelId,
                                             String machineName,
                                             UUID owner,
                                             World world,
                                             Set<TileAccessPlug> plugs) {
        // Any unusable channel reads as 0 instead of failing, e.g. channel(a)/channel(b) with b
        // disabled evaluates to a/0 = Infinity, which createModifier rejects and the catch in
        // onRecipeStart logs.
        FirmChannelDefinition definition = FirmChannelConfig.find(channelId);
        if (definition == null || !definition.allowsMachine(machineName)) {
            return 0D;
        }
        UUID channelOwner = definition.isPublic() ? null : owner;
        // Unlike the declaring channel this is never created here; a null result reads as 0.
        Channel channel = ChannelRegistry.getFirmValue(world, definition, channelOwner);
        if (channel == null || !isEnabledOnAnyPlug(plugs, channel)) {
            return 0D;
        }
        return channel.isEnergy() ? (double) channel.getEnergyValue() : channel.getFloatValue();
    }

    private static boolean isEnabledOnAnyPlug(Set<TileAccessPlug> plugs, Channel channel) {
        for (TileAccessPlug plug : plugs) {
            if (plug.isChannelEnabled(channel)) return true;
        }
        return false;
    }

    /**
     * A LinkedHashSet keeps a plug that appears in both the general and the found components only
     * once, in discovery order.
     */
    private static Set<TileAccessPlug> getAccessPlugs(TileMultiblockMachineController controller) {
        Set<TileAccessPlug> plugs = new LinkedHashSet<>();
        addPlugs(controller.getGeneralComponents(), plugs);
        for (Map<TileEntity, ProcessingComponent<?>> components : controller.getFoundComponents().values()) {
            addPlugs(components, plugs);
        }
        return plugs;
    }

    private static void addPlugs(Map<TileEntity, ProcessingComponent<?>> components, Set<TileAccessPlug> plugs) {
        for (TileEntity tile : components.keySet()) {
            if (tile instanceof TileAccessPlug) {
                plugs.add((TileAccessPlug) tile);
            }
        }
    }
}
