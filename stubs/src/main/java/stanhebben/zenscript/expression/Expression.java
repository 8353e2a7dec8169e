// Stand-in for ZenScript's Expression: a script value with its type; evaluate() runs it and returns
// the Java value (the stand-in runs expressions instead of compiling them).
package stanhebben.zenscript.expression;

import stanhebben.zenscript.compiler.IEnvironmentGlobal;
import stanhebben.zenscript.expression.partial.IPartialExpression;
import stanhebben.zenscript.expression.partial.PartialMember;
import stanhebben.zenscript.type.ZenType;
import stanhebben.zenscript.util.ZenPosition;

public abstract class Expression {

    private final ZenPosition position;

    protected Expression(ZenPosition position) {
        this.position = position;
    }

    public ZenPosition getPosition() {
        return this.position;
    }

    public abstract ZenType getType();

    /** Runs the expression and returns its Java value. */
    public abstract Object evaluate();

    /** Only variables can be assigned to; a plain value refuses. */
    public Expression assign(ZenPosition position, IEnvironmentGlobal environment, Expression value) {
        // This throws here; ZenScript reports the error to the environment and returns an invalid
        // expression.
        throw new IllegalArgumentException(position + ": cannot assign to a value of type " + getType());
    }

    /** {@code value.name}: a @ZenGetter or @ZenMethod of the value's type. */
    public IPartialExpression getMember(ZenPosition position, IEnvironmentGlobal environment, String name) {
        return new PartialMember(position, this, getType().toJavaClass(), name);
    }
}
