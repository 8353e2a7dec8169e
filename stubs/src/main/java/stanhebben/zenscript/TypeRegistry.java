// Stand-in for ZenScript's type registry: hands out the one ZenType of each Java class.
package stanhebben.zenscript;

import java.util.HashMap;
import java.util.Map;

import stanhebben.zenscript.type.ZenType;

public class TypeRegistry {

    private final Map<Class<?>, ZenType> types = new HashMap<>();

    public ZenType getType(Class<?> javaClass) {
        return this.types.computeIfAbsent(javaClass, ZenType::new);
    }
}
