/*
 * Adds an addDataConfig method to the Modular Machinery recipe primer in CraftTweaker scripts,
 * with int, long, float and double overloads that all widen the amount to double and call
 * registerWrite. registerWrite checks the channel id and operation once at script time, then
 * attaches one handler to the primer: pre-tick when isPerTick is set, otherwise finish for
 * "output" or start for "input". Each handler later calls write. write looks up the channel
 * definition again, takes the world of dimension 0, picks the player key (none for public
 * channels, otherwise the controller's owner or the script player), applies the operation to the
 * channel and marks the registry changed.
 */
package com.ixmeno.common.integration.crafttweaker;

import com.ixmeno.common.channel.Channel;
import com.ixmeno.common.channel.ChannelOps;
import com.ixmeno.common.channel.ChannelRegistry;
import com.ixmeno.common.channel.ChannelScriptContext;
import com.ixmeno.common.channel.FirmChannelConfig;
import com.ixmeno.common.channel.FirmChannelDefinition;

import crafttweaker.CraftTweakerAPI;
import crafttweaker.annotations.ZenRegister;

import github.kasuminova.mmce.common.event.recipe.RecipeEvent;

import hellfirepvp.modularmachinery.common.integration.crafttweaker.RecipePrimer;
import hellfirepvp.modularmachinery.common.tiles.base.TileMultiblockMachineController;

import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.world.World;
import net.minecraftforge.common.DimensionManager;

import stanhebben.zenscript.annotations.ZenExpansion;
import stanhebben.zenscript.annotations.ZenMethod;

/**
 * `mods.modularmachinery.RecipePrimer` extension adding one zenscript method:
 * {@code addDataConfig(channelId, amount, operation, ioType, isPerTick)}.
 *
 * <p>Non-public channels are written for the owner of the recipe event's
 * {@code TileMultiblockMachineController}, falling back to the current script player; public channels
 * are shared. The channel id must exist in the firm-channel config.</p>
 */
@ZenRegister
@ZenExpansion("mods.modularmachinery.RecipePrimer")
public final class CtRecipePrimer {

    /**
     * Both io values are matched case-insensitively against ioType; any other value registers no
     * handler.
     */
    private static final String IO_INPUT = "input";
    private static final String IO_OUTPUT = "output";

    private CtRecipePrimer() {}

    @ZenMethod
    public static RecipePrimer addDataConfig(RecipePrimer primer, String channelId, int amount, int operation, String ioType, boolean isPerTick) {
        // Each overload widens its amount to double for registerWrite, so a long above 2^53 loses
        // precision in that conversion.
        return registerWrite(primer, channelId, amount, operation, ioType, isPerTick);
    }

    @ZenMethod
    public static RecipePrimer addDataConfig(RecipePrimer primer, String channelId, long amount, int operation, String ioType, boolean isPerTick) {
        return registerWrite(primer, channelId, amount, operation, ioType, isPerTick);
    }

    @ZenMethod
    public static RecipePrimer addDataConfig(RecipePrimer primer, String channelId, float amount, int operation, String ioType, boolean isPerTick) {
        return registerWrite(primer, channelId, amount, operation, ioType, isPerTick);
    }

    @ZenMethod
    public static RecipePrimer addDataConfig(RecipePrimer primer, String channelId, double amount, int operation, String ioType, boolean isPerTick) {
        return registerWrite(primer, channelId, amount, operation, ioType, isPerTick);
    }

    private static RecipePrimer registerWrite(RecipePrimer primer, String channelId, double amount, int operation, String ioType, boolean isPerTick) {
        // These checks run when the script loads, so a bad channel id or operation logs an error
        // and returns the primer with no handler added.
        if (FirmChannelConfig.find(channelId) == null) {
            CraftTweakerAPI.logError("addDataConfig: '" + channelId + "' is not a firm channel declared in firm_channel.json");
            return primer;
        }
        if (!ChannelOps.isValid(operation)) {
            CraftTweakerAPI.logError("addDataConfig: '" + operation + "' is not an operation, use 0 (add), 1 (multiply) or 2 (set)");
            return primer;
        }

        // isPerTick takes precedence: the handler runs before every tick and ioType is never
        // checked.
        if (isPerTick) {
            primer.addPreTickHandler(event -> write(event, channelId, amount, operation));
            return primer;
        }

        // Output writes when the recipe finishes and input when it starts; the primer is returned
        // in every case so script chaining continues.
        if (IO_OUTPUT.equalsIgnoreCase(ioType)) {
            primer.addFinishHandler(event -> write(event, channelId, amount, operation));
        } else if (IO_INPUT.equalsIgnoreCase(ioType)) {
            primer.addStartHandler(event -> write(event, channelId, amount, operation));
        } else {
            CraftTweakerAPI.logError("addDataConfig: '" + ioType + "' is not an io type, use \"input\" or \"output\"");
        }
        return primer;
    }

    private static void write(RecipeEvent event, String channelId, double amount, int operation) {
        // The definition is looked up again when the event fires; if it is gone by then, or
        // dimension 0 has no loaded world, the write is skipped.
        FirmChannelDefinition definition = FirmChannelConfig.find(channelId);
        World world = definition == null ? null : DimensionManager.getWorld(0);
        if (world == null) {
            return;
        }

        // Public channels pass a null player key so one value is shared; other channels are keyed
        // by ownerOf.
        UUID player = definition.isPublic() ? null : ownerOf(event);
        Channel channel = ChannelRegistry.getOrCreateFirmValue(world, definition, player);
        if (channel == null) {
            return;
        }
        ChannelOps.apply(channel, amount, operation);
        // This runs only after a channel was found and changed, so a skipped write marks nothing.
        ChannelRegistry.markChanged(world);
    }

    /** The machine's owner, or the player of the current script context when the machine has none. */
    @Nullable
    private static UUID ownerOf(RecipeEvent event) {
        TileMultiblockMachineController machine = event.getController();
        if (machine != null && machine.getOwner() != null) {
            return machine.getOwner();
        }
        return ChannelScriptContext.currentPlayer();
    }
}
