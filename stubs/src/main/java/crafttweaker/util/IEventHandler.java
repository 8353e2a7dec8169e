// Stand-in for CraftTweaker's IEventHandler: a script callback handed one event.
package crafttweaker.util;

public interface IEventHandler<T> {

    void handle(T event);
}
