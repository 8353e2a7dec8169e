// Stand-in for Modular Machinery's BlockEnergyInputHatch: an energy hatch the machine draws energy from.
package hellfirepvp.modularmachinery.common.block;

import hellfirepvp.modularmachinery.common.machine.IOType;

public class BlockEnergyInputHatch extends BlockEnergyHatch {

    public BlockEnergyInputHatch(long capacity) {
        super(IOType.INPUT, capacity);
    }
}
