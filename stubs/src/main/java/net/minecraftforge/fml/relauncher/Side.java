// Stand-in for Forge 1.12.2's Side: the physical side a class or the host runs on.
package net.minecraftforge.fml.relauncher;

public enum Side {
    CLIENT,
    SERVER
}
