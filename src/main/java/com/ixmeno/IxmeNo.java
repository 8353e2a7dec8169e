/*
 * Acts as the Forge mod entry point: it declares the mod, requires Modular Machinery, has Forge
 * pick a client or common proxy, and runs setup in lifecycle order. Pre-init loads the firm
 * channel config from the config directory, then runs proxy and integration pre-init. Init hands
 * off to the proxy, and server start registers the command and reloads the channel config.
 */
package com.ixmeno;

import com.ixmeno.common.CommonProxy;
import com.ixmeno.common.channel.FirmChannelConfig;
import com.ixmeno.common.command.CommandIxmeNo;
import com.ixmeno.common.integration.circulation.CirculationIntegration;
import com.ixmeno.common.integration.crafttweaker.CraftTweakerIntegration;
import com.ixmeno.common.integration.fluxnetworks.FluxNetworksIntegration;

import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.SidedProxy;
import net.minecraftforge.fml.common.event.FMLInitializationEvent;
import net.minecraftforge.fml.common.event.FMLPreInitializationEvent;
import net.minecraftforge.fml.common.event.FMLServerStartingEvent;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Forge will not load this mod without Modular Machinery 2.1.0 or later, and loads it after that
 * mod.
 */
@Mod (
        modid = IxmeNo.MOD_ID,
        name = IxmeNo.MOD_NAME,
        version = IxmeNo.VERSION,
        dependencies = "required-after:modularmachinery@[2.1.0,);",
        acceptedMinecraftVersions = "[1.12,1.13)"
)
public class IxmeNo {

    public static final String MOD_ID = "ixmeno";
    public static final String MOD_NAME = "IxmeNo";
    public static final String VERSION = Tags.VERSION;

    public static final String CLIENT_PROXY = "com.ixmeno.client.ClientProxy";
    public static final String COMMON_PROXY = "com.ixmeno.common.CommonProxy";

    @SuppressWarnings ("unused")
    public static final Logger LOGGER = LogManager.getLogger(MOD_NAME);

    @Mod.Instance (MOD_ID)
    public static IxmeNo instance;

    // Forge fills this from the two class names above, ClientProxy on the client and CommonProxy
    // on a dedicated server, so every proxy call runs side-specific code.
    @SidedProxy (clientSide = CLIENT_PROXY, serverSide = COMMON_PROXY, modId = MOD_ID)
    public static CommonProxy proxy;

    @Mod.EventHandler
    public void preInit(FMLPreInitializationEvent event) {
        // The config is loaded before the proxy and integration hooks run.
        FirmChannelConfig.load(event.getModConfigurationDirectory());
        proxy.preInit();
        FluxNetworksIntegration.preInit();
        CirculationIntegration.preInit();
        CraftTweakerIntegration.preInit();
    }

    @Mod.EventHandler
    public void init(FMLInitializationEvent event) {
        proxy.init();
    }

    @Mod.EventHandler
    public void onServerStarting(FMLServerStartingEvent event) {
        event.registerServerCommand(new CommandIxmeNo());
        // The config is read again on every server start, not only once at pre-init.
        FirmChannelConfig.reload();
    }

}
