/*
 * Singleton holding the current SoundOptions. load reads a properties file from the data directory
 * and passes the result to applyNewSoundOptions without saving. applyNewSoundOptions stores a
 * copy, pushes it to the player, marks the provider ready and, when asked, writes the four keys
 * back. Every public method synchronizes on the instance, so loads, reads and applies never
 * interleave.
 */
package com.fm.providers;

import com.fm.core.BuildConfigHelper;
import com.fm.core.SoundOptions;
import com.fm.lib.app.Provider;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

/**
 * The four volumes: loaded at authorization from the saved file (100 % each when there is
 * none), applied to the playing track, saved when asked.
 */
public class SoundCacheProvider {
    private static final SoundCacheProvider INSTANCE = new SoundCacheProvider();
    /**
     * Replaced on every apply and read out through getCurrSoundOptionsAsSafe.
     */
    private SoundOptions soundOptions = new SoundOptions();
    /**
     * Becomes true after the first apply, including the one load makes, and never goes back to
     * false.
     */
    private boolean initedAndApplied;

    public static SoundCacheProvider getInstance() {
        return INSTANCE;
    }

    public synchronized void load() throws IOException {
        SoundOptions options = new SoundOptions();
        Path file = getFile();
        // With no file, the fresh SoundOptions are applied as they are.
        if (Files.exists(file)) {
            Properties properties = new Properties();
            try (InputStream in = Files.newInputStream(file)) {
                properties.load(in);
            }
            // A missing key falls back to 100. A value that is not a number makes parseInt throw
            // NumberFormatException, which leaves load before anything is applied.
            options.setVolumeGeneral(Integer.parseInt(properties.getProperty("general", "100")));
            options.setVolumeMainSound(Integer.parseInt(properties.getProperty("mainSound", "100")));
            options.setVolumeAnnounces(Integer.parseInt(properties.getProperty("announces", "100")));
            options.setVolumeOrders(Integer.parseInt(properties.getProperty("orders", "100")));
        }
        // Passing false means loading never rewrites the file it just read.
        applyNewSoundOptions(options, false);
    }

    public synchronized boolean isInitedAndApplied() {
        return initedAndApplied;
    }

    public synchronized SoundOptions getCurrSoundOptionsAsSafe() {
        return soundOptions.copy();
    }

    public synchronized void applyNewSoundOptions(SoundOptions options, boolean save) throws IOException {
        soundOptions = options.copy();
        // If applyVolume throws, the stored options are already replaced but the flag and the file
        // stay unchanged.
        Provider.getAppWrapper().getPlayer().applyVolume(soundOptions);
        initedAndApplied = true;
        if (save) {
            Properties properties = new Properties();
            properties.setProperty("general", String.valueOf(options.getVolumeGeneral()));
            properties.setProperty("mainSound", String.valueOf(options.getVolumeMainSound()));
            properties.setProperty("announces", String.valueOf(options.getVolumeAnnounces()));
            properties.setProperty("orders", String.valueOf(options.getVolumeOrders()));
            // The data directory may not exist yet at the first save.
            Files.createDirectories(getFile().getParent());
            try (OutputStream out = Files.newOutputStream(getFile())) {
                properties.store(out, null);
            }
        }
    }

    private static Path getFile() {
        return BuildConfigHelper.getInstance().getDataDir().resolve("sound.properties");
    }
}
