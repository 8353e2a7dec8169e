// Stand-in for Forge 1.12.2's GenericEvent: an event for one type argument; the bus hands it only
// to subscribers that declare that type argument.
package net.minecraftforge.fml.common.eventhandler;

public class GenericEvent<T> extends Event {

    private final Class<T> type;

    public GenericEvent(Class<T> type) {
        this.type = type;
    }

    public Class<T> getGenericType() {
        return type;
    }

}
