// Stand-in for Forge 1.12.2's NetworkRegistry: makes the mods' packet channels and keeps their
// GUI handlers by mod id.
package net.minecraftforge.fml.common.network;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraftforge.fml.common.Loader;
import net.minecraftforge.fml.common.network.simpleimpl.SimpleNetworkWrapper;

public enum NetworkRegistry {
    INSTANCE;

    private final Map<String, IGuiHandler> guiHandlers = new HashMap<>();

    public SimpleNetworkWrapper newSimpleChannel(String name) {
        return new SimpleNetworkWrapper(name);
    }

    /** The mod is given by its id or by its instance. */
    public void registerGuiHandler(Object mod, IGuiHandler handler) {
        String modId = Loader.getModId(mod);
        if (modId == null) {
            throw new IllegalArgumentException("Not a loaded mod: " + mod);
        }
        guiHandlers.put(modId, handler);
    }

    /** The GUI handler of a mod given by its id or by its instance, or null. */
    @Nullable
    public IGuiHandler getGuiHandler(Object mod) {
        return guiHandlers.get(Loader.getModId(mod));
    }
}
