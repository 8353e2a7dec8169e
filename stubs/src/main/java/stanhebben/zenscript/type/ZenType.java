// Stand-in for ZenScript's ZenType: the script type of a Java class (one per class, from the
// type registry).
package stanhebben.zenscript.type;

import stanhebben.zenscript.annotations.ZenClass;

public class ZenType {

    private final Class<?> javaClass;

    public ZenType(Class<?> javaClass) {
        this.javaClass = javaClass;
    }

    public Class<?> toJavaClass() {
        return this.javaClass;
    }

    /** The script name of the type: its @ZenClass name, else the Java name. */
    @Override
    public String toString() {
        ZenClass zenClass = this.javaClass.getAnnotation(ZenClass.class);
        return zenClass != null ? zenClass.value() : this.javaClass.getName();
    }
}
