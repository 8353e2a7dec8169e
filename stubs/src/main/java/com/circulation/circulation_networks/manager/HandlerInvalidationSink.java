// Stand-in for Circulation Flow Networks' HandlerInvalidationSink: how a bound energy handler tells
// the network that its answers changed.
package com.circulation.circulation_networks.manager;

public interface HandlerInvalidationSink {

    void backendChanged();
}
