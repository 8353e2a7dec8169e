package com.ixmeno.common.integration.crafttweaker;

import com.ixmeno.common.channel.FirmChannelDefinition;

import hellfirepvp.modularmachinery.common.modifier.RecipeModifier;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import javax.annotation.Nullable;

/**
 * Transient registry of recipe modifiers that attach to a channel.
 *
 * <p>Application additionally requires the channel to be enabled on a bound Access Plug (see
 * {@link #appliesTo}).
 *
 * <p>Access is synchronized because the registry may be read and written from different threads.
 */
public final class ChannelModifierRegistry {

    private static final Object LOCK = new Object();

    /** Declaring channel id to the modifiers it applies to. */
    private static final Map<String, Map<String, Declaration>> MODIFIERS = new LinkedHashMap<>();
    private static final Map<String, Map<String, SampledDeclaration>> SAMPLED_MODIFIERS = new LinkedHashMap<>();
    /**
     * Bumped only when a new, non-duplicate declaration is stored, so readers can compare
     * generations to detect any change.
     */
    private static final AtomicInteger GENERATION = new AtomicInteger();

    private ChannelModifierRegistry() {}

    /** Records one static modifier declaration; duplicates are ignored. */
    public static void add(String channelId, @Nullable String machineId, RecipeModifier modifier) {
        if (channelId == null || modifier == null) return;
        Declaration declaration = new Declaration(machineId, modifier);
        synchronized (LOCK) {
            Map<String, Declaration> declared =
                    MODIFIERS.computeIfAbsent(channelId, ignored -> new LinkedHashMap<>());
            // The key joins machine id and serialized modifier, so the same modifier declared for
            // all machines (null id) and for one machine is stored twice.
            if (declared.putIfAbsent(declaration.key(), declaration) == null) {
                GENERATION.incrementAndGet();
            }
        }
    }

    /**
     * Returns every modifier declared for {@code channelId} that applies to {@code machineName}. Empty for
     * an unknown channel, {@code null} channel, or when nothing matches.
     */
    public static List<RecipeModifier> getFor(String channelId, @Nullable String machineName) {
        if (channelId == null) return Collections.emptyList();
        synchronized (LOCK) {
            Map<String, Declaration> declared = MODIFIERS.get(channelId);
            // Returns a fresh list on a hit, so callers may keep it after the lock is released.
            if (declared == null || declared.isEmpty()) return Collections.emptyList();
            List<RecipeModifier> applicable = new ArrayList<>(declared.size());
            for (Declaration declaration : declared.values()) {
                if (declaresFor(declaration.machineId(), machineName)) {
                    applicable.add(declaration.modifier());
                }
            }
            return applicable;
        }
    }

    /**
     * Registers a modifier template that must be sampled against the currently bound physical channel.
     */
    public static void addSampled(String channelId,
                                  @Nullable String machineId,
                                  RecipeModifier template,
                                  CtChannelExpression expression) {
        if (channelId == null || template == null || expression == null) {
            return;
        }
        // Expression declarations store no amount callback; sample(double) on them throws.
        SampledDeclaration declaration = new SampledDeclaration(channelId, machineId, template, null, expression);
        synchronized (LOCK) {
            Map<String, SampledDeclaration> declared =
                    SAMPLED_MODIFIERS.computeIfAbsent(channelId, ignored -> new LinkedHashMap<>());
            if (declared.putIfAbsent(declaration.key(), declaration) == null) {
                GENERATION.incrementAndGet();
            }
        }
    }

    /**
     * Registers a modifier template that must be sampled against the currently bound physical channel.
     */
    public static void addSampled(String channelId,
                                  @Nullable String machineId,
                                  RecipeModifier template,
                                  ChannelAmountFunction amountFunction) {
        if (channelId == null || template == null || amountFunction == null) {
            return;
        }

        // Callback declarations are deduplicated by the callback's class name, so two different
        // lambdas of one class collide and the second is ignored.
        SampledDeclaration declaration =
                new SampledDeclaration(channelId, machineId, template, amountFunction, null);
        synchronized (LOCK) {
            Map<String, SampledDeclaration> declared =
                    SAMPLED_MODIFIERS.computeIfAbsent(channelId, ignored -> new LinkedHashMap<>());
            if (declared.putIfAbsent(declaration.key(), declaration) == null) {
                GENERATION.incrementAndGet();
            }
        }
    }

    /**
     * Returns every sampled declaration that applies to {@code machineName}.
     */
    public static List<SampledDeclaration> getSampledFor(@Nullable String machineName) {
        synchronized (LOCK) {
            List<SampledDeclaration> applicable = new ArrayList<>();
            // Walks every channel, not just one, because sampled modifiers are matched to plugs
            // later by the sampler.
            for (Map<String, SampledDeclaration> declarations : SAMPLED_MODIFIERS.values()) {
                for (SampledDeclaration declaration : declarations.values()) {
                    if (declaresFor(declaration.machineId(), machineName)) {
                        applicable.add(declaration);
                    }
                }
            }
            return applicable;
        }
    }

    /** A null declaration applies to every machine, a named one applies to that machine only. */
    public static boolean declaresFor(@Nullable String declaredMachine, @Nullable String machineName) {
        // Machine names are compared exactly; a null machineName matches only declarations made
        // for all machines.
        return declaredMachine == null || declaredMachine.equals(machineName);
    }

    /** Returns the ids of the channels that declare static modifiers. */
    public static Set<String> getDeclaringChannels() {
        synchronized (LOCK) {
            // Copied under the lock so callers can iterate without holding it.
            return new LinkedHashSet<>(MODIFIERS.keySet());
        }
    }

    public static boolean isEmpty() {
        synchronized (LOCK) {
            // Only static modifiers count; sampled ones are reported by hasSampledModifiers.
            return MODIFIERS.isEmpty();
        }
    }

    public static boolean hasSampledModifiers() {
        synchronized (LOCK) {
            return !SAMPLED_MODIFIERS.isEmpty();
        }
    }

    public static int getGeneration() {
        // Read without the lock; the atomic counter is enough for a change check.
        return GENERATION.get();
    }

    /**
     * Whether modifiers on {@code definition} take effect for {@code machineName}, given whether the channel
     * is currently {@code channelEnabled} on some bound plug. Every condition is required:
     *
     * <ul>
     *   <li>the channel is known;</li>
     *   <li>it is enabled on a bound Access Plug right now;</li>
     *   <li>the machine is one the channel declares for (machines not listed declare nothing).</li>
     * </ul>
     */
    public static boolean appliesTo(@Nullable FirmChannelDefinition definition,
                                    @Nullable String machineName,
                                    boolean channelEnabled) {
        // A null machine name is passed straight to allowsMachine, so its handling depends on the
        // definition.
        return definition != null && channelEnabled && definition.allowsMachine(machineName);
    }

    private record Declaration(@Nullable String machineId, RecipeModifier modifier) {
        private String key() {
            // A null machine id is written as "null", which a machine of that name would share.
            return machineId + "#" + modifier.serialize();
        }
    }

    public record SampledDeclaration(String channelId, @Nullable String machineId, RecipeModifier template,
                                     @Nullable ChannelAmountFunction amountFunction,
                                     @Nullable CtChannelExpression expression) {

        public SampledDeclaration(String channelId,
                                  @Nullable String machineId,
                                  RecipeModifier template,
                                  ChannelAmountFunction amountFunction) {
            this(channelId, machineId, template, amountFunction, null);
        }

        private String key() {
            String source = this.expression != null
                    ? this.expression.serialize()
                    : this.amountFunction == null ? "<missing>" : this.amountFunction.getClass().getName();
            return machineId + "#" + template.serialize() + "#" + source;
        }

        public boolean hasExpression() {
            return this.expression != null;
        }

        public RecipeModifier sample(double channelAmount) {
            if (this.amountFunction == null) {
                throw new IllegalStateException("This sampled modifier has no amount callback");
            }
            return createModifier(this.amountFunction.apply(channelAmount));
        }

        public RecipeModifier sample(CtChannelExpression.ChannelValueResolver resolver) {
            if (this.expression == null) {
                throw new IllegalStateException("This sampled modifier has no channel expression");
            }
            return createModifier(this.expression.evaluate(resolver));
        }

        private RecipeModifier createModifier(double sampledValue) {
            // Checked before narrowing because NaN and infinities would otherwise reach the
            // modifier unchanged.
            if (!Double.isFinite(sampledValue)) {
                throw new IllegalArgumentException("Sampled channel modifier is not finite: " + sampledValue);
            }
            // A finite double above float range becomes infinite here, e.g. 1e39 turns into
            // infinity.
            float value = (float) sampledValue;
            if (!Float.isFinite(value)) {
                throw new IllegalArgumentException("Sampled channel modifier exceeds float range: " + sampledValue);
            }
            // Only the value is sampled; target, IO side, operation and chance flag come from the
            // template.
            return new RecipeModifier(
                    this.template.getTarget(),
                    this.template.getIOTarget(),
                    value,
                    this.template.getOperation(),
                    this.template.affectsChance()
            );
        }
    }
}
