// Stand-in for CraftTweaker's CraftTweakerAPI: keeps the global symbols and bracket handlers mods
// register for scripts, and the script errors logged, all readable.
package crafttweaker;

import crafttweaker.annotations.BracketHandler;
import crafttweaker.zenscript.IBracketHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import stanhebben.zenscript.symbols.IZenSymbol;

public final class CraftTweakerAPI {

    private static final Logger LOGGER = LogManager.getLogger("CraftTweaker");
    private static final Map<String, IZenSymbol> GLOBAL_SYMBOLS = new LinkedHashMap<>();
    private static final List<IBracketHandler> BRACKET_HANDLERS = new ArrayList<>();
    private static final List<String> ERRORS = new ArrayList<>();

    private CraftTweakerAPI() {
    }

    public static void registerGlobalSymbol(String name, IZenSymbol symbol) {
        GLOBAL_SYMBOLS.put(name, symbol);
    }

    /** Handlers are kept in the order they are asked: higher @BracketHandler priority first. */
    public static void registerBracketHandler(IBracketHandler handler) {
        BRACKET_HANDLERS.add(handler);
        BRACKET_HANDLERS.sort(Comparator.comparingInt(CraftTweakerAPI::priorityOf).reversed());
    }

    public static void logError(String message) {
        ERRORS.add(message);
        LOGGER.error(message);
    }

    /** The global symbols by name, in registration order. */
    public static Map<String, IZenSymbol> getGlobalSymbols() {
        return Collections.unmodifiableMap(GLOBAL_SYMBOLS);
    }

    public static List<IBracketHandler> getBracketHandlers() {
        return Collections.unmodifiableList(BRACKET_HANDLERS);
    }

    /** Every message passed to logError, oldest first. */
    public static List<String> getLoggedErrors() {
        return Collections.unmodifiableList(ERRORS);
    }

    private static int priorityOf(IBracketHandler handler) {
        BracketHandler annotation = handler.getClass().getAnnotation(BracketHandler.class);
        return annotation == null ? 0 : annotation.priority();
    }
}
