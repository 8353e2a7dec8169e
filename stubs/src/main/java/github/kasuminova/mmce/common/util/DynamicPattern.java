// Stand-in for Modular Machinery CE's DynamicPattern: a named structure part that repeats (its main
// pattern) and is closed by an end pattern.
package github.kasuminova.mmce.common.util;

import hellfirepvp.modularmachinery.common.machine.TaggedPositionBlockArray;

import javax.annotation.Nullable;

public class DynamicPattern {

    private final String name;
    private final TaggedPositionBlockArray pattern;
    @Nullable
    private final TaggedPositionBlockArray patternEnd;

    public DynamicPattern(String name, TaggedPositionBlockArray pattern, @Nullable TaggedPositionBlockArray patternEnd) {
        this.name = name;
        this.pattern = pattern;
        this.patternEnd = patternEnd;
    }

    public String getName() {
        return name;
    }

    public TaggedPositionBlockArray getPattern() {
        return pattern;
    }

    @Nullable
    public TaggedPositionBlockArray getPatternEnd() {
        return patternEnd;
    }
}
