// Stand-in for Forge 1.12.2's Loader: answers isModLoaded from the mods the host says are present,
// and starts a @Mod class the way Forge does (instance, proxy, lifecycle events, registry events).
package net.minecraftforge.fml.common;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nullable;

import net.minecraft.server.MinecraftServer;
import net.minecraftforge.client.event.ModelRegistryEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegistryEvent;
import net.minecraftforge.fml.common.event.FMLEvent;
import net.minecraftforge.fml.common.event.FMLInitializationEvent;
import net.minecraftforge.fml.common.event.FMLPreInitializationEvent;
import net.minecraftforge.fml.common.event.FMLServerStartingEvent;
import net.minecraftforge.fml.common.registry.ForgeRegistries;
import net.minecraftforge.fml.relauncher.Side;

public class Loader {

    private static final Set<String> LOADED_MODS = new HashSet<>();
    private static final Map<String, Object> MOD_INSTANCES = new LinkedHashMap<>();
    private static Side side = Side.SERVER;

    public static boolean isModLoaded(String modname) {
        return LOADED_MODS.contains(modname);
    }

    /**
     * Host side: loads the @Mod class as Forge does. The mod and {@code otherMods} count as loaded;
     * the mod's instance goes into its @Mod.Instance field and a new instance of the proxy class
     * named for {@code side} into its @SidedProxy field; then its @Mod.EventHandler methods get
     * FMLPreInitializationEvent (config directory {@code gameDir/config}), the block and item
     * RegistryEvent.Register are posted on MinecraftForge.EVENT_BUS, ModelRegistryEvent too on the
     * client side, and FMLInitializationEvent follows. Returns the mod instance.
     */
    public static Object start(Class<?> modClass, Side side, File gameDir, Set<String> otherMods) {
        Mod mod = modClass.getAnnotation(Mod.class);
        if (mod == null) {
            throw new IllegalArgumentException(modClass + " is not annotated with @Mod");
        }
        Loader.side = side;
        LOADED_MODS.addAll(otherMods);
        LOADED_MODS.add(mod.modid());
        try {
            Object instance = modClass.getDeclaredConstructor().newInstance();
            MOD_INSTANCES.put(mod.modid(), instance);
            for (Field field : modClass.getDeclaredFields()) {
                Object target = Modifier.isStatic(field.getModifiers()) ? null : instance;
                SidedProxy proxy = field.getAnnotation(SidedProxy.class);
                if (proxy != null) {
                    String proxyClass = side == Side.CLIENT ? proxy.clientSide() : proxy.serverSide();
                    field.setAccessible(true);
                    field.set(target, Class.forName(proxyClass, true, modClass.getClassLoader()).getDeclaredConstructor().newInstance());
                }
                Mod.Instance instanceField = field.getAnnotation(Mod.Instance.class);
                // A @Mod.Instance naming another mod's id is left unset here, where Forge would
                // inject that mod's instance.
                if (instanceField != null && (instanceField.value().isEmpty() || instanceField.value().equals(mod.modid()))) {
                    field.setAccessible(true);
                    field.set(target, instance);
                }
            }

            File configDirectory = new File(gameDir, "config");
            configDirectory.mkdirs();
            fireModEvent(instance, new FMLPreInitializationEvent(configDirectory));
            // Forge posts Register for every registry it keeps; here only blocks and items get
            // one.
            MinecraftForge.EVENT_BUS.post(new RegistryEvent.Register<>(ForgeRegistries.BLOCKS));
            MinecraftForge.EVENT_BUS.post(new RegistryEvent.Register<>(ForgeRegistries.ITEMS));
            if (side == Side.CLIENT) {
                MinecraftForge.EVENT_BUS.post(new ModelRegistryEvent());
            }
            // No FMLPostInitializationEvent follows here, unlike Forge, which sends it after this
            // one.
            fireModEvent(instance, new FMLInitializationEvent());
            return instance;
        } catch (ReflectiveOperationException e) {
            throw rethrow(e);
        }
    }

    /** Host side: the server is starting; each started mod gets FMLServerStartingEvent. */
    public static void serverStarting(MinecraftServer server) {
        for (Object instance : MOD_INSTANCES.values()) {
            fireModEvent(instance, new FMLServerStartingEvent(server));
        }
    }

    /** The side the host started the mods on. */
    public static Side getSide() {
        return side;
    }

    /** The mod id of a mod given by its id or by its instance; null for anything else. */
    @Nullable
    public static String getModId(Object modOrId) {
        if (modOrId instanceof String) {
            return (String) modOrId;
        }
        for (Map.Entry<String, Object> entry : MOD_INSTANCES.entrySet()) {
            if (entry.getValue() == modOrId) {
                return entry.getKey();
            }
        }
        return null;
    }

    // Calls each @Mod.EventHandler method of the mod that takes this kind of event.
    private static void fireModEvent(Object instance, FMLEvent event) {
        for (Method method : instance.getClass().getDeclaredMethods()) {
            if (method.isAnnotationPresent(Mod.EventHandler.class)
                    && method.getParameterCount() == 1
                    && method.getParameterTypes()[0].isInstance(event)) {
                try {
                    method.setAccessible(true);
                    method.invoke(instance, event);
                } catch (ReflectiveOperationException e) {
                    throw rethrow(e);
                }
            }
        }
    }

    private static RuntimeException rethrow(ReflectiveOperationException e) {
        Throwable cause = e instanceof InvocationTargetException ? e.getCause() : e;
        if (cause instanceof RuntimeException) {
            return (RuntimeException) cause;
        }
        if (cause instanceof Error) {
            throw (Error) cause;
        }
        return new IllegalStateException("Mod loading failed", cause);
    }
}
