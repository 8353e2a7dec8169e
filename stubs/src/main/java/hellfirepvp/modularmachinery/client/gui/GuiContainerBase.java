// Stand-in for Modular Machinery's GuiContainerBase: a container screen that sets its size through
// setWidthHeight when created.
package hellfirepvp.modularmachinery.client.gui;

import hellfirepvp.modularmachinery.common.container.ContainerBase;

import net.minecraft.client.gui.inventory.GuiContainer;

public abstract class GuiContainerBase<T extends ContainerBase<?>> extends GuiContainer {

    protected final T container;

    public GuiContainerBase(T container) {
        super(container);
        this.container = container;
        setWidthHeight();
    }

    /** Sets the screen size (xSize/ySize). */
    protected abstract void setWidthHeight();
}
