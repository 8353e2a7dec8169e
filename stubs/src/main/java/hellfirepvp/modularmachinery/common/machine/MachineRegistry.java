// Stand-in for Modular Machinery's MachineRegistry: the registered machines by registry name. A reload
// reads the machine definitions again (here: the registered ones, there being no machine files) and
// puts them back in.
package hellfirepvp.modularmachinery.common.machine;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.command.ICommandSender;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.text.TextComponentString;

public class MachineRegistry {

    private static final Map<ResourceLocation, DynamicMachine> MACHINES = new LinkedHashMap<>();

    public static void registerMachines(Collection<DynamicMachine> machines) {
        for (DynamicMachine machine : machines) {
            MACHINES.put(machine.getRegistryName(), machine);
        }
    }

    /**
     * Replaces the registered machines of the same names with the reloaded ones; a machine not
     * registered at startup has no controller block and is left out.
     */
    public static void reloadMachine(Collection<DynamicMachine> machines) {
        for (DynamicMachine machine : machines) {
            MACHINES.replace(machine.getRegistryName(), machine);
        }
    }

    /** Reads the machine definitions; the sender, when given, is told how many were found. */
    public static Collection<DynamicMachine> loadMachines(@Nullable ICommandSender sender) {
        Collection<DynamicMachine> loaded = new ArrayList<>(MACHINES.values());
        if (sender != null) {
            sender.func_145747_a(new TextComponentString("Loaded " + loaded.size() + " machines"));
        }
        return loaded;
    }

    public static Collection<DynamicMachine> getRegistry() {
        return Collections.unmodifiableCollection(MACHINES.values());
    }
}
