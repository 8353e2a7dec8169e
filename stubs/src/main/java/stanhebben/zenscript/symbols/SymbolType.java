// Stand-in for ZenScript's SymbolType: a global name for a script type, e.g. a short class name, so
// scripts reach its static @ZenMethods as {@code Name.method(...)}.
package stanhebben.zenscript.symbols;

import stanhebben.zenscript.compiler.IEnvironmentGlobal;
import stanhebben.zenscript.compiler.IEnvironmentMethod;
import stanhebben.zenscript.expression.Expression;
import stanhebben.zenscript.expression.partial.IPartialExpression;
import stanhebben.zenscript.expression.partial.PartialMember;
import stanhebben.zenscript.type.ZenType;
import stanhebben.zenscript.util.ZenPosition;

public class SymbolType implements IZenSymbol {

    private final ZenType type;

    public SymbolType(ZenType type) {
        this.type = type;
    }

    public ZenType getType() {
        return this.type;
    }

    @Override
    public IPartialExpression instance(ZenPosition position) {
        // This stub builds the partial expression inline, whereas ZenScript's own SymbolType
        // returns a PartialType; member access here goes straight to a PartialMember on the Java
        // class, and predictCallTypes gives an array of nulls.
        return new IPartialExpression() {
            @Override
            public Expression eval(IEnvironmentGlobal environment) {
                throw new IllegalArgumentException(position + ": the type " + type + " is not a value");
            }

            @Override
            public Expression assign(ZenPosition at, IEnvironmentGlobal environment, Expression value) {
                throw new IllegalArgumentException(at + ": the type " + type + " cannot be assigned to");
            }

            @Override
            public IPartialExpression getMember(ZenPosition at, IEnvironmentGlobal environment, String name) {
                return new PartialMember(at, null, type.toJavaClass(), name);
            }

            @Override
            public Expression call(ZenPosition at, IEnvironmentMethod environment, Expression... arguments) {
                throw new IllegalArgumentException(at + ": the type " + type + " cannot be called");
            }

            @Override
            public ZenType[] predictCallTypes(int numArguments) {
                return new ZenType[numArguments];
            }

            @Override
            public IZenSymbol toSymbol() {
                return SymbolType.this;
            }

            @Override
            public ZenType getType() {
                return type;
            }

            @Override
            public ZenType toType(IEnvironmentGlobal environment) {
                return type;
            }
        };
    }
}
