// Stand-in for Forge 1.12.2's @SidedProxy: the stand-in Loader puts an instance of the class named
// for the side into the field.
package net.minecraftforge.fml.common;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention (RetentionPolicy.RUNTIME)
@Target (ElementType.FIELD)
public @interface SidedProxy {

    String clientSide() default "";

    String serverSide() default "";

    String modId() default "";
}
