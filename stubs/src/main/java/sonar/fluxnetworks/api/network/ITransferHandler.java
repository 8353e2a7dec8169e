// Stand-in for Flux Networks' ITransferHandler: a connector's energy buffer as the network's transfer
// cycle sees it.
package sonar.fluxnetworks.api.network;

public interface ITransferHandler {

    /** The energy the connector holds. */
    long getBuffer();

    /** The net energy moved during the last transfer cycle. */
    long getChange();
}
