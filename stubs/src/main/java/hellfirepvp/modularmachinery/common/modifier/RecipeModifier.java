// Stand-in for Modular Machinery's RecipeModifier: changes one requirement type of a recipe (its input
// or output side) by adding or multiplying a value, optionally on its chance instead.
package hellfirepvp.modularmachinery.common.modifier;

import hellfirepvp.modularmachinery.common.machine.IOType;

import net.minecraft.nbt.NBTTagCompound;

public class RecipeModifier {

    public static final int OPERATION_ADD = 0;
    public static final int OPERATION_MULTIPLY = 1;

    /**
     * The target is kept as a plain string in this stub, where Modular Machinery keeps a
     * requirement type object.
     */
    private final String target;
    private final IOType ioTarget;
    private final float modifier;
    private final int operation;
    private final boolean affectChance;

    public RecipeModifier(String target, IOType ioTarget, float modifier, int operation, boolean affectChance) {
        this.target = target;
        this.ioTarget = ioTarget;
        this.modifier = modifier;
        this.operation = operation;
        this.affectChance = affectChance;
    }

    public String getTarget() {
        return target;
    }

    public IOType getIOTarget() {
        return ioTarget;
    }

    public float getModifier() {
        return modifier;
    }

    public int getOperation() {
        return operation;
    }

    public boolean affectsChance() {
        return affectChance;
    }

    public NBTTagCompound serialize() {
        NBTTagCompound tag = new NBTTagCompound();
        tag.func_74778_a("target", target);
        tag.func_74778_a("ioTarget", ioTarget.name());
        tag.func_74776_a("modifier", modifier);
        tag.func_74768_a("operation", operation);
        tag.func_74757_a("affectChance", affectChance);
        return tag;
    }
}
