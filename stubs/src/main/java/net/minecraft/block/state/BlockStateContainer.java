// Stand-in for Minecraft 1.12.2's BlockStateContainer: the states a block can take (blocks here
// have one state each, their default state).
package net.minecraft.block.state;

import java.util.Collections;
import java.util.List;

import net.minecraft.block.Block;

public class BlockStateContainer {

    private final Block block;
    private final IBlockState baseState;

    public BlockStateContainer(Block block) {
        this.block = block;
        this.baseState = new StateImplementation(block);
    }

    /** getValidStates */
    public List<IBlockState> func_177619_a() {
        return Collections.singletonList(baseState);
    }

    /** getBaseState */
    public IBlockState func_177621_b() {
        return baseState;
    }

    /** getBlock */
    public Block func_177622_c() {
        return block;
    }

    public static class StateImplementation implements IBlockState {

        private final Block block;

        protected StateImplementation(Block block) {
            this.block = block;
        }

        @Override
        public Block func_177230_c() {
            return block;
        }

        @Override
        public String toString() {
            return String.valueOf(block.getRegistryName());
        }
    }
}
