// Stand-in for Circulation Flow Networks' EnergyAmount: a pooled amount of energy (RF); obtain takes
// one from the pool, recycle gives it back. Shared constants are never pooled.
package com.circulation.circulation_networks.api;

import java.util.ArrayDeque;

public final class EnergyAmount {

    private static final ArrayDeque<EnergyAmount> POOL = new ArrayDeque<>();

    private final boolean shared;
    private long value;
    private boolean pooled;

    EnergyAmount(long value, boolean shared) {
        this.value = value;
        this.shared = shared;
    }

    public static EnergyAmount obtain(long value) {
        EnergyAmount amount = POOL.poll();
        if (amount == null) {
            return new EnergyAmount(value, false);
        }
        amount.pooled = false;
        amount.value = value;
        return amount;
    }

    /** The amount as a long; the stand-in's amounts always fit one. */
    public long asLongClamped() {
        return this.value;
    }

    public boolean isPositive() {
        return this.value > 0L;
    }

    /** Gives the amount back to the pool; it must not be used afterwards. */
    public void recycle() {
        if (!this.shared && !this.pooled) {
            this.pooled = true;
            POOL.push(this);
        }
    }

    @Override
    public String toString() {
        return Long.toString(this.value);
    }
}
