// Stand-in for CraftTweaker's IBracketHandler: turns the tokens inside a script's <...> into a symbol,
// or null when the bracket is not its kind.
package crafttweaker.zenscript;

import java.util.List;

import stanhebben.zenscript.compiler.IEnvironmentGlobal;
import stanhebben.zenscript.parser.Token;
import stanhebben.zenscript.symbols.IZenSymbol;

public interface IBracketHandler {

    IZenSymbol resolve(IEnvironmentGlobal environment, List<Token> tokens);

    /** A regular expression matching the bracket contents this handler takes. */
    String getRegexMatchingString();

    /** The Java class of the values its symbols give. */
    Class<?> getReturnedClass();
}
