package com.ixmeno;

import net.minecraft.launchwrapper.MixinHost;

import org.junit.platform.launcher.LauncherSession;
import org.junit.platform.launcher.LauncherSessionListener;

/**
 * Puts Mixin in force when the test session opens, before any test loads a mixin target class.
 */
public class MixinSessionListener implements LauncherSessionListener {
    @Override
    public void launcherSessionOpened(LauncherSession session) {
        // Must run before any mixin target class loads, because a class loaded earlier is not
        // transformed.
        MixinHost.start();
    }
}
