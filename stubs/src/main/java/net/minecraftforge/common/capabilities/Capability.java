// Stand-in for Forge 1.12.2's Capability: an identity token for one interface a tile can expose.
package net.minecraftforge.common.capabilities;

public class Capability<T> {

    private final String name;

    public Capability(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return "Capability[" + name + "]";
    }
}
