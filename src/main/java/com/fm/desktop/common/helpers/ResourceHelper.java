/*
 * Loads images packaged on the classpath through one shared instance. The stream is closed once
 * the Image has read it, and a missing resource fails with IllegalArgumentException instead of
 * handing a null stream on.
 */
package com.fm.desktop.common.helpers;

import javafx.scene.image.Image;

import java.io.InputStream;

public class ResourceHelper {
    private static final ResourceHelper INSTANCE = new ResourceHelper();

    public static ResourceHelper getInstance() {
        return INSTANCE;
    }

    /**
     * An image from the classpath, the path without a leading slash.
     */
    public Image getImageFromResourceByPath(String path) throws Exception {
        try (InputStream in = ResourceHelper.class.getClassLoader().getResourceAsStream(path)) {
            if (in == null) {
                throw new IllegalArgumentException("no image resource " + path);
            }
            return new Image(in);
        }
    }
}
