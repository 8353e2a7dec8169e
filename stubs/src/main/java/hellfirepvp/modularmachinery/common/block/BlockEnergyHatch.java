// Stand-in for Modular Machinery's BlockEnergyHatch: the base of the energy input and output hatch
// blocks; each makes an energy hatch tile of its direction and capacity.
package hellfirepvp.modularmachinery.common.block;

import hellfirepvp.modularmachinery.common.machine.IOType;
import hellfirepvp.modularmachinery.common.tiles.base.TileEnergyHatch;

import net.minecraft.block.material.Material;
import net.minecraft.block.state.IBlockState;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.world.World;

public abstract class BlockEnergyHatch extends BlockMachineComponent {

    private final IOType ioType;
    private final long capacity;

    protected BlockEnergyHatch(IOType ioType, long capacity) {
        super(Material.field_151573_f);
        this.ioType = ioType;
        this.capacity = capacity;
    }

    @Override
    public TileEntity createTileEntity(World world, IBlockState state) {
        return new TileEnergyHatch(ioType, capacity);
    }

    @Override
    public TileEntity func_149915_a(World worldIn, int meta) {
        return new TileEnergyHatch(ioType, capacity);
    }
}
