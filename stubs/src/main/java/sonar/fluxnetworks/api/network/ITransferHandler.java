// Stand-in for Flux Networks' ITransferHandler: a connector's energy buffer as the network's transfer
// cycle sees it.
package sonar.fluxnetworks.api.network;

public interface ITransferHandler {

    /** A transfer cycle begins: what the last one moved becomes the change. */
    void onCycleStart();

    void onCycleEnd();

    /** The energy the connector wants from the network this cycle. */
    long getRequest();

    /** The network gives the connector energy. */
    void addToBuffer(long amount);

    /** The network takes energy from the connector; returns what it got. */
    long removeFromBuffer(long amount);

    /** The energy the connector holds. */
    long getBuffer();

    /** The net energy moved during the last transfer cycle. */
    long getChange();
}
