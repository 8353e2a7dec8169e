/*
 * Lets a bare channel id in a script compile into a call that yields that channel's wrapper. When
 * the compiler meets the symbol, instance() returns a partial expression. Evaluating it emits a
 * static call to CtChannels.valueOfEnergy or valueOf, with the id as a string literal, chosen by
 * whether the config declares the channel as energy. getType makes the same check, so the
 * compiler's predicted type matches the method it emits. Member access and assignment are
 * forwarded to that call, and calling the symbol like a function throws.
 */
package com.ixmeno.common.integration.crafttweaker;

import stanhebben.zenscript.compiler.IEnvironmentGlobal;
import stanhebben.zenscript.compiler.IEnvironmentMethod;
import stanhebben.zenscript.expression.Expression;
import stanhebben.zenscript.expression.ExpressionCallStatic;
import stanhebben.zenscript.expression.ExpressionString;
import stanhebben.zenscript.expression.partial.IPartialExpression;
import stanhebben.zenscript.symbols.IZenSymbol;
import stanhebben.zenscript.type.ZenType;
import stanhebben.zenscript.type.natives.IJavaMethod;
import stanhebben.zenscript.type.natives.JavaMethod;
import stanhebben.zenscript.util.ZenPosition;

/** Global ZenScript symbol bound to one declared channel; it carries no value. */
final class CtChannelSymbol implements IZenSymbol {
	/**
	 * Baked into every generated call as a string constant.
	 */
	private final String channelId;

	CtChannelSymbol(String channelId) {
		this.channelId = channelId;
	}

	String getChannelId() {
		return this.channelId;
	}

	@Override
	public IPartialExpression instance(ZenPosition position) {
		// A fresh partial for each use, carrying that use site's position for compiler messages.
		return new ChannelPartial(position, this.channelId);
	}

	private static final class ChannelPartial implements IPartialExpression {
		private final ZenPosition position;
		private final String channelId;

		private ChannelPartial(ZenPosition position, String channelId) {
			this.position = position;
			this.channelId = channelId;
		}

		/** Routes the bound channel id through the matching facade read. */
		private Expression call(IEnvironmentGlobal environment) {
			// The energy check runs when the script is compiled, against the config loaded at that
			// time.
			boolean energy = CtChannels.isEnergyChannel(this.channelId);
			IJavaMethod method = JavaMethod.get(environment, CtChannels.class,
					energy ? "valueOfEnergy" : "valueOf", String.class);
			return new ExpressionCallStatic(this.position, environment, method,
					new ExpressionString(this.position, this.channelId));
		}

		@Override
		public Expression eval(IEnvironmentGlobal environment) {
			return call(environment);
		}

		@Override
		public Expression assign(ZenPosition position, IEnvironmentGlobal environment, Expression value) {
			return call(environment).assign(position, environment, value);
		}

		@Override
		public IPartialExpression getMember(ZenPosition position, IEnvironmentGlobal environment, String name) {
			// For example, a member access on the channel id compiles to valueOf of that id
			// followed by the same member lookup, such as its amount getter.
			return call(environment).getMember(position, environment, name);
		}

		@Override
		public Expression call(
				ZenPosition position,
				IEnvironmentMethod environment,
				Expression... arguments) {
			// Raised during script compilation if a script writes the channel id with call
			// parentheses.
			throw new UnsupportedOperationException("A channel value cannot be called");
		}

		@Override
		public ZenType[] predictCallTypes(int numArguments) {
			// No argument types are predicted; the array holds numArguments null entries.
			return new ZenType[numArguments];
		}

		@Override
		public IZenSymbol toSymbol() {
			return new CtChannelSymbol(this.channelId);
		}

		@Override
		public ZenType getType() {
			// Must make the same energy decision as call(), or the compiled type would disagree
			// with the emitted method's return type.
			return CtChannels.isEnergyChannel(this.channelId)
					? CtChannels.energyChannelValueType()
					: CtChannels.channelValueType();
		}

		@Override
		public ZenType toType(IEnvironmentGlobal environment) {
			return getType();
		}
	}
}
