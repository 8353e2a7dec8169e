// Stand-in for ZenScript's ExpressionString: a string literal.
package stanhebben.zenscript.expression;

import crafttweaker.zenscript.GlobalRegistry;

import stanhebben.zenscript.type.ZenType;
import stanhebben.zenscript.util.ZenPosition;

/**
 * String literal typed via registry, unlike ZenScript's ZenType.STRING.
 */
public class ExpressionString extends Expression {

    private final String value;

    public ExpressionString(ZenPosition position, String value) {
        super(position);
        this.value = value;
    }

    @Override
    public ZenType getType() {
        return GlobalRegistry.getTypes().getType(String.class);
    }

    @Override
    public Object evaluate() {
        return this.value;
    }
}
