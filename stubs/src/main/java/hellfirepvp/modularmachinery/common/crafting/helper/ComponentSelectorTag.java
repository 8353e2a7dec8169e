// Stand-in for Modular Machinery's ComponentSelectorTag: a named tag on pattern positions that
// recipes use to pick components.
package hellfirepvp.modularmachinery.common.crafting.helper;

public class ComponentSelectorTag {

    private final String tag;

    public ComponentSelectorTag(String tag) {
        this.tag = tag;
    }

    public String getTag() {
        return tag;
    }

    @Override
    public boolean equals(Object o) {
        return this == o || o instanceof ComponentSelectorTag other && tag.equals(other.tag);
    }

    @Override
    public int hashCode() {
        return tag.hashCode();
    }
}
