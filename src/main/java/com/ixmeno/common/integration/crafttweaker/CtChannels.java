package com.ixmeno.common.integration.crafttweaker;

import com.ixmeno.common.channel.Channel;
import com.ixmeno.common.channel.ChannelRegistry;
import com.ixmeno.common.channel.ChannelScriptContext;
import com.ixmeno.common.channel.FirmChannelConfig;
import com.ixmeno.common.channel.FirmChannelDefinition;

import crafttweaker.CraftTweakerAPI;
import crafttweaker.zenscript.GlobalRegistry;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.world.World;
import net.minecraftforge.common.DimensionManager;

import stanhebben.zenscript.symbols.SymbolType;
import stanhebben.zenscript.type.ZenType;

/**
 * Registers every declared firm channel as a global ZenScript symbol, so a channel id resolves
 * from scripts, and reads live channel values for those scripts.
 */
public final class CtChannels {
	/**
	 * Insertion-ordered sets recording what was already registered, so registering again skips
	 * names it has seen.
	 */
	private static final Set<String> REGISTERED_IDS = new LinkedHashSet<>();
	private static final Set<String> REGISTERED_SHORT_NAMES = new LinkedHashSet<>();
	/**
	 * Guards the bracket handler so it is registered only once, however many times registration
	 * runs.
	 */
	private static boolean bracketHandlerRegistered;

	private CtChannels() {
	}

	/** Wraps a float-typed channel for scripts. */
	public static CtChannelValue valueOf(String channelId) {
		return new CtChannelValue(channelId);
	}

	/** Wraps an energy channel, whose amount is read as a long. */
	public static CtEnergyChannelValue valueOfEnergy(String channelId) {
		return new CtEnergyChannelValue(channelId);
	}

	public static boolean isEnergyChannel(String channelId) {
		FirmChannelDefinition definition = FirmChannelConfig.find(channelId);
		return definition != null && definition.isEnergy();
	}

	/**
	 * Live reads resolve the dimension-0 world and, for non-public channels, the current script
	 * player on every access, never caching. Unloaded reads show as zero rather than throwing.
	 */
	static float readFloat(String channelId) {
		Channel channel = resolve(channelId);
		// A missing channel reads as 0F, so scripts cannot tell an unloaded channel from a channel
		// holding zero.
		return channel == null ? 0F : channel.getFloatValue();
	}

	static long readEnergy(String channelId) {
		Channel channel = resolve(channelId);
		return channel == null ? 0L : channel.getEnergyValue();
	}

	@Nullable
	static Channel resolve(String channelId) {
		FirmChannelDefinition definition = FirmChannelConfig.find(channelId);
		if (definition == null) return null;
		World world = DimensionManager.getWorld(0);
		if (world == null) return null;
		// Public channels resolve with a null player, shared by everyone; all others are scoped to
		// the player in the current script context.
		UUID player = definition.isPublic() ? null : ChannelScriptContext.currentPlayer();
		// The channel value is looked up again on each read and never cached here.
		return ChannelRegistry.getFirmValue(world, definition, player);
	}

	public static ZenType channelValueType() {
		return typeOf(CtChannelValue.class);
	}

	public static ZenType energyChannelValueType() {
		return typeOf(CtEnergyChannelValue.class);
	}

	static ZenType typeOf(Class<?> clazz) {
		return GlobalRegistry.getTypes().getType(clazz);
	}

	/**
	 * Registers {@code clazz} as a global symbol under {@code shortName}, so scripts can use
	 * {@code ClassName.functionName()} instead of the fully qualified form.
	 */
	static void registerShortClassName(String shortName, Class<?> clazz) {
		// A repeated short name is skipped silently; the first class registered under it keeps it.
		if (!REGISTERED_SHORT_NAMES.add(shortName)) return;
		CraftTweakerAPI.registerGlobalSymbol(shortName, new SymbolType(typeOf(clazz)));
	}

	/**
	 * Registers the bracket handler once and one global symbol per declared channel. Calling this
	 * again only adds newly declared channels, never duplicating an existing symbol.
	 */
	public static void registerDeclaredChannels() {
		if (!bracketHandlerRegistered) {
			bracketHandlerRegistered = true;
			CraftTweakerAPI.registerBracketHandler(new CtChannelBracketHandler());
		}
		for (FirmChannelDefinition definition : FirmChannelConfig.getDefinitions()) {
			// Channel ids double as global symbol names, so every declared id becomes a name
			// scripts can use directly.
			register(definition.getChannelId());
		}
	}

	private static void register(String channelId) {
		// Re-registration after a config reload adds only new ids; a removed id keeps its symbol,
		// which then reads as zero.
		if (!REGISTERED_IDS.add(channelId)) return;
		CraftTweakerAPI.registerGlobalSymbol(channelId, new CtChannelSymbol(channelId));
	}
}
