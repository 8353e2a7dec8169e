// Stand-in for Circulation Flow Networks' HandlerBindingPolicy: how the network binds and ticks an
// energy handler.
package com.circulation.circulation_networks.manager;

public record HandlerBindingPolicy(TickLifecycle tickLifecycle, RoleScope roleScope, MappingScope mappingScope, PairMatching pairMatching) {

    public static HandlerBindingPolicy of(TickLifecycle tickLifecycle, RoleScope roleScope, MappingScope mappingScope, PairMatching pairMatching) {
        return new HandlerBindingPolicy(tickLifecycle, roleScope, mappingScope, pairMatching);
    }

    public enum TickLifecycle {
        /** Only beginServerTick is called, never endServerTick. */
        BEGIN_TICK
    }

    public enum RoleScope {
        /** The handler keeps one energy type. */
        FIXED
    }

    public enum MappingScope {
        NONE
    }

    public enum PairMatching {
        NONE
    }
}
