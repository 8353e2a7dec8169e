// Stand-in for Forge 1.12.2's Event: the base class of everything posted on an EventBus.
package net.minecraftforge.fml.common.eventhandler;

/**
 * Forge's Event also holds cancel and result state; this one has none.
 */
public class Event {

    public Event() {
    }

}
