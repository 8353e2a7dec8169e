// Stand-in for CodeChickenLib's ObfMapping: names a field or method by owner class (internal name),
// member name and descriptor.
package codechicken.lib.reflect;

public class ObfMapping {

    public final String s_owner;
    public final String s_name;
    public final String s_desc;

    public ObfMapping(String owner, String name, String desc) {
        this.s_owner = owner;
        this.s_name = name;
        this.s_desc = desc;
    }

    @Override
    public String toString() {
        return s_owner + "." + s_name + s_desc;
    }
}
