/*
 * Collects channel-bound recipe modifiers from a script and hands them to ChannelModifierRegistry
 * in one batch. Each add call first checks the channel id against FirmChannelConfig. An unknown id
 * logs a script error and the call returns the builder unchanged, so chained calls keep going.
 * Fixed modifiers go into one list. Sampled ones go into another: a template modifier built with
 * factor 1.0 plus either an expression or an amount function. build() registers fixed declarations
 * before sampled ones, all under the builder's machine id, then clears both lists.
 */
package com.ixmeno.common.integration.crafttweaker;

import com.ixmeno.IxmeNo;
import com.ixmeno.common.channel.FirmChannelConfig;
import com.ixmeno.common.channel.FirmChannelDefinition;

import crafttweaker.CraftTweakerAPI;
import crafttweaker.annotations.ZenRegister;

import hellfirepvp.modularmachinery.common.integration.crafttweaker.RecipeModifierBuilder;
import hellfirepvp.modularmachinery.common.modifier.RecipeModifier;

import java.util.ArrayList;
import java.util.List;

import stanhebben.zenscript.annotations.ZenClass;
import stanhebben.zenscript.annotations.ZenMethod;

/**
 * ZenScript builder for channel modifiers. Declarations for channels not declared in
 * firm_channel.json are rejected with a script error; {@link #build()} registers the rest.
 */
@ZenRegister
@ZenClass("mods.ixmeno.ChannelModifierBuilder")
public final class CtChannelModifierBuilder {
	/**
	 * Fixed modifiers paired with their channel; build() registers these first.
	 */
	private final List<Declaration> declarations = new ArrayList<>();
	/**
	 * In each entry exactly one of expression or amountFunction is non-null: each add path passes
	 * null for the other and rejects a null for its own.
	 */
	private final List<SampledDeclaration> sampledDeclarations = new ArrayList<>();
	/**
	 * Null when created through the no-argument newBuilder; build() passes this same value for
	 * every declaration it registers.
	 */
	private final String machineId;

	private CtChannelModifierBuilder(String machineId) {
		this.machineId = machineId;
	}

	@ZenMethod
	public static CtChannelModifierBuilder newBuilder() {
		// No machine name is given, so null goes to the registry unchanged for every declaration
		// from this builder.
		return new CtChannelModifierBuilder(null);
	}

	@ZenMethod
	public static CtChannelModifierBuilder newBuilder(String machineId) {
		// The name is normalized once here, so every declaration from this builder is registered
		// under the same normalized form.
		return new CtChannelModifierBuilder(FirmChannelDefinition.normalizeMachineName(machineId));
	}

	@ZenMethod
	public CtChannelModifierBuilder addNewModifier(String channelId, String target, String ioType, int modifier, int operation, boolean chance) {
		// The int, long and float overloads widen to double and delegate, so a script may pass any
		// numeric literal.
		return addNewModifier(channelId, target, ioType, (double) modifier, operation, chance);
	}

	@ZenMethod
	public CtChannelModifierBuilder addNewModifier(String channelId, String target, String ioType, long modifier, int operation, boolean chance) {
		return addNewModifier(channelId, target, ioType, (double) modifier, operation, chance);
	}

	@ZenMethod
	public CtChannelModifierBuilder addNewModifier(String channelId, String target, String ioType, float modifier, int operation, boolean chance) {
		return addNewModifier(channelId, target, ioType, (double) modifier, operation, chance);
	}

	@ZenMethod
	public CtChannelModifierBuilder addNewModifier(String channelId, String target, String ioType, double modifier, int operation, boolean chance) {
		// For an unknown channel, isDeclared has already logged the error; nothing is stored and
		// the builder is returned so the chain continues.
		if (!isDeclared(channelId)) return this;

		// The value is narrowed to float and the modifier is built now, so only the finished
		// RecipeModifier is kept; for example 0.1 as a double is stored as 0.1f.
		this.declarations.add(new Declaration(
				channelId,
				RecipeModifierBuilder.create(target, ioType, (float) modifier, operation, chance).build()));
		return this;
	}

	@ZenMethod
	public CtChannelModifierBuilder addSampledModifier(String channelId, String target, String ioType, int value, int operation, boolean chance) {
		// Constant numbers are wrapped as constant expressions, so they take the same sampled path
		// as channel expressions.
		return addSampledModifier(channelId, target, ioType, CtChannelExpression.constant(value), operation, chance);
	}

	@ZenMethod
	public CtChannelModifierBuilder addSampledModifier(String channelId, String target, String ioType, long value, int operation, boolean chance) {
		return addSampledModifier(channelId, target, ioType, CtChannelExpression.constant(value), operation, chance);
	}

	@ZenMethod
	public CtChannelModifierBuilder addSampledModifier(String channelId, String target, String ioType, float value, int operation, boolean chance) {
		return addSampledModifier(channelId, target, ioType, CtChannelExpression.constant(value), operation, chance);
	}

	@ZenMethod
	public CtChannelModifierBuilder addSampledModifier(String channelId, String target, String ioType, double value, int operation, boolean chance) {
		return addSampledModifier(channelId, target, ioType, CtChannelExpression.constant(value), operation, chance);
	}

	@ZenMethod
	public CtChannelModifierBuilder addSampledModifier(String channelId, String target, String ioType, CtChannelExpression expression, int operation, boolean chance) {
		// A null expression is dropped without any log, whereas an unknown channel also reports a
		// script error.
		if (!isDeclared(channelId) || expression == null) return this;

		// The template carries target, io type, operation and chance with factor 1.0; the amount
		// is held separately in the expression.
		RecipeModifier template = RecipeModifierBuilder.create(target, ioType, 1.0f, operation, chance).build();
		this.sampledDeclarations.add(new SampledDeclaration(channelId, template, null, expression));
		return this;
	}

	@ZenMethod
	public CtChannelModifierBuilder addSampledModifier(String channelId, String target, String ioType, ChannelAmountFunction amountFunction, int operation, boolean chance) {
		// Same as the expression path, but keeps the amount function and leaves the expression
		// null.
		if (!isDeclared(channelId) || amountFunction == null) return this;

		RecipeModifier template = RecipeModifierBuilder.create(target, ioType, 1.0f, operation, chance).build();
		this.sampledDeclarations.add(new SampledDeclaration(channelId, template, amountFunction, null));
		return this;
	}

	@ZenMethod
	public CtChannelModifierBuilder addNewModifier(String channelId, RecipeModifier modifier) {
		// A prebuilt modifier is stored as given; a null one is dropped without a log.
		if (!isDeclared(channelId) || modifier == null) return this;

		this.declarations.add(new Declaration(channelId, modifier));
		return this;
	}

	@ZenMethod
	public void build() {
		// An empty builder returns before logging, so no zero-count line appears.
		if (this.declarations.isEmpty() && this.sampledDeclarations.isEmpty()) return;

		for (Declaration declaration : this.declarations) {
			ChannelModifierRegistry.add(declaration.channelId, this.machineId, declaration.modifier);
		}
		for (SampledDeclaration declaration : this.sampledDeclarations) {
			// A non-null expression selects the expression overload; otherwise the amount function
			// is used, which the add method ensured is non-null.
			if (declaration.expression != null) {
				ChannelModifierRegistry.addSampled(
						declaration.channelId,
						this.machineId,
						declaration.template,
						declaration.expression);
			} else {
				ChannelModifierRegistry.addSampled(
						declaration.channelId,
						this.machineId,
						declaration.template,
						declaration.amountFunction);
			}
		}
		// The count covers both lists; for example, 2 fixed and 3 sampled declarations log 5.
		IxmeNo.LOGGER.info("Registered {} channel modifier declaration(s)",
				Integer.valueOf(this.declarations.size() + this.sampledDeclarations.size()));
		// Clearing lets the builder be reused; a repeated build() with no new adds hits the early
		// return instead of registering the same declarations twice.
		this.declarations.clear();
		this.sampledDeclarations.clear();
	}

	/**
	 * Returns false only after logging the error, so each caller needs just this one check.
	 */
	private static boolean isDeclared(String channelId) {
		if (FirmChannelConfig.find(channelId) != null) return true;

		CraftTweakerAPI.logError("ChannelModifierBuilder: '" + channelId
				+ "' is not a firm channel declared in firm_channel.json");
		return false;
	}

	private static final class Declaration {
		private final String channelId;
		private final RecipeModifier modifier;

		private Declaration(String channelId, RecipeModifier modifier) {
			this.channelId = channelId;
			this.modifier = modifier;
		}
	}

	/**
	 * Holds a channel, a factor-1.0 template and one amount source.
	 */
	private static final class SampledDeclaration {
		private final String channelId;
		private final RecipeModifier template;
		private final ChannelAmountFunction amountFunction;
		private final CtChannelExpression expression;

		private SampledDeclaration(
				String channelId,
				RecipeModifier template,
				ChannelAmountFunction amountFunction,
				CtChannelExpression expression) {
			this.channelId = channelId;
			this.template = template;
			this.amountFunction = amountFunction;
			this.expression = expression;
		}
	}
}
