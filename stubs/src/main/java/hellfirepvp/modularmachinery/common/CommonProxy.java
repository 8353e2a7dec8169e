// Stand-in for Modular Machinery's CommonProxy: holds the mod's creative tab, where machine parts go.
package hellfirepvp.modularmachinery.common;

import net.minecraft.creativetab.CreativeTabs;
import net.minecraft.item.ItemStack;

public class CommonProxy {

    public static final CreativeTabs creativeTabModularMachinery = new CreativeTabs("modularmachinery") {
        @Override
        public ItemStack func_78016_d() {
            // Empty icon; Modular Machinery's tab shows its controller.
            return ItemStack.field_190927_a;
        }
    };
}
