// Stand-in for Modular Machinery's CraftTweaker RecipeModifierBuilder: builds a RecipeModifier from a
// script's target, io type ("input"/"output"), value, operation (0 add, 1 multiply) and chance flag.
package hellfirepvp.modularmachinery.common.integration.crafttweaker;

import crafttweaker.CraftTweakerAPI;

import hellfirepvp.modularmachinery.common.machine.IOType;
import hellfirepvp.modularmachinery.common.modifier.RecipeModifier;

import javax.annotation.Nullable;

public class RecipeModifierBuilder {

    private final String target;
    private final String ioType;
    private final float value;
    private final int operation;
    private final boolean affectChance;

    private RecipeModifierBuilder(String target, String ioType, float value, int operation, boolean affectChance) {
        this.target = target;
        this.ioType = ioType;
        this.value = value;
        this.operation = operation;
        this.affectChance = affectChance;
    }

    public static RecipeModifierBuilder create(String target, String ioType, float value, int operation, boolean affectChance) {
        return new RecipeModifierBuilder(target, ioType, value, operation, affectChance);
    }

    /** The modifier, or null after a script error for a bad target, io type or operation. */
    @Nullable
    public RecipeModifier build() {
        // Only a null or empty target is refused here, and any other string is accepted; Modular
        // Machinery's builder also looks the target up among registered requirement types and logs
        // an error when none matches.
        if (target == null || target.isEmpty()) {
            CraftTweakerAPI.logError("RecipeModifier: no target requirement type given");
            return null;
        }
        IOType io;
        if ("input".equalsIgnoreCase(ioType)) {
            io = IOType.INPUT;
        } else if ("output".equalsIgnoreCase(ioType)) {
            io = IOType.OUTPUT;
        } else {
            CraftTweakerAPI.logError("RecipeModifier: '" + ioType + "' is not an io type, use \"input\" or \"output\"");
            return null;
        }
        if (operation != RecipeModifier.OPERATION_ADD && operation != RecipeModifier.OPERATION_MULTIPLY) {
            CraftTweakerAPI.logError("RecipeModifier: '" + operation + "' is not an operation, use 0 (add) or 1 (multiply)");
            return null;
        }
        return new RecipeModifier(target, io, value, operation, affectChance);
    }
}
