// Stand-in for CraftTweaker's ScriptRunEvent: Forge events around a run of the scripts; Pre is
// posted on the Forge event bus before the scripts are (re)loaded.
package crafttweaker.mc1120.events;

import net.minecraftforge.fml.common.eventhandler.Event;

public class ScriptRunEvent extends Event {

    public static class Pre extends ScriptRunEvent {
    }
}
