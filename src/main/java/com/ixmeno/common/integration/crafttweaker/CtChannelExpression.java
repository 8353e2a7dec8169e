/*
 * Builds an immutable tree of nodes from ZenScript arithmetic on channel values and numbers,
 * evaluated later against live channel readings. Each operator or method wraps this expression and
 * its operand in a new node and leaves the original untouched, so partial expressions can be
 * reused. from converts channel values, energy channel values and numbers into leaves. evaluate
 * walks the tree and asks the ChannelValueResolver for every channel leaf, while serialize
 * produces a structural key that ChannelModifierRegistry uses to drop duplicate declarations.
 */
package com.ixmeno.common.integration.crafttweaker;

import crafttweaker.annotations.ZenRegister;

import stanhebben.zenscript.annotations.OperatorType;
import stanhebben.zenscript.annotations.ZenClass;
import stanhebben.zenscript.annotations.ZenMethod;
import stanhebben.zenscript.annotations.ZenOperator;

/**
 * Symbolic Channel expression used to build a numeric MMCE {@code RecipeModifier} from multiple Channel samples.
 */
@ZenRegister
@ZenClass("mods.ixmeno.ChannelExpression")
public final class CtChannelExpression {

    /** Reads the currently bound physical value for a CT channel id. */
    @FunctionalInterface
    interface ChannelValueResolver {
        /**
         * Called once per channel leaf on each evaluation; the same id appearing twice is read
         * twice.
         */
        double read(String channelId);
    }

    private interface Node {
        double evaluate(ChannelValueResolver resolver);

        /**
         * Two expressions with equal keys count as the same declaration in the registry, so keys
         * must encode the whole structure.
         */
        String key();
    }

    private final Node node;

    private CtChannelExpression(Node node) {
        this.node = node;
    }

    /**
     * The id is not checked here; whether it resolves is only decided when the resolver is asked
     * during evaluate.
     */
    static CtChannelExpression channel(String channelId) {
        return new CtChannelExpression(new Node() {
            @Override
            public double evaluate(ChannelValueResolver resolver) {
                return resolver.read(channelId);
            }

            @Override
            public String key() {
                return "channel(" + channelId + ")";
            }
        });
    }

    static CtChannelExpression constant(double value) {
        return new CtChannelExpression(new Node() {
            @Override
            public double evaluate(ChannelValueResolver resolver) {
                return value;
            }

            @Override
            public String key() {
                // Double.toString gives 2 and 2.0 the same key, "constant(2.0)".
                return "constant(" + Double.toString(value) + ")";
            }
        });
    }

    double evaluate(ChannelValueResolver resolver) {
        return this.node.evaluate(resolver);
    }

    String serialize() {
        return this.node.key();
    }

    /**
     * Plain double arithmetic: division by zero yields Infinity or NaN rather than throwing, and %
     * keeps the sign of the left side, e.g. -7 % 3 = -1.0.
     */
    private static double apply(String operation, double left, double right) {
        switch (operation) {
            case "+":
                return left + right;
            case "-":
                return left - right;
            case "*":
                return left * right;
            case "/":
                return left / right;
            case "%":
                return left % right;
            default:
                // Each binary caller shown passes one of the five symbols above.
                throw new IllegalArgumentException("Unknown channel expression operation " + operation);
        }
    }

    /**
     * The left operand is evaluated before the right, so its channels are read first.
     */
    private CtChannelExpression binary(String operation, CtChannelExpression other) {
        final CtChannelExpression left = this;
        return new CtChannelExpression(new Node() {
            @Override
            public double evaluate(ChannelValueResolver resolver) {
                return apply(operation, left.evaluate(resolver), other.evaluate(resolver));
            }

            @Override
            public String key() {
                // Full parentheses keep (a+b)*c and a+(b*c) apart, e.g.
                // "((channel(a)+channel(b))*constant(2.0))".
                return "(" + left.serialize() + operation + other.serialize() + ")";
            }
        });
    }

    /**
     * max(v) acts as a lower bound and min(v) as an upper bound, e.g. a channel reading 0.3 with
     * max(1) evaluates to 1.0.
     */
    private CtChannelExpression unaryWithValue(String operation, double value) {
        final CtChannelExpression source = this;
        return new CtChannelExpression(new Node() {
            @Override
            public double evaluate(ChannelValueResolver resolver) {
                double current = source.evaluate(resolver);
                switch (operation) {
                    case "max":
                        return Math.max(current, value);
                    case "min":
                        return Math.min(current, value);
                    default:
                        throw new IllegalArgumentException("Unknown channel expression operation " + operation);
                }
            }

            @Override
            public String key() {
                return operation + "(" + source.serialize() + "," + Double.toString(value) + ")";
            }
        });
    }

    private CtChannelExpression unary(String operation) {
        final CtChannelExpression source = this;
        return new CtChannelExpression(new Node() {
            @Override
            public double evaluate(ChannelValueResolver resolver) {
                double value = source.evaluate(resolver);
                switch (operation) {
                    case "neg":
                        return -value;
                    case "inverse":
                        // An input of 0 gives Infinity, which createModifier rejects when
                        // sampling.
                        return 1D / value;
                    case "abs":
                        return Math.abs(value);
                    default:
                        throw new IllegalArgumentException("Unknown channel expression operation " + operation);
                }
            }

            @Override
            public String key() {
                return operation + "(" + source.serialize() + ")";
            }
        });
    }

    private CtChannelExpression power(double exponent) {
        final CtChannelExpression source = this;
        return new CtChannelExpression(new Node() {
            @Override
            public double evaluate(ChannelValueResolver resolver) {
                // Math.pow returns NaN for a negative base with a fractional exponent, e.g.
                // pow(-8, 0.5).
                return Math.pow(source.evaluate(resolver), exponent);
            }

            @Override
            public String key() {
                return "pow(" + source.serialize() + "," + Double.toString(exponent) + ")";
            }
        });
    }

    /**
     * Any Number subclass becomes a constant; null or any other type throws.
     */
    private static CtChannelExpression from(Object value) {
        if (value instanceof CtChannelExpression) return (CtChannelExpression) value;
        if (value instanceof CtChannelValue) return ((CtChannelValue) value).toExpression();
        if (value instanceof CtEnergyChannelValue) return ((CtEnergyChannelValue) value).toExpression();
        if (value instanceof Number) return constant(((Number) value).doubleValue());
        throw new IllegalArgumentException("Unsupported channel expression operand: " + (value == null ? "null" : value.getClass().getName()));
    }

    @ZenOperator(OperatorType.ADD)
    public CtChannelExpression add(Object other) {
        return binary("+", from(other));
    }

    @ZenOperator(OperatorType.SUB)
    public CtChannelExpression sub(Object other) {
        return binary("-", from(other));
    }

    @ZenOperator(OperatorType.MUL)
    public CtChannelExpression mul(Object other) {
        return binary("*", from(other));
    }

    @ZenOperator(OperatorType.DIV)
    public CtChannelExpression div(Object other) {
        return binary("/", from(other));
    }

    @ZenOperator(OperatorType.MOD)
    public CtChannelExpression mod(Object other) {
        return binary("%", from(other));
    }

    @ZenOperator(OperatorType.NEG)
    public CtChannelExpression neg() {
        return unary("neg");
    }

    @ZenMethod
    public CtChannelExpression inverse() {
        return unary("inverse");
    }

    @ZenMethod
    public CtChannelExpression reciprocal() {
        // Builds the same node as inverse, so both spellings serialize to "inverse(...)" and count
        // as duplicates.
        return inverse();
    }

    @ZenMethod
    public CtChannelExpression pow(int exponent) {
        // The int, long and float overloads all widen to double and share one key format; long
        // values above 2^53 lose precision.
        return power(exponent);
    }

    @ZenMethod
    public CtChannelExpression pow(long exponent) {
        return power(exponent);
    }

    @ZenMethod
    public CtChannelExpression pow(float exponent) {
        return power(exponent);
    }

    @ZenMethod
    public CtChannelExpression pow(double exponent) {
        return power(exponent);
    }

    @ZenMethod
    public CtChannelExpression abs() {
        return unary("abs");
    }

    /**
     * The overloads let scripts pass any numeric type; each is widened to double before
     * comparison.
     */
    @ZenMethod
    public CtChannelExpression max(int value) {
        return unaryWithValue("max", value);
    }

    @ZenMethod
    public CtChannelExpression max(long value) {
        return unaryWithValue("max", value);
    }

    @ZenMethod
    public CtChannelExpression max(float value) {
        return unaryWithValue("max", value);
    }

    @ZenMethod
    public CtChannelExpression max(double value) {
        return unaryWithValue("max", value);
    }

    @ZenMethod
    public CtChannelExpression min(int value) {
        return unaryWithValue("min", value);
    }

    @ZenMethod
    public CtChannelExpression min(long value) {
        return unaryWithValue("min", value);
    }

    @ZenMethod
    public CtChannelExpression min(float value) {
        return unaryWithValue("min", value);
    }

    @ZenMethod
    public CtChannelExpression min(double value) {
        return unaryWithValue("min", value);
    }

    @Override
    public String toString() {
        // Wraps the structural key, so printing an expression in a script shows its whole tree.
        return "ChannelExpression{" + serialize() + "}";
    }
}
