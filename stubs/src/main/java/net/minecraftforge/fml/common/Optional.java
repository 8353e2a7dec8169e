// Stand-in for Forge 1.12.2's Optional annotations: they name the mod an interface or method
// belongs to (nothing is stripped here; the stand-in mods are on the class path).
package net.minecraftforge.fml.common;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

public final class Optional {

    private Optional() {
    }

    @Retention (RetentionPolicy.RUNTIME)
    @Target (ElementType.TYPE)
    public @interface InterfaceList {
        Interface[] value();
    }

    @Retention (RetentionPolicy.RUNTIME)
    @Target (ElementType.TYPE)
    public @interface Interface {
        String iface();

        String modid();
    }

    @Retention (RetentionPolicy.RUNTIME)
    @Target (ElementType.METHOD)
    public @interface Method {
        String modid();
    }
}
