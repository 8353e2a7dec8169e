// Stand-in for ZenScript's @ZenGetter: a method read by scripts as the member of the given name.
package stanhebben.zenscript.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface ZenGetter {

    /**
     * The value is required here; ZenScript lets it be left out and then uses the method name.
     */
    String value();
}
