// Stand-in for Modular Machinery's ProcessingComponent: a found machine component with the container
// it provided and the selector tag of its position.
package hellfirepvp.modularmachinery.common.crafting.helper;

import hellfirepvp.modularmachinery.common.machine.MachineComponent;

import javax.annotation.Nullable;

public class ProcessingComponent<T> {

    private final MachineComponent<T> component;
    private final T providedComponent;
    @Nullable
    private final ComponentSelectorTag tag;

    public ProcessingComponent(MachineComponent<T> component, T providedComponent, @Nullable ComponentSelectorTag tag) {
        this.component = component;
        this.providedComponent = providedComponent;
        this.tag = tag;
    }

    public MachineComponent<T> getComponent() {
        return component;
    }

    public T getProvidedComponent() {
        return providedComponent;
    }

    @Nullable
    public ComponentSelectorTag getTag() {
        return tag;
    }
}
