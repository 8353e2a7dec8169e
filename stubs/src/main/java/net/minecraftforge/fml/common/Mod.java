// Stand-in for Forge 1.12.2's @Mod with its nested @Instance and @EventHandler, read by the
// stand-in Loader at start.
package net.minecraftforge.fml.common;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention (RetentionPolicy.RUNTIME)
@Target (ElementType.TYPE)
public @interface Mod {

    String modid();

    String name() default "";

    String version() default "";

    String dependencies() default "";

    String acceptedMinecraftVersions() default "";

    /** The field that receives the mod instance. */
    @Retention (RetentionPolicy.RUNTIME)
    @Target (ElementType.FIELD)
    @interface Instance {
        String value() default "";
    }

    /** A lifecycle method, called with the FML event its parameter names. */
    @Retention (RetentionPolicy.RUNTIME)
    @Target (ElementType.METHOD)
    @interface EventHandler {
    }
}
