// Stand-in for CraftTweaker's @BracketHandler: marks a bracket handler and gives its priority
// (handlers with a higher priority are asked first).
package crafttweaker.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface BracketHandler {

    int priority();
}
