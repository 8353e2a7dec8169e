// Stand-in for Forge 1.12.2's FMLEvent: the base of the lifecycle events passed to @Mod.EventHandler methods.
package net.minecraftforge.fml.common.event;

public class FMLEvent {
}
