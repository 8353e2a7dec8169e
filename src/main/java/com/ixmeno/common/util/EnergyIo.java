/*
 * Converts long energy amounts to int range and caps transfers so a long energy total cannot pass
 * Long.MAX_VALUE.
 */
package com.ixmeno.common.util;

/**
 * Clamping helpers between long-based energy accounting and int-based energy values.
 */
public final class EnergyIo {
    private EnergyIo() {
    }

    public static int toInt(long value) {
        // Zero and negative values give 0; for example, 3_000_000_000L gives Integer.MAX_VALUE.
        if (value <= 0L) return 0;
        return value > Integer.MAX_VALUE ? Integer.MAX_VALUE : (int) value;
    }

    public static long accepted(long canonicalEnergy, long maxAccepted) {
        if (maxAccepted <= 0L) return 0L;

        // This is the headroom before the stored long overflows. For example, a store of
        // Long.MAX_VALUE - 10 accepts at most 10, and a negative store counts as having full
        // headroom.
        long available = canonicalEnergy >= 0L
                ? Long.MAX_VALUE - canonicalEnergy
                : Long.MAX_VALUE;

        return Math.min(maxAccepted, available);
    }

    public static int gained(long previous, long updated) {
        return toInt(updated - previous);
    }

    public static long request(long canonicalEnergy, long maxExtract, long heldEnergy) {
        if (maxExtract <= 0L || heldEnergy <= 0L) return 0L;

        // The request is capped by the same headroom as accepted, as well as by maxExtract and
        // heldEnergy.
        long requestLimit = accepted(canonicalEnergy, Long.MAX_VALUE);
        return Math.min(requestLimit, Math.min(maxExtract, heldEnergy));
    }
}
