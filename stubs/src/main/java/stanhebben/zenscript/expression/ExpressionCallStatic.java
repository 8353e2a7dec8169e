// Stand-in for ZenScript's ExpressionCallStatic: a call of a static Java method; evaluating it calls
// the method with the values of its argument expressions.
package stanhebben.zenscript.expression;

import stanhebben.zenscript.compiler.IEnvironmentGlobal;
import stanhebben.zenscript.type.ZenType;
import stanhebben.zenscript.type.natives.IJavaMethod;
import stanhebben.zenscript.util.ZenPosition;

public class ExpressionCallStatic extends Expression {

    private final IJavaMethod method;
    private final Expression[] arguments;

    public ExpressionCallStatic(ZenPosition position, IEnvironmentGlobal environment, IJavaMethod method, Expression... arguments) {
        super(position);
        if (!method.isStatic()) {
            throw new IllegalArgumentException(position + ": " + method + " is not static");
        }
        this.method = method;
        this.arguments = arguments;
    }

    @Override
    public ZenType getType() {
        return this.method.getReturnType();
    }

    @Override
    public Object evaluate() {
        Object[] values = new Object[this.arguments.length];
        for (int i = 0; i < values.length; i++) {
            values[i] = this.arguments[i].evaluate();
        }
        return this.method.invoke(null, values);
    }
}
