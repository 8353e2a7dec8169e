/*
 * Exercises the mod's CraftTweaker registrations without compiling script files: symbols come from
 * CraftTweakerAPI's global symbols and bracket handlers, and they are called through ZenScript
 * Expression objects built by lit and call. Before all tests the firm channel config file is
 * saved, test channels are written and declared by posting ScriptRunEvent.Pre, and a
 * ScriptedController is placed whose machine pattern includes an access plug one block along x.
 * After all tests the saved file is written back and a fresh server is started. The tests share
 * the static controller, plug and channel values, so each test sets the values it reads before
 * reading them.
 */
package com.ixmeno.common.integration.crafttweaker;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixmeno.TestHost;
import com.ixmeno.common.block.BlockAccessPlug;
import com.ixmeno.common.channel.Channel;
import com.ixmeno.common.channel.ChannelOps;
import com.ixmeno.common.channel.ChannelRegistry;
import com.ixmeno.common.channel.FirmChannelConfig;
import com.ixmeno.common.tile.TileAccessPlug;

import crafttweaker.CraftTweakerAPI;
import crafttweaker.mc1120.events.ScriptRunEvent;
import crafttweaker.util.IEventHandler;
import crafttweaker.zenscript.GlobalRegistry;

import github.kasuminova.mmce.common.event.recipe.RecipeEvent;
import github.kasuminova.mmce.common.event.recipe.RecipeFinishEvent;
import github.kasuminova.mmce.common.event.recipe.RecipeStartEvent;
import github.kasuminova.mmce.common.event.recipe.RecipeTickEvent;

import hellfirepvp.modularmachinery.common.crafting.helper.RecipeCraftingContext;
import hellfirepvp.modularmachinery.common.integration.crafttweaker.RecipeModifierBuilder;
import hellfirepvp.modularmachinery.common.integration.crafttweaker.RecipePrimer;
import hellfirepvp.modularmachinery.common.machine.DynamicMachine;
import hellfirepvp.modularmachinery.common.modifier.RecipeModifier;
import hellfirepvp.modularmachinery.common.tiles.TileMachineController;
import hellfirepvp.modularmachinery.common.util.BlockArray;
import hellfirepvp.modularmachinery.common.util.IBlockStateDescriptor;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Stream;

import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.BlockPos;
import net.minecraftforge.common.MinecraftForge;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import stanhebben.zenscript.expression.Expression;
import stanhebben.zenscript.expression.partial.IPartialExpression;
import stanhebben.zenscript.parser.Token;
import stanhebben.zenscript.symbols.IZenSymbol;
import stanhebben.zenscript.type.ZenType;
import stanhebben.zenscript.util.ZenPosition;

/** Jobs 21-23: scripts played through what the mod registered with CraftTweaker. */
class CraftTweakerScriptTest {
    /**
     * Source position passed to every ZenScript member lookup and call; the file name only labels
     * it.
     */
    static final ZenPosition P = new ZenPosition("t8.zs", 1, 0);
    /**
     * Owner given to the controller; private channels read inside the controller's tick resolve to
     * this player.
     */
    static final UUID OWNER = UUID.randomUUID();
    /**
     * Firm channel config file inside the test game directory's config folder.
     */
    static final Path FILE = FirmChannelConfig.getFile(new File(TestHost.GAME_DIR, "config")).toPath();
    /**
     * t8priv is private, t8pub has no isPublic entry and is used as a shared channel, and t8only
     * is private with a masterTo list that names another machine.
     */
    static final String CHANNELS = "{\"channelId\":\"t8priv\",\"isPublic\":false},{\"channelId\":\"t8pub\"},"
            + "{\"channelId\":\"t8only\",\"isPublic\":false,\"masterTo\":[\"other\"]}";
    /**
     * Config file contents from before the tests, written back after all tests.
     */
    static String before;
    static ScriptedController controller;
    static TileAccessPlug plug;

    /** A controller that runs a script while it ticks, as a machine's script handlers do. */
    static final class ScriptedController extends TileMachineController {
        /**
         * Set by a test and cleared in its finally block; the null check below lets the controller
         * tick with no script.
         */
        Runnable script;

        @Override
        protected void updateComponents() {
            // The script runs before the controller's own component update, so it reads channel
            // values inside the machine's tick.
            if (script != null) script.run();
            super.updateComponents();
        }
    }

    @BeforeAll
    static void declareAndForm() throws Exception {
        TestHost.freshServer();
        // The file is read before declare overwrites it.
        before = Files.readString(FILE);
        declare(CHANNELS);
        DynamicMachine machine = new DynamicMachine("t8machine");
        // The pattern needs an access plug one block along x from the controller, which is where
        // the plug block is placed below.
        machine.getPattern().addBlock(new BlockPos(1, 0, 0),
                new BlockArray.BlockInformation(List.of(IBlockStateDescriptor.of(BlockAccessPlug.INSTANCE))));
        BlockPos at = new BlockPos(8, 70, 8);
        controller = new ScriptedController();
        TestHost.overworld().func_175690_a(at, controller);
        // The owner is set before the first tick, so private channel reads during ticks resolve to
        // OWNER.
        controller.setOwner(OWNER);
        controller.setParentMachine(machine);
        TestHost.overworld().func_175656_a(at.func_177982_a(1, 0, 0), BlockAccessPlug.INSTANCE.func_176223_P());
        plug = (TileAccessPlug) TestHost.overworld().func_175625_s(at.func_177982_a(1, 0, 0));
        // One tick lets the placed controller and plug run once before any test starts.
        TestHost.tick(1);
    }

    @AfterAll
    static void restore() throws Exception {
        Files.writeString(FILE, before);
        // rereads the restored file at server start, and leaves no machine of ours ticking
        TestHost.freshServer();
    }

    static void declare(String channels) throws Exception {
        // The whole file is replaced by the given entries wrapped in a channels array.
        Files.writeString(FILE, "{\"channels\":[" + channels + "]}");
        // The tests rely on this event to reread the file: a channel added here becomes a global
        // symbol afterward, as the t8late check shows.
        MinecraftForge.EVENT_BUS.post(new ScriptRunEvent.Pre());
    }

    static Channel firm(String id, UUID player) {
        // The config entry is found by id; public channels are read with a null player.
        return ChannelRegistry.getOrCreateFirmValue(TestHost.overworld(), FirmChannelConfig.find(id), player);
    }

    static IZenSymbol global(String name) {
        return CraftTweakerAPI.getGlobalSymbols().get(name);
    }

    /** {@code <channel:id>}, asked of the registered bracket handlers as the script compiler does. */
    static IZenSymbol bracket(String id) {
        // The same three tokens the compiler sees for <channel:id>; the first handler that
        // resolves them wins, and orElseThrow fails the test if none does.
        List<Token> tokens = Stream.of("channel", ":", id).map(Token::new).toList();
        return CraftTweakerAPI.getBracketHandlers().stream().map(h -> h.resolve(null, tokens))
                .filter(Objects::nonNull).findFirst().orElseThrow();
    }

    static Object amount(IZenSymbol channel) {
        // Evaluates the symbol's "amount" member at this moment, so the result depends on whether
        // a machine tick is running.
        return channel.instance(P).getMember(P, null, "amount").eval(null).evaluate();
    }

    /** A script literal (or a value the script holds). */
    static Expression lit(Object value) {
        // A fixed value whose ZenType is looked up from its Java class, so 2.0 is passed as a
        // double and 1 as an int when member calls are resolved.
        return new Expression(P) {
            @Override
            public ZenType getType() {
                return GlobalRegistry.getTypes().getType(value.getClass());
            }

            @Override
            public Object evaluate() {
                return value;
            }
        };
    }

    static Expression call(IPartialExpression member, Object... arguments) {
        // Each argument is wrapped with lit before the partial expression is called.
        return member.call(P, null, Arrays.stream(arguments).map(CraftTweakerScriptTest::lit).toArray(Expression[]::new));
    }

    static Expression call(Expression target, String method, Object... arguments) {
        return call(target.getMember(P, null, method), arguments);
    }

    static List<String> newErrors(int from) {
        // Returns a view of the errors logged from index from onward; callers record the size
        // before acting.
        List<String> errors = CraftTweakerAPI.getLoggedErrors();
        return errors.subList(from, errors.size());
    }

    static void fire(RecipePrimer primer, Class<? extends RecipeEvent> type, RecipeEvent event) {
        // Runs the primer's handlers for one event type directly, in the order the primer returns
        // them, without the Forge event bus.
        for (IEventHandler<RecipeEvent> handler : primer.getRecipeEventHandlers(type)) handler.handle(event);
    }

    @Test
    void channelGlobalsAndBracketReadLiveValues() throws Exception {
        firm("t8priv", OWNER).setFloatValue(5F);
        // A different player's value on the same private channel, which must never appear in the
        // reads below.
        firm("t8priv", UUID.randomUUID()).setFloatValue(7F);
        firm("t8pub", null).setFloatValue(3F);
        IZenSymbol priv = global("t8priv");
        IZenSymbol bracket = bracket("t8priv");
        // outside a machine's tick a private channel has no player and reads 0; a public one is shared
        assertEquals(0F, amount(priv));
        assertEquals(0F, amount(bracket));
        assertEquals(3F, amount(global("t8pub")));
        List<Object> reads = new ArrayList<>();
        // Inside the controller's tick both the global and the bracket symbol resolve to OWNER's
        // 5.
        controller.script = () -> reads.addAll(List.of(amount(priv), amount(bracket)));
        try {
            TestHost.tick(1);
        } finally {
            controller.script = null;
        }
        assertEquals(List.of(5F, 5F), reads);
        // Back outside the tick, the private read drops to 0 again.
        assertEquals(0F, amount(priv));

        CtChannelValue value = (CtChannelValue) priv.instance(P).eval(null).evaluate();
        Object pub = global("t8pub").instance(P).eval(null).evaluate();
        // The serialized tree shows each operation wrapping its left side: mul adds constant(2.0),
        // then add adds channel(t8pub).
        assertEquals("((channel(t8priv)*constant(2.0))+channel(t8pub))", value.mul(2).add(pub).serialize());

        assertFalse(CraftTweakerAPI.getGlobalSymbols().containsKey("t8late"));
        declare(CHANNELS + ",{\"channelId\":\"t8late\"}");
        // t8late was not a global before the redeclare and is one after it.
        assertEquals("t8late", global("t8late").instance(P).getMember(P, null, "id").eval(null).evaluate());
        assertTrue(CraftTweakerAPI.getGlobalSymbols().containsKey("ChannelModifierBuilder"));
    }

    @Test
    void modifierBuilderSetsPermanentAndSampledModifiers() {
        firm("t8priv", OWNER).setFloatValue(5F);
        firm("t8pub", null).setFloatValue(3F);
        // Only channels enabled on the plug apply to the machine, so the public channel is
        // switched on first.
        plug.setChannelEnabled(firm("t8pub", null), true);
        // The error count is taken before building, so newErrors returns only this test's errors.
        int errors = CraftTweakerAPI.getLoggedErrors().size();
        CtChannelExpression expression = ((CtChannelValue) global("t8priv").instance(P).eval(null).evaluate())
                .mul(2).add(global("t8pub").instance(P).eval(null).evaluate());
        // Multiplies the sampled channel value by ten; OWNER's 5 becomes the 50 checked at the
        // end.
        ChannelAmountFunction tenfold = amount -> amount * 10;

        Expression builder = call(global("ChannelModifierBuilder").instance(P).getMember(P, null, "newBuilder"), "t8machine");
        builder = call(builder, "addNewModifier", "t8priv", "energy", "input", 2.0, 1, false);
        builder = call(builder, "addNewModifier", "t8only", "energy", "input", 3.0, 1, false);
        builder = call(builder, "addNewModifier", "t8nope", "energy", "input", 4.0, 1, false);
        builder = call(builder, "addSampledModifier", "t8priv", "energy", "output", tenfold, 1, false);
        builder = call(builder, "addSampledModifier", "t8pub", "item", "input", expression, 0, false);
        // Only the unknown t8nope logs an error at build time; t8only is accepted here and dropped
        // later when the machine's modifiers are applied.
        call(builder, "build").evaluate();

        List<String> logged = newErrors(errors);
        assertEquals(1, logged.size());
        assertTrue(logged.get(0).contains("'t8nope'"));
        assertFalse(ChannelModifierRegistry.getDeclaringChannels().contains("t8nope"));

        // t8only is enabled (own) but restricted to another machine
        TestHost.tick(1);
        Map<String, RecipeModifier> permanent = controller.getPermanentModifiers();
        // Only t8priv yields a permanent modifier, keyed by channel and index #0, with the
        // declared value 2.
        assertEquals(Set.of("ixmeno:channel/t8priv#0"), permanent.keySet());
        assertEquals(2F, permanent.get("ixmeno:channel/t8priv#0").getModifier());
        plug.setChannelEnabled(firm("t8priv", OWNER), false);
        // After the channel is disabled on the plug, one tick clears its permanent modifier; it is
        // re-enabled for the sampled checks.
        TestHost.tick(1);
        assertTrue(controller.getPermanentModifiers().isEmpty());
        plug.setChannelEnabled(firm("t8priv", OWNER), true);

        RecipeCraftingContext context = new RecipeCraftingContext(null, controller);
        // Posting the start event samples both declarations in declaration order: 5 * 10 = 50 on
        // energy, then 5 * 2 + 3 = 13 on item.
        MinecraftForge.EVENT_BUS.post(new RecipeStartEvent(controller, context));
        List<RecipeModifier> sampled = context.getModifiers();
        assertEquals(2, sampled.size());
        assertEquals(50F, sampled.get(0).getModifier());
        assertEquals("energy", sampled.get(0).getTarget());
        assertEquals(13F, sampled.get(1).getModifier());
        assertEquals("item", sampled.get(1).getTarget());
    }

    @Test
    void addDataConfigWritesAtStartTickAndFinish() {
        RecipePrimer primer = new RecipePrimer(new ResourceLocation("t8", "recipe"), new ResourceLocation("t8", "machine"), 20);
        int errors = CraftTweakerAPI.getLoggedErrors().size();
        // Arguments are channel, value, an int mode, an io string and a flag; the io string is
        // matched case-insensitively, since "OUTPUT" is accepted.
        CtRecipePrimer.addDataConfig(primer, "t8priv", 5, 0, "input", false);
        CtRecipePrimer.addDataConfig(primer, "t8priv", 2.0, 1, "OUTPUT", false);
        CtRecipePrimer.addDataConfig(primer, "t8pub", 4F, 2, "", true);
        CtRecipePrimer.addDataConfig(primer, "t8nope", 1, 0, "input", false);
        CtRecipePrimer.addDataConfig(primer, "t8priv", 1, 3, "input", false);
        CtRecipePrimer.addDataConfig(primer, "t8priv", 1L, 0, "sideways", false);
        // Three rejected calls: the unknown channel t8nope, mode 3, and the io string "sideways".
        List<String> logged = newErrors(errors);
        assertEquals(3, logged.size());
        assertTrue(logged.get(0).contains("'t8nope'") && logged.get(1).contains("'3'") && logged.get(2).contains("'sideways'"));

        Channel priv = firm("t8priv", OWNER);
        Channel pub = firm("t8pub", null);
        priv.setFloatValue(1F);
        pub.setFloatValue(9F);
        RecipeCraftingContext context = new RecipeCraftingContext(null, controller);
        fire(primer, RecipeStartEvent.class, new RecipeStartEvent(controller, context));
        // Trace: priv starts at 1 and the start handler adds 5, giving 6.
        assertEquals(6F, priv.getFloatValue());
        fire(primer, RecipeTickEvent.class, new RecipeTickEvent(controller, context));
        assertEquals(4F, pub.getFloatValue());
        pub.setFloatValue(9F);
        fire(primer, RecipeTickEvent.class, new RecipeTickEvent(controller, context));
        // Each tick sets pub to 4, so resetting it to 9 between ticks still gives 4.
        assertEquals(4F, pub.getFloatValue());
        fire(primer, RecipeFinishEvent.class, new RecipeFinishEvent(controller, context));
        // Finish multiplies priv's 6 by 2, giving 12.
        assertEquals(12F, priv.getFloatValue());
    }

    @Test
    void expressionEvaluationAndKeys() {
        CtChannelExpression a = CtChannelExpression.channel("a");
        CtChannelExpression b = CtChannelExpression.channel("b");
        // With a = 6 and b = 0 the expressions below can be traced by hand.
        Map<String, Double> values = Map.of("a", 6.0, "b", 0.0);
        // inverse and reciprocal build the same tree.
        assertEquals(a.inverse().serialize(), a.reciprocal().serialize());
        // Grouping is kept: (a+b)*2 serializes differently from a+(b*2).
        assertNotEquals(a.add(b).mul(2).serialize(), a.add(b.mul(2)).serialize());
        // Trace: 6^2 = 36, negated to -36, and max with -100 keeps -36.
        assertEquals(-36.0, a.pow(2).neg().max(-100).evaluate(values::get));
        // Trace: 6 - 10 = -4, abs gives 4, 4 mod 3 is 1, and min with 5 keeps 1.
        assertEquals(1.0, a.sub(10).abs().mod(3).min(5L).evaluate(values::get));

        RecipeModifier template = RecipeModifierBuilder.create("energy", "input", 1F, 1, true).build();
        ChannelModifierRegistry.SampledDeclaration quarter =
                new ChannelModifierRegistry.SampledDeclaration("a", null, template, null, a.div(4));
        // a/4 = 1.5, and the template's true chance flag is carried into the sampled modifier.
        RecipeModifier sampled = quarter.sample(values::get);
        assertEquals(1.5F, sampled.getModifier());
        assertTrue(sampled.affectsChance());
        // Each of these is refused: a/b and b.inverse divide by zero, and 6 * 1e38 is beyond float
        // range.
        for (CtChannelExpression refused : List.of(a.div(b), b.inverse(), a.mul(1e38))) {
            ChannelModifierRegistry.SampledDeclaration declaration =
                    new ChannelModifierRegistry.SampledDeclaration("a", null, template, null, refused);
            assertThrows(IllegalArgumentException.class, () -> declaration.sample(values::get));
        }
        // The function form is refused the same way: 1 * 1e39 does not fit in a float.
        assertThrows(IllegalArgumentException.class,
                () -> new ChannelModifierRegistry.SampledDeclaration("a", null, template, x -> x * 1e39).sample(1));
    }

    @Test
    void duplicateDeclarationsAreIgnored() {
        String machine = "modularmachinery:t8dup";
        int generation = ChannelModifierRegistry.getGeneration();
        for (int i = 0; i < 2; i++) {
            ChannelModifierRegistry.add("t8dup", machine, RecipeModifierBuilder.create("item", "output", 2F, 1, false).build());
            ChannelModifierRegistry.addSampled("t8dup", machine, RecipeModifierBuilder.create("item", "input", 1F, 0, false).build(),
                    CtChannelExpression.channel("t8dup").add(1));
        }
        // Trace: the first round adds two new declarations and moves the generation by 2; the
        // identical second round adds none.
        assertEquals(generation + 2, ChannelModifierRegistry.getGeneration());
        assertEquals(1, ChannelModifierRegistry.getFor("t8dup", machine).size());
        assertEquals(1, ChannelModifierRegistry.getSampledFor(machine).size());
        // the same modifier declared for all machines is a declaration of its own
        ChannelModifierRegistry.add("t8dup", null, RecipeModifierBuilder.create("item", "output", 2F, 1, false).build());
        // A declaration with a null machine applies to every machine, so this machine now has two
        // and any other machine has one.
        assertEquals(2, ChannelModifierRegistry.getFor("t8dup", machine).size());
        assertEquals(1, ChannelModifierRegistry.getFor("t8dup", "modularmachinery:t8else").size());
    }

    @Test
    void channelOpsOnEnergyAndFloatChannels() {
        // A channel built with true as its last argument holds a long energy value; the float
        // channel below is built with false.
        Channel energy = new Channel("t8e", OWNER, "T8", false, true);
        energy.setEnergyValue(10L);
        ChannelOps.apply(energy, -25.9, ChannelOps.OPERATION_ADD);
        // Trace: 10 - 25.9 goes below zero and clamps at 0.
        assertEquals(0L, energy.getEnergyValue());
        ChannelOps.apply(energy, 3.9, ChannelOps.OPERATION_ADD);
        // 0 + 3.9 stores 3, so the fraction is dropped.
        assertEquals(3L, energy.getEnergyValue());
        ChannelOps.apply(energy, 1e30, ChannelOps.OPERATION_ADD);
        // A sum far beyond long range saturates at Long.MAX_VALUE, and the multiply below stays
        // there.
        assertEquals(Long.MAX_VALUE, energy.getEnergyValue());
        ChannelOps.apply(energy, 2, ChannelOps.OPERATION_MULTIPLY);
        assertEquals(Long.MAX_VALUE, energy.getEnergyValue());
        ChannelOps.apply(energy, 7, ChannelOps.OPERATION_SET);
        assertEquals(7L, energy.getEnergyValue());
        ChannelOps.apply(energy, 1e30, ChannelOps.OPERATION_SET);
        // A set beyond long range also clamps to Long.MAX_VALUE.
        assertEquals(Long.MAX_VALUE, energy.getEnergyValue());

        Channel data = new Channel("t8f", OWNER, "T8", false, false);
        ChannelOps.apply(data, 1.5, ChannelOps.OPERATION_ADD);
        ChannelOps.apply(data, 2, ChannelOps.OPERATION_MULTIPLY);
        // Trace: the float starts at 0, 0 + 1.5 = 1.5, and 1.5 * 2 = 3.
        assertEquals(3F, data.getFloatValue());
        ChannelOps.apply(data, -4, ChannelOps.OPERATION_SET);
        assertEquals(-4F, data.getFloatValue());
        // A set beyond the float range stores infinity, which is shown as Float's own text.
        ChannelOps.apply(data, 1e39, ChannelOps.OPERATION_SET);
        // The display uses Float's own text for the stored value.
        assertEquals("Infinity", data.getValueDisplay());
    }
}
