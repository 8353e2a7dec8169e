// Stand-in for Modular Machinery's BlockEnergyOutputHatch: an energy hatch the machine puts energy into.
package hellfirepvp.modularmachinery.common.block;

import hellfirepvp.modularmachinery.common.machine.IOType;

public class BlockEnergyOutputHatch extends BlockEnergyHatch {

    public BlockEnergyOutputHatch(long capacity) {
        super(IOType.OUTPUT, capacity);
    }
}
