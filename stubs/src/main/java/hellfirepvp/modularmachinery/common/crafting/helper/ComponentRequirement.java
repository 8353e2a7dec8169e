// Stand-in for Modular Machinery's ComponentRequirement: something a recipe takes in or puts out
// through the machine's components.
package hellfirepvp.modularmachinery.common.crafting.helper;

import hellfirepvp.modularmachinery.common.machine.IOType;

public abstract class ComponentRequirement<T, V> {

    private final IOType actionType;

    public ComponentRequirement(IOType actionType) {
        this.actionType = actionType;
    }

    public IOType getActionType() {
        return actionType;
    }
}
