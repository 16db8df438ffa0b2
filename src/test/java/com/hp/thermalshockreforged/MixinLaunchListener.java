package com.hp.thermalshockreforged;

import net.neoforged.fml.loading.StandInMixinService;
import org.junit.platform.launcher.LauncherSession;
import org.junit.platform.launcher.LauncherSessionListener;

/** Launches Mixin before JUnit loads any test class, as NeoForge does before the game's classes load: the mod's mixins apply to them. */
public final class MixinLaunchListener implements LauncherSessionListener {
    @Override
    public void launcherSessionOpened(LauncherSession session) {
        // Runs once per launcher session, before any test class loads, so mixins can still apply.
        StandInMixinService.launch();
    }
}
