// Stand-in for Circulation Flow Networks' HandlerTickResult: what an energy handler's tick tells the
// network.
package com.circulation.circulation_networks.api;

public enum HandlerTickResult {
    /** The handler's answers stay as they were. */
    UNCHANGED,
    /** The handler's answers changed; the network asks again. */
    STATE_CHANGED,
    /** The handler has nothing to serve until it is bound again. */
    SUSPEND_UNTIL_REBIND
}
