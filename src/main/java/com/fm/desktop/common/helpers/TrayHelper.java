/*
 * Puts one icon with an Open/Exit menu into the desktop's system tray and shows pop-up notices
 * through it. init must run first. Until it has added an icon, or when the tray is missing or
 * adding it fails, trayIcon stays null and showMessageAsSafe writes the notice to the app logger
 * instead. Both methods lock the single instance, so a notice never sees a half-built icon.
 */
package com.fm.desktop.common.helpers;

import com.fm.lib.app.Provider;

import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.awt.SystemTray;
import java.awt.Toolkit;
import java.awt.TrayIcon;

/**
 * The tray icon (open / exit) and its notices; where the desktop has no system tray, notices are
 * logged.
 */
public class TrayHelper {
    private static final String TAG = TrayHelper.class.getName();
    private static final TrayHelper INSTANCE = new TrayHelper();
    private TrayIcon trayIcon;

    public static TrayHelper getInstance() {
        return INSTANCE;
    }

    public synchronized void init(String title, Runnable openAction, Runnable exitAction) {
        try {
            // A second call also returns here, so at most one icon is ever added.
            if (trayIcon != null || !SystemTray.isSupported()) {
                Provider.getAppLogger().info(TAG, "no system tray");
                return;
            }
            PopupMenu menu = new PopupMenu();
            MenuItem open = new MenuItem("Open");
            open.addActionListener(e -> openAction.run());
            MenuItem exit = new MenuItem("Exit");
            exit.addActionListener(e -> exitAction.run());
            menu.add(open);
            menu.add(exit);
            TrayIcon icon = new TrayIcon(Toolkit.getDefaultToolkit().getImage(
                    TrayHelper.class.getResource("/app/assets/images/newLogo2023.png")), title, menu);
            icon.setImageAutoSize(true);
            // Clicking the icon itself, not just the Open item, runs openAction.
            icon.addActionListener(e -> openAction.run());
            SystemTray.getSystemTray().add(icon);
            trayIcon = icon;
        } catch (Throwable ex) {
            Provider.getAppLogger().logError(TAG, "", ex);
        }
    }

    public synchronized void showMessageAsSafe(String message) {
        if (trayIcon != null) {
            // The notice's caption is the icon's tooltip, which is the title passed to init.
            trayIcon.displayMessage(trayIcon.getToolTip(), message, TrayIcon.MessageType.INFO);
        } else {
            Provider.getAppLogger().info(TAG, "tray message: " + message);
        }
    }
}
