package com.ixmeno.common.channel;

import java.util.Deque;
import java.util.LinkedList;
import java.util.UUID;

import javax.annotation.Nullable;

/**
 * Tells the channel builtins which player's machine a script is running for.
 *
 * <p>Machines may run nested, so this is a per-thread stack of machine owners; an owner may be
 * null when it is unknown.
 */
public final class ChannelScriptContext {

    /** Runaway guard for an unbalanced push/pop pairing. */
    private static final int MAX_DEPTH = 16;

    private static final ThreadLocal<Deque<UUID>> MACHINE_OWNERS =
            ThreadLocal.withInitial(LinkedList::new);

    private ChannelScriptContext() {
    }

    public static void push(@Nullable UUID owner) {
        Deque<UUID> owners = MACHINE_OWNERS.get();
        // Reaching 16 nested pushes is taken as a lost pop: the stack is emptied and restarted
        // rather than growing without bound.
        if (owners.size() >= MAX_DEPTH) {
            owners.clear();
        }
        owners.addLast(owner);
    }

    public static void pop() {
        Deque<UUID> owners = MACHINE_OWNERS.get();
        owners.pollLast();
        if (owners.isEmpty()) {
            // Removing the thread-local once empty avoids keeping a deque alive on pooled threads;
            // the next get creates a fresh one.
            MACHINE_OWNERS.remove();
        }
    }

    /** The running machine's player, or null if unknown or no script is running. */
    @Nullable
    public static UUID currentPlayer() {
        // Returns null both when the stack is empty and when the innermost machine was pushed with
        // a null owner.
        return MACHINE_OWNERS.get().peekLast();
    }
}
