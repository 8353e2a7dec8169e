/*
 * Energy-channel counterpart of ChannelValue, with the same operator and math surface. Its amount
 * is read as a long through CtChannels.readEnergy. toExpression uses the same
 * CtChannelExpression.channel factory as the float wrapper, so arithmetic on either type produces
 * the same expression type. Scripts receive this type when CtChannelSymbol sees the channel
 * declared as energy in the config.
 */
package com.ixmeno.common.integration.crafttweaker;

import crafttweaker.annotations.ZenRegister;

import stanhebben.zenscript.annotations.OperatorType;
import stanhebben.zenscript.annotations.ZenClass;
import stanhebben.zenscript.annotations.ZenGetter;
import stanhebben.zenscript.annotations.ZenMethod;
import stanhebben.zenscript.annotations.ZenOperator;

/** One long-typed energy channel exposed to CraftTweaker scripts. */
@ZenRegister
@ZenClass("mods.ixmeno.EnergyChannelValue")
public final class CtEnergyChannelValue {
	/**
	 * The only state; the wrapper stores no amount.
	 */
	private final String channelId;

	CtEnergyChannelValue(String channelId) {
		this.channelId = channelId;
	}

	@ZenGetter("id")
	public String getId() {
		return this.channelId;
	}

	/** Reads the live energy on every access, never cached, showing unloaded reads as zero. */
	@ZenGetter("amount")
	public long getAmount() {
		// The long comes back unrounded; as a float, any value above 16,777,216 could lose its low
		// digits. readEnergy yields 0 when the channel cannot be resolved.
		return CtChannels.readEnergy(this.channelId);
	}

	CtChannelExpression toExpression() {
		// Same factory as the float wrapper, so the expression records only the id, not whether
		// the channel is energy.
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
		return "EnergyChannelValue{" + this.channelId + "=" + getAmount() + "}";
	}
}
