/*
 * Wraps one channel id for scripts and holds no value of its own. The amount getter reads through
 * CtChannels on each access and returns a float. Every operator and math method turns the id into
 * a channel expression and delegates to CtChannelExpression. So arithmetic in a script yields an
 * expression that refers to the channel, not a number taken from its current amount. The pow, max
 * and min overloads for int, long, float and double let scripts pass any numeric literal.
 */
package com.ixmeno.common.integration.crafttweaker;

import crafttweaker.annotations.ZenRegister;

import stanhebben.zenscript.annotations.OperatorType;
import stanhebben.zenscript.annotations.ZenClass;
import stanhebben.zenscript.annotations.ZenGetter;
import stanhebben.zenscript.annotations.ZenMethod;
import stanhebben.zenscript.annotations.ZenOperator;

/**
 * One float-typed channel exposed to CraftTweaker scripts. Handed out by {@link CtChannels}; its
 * arithmetic builds {@link CtChannelExpression}s rather than evaluating straight away.
 */
@ZenRegister
@ZenClass("mods.ixmeno.ChannelValue")
public final class CtChannelValue {
	/**
	 * The only state; two wrappers with the same id read the same channel.
	 */
	private final String channelId;

	CtChannelValue(String channelId) {
		this.channelId = channelId;
	}

	@ZenGetter("id")
	public String getId() {
		return this.channelId;
	}

	/** Reads the live value on every access, never cached, showing unloaded reads as zero. */
	@ZenGetter("amount")
	public float getAmount() {
		// readFloat yields 0 when the id has no config entry, when world 0 is not loaded, or when
		// the registry returns no channel.
		return CtChannels.readFloat(this.channelId);
	}

	CtChannelExpression toExpression() {
		// A fresh expression is made for each call, so separate operations on the same wrapper are
		// independent: adding 1 and then separately multiplying by 2 each start from the bare
		// channel.
		return CtChannelExpression.channel(this.channelId);
	}

	@ZenOperator(OperatorType.ADD)
	public CtChannelExpression add(Object operand) {
		// The operand is passed on untyped; CtChannelExpression decides which operand kinds it
		// accepts.
		return toExpression().add(operand);
	}

	@ZenOperator(OperatorType.SUB)
	public CtChannelExpression sub(Object operand) {
		return toExpression().sub(operand);
	}

	@ZenOperator(OperatorType.MUL)
	public CtChannelExpression mul(Object operand) {
		return toExpression().mul(operand);
	}

	@ZenOperator(OperatorType.DIV)
	public CtChannelExpression div(Object operand) {
		return toExpression().div(operand);
	}

	@ZenOperator(OperatorType.MOD)
	public CtChannelExpression mod(Object operand) {
		return toExpression().mod(operand);
	}

	@ZenOperator(OperatorType.NEG)
	public CtChannelExpression neg() {
		return toExpression().neg();
	}

	@ZenMethod
	public CtChannelExpression inverse() {
		return toExpression().inverse();
	}

	@ZenMethod
	public CtChannelExpression reciprocal() {
		// An alias that returns the same expression as inverse().
		return inverse();
	}

	@ZenMethod
	public CtChannelExpression pow(int exponent) {
		// Each pow overload hands its exponent type unchanged to the matching CtChannelExpression
		// overload.
		return toExpression().pow(exponent);
	}

	@ZenMethod
	public CtChannelExpression pow(long exponent) {
		return toExpression().pow(exponent);
	}

	@ZenMethod
	public CtChannelExpression pow(float exponent) {
		return toExpression().pow(exponent);
	}

	@ZenMethod
	public CtChannelExpression pow(double exponent) {
		return toExpression().pow(exponent);
	}

	@ZenMethod
	public CtChannelExpression abs() {
		return toExpression().abs();
	}

	@ZenMethod
	public CtChannelExpression max(int operand) {
		// max and min overloads likewise pass the operand's own numeric type through unchanged.
		return toExpression().max(operand);
	}

	@ZenMethod
	public CtChannelExpression max(long operand) {
		return toExpression().max(operand);
	}

	@ZenMethod
	public CtChannelExpression max(float operand) {
		return toExpression().max(operand);
	}

	@ZenMethod
	public CtChannelExpression max(double operand) {
		return toExpression().max(operand);
	}

	@ZenMethod
	public CtChannelExpression min(int operand) {
		return toExpression().min(operand);
	}

	@ZenMethod
	public CtChannelExpression min(long operand) {
		return toExpression().min(operand);
	}

	@ZenMethod
	public CtChannelExpression min(float operand) {
		return toExpression().min(operand);
	}

	@ZenMethod
	public CtChannelExpression min(double operand) {
		return toExpression().min(operand);
	}

	@Override
	public String toString() {
		// Builds the text from a live read, so each call does a channel lookup and shows 0 when
		// the channel cannot be resolved.
		return "ChannelValue{" + this.channelId + "=" + getAmount() + "}";
	}
}
