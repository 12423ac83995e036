/*
 * Singleton holding the cover-fit sizing that scales a background image over its container.
 */
package com.fm.libcore4all.utils;

import com.fm.libcore4all.core.PointFM;

public class ImageUtilsAll {
    private static final ImageUtilsAll INSTANCE = new ImageUtilsAll();

    public static ImageUtilsAll getInstance() {
        return INSTANCE;
    }

    /**
     * The image size scaled, keeping its ratio, to the smallest size that covers the container.
     * An empty image or container gives the image size unchanged.
     */
    public PointFM getSizeBiggerThanContainerSize(double containerWidth, double containerHeight, PointFM imageSize) {
        // Guards against division by zero, and always returns a new point rather than the one
        // passed in.
        if (imageSize.getX() <= 0 || imageSize.getY() <= 0 || containerWidth <= 0 || containerHeight <= 0) {
            return new PointFM(imageSize.getX(), imageSize.getY());
        }
        // The larger ratio wins so that both sides reach the container. For 1920x1200 into
        // 1000x1000 the ratios are 0.52 and 0.833, so 0.833 gives 1600x1000.
        double scale = Math.max(containerWidth / imageSize.getX(), containerHeight / imageSize.getY());
        // Ceil keeps rounding from leaving a fractional-pixel gap.
        return new PointFM(Math.ceil(imageSize.getX() * scale), Math.ceil(imageSize.getY() * scale));
    }
}
