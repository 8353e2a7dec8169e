/*
 * Decides which of this mod's mixins get applied by checking whether the classes each one depends
 * on can be found as resources on the plugin's class loader. The CodeChickenLib mixin needs one
 * class, and the NovaEng starlight mixin needs the adapter class plus two Astral Sorcery crafting
 * classes. Each check runs once and its answer is cached in a static Boolean, where null means not
 * checked yet. Any mixin not named here is refused, and the remaining plugin hooks either do
 * nothing or return null.
 */
package com.ixmeno.mixin;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Set;

import org.objectweb.asm.tree.ClassNode;
import org.spongepowered.asm.mixin.extensibility.IMixinConfigPlugin;
import org.spongepowered.asm.mixin.extensibility.IMixinInfo;

public class CompatMixinPlugin implements IMixinConfigPlugin {
    private static final String CODE_CHICKEN_LIB_MIXIN = "com.ixmeno.mixin.CodeChickenLibReflectionMixin";
    private static final String NOVAENG_STARLIGHT_MIXIN = "com.ixmeno.mixin.NovaEngStarlightAdapterMixin";
    private static final String CODE_CHICKEN_LIB_RESOURCE =
            "codechicken/lib/CodeChickenLib.class";
    private static final String NOVAENG_ADAPTER_RESOURCE =
            "github/kasuminova/novaeng/common/adapter/astralsorcery/AdapterStarlightInfuser.class";
    private static final String ASTRAL_RECIPE_REGISTRY_RESOURCE =
            "hellfirepvp/astralsorcery/common/crafting/infusion/InfusionRecipeRegistry.class";
    private static final String ASTRAL_ACCESS_MANAGER_RESOURCE =
            "hellfirepvp/astralsorcery/common/crafting/helper/CraftingAccessManager.class";
    /**
     * Stays null until the first check and then holds the cached answer.
     */
    private static Boolean codeChickenLibPresent;
    private static Boolean novaEngStarlightPresent;

    @Override
    public void onLoad(String mixinPackage) {
    }

    /**
     * Looks up the .class file as a resource rather than loading the class; any error during the
     * lookup counts as absent.
     */
    private static boolean isPresent(String resource) {
        InputStream stream = null;
        try {
            stream = CompatMixinPlugin.class.getClassLoader().getResourceAsStream(resource);
            return stream != null;
        } catch (Throwable ignored) {
            return false;
        } finally {
            // The stream is opened only to test that the resource exists, so it is closed straight
            // away and any close failure is ignored.
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    private static boolean isCodeChickenLibPresent() {
        Boolean present = codeChickenLibPresent;
        if (present == null) {
            present = isPresent(CODE_CHICKEN_LIB_RESOURCE);
            codeChickenLibPresent = present;
        }
        return present;
    }

    private static boolean isNovaEngStarlightIntegrationPresent() {
        Boolean present = novaEngStarlightPresent;
        if (present == null) {
            // The && chain stops early, so if the adapter class is missing the Astral classes are
            // not looked up.
            present = isPresent(NOVAENG_ADAPTER_RESOURCE)
                    && isPresent(ASTRAL_RECIPE_REGISTRY_RESOURCE)
                    && isPresent(ASTRAL_ACCESS_MANAGER_RESOURCE);
            novaEngStarlightPresent = present;
        }
        return present;
    }

    @Override
    public boolean shouldApplyMixin(String targetClassName, String mixinClassName) {
        if (CODE_CHICKEN_LIB_MIXIN.equals(mixinClassName)) {
            return isCodeChickenLibPresent();
        }
        if (NOVAENG_STARLIGHT_MIXIN.equals(mixinClassName)) {
            return isNovaEngStarlightIntegrationPresent();
        }
        // Unknown mixin names are rejected, so any new mixin in this package must be listed here
        // before it is applied.
        return false;
    }

    @Override
    public String getRefMapperConfig() {
        return null;
    }

    @Override
    public void acceptTargets(Set<String> myTargets, Set<String> otherTargets) {
    }

    @Override
    public List<String> getMixins() {
        return null;
    }

    @Override
    public void preApply(String targetClassName, ClassNode targetClass, String mixinClassName, IMixinInfo mixinInfo) {
    }

    @Override
    public void postApply(String targetClassName, ClassNode targetClass, String mixinClassName, IMixinInfo mixinInfo) {
    }
}
