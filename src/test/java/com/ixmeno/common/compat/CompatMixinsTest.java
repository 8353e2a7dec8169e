/*
 * Checks the compatibility mixins by calling the patched library classes directly and asserting on
 * what they return. The adapter test routes the "IxmeNo" logger into a list through a temporary
 * appender and detaches it in a finally block. The starlight test changes the static infusion
 * registries, and the reflection test changes a static final field of this class; each test puts
 * that global state back in its own finally block. The plugin test reads the MixinMerged
 * annotations that Mixin leaves on methods it merged into a target class.
 */
package com.ixmeno.common.compat;

import static org.junit.jupiter.api.Assertions.*;

import codechicken.lib.reflect.ObfMapping;
import codechicken.lib.reflect.ReflectionManager;

import com.ixmeno.mixin.CompatMixinPlugin;

import github.kasuminova.novaeng.common.adapter.astralsorcery.AdapterStarlightInfuser;

import hellfirepvp.astralsorcery.common.crafting.helper.CraftingAccessManager;
import hellfirepvp.astralsorcery.common.crafting.infusion.AbstractInfusionRecipe;
import hellfirepvp.astralsorcery.common.crafting.infusion.InfusionRecipeRegistry;
import hellfirepvp.modularmachinery.common.crafting.MachineRecipe;
import hellfirepvp.modularmachinery.common.crafting.RecipeLoader;
import hellfirepvp.modularmachinery.common.crafting.adapter.RecipeAdapter;
import hellfirepvp.modularmachinery.common.crafting.adapter.RecipeAdapterAccessor;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.util.ResourceLocation;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.core.LogEvent;
import org.apache.logging.log4j.core.Logger;
import org.apache.logging.log4j.core.appender.AbstractAppender;
import org.junit.jupiter.api.Test;
import org.spongepowered.asm.mixin.transformer.meta.MixinMerged;

/** Jobs 25-28: the compatibility mixins, applied by Mixin to the stand-in targets. */
class CompatMixinsTest {
    /**
     * Machine id given to every adapter accessor and test recipe, so all loaded recipes belong to
     * one machine.
     */
    private static final ResourceLocation MACHINE = new ResourceLocation("ixmeno_test", "compat_machine");
    /**
     * A newly built object rather than a literal, so assertSame in the reflection test compares
     * against this exact instance.
     */
    private static final Object FINAL_VALUE = new StringBuilder("old");

    /**
     * The anonymous adapter ignores every argument of createRecipesFor and returns whatever the
     * supplier yields, so one supplier can return a list, throw, or return null.
     */
    private static RecipeAdapterAccessor adapter(String key, Supplier<Collection<MachineRecipe>> recipes) {
        return new RecipeAdapterAccessor(new RecipeAdapter(new ResourceLocation("ixmeno_test", key)) {
            @Override
            public Collection<MachineRecipe> createRecipesFor(ResourceLocation machine, List modifiers,
                                                              List requirements, Map handlers, List tooltips) {
                return recipes.get();
            }
        }, MACHINE);
    }

    /**
     * Smallest valid recipe: the name on MACHINE with 20 ticks; the tests only check its registry
     * path.
     */
    private static MachineRecipe recipe(String name) {
        return new MachineRecipe(new ResourceLocation("ixmeno_test", name), MACHINE, 20);
    }

    @Test
    void failingAdaptersGiveEmptyListsAndTheOthersStillLoad() {
        // Each captured event is stored as "LEVEL message", which is the form the prefix checks
        // below expect.
        List<String> errors = new ArrayList<>();
        // The cast to the core Logger is needed because addAppender and removeAppender are not on
        // the log4j API interface.
        Logger log = (Logger) LogManager.getLogger("IxmeNo");
        AbstractAppender appender = new AbstractAppender("compat-test", null, null, true, null) {
            @Override
            public void append(LogEvent event) {
                errors.add(event.getLevel() + " " + event.getMessage().getFormattedMessage());
            }
        };
        // The appender is started before attaching, because log4j refuses to append to an appender
        // that is not started.
        appender.start();
        log.addAppender(appender);
        try {
            // The adapters are loaded in this order: first gives "a", thrower throws, nuller
            // returns null, last gives "b" and "c".
            List<MachineRecipe> loaded = RecipeLoader.loadAdapterRecipes(List.of(
                    adapter("first", () -> List.of(recipe("a"))),
                    adapter("thrower", () -> { throw new IllegalStateException("broken adapter"); }),
                    adapter("nuller", () -> null),
                    adapter("last", () -> List.of(recipe("b"), recipe("c")))));
            // Trace: the two failing adapters add nothing, so only first and last contribute, in
            // load order, giving a, b, c.
            assertEquals(List.of("a", "b", "c"),
                    loaded.stream().map(r -> r.getRegistryName().func_110623_a()).collect(Collectors.toList()));
            // Exactly one logged line per failing adapter, in adapter order; errors::toString
            // prints the captured lines only when an assertion fails.
            assertEquals(2, errors.size(), errors::toString);
            assertTrue(errors.get(0).startsWith("ERROR Recipe adapter 'ixmeno_test:thrower' failed"), errors::toString);
            assertTrue(errors.get(1).startsWith("ERROR Recipe adapter 'ixmeno_test:nuller' returned null"), errors::toString);
        } finally {
            // Detaching here keeps later tests from writing into this test's list.
            log.removeAppender(appender);
        }
    }

    @Test
    void starlightAdapterCompilesAstralRecipesFirstAndIsSkippedWhenThatFails() throws Exception {
        Item item = new Item();
        AbstractInfusionRecipe good = new AbstractInfusionRecipe(new ItemStack(item), new ItemStack(item), 100);
        // Differs from good only in its first stack; registering it later makes the compile throw.
        AbstractInfusionRecipe bad = new AbstractInfusionRecipe(ItemStack.field_190927_a, new ItemStack(item), 100);
        List<RecipeAdapterAccessor> infuser = List.of(new RecipeAdapterAccessor(new AdapterStarlightInfuser(), MACHINE));
        try {
            InfusionRecipeRegistry.registerInfusionRecipe(good);
            // Setup is still incomplete after registration, so the completed setup seen below must
            // come from loading the adapter.
            assertFalse(CraftingAccessManager.hasCompletedSetup());
            List<MachineRecipe> loaded = RecipeLoader.loadAdapterRecipes(infuser);
            assertTrue(CraftingAccessManager.hasCompletedSetup());
            assertEquals(1, loaded.size());
            // The 100 comes from the infusion recipe's constructor argument.
            assertEquals(100, loaded.get(0).getRecipeTotalTickTime());

            // A later compile (as on a reload) fails: the adapter is skipped, though the old
            // compiled recipe would still be there for it to read.
            InfusionRecipeRegistry.registerInfusionRecipe(bad);
            assertThrows(IllegalStateException.class, CraftingAccessManager::compile);
            // The failed compile left the compiled list holding only good.
            assertEquals(List.of(good), InfusionRecipeRegistry.recipes);
            assertEquals(List.of(), RecipeLoader.loadAdapterRecipes(infuser));
            // After the failure the setup flag is false again, and the adapter yields an empty
            // list instead of reading the stale recipe.
            assertFalse(CraftingAccessManager.hasCompletedSetup());
        } finally {
            // The registered list is private static, so reflection is used to take both test
            // recipes out for later tests.
            Field registered = InfusionRecipeRegistry.class.getDeclaredField("registered");
            registered.setAccessible(true);
            ((List<?>) registered.get(null)).removeAll(List.of(good, bad));
            InfusionRecipeRegistry.recipes.remove(good);
        }
    }

    @Test
    void reflectionManagerReadsAndWritesFinalFieldsThroughFieldModifiers() {
        // getField strips final through removeFinal, whose old lookup of Field.modifiers finds
        // nothing on Java 17: without the mixin every call here throws.
        ObfMapping mapping = new ObfMapping("com/ixmeno/common/compat/CompatMixinsTest", "FINAL_VALUE", "Ljava/lang/Object;");
        // The instance is null because the field is static.
        Object old = ReflectionManager.getField(mapping, null, Object.class);
        assertSame(FINAL_VALUE, old);
        try {
            // Field.set refuses a static final field; the write goes through Unsafe.
            ReflectionManager.setField(mapping, null, "new");
            assertEquals("new", ReflectionManager.getField(mapping, null, Object.class));
        } finally {
            // Puts the original object back so the field ends as it started.
            ReflectionManager.setField(mapping, null, old);
        }
    }

    @Test
    void compatPluginAppliesTheTwoCompatMixinsAndRefusesOthers() {
        // Each target carries methods merged from exactly one mixin: the Set merges repeated
        // names, so several merged methods from one mixin count once.
        assertEquals(Set.of("com.ixmeno.mixin.CodeChickenLibReflectionMixin"), mergedInto(ReflectionManager.class));
        assertEquals(Set.of("com.ixmeno.mixin.NovaEngStarlightAdapterMixin"), mergedInto(AdapterStarlightInfuser.class));
        // A mixin name the plugin does not know is refused, even for a known target class.
        assertFalse(new CompatMixinPlugin().shouldApplyMixin("codechicken.lib.reflect.ReflectionManager",
                "com.ixmeno.mixin.UnknownMixin"));
    }

    /**
     * Only declared methods are scanned, and methods without MixinMerged are dropped before their
     * mixin names are collected.
     */
    private static Set<String> mergedInto(Class<?> target) {
        return Arrays.stream(target.getDeclaredMethods()).map(m -> m.getAnnotation(MixinMerged.class))
                .filter(Objects::nonNull).map(MixinMerged::mixin).collect(Collectors.toSet());
    }
}
