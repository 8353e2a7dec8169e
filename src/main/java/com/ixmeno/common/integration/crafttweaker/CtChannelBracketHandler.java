/*
 * Lets ZenScript write <channel:id> by turning that bracket into a CtChannelSymbol for the id, and
 * tells the compiler the bracket yields a CtChannelValue.
 */
package com.ixmeno.common.integration.crafttweaker;

import crafttweaker.annotations.BracketHandler;
import crafttweaker.zenscript.IBracketHandler;

import java.util.List;

import stanhebben.zenscript.compiler.IEnvironmentGlobal;
import stanhebben.zenscript.parser.Token;
import stanhebben.zenscript.symbols.IZenSymbol;

/**
 * Resolves {@code <channel:id>} to a channel-value symbol.
 */
@BracketHandler(priority = 10)
final class CtChannelBracketHandler implements IBracketHandler {

    private static final String PREFIX = "channel";

    @Override
    public IZenSymbol resolve(IEnvironmentGlobal environment, List<Token> tokens) {
        // Needs at least the tokens channel, ':' and the id; tokens after the third are ignored.
        if (tokens.size() < 3) return null;
        if (!PREFIX.equals(tokens.get(0).getValue()) || !":".equals(tokens.get(1).getValue())) return null;
        return new CtChannelSymbol(tokens.get(2).getValue());
    }

    @Override
    public String getRegexMatchingString() {
        return PREFIX + ":.*";
    }

    @Override
    public Class<?> getReturnedClass() {
        return CtChannelValue.class;
    }
}
