package com.ixmeno.common.integration.crafttweaker;

import crafttweaker.annotations.ZenRegister;

import stanhebben.zenscript.annotations.ZenClass;

/**
 * Calculates a modifier value from a channel amount.
 */
@FunctionalInterface
@ZenRegister
@ZenClass("mods.ixmeno.ChannelAmountFunction")
public interface ChannelAmountFunction {

    /**
     * The result becomes the value of a sampled modifier; it must be finite and fit in a float or
     * sampling fails.
     */
    double apply(double channelAmount);
}
