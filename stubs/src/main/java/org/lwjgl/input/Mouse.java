// Stand-in for LWJGL 2's Mouse: the two reads the screen makes, backed by values the host or a
// test sets (there is no display here).
package org.lwjgl.input;

public class Mouse {

    private static final boolean[] BUTTONS_DOWN = new boolean[16];
    private static int eventDWheel;

    public static boolean isButtonDown(int button) {
        // This works with no display; LWJGL throws IllegalStateException until the Mouse is
        // created.
        return button >= 0 && button < BUTTONS_DOWN.length && BUTTONS_DOWN[button];
    }

    public static int getEventDWheel() {
        return eventDWheel;
    }

    /** Host side: presses or releases a button. */
    public static void setButtonDown(int button, boolean down) {
        BUTTONS_DOWN[button] = down;
    }

    /** Host side: the wheel movement of the current mouse event (0 for none). */
    public static void setEventDWheel(int dWheel) {
        eventDWheel = dWheel;
    }
}
