// Stand-in for Modular Machinery's IOType: whether a component or requirement takes in or puts out.
package hellfirepvp.modularmachinery.common.machine;

public enum IOType {
    INPUT,
    OUTPUT
}
