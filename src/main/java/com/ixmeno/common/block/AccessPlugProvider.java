package com.ixmeno.common.block;

import hellfirepvp.modularmachinery.common.tiles.base.TileMultiblockMachineController;

/**
 * Implemented by components that are told which machine controller an access plug is bound to.
 */
public interface AccessPlugProvider {

    /**
     * Called with the machine controller the access plug is bound to.
     */
    void boundMachine(TileMultiblockMachineController newController);

}
