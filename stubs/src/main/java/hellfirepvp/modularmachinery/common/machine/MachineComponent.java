// Stand-in for Modular Machinery's MachineComponent: what a component tile offers a formed machine
// (its direction, the container it provides, and the group it belongs to).
package hellfirepvp.modularmachinery.common.machine;

import hellfirepvp.modularmachinery.common.util.IEnergyHandler;

public abstract class MachineComponent<T> {

    private final IOType ioType;

    public MachineComponent(IOType ioType) {
        this.ioType = ioType;
    }

    public IOType getIOType() {
        return ioType;
    }

    /** The container the machine works on, e.g. an energy handler. */
    public abstract T getContainerProvider();

    /** The component group; -1 stands for no group. */
    public long getGroupID() {
        return -1;
    }

    /** An energy hatch component: its container is an energy handler. */
    public abstract static class EnergyHatch extends MachineComponent<IEnergyHandler> {

        public EnergyHatch(IOType ioType) {
            super(ioType);
        }
    }
}
