/*
 * Loads the bundled build properties once, when the class is first used, into one shared instance.
 * Each named setting is answered by a JVM system property of the same name first, falling back to
 * the file.
 */
package com.fm.core;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Properties;

/**
 * The build settings (/app/build.properties); each may be overridden by a system property of the
 * same name.
 */
public class BuildConfigHelper {
    private static final BuildConfigHelper INSTANCE = new BuildConfigHelper();
    private final Properties properties = new Properties();

    private BuildConfigHelper() {
        // The file must be on the classpath; an I/O error while reading is rethrown unchecked, so
        // a failed load stops the class from initialising.
        try (InputStream in = BuildConfigHelper.class.getResourceAsStream("/app/build.properties")) {
            properties.load(new InputStreamReader(in, StandardCharsets.UTF_8));
        } catch (IOException ex) {
            throw new UncheckedIOException(ex);
        }
    }

    public static BuildConfigHelper getInstance() {
        return INSTANCE;
    }

    public String get(String name) {
        // The system property wins, and null comes back when neither is set. Example: with
        // -DapiBaseUrl=X the result is X whatever the file says.
        return System.getProperty(name, properties.getProperty(name));
    }

    public String getVersionName() {
        return get("versionName");
    }

    public String getSupportPhone() {
        return get("supportPhone");
    }

    public String getCabinetHost() {
        return get("cabinetHost");
    }

    public String getSecondScreenUrl() {
        return get("secondScreenUrl");
    }

    public String getApiBaseUrl() {
        return get("apiBaseUrl");
    }

    /**
     * The data folder: saved key, sound options, track cache, downloads.
     */
    public Path getDataDir() {
        // With no dataDir setting, falls back to .fm-net-clients under the user's home folder.
        String dir = get("dataDir");
        return dir != null ? Paths.get(dir) : Paths.get(System.getProperty("user.home"), ".fm-net-clients");
    }
}
