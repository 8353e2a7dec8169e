package com.ixmeno.common.integration.crafttweaker;

import com.ixmeno.IxmeNo;
import com.ixmeno.common.channel.FirmChannelConfig;

import crafttweaker.mc1120.events.ScriptRunEvent;

import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.Loader;
import net.minecraftforge.fml.common.Optional;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;

/**
 * Entry point for the optional CraftTweaker integration.
 *
 * <p>The {@code @Optional.Method} annotation keeps the CT-referencing registration out unless
 * CraftTweaker is installed.
 */
public final class CraftTweakerIntegration {

    private static boolean available;

    private CraftTweakerIntegration() {}

    /** Called from {@code @Mod.EventHandler} preInit. */
    public static void preInit() {
        available = Loader.isModLoaded("crafttweaker");
        // The CraftTweaker-specific method is only invoked when the mod is present.
        if (available) registerChannels();
    }

    public static boolean isAvailable() {
        return available;
    }

    /**
     * Registers the declared channels, the builder's short class name and the script and recipe listeners.
     */
    @Optional.Method(modid = "crafttweaker")
    private static void registerChannels() {
        CtChannels.registerDeclaredChannels();
        CtChannels.registerShortClassName("ChannelModifierBuilder", CtChannelModifierBuilder.class);
        MinecraftForge.EVENT_BUS.register(new ScriptListener());
        MinecraftForge.EVENT_BUS.register(new ChannelModifierSampler());
        IxmeNo.LOGGER.info("CraftTweaker is installed, channel ids are exposed to scripts");
    }

    /**
     * CT script listener. Nested so {@link ScriptRunEvent} is only referenced when CT is present.
     */
    private static final class ScriptListener {
        @SubscribeEvent
        public void onScriptsCompiling(ScriptRunEvent.Pre event) {
            // Reload the config before re-registering the declared channels and the builder's class name.
            FirmChannelConfig.reload();
            CtChannels.registerDeclaredChannels();
            CtChannels.registerShortClassName("ChannelModifierBuilder", CtChannelModifierBuilder.class);
        }
    }
}
