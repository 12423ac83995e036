/*
 * Loads the properties file once, when the class is first used, and answers each StringKeyFm by
 * its enum name. A key missing from the file comes back as its own name, so a missing text shows
 * the key instead of failing.
 */
package com.fm.lib.Locale;

import com.fm.core.enums.StringKeyFm;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

/**
 * The UI texts, read from /app/strings/strings.properties (UTF-8) under each key's name.
 */
public class Localization {
    private static final Properties STRINGS = load();

    public static String getString(StringKeyFm key) {
        return STRINGS.getProperty(key.name(), key.name());
    }

    private static Properties load() {
        Properties properties = new Properties();
        try (InputStream in = Localization.class.getResourceAsStream("/app/strings/strings.properties")) {
            properties.load(new InputStreamReader(in, StandardCharsets.UTF_8));
        } catch (IOException ex) {
            // A read error surfaces from class initialisation as UncheckedIOException.
            throw new UncheckedIOException(ex);
        }
        return properties;
    }
}
