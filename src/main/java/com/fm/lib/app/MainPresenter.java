/*
 * Drives the move from the licence screen to the manager screen. showLicenseScreen puts a fresh
 * EnterKeyPane on the root pane and, when a key file exists, authorizes with it at once. A
 * submitted key goes to the service. On acceptance, onAuthorized saves it, builds the
 * DefaultStatePane, loads the venue and starts the player and the status service. Screen building
 * must happen off the visual thread, which the checks enforce, and the player buttons act only
 * when the player allows skipping or pausing.
 */
package com.fm.lib.app;

import com.fm.core.Alert;
import com.fm.core.BuildConfigHelper;
import com.fm.core.enums.StringKeyFm;
import com.fm.desktop.common.controllers.component.MainStageRootPane;
import com.fm.desktop.common.providers.DesktopProvider;
import com.fm.desktop.net.clients.controllers.component.DefaultStatePane;
import com.fm.desktop.net.clients.controllers.component.EnterKeyPane;
import com.fm.lib.Locale.Localization;
import com.fm.lib.api.ApiClient;
import com.fm.lib.api.LicenseRefusedException;
import com.fm.lib.api.model.PrivateSession;
import com.fm.lib.player.CustomPlayer;
import com.fm.libcore4all.core.ThreadType;
import com.fm.libcore4all.utils.asynctask.AsyncRXTask;
import com.fm.providers.SoundCacheProvider;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Properties;

/**
 * The screens' actions: the licence, then the manager screen and the player behind it.
 */
public class MainPresenter {
    private static final String TAG = MainPresenter.class.getName();
    /**
     * Set by showLicenseScreen; onSubmitLicenseKey writes its messages here, so the licence screen
     * must have been shown first.
     */
    private volatile EnterKeyPane enterKeyPane;

    /**
     * Shows the licence screen; a key saved by an earlier authorization is filled in and
     * submitted at once.
     */
    public synchronized void showLicenseScreen() throws Throwable {
        ThreadType.checkNoVisualThread();
        Path keyFile = getKeyFile();
        boolean keySaved = Files.exists(keyFile);
        if (keySaved) {
            // The key is trimmed, so a trailing newline in the file does not become part of it.
            getAppWrapper().setPrivateSession(new PrivateSession(Files.readString(keyFile, StandardCharsets.UTF_8).trim()));
        }
        enterKeyPane = EnterKeyPane.createInstance();
        getRootPane().setScreen(enterKeyPane);
        enterKeyPane.setCurrLicenseKey();
        if (keySaved) {
            // Only with a saved key; otherwise the screen waits for the user to enter one.
            enterKeyPane.authorize();
        }
    }

    /**
     * Sends the key to the service; a refusal or no answer shows its reason on the licence screen.
     */
    public void onSubmitLicenseKey(String key) throws Throwable {
        PrivateSession session;
        try {
            session = ApiClient.getInstance().checkLicense(key);
        } catch (LicenseRefusedException ex) {
            Provider.getAppLogger().info(TAG, "licence refused: " + ex.getMessage());
            // The service's own reason goes only to the log; the screen shows the localised
            // refusal text.
            enterKeyPane.updateAlertTextLabel(Localization.getString(StringKeyFm.license_key_refused));
            return;
        } catch (IOException ex) {
            Provider.getAppLogger().logError(TAG, "no answer from the service", ex);
            enterKeyPane.updateAlertTextLabel(Localization.getString(StringKeyFm.no_connection_to_server));
            return;
        }
        onAuthorized(session);
    }

    /**
     * After the service accepted the key: saves it, shows the manager screen (its download strip
     * hidden until a download runs) in place of the licence screen with the venue, and starts the
     * player.
     */
    public void onAuthorized(PrivateSession session) throws Throwable {
        ThreadType.checkNoVisualThread();
        getAppWrapper().setPrivateSession(session);
        // The key is rewritten on every authorization, so the next start submits it automatically.
        Files.createDirectories(getKeyFile().getParent());
        Files.writeString(getKeyFile(), session.key, StandardCharsets.UTF_8);
        SoundCacheProvider.getInstance().load();
        DefaultStatePane pane = DefaultStatePane.createInstance();
        pane.showOrHideProgressInfo(null, false);
        getAppWrapper().setDefaultStatePane(pane);
        getRootPane().setScreen(pane);
        pane.updateSoundOptionsAtForms();
        try {
            Properties place = ApiClient.getInstance().getPlace(session);
            // A property the service left out reaches the pane as null.
            pane.updateAddressAndPointName(place.getProperty("address"), place.getProperty("name"));
            getAppWrapper().getDesignProvider().updatePlaceId(place.getProperty("placeId"));
        } catch (IOException ex) {
            Provider.getAppLogger().logError(TAG, "no venue from the service", ex);
        }
        pane.addAllInnerPanesToVisualTreeeFtRepaint();
        updateAlerts();
        getPlayer().start();
        getAppWrapper().getStatusesService().start();
    }

    public void onPlayPauseClick() {
        // Each button does nothing while the player refuses skips or pauses.
        if (getPlayer().canSkipOrSetPauseCurrentTrack()) {
            getPlayer().playPause();
        }
    }

    public void onNextTrackClick() {
        if (getPlayer().canSkipOrSetPauseCurrentTrack()) {
            getPlayer().next();
        }
    }

    public void onPrevTrackClick() {
        if (getPlayer().canSkipOrSetPauseCurrentTrack()) {
            getPlayer().prev();
        }
    }

    /**
     * Sends the current alerts to the screens, from a background thread (it is called from a
     * click too).
     */
    public void updateAlerts() {
        // The list is copied on the calling thread, so the screens get a snapshot unaffected by
        // later raises or clears.
        List<Alert> alerts = getAppWrapper().getAlerts().getAlertsList();
        AsyncRXTask.doInBackgroundAsSafe(() -> getAppWrapper().getDesignProvider().updateAlerts(alerts));
    }

    private static Path getKeyFile() {
        // license.key in the program's data directory, holding the last accepted key as UTF-8
        // text.
        return BuildConfigHelper.getInstance().getDataDir().resolve("license.key");
    }

    private static MainStageRootPane getRootPane() {
        // Casts to MainStageRootPane, the type NetClientsApp supplies.
        return (MainStageRootPane) DesktopProvider.getMainWrapper().getIMainStageRootPane();
    }

    private static CustomPlayer getPlayer() {
        return getAppWrapper().getPlayer();
    }

    private static AppWrapper getAppWrapper() {
        return Provider.getAppWrapper();
    }
}
