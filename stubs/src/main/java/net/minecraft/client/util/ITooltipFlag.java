// Stand-in for Minecraft 1.12.2's ITooltipFlag: the tooltip mode passed to addInformation.
package net.minecraft.client.util;

public interface ITooltipFlag {

    enum TooltipFlags implements ITooltipFlag {
        NORMAL,
        ADVANCED
    }
}
