// Stand-in for Circulation Flow Networks' EnergyAmounts: shared amount constants.
package com.circulation.circulation_networks.api;

public final class EnergyAmounts {

    public static final EnergyAmount ZERO = new EnergyAmount(0L, true);

    private EnergyAmounts() {
    }
}
