/*
 * Hands out one shared PlatformTools, created when the class loads.
 */
package com.fm.desktop.common.tools;

public class PlatformProvider {
    private static final PlatformTools PLATFORM_TOOLS = new PlatformTools();

    public static PlatformTools getPlatformTools() {
        return PLATFORM_TOOLS;
    }
}
