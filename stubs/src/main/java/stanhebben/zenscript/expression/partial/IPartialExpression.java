// Stand-in for ZenScript's IPartialExpression: a script term not yet known to be a value, a member
// access, a call or a type.
package stanhebben.zenscript.expression.partial;

import stanhebben.zenscript.compiler.IEnvironmentGlobal;
import stanhebben.zenscript.compiler.IEnvironmentMethod;
import stanhebben.zenscript.expression.Expression;
import stanhebben.zenscript.symbols.IZenSymbol;
import stanhebben.zenscript.type.ZenType;
import stanhebben.zenscript.util.ZenPosition;

public interface IPartialExpression {

    /** The term used as a value. */
    Expression eval(IEnvironmentGlobal environment);

    Expression assign(ZenPosition position, IEnvironmentGlobal environment, Expression value);

    /** The term followed by {@code .name}. */
    IPartialExpression getMember(ZenPosition position, IEnvironmentGlobal environment, String name);

    /** The term called with the given arguments. */
    Expression call(ZenPosition position, IEnvironmentMethod environment, Expression... arguments);

    /** The argument types a call with that many arguments expects (null where unknown). */
    ZenType[] predictCallTypes(int numArguments);

    IZenSymbol toSymbol();

    ZenType getType();

    ZenType toType(IEnvironmentGlobal environment);
}
