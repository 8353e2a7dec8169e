// Stand-in for CraftTweaker's GlobalRegistry: the script type registry shared by all scripts.
package crafttweaker.zenscript;

import stanhebben.zenscript.TypeRegistry;

public final class GlobalRegistry {

    private static final TypeRegistry TYPES = new TypeRegistry();

    private GlobalRegistry() {
    }

    public static TypeRegistry getTypes() {
        return TYPES;
    }
}
