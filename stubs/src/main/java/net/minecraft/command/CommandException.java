// Stand-in for Minecraft 1.12.2's CommandException: a failed command, as a translation key (the
// message) and its arguments; the command manager shows it to the sender translated.
package net.minecraft.command;

public class CommandException extends Exception {

    private final Object[] errorObjects;

    public CommandException(String message, Object... objects) {
        super(message);
        this.errorObjects = objects;
    }

    /** getErrorObjects */
    public Object[] func_74844_a() {
        return errorObjects;
    }
}
