// Stand-in for ZenScript's IJavaMethod: a Java method scripts call.
package stanhebben.zenscript.type.natives;

import stanhebben.zenscript.type.ZenType;

public interface IJavaMethod {

    boolean isStatic();

    /** Calls the method on target (null for a static one) and returns what it returns. */
    Object invoke(Object target, Object... arguments);

    ZenType getReturnType();
}
