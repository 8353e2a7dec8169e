// Stand-in for Modular Machinery's MachineComponentTile: a tile that offers a formed machine a component.
package hellfirepvp.modularmachinery.common.tiles.base;

import hellfirepvp.modularmachinery.common.machine.MachineComponent;

import javax.annotation.Nullable;

public interface MachineComponentTile {

    @Nullable
    MachineComponent<?> provideComponent();
}
