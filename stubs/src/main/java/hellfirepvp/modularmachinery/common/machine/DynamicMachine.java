// Stand-in for Modular Machinery's DynamicMachine: a machine definition with its registry name, its
// structure pattern and its dynamic patterns.
package hellfirepvp.modularmachinery.common.machine;

import github.kasuminova.mmce.common.util.DynamicPattern;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.util.ResourceLocation;

public class DynamicMachine {

    private final ResourceLocation registryName;
    private final TaggedPositionBlockArray pattern = new TaggedPositionBlockArray();
    private final Map<String, DynamicPattern> dynamicPatterns = new LinkedHashMap<>();

    /** A machine named {@code modularmachinery:<registryName>}, as machine files name them. */
    public DynamicMachine(String registryName) {
        this.registryName = new ResourceLocation("modularmachinery", registryName);
    }

    public ResourceLocation getRegistryName() {
        return registryName;
    }

    public TaggedPositionBlockArray getPattern() {
        return pattern;
    }

    /** Dynamic patterns by name; add to this map to give the machine one. */
    public Map<String, DynamicPattern> getDynamicPatterns() {
        return dynamicPatterns;
    }
}
