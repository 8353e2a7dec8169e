// Stand-in for ZenScript's IZenSymbol: a name known to scripts (a global or a bracket result); each
// use makes a partial expression of it.
package stanhebben.zenscript.symbols;

import stanhebben.zenscript.expression.partial.IPartialExpression;
import stanhebben.zenscript.util.ZenPosition;

public interface IZenSymbol {

    IPartialExpression instance(ZenPosition position);
}
