/*
 * One shared instance records stylesheet URLs in insertion order without duplicates and pushes
 * them to the current scene on the visual thread. All public methods are synchronized, so sheets
 * can be registered from any thread while the scene is being set.
 */
package com.fm.desktop.common.core;

import com.fm.desktop.common.core.utils.JavaFxUtilsIVWrapper;
import com.fm.lib.app.Provider;
import javafx.scene.Scene;

import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Registers each stylesheet once for the main scene. Sheets registered before the scene exists
 * are applied when it is set.
 */
public class StyleController {
    private static final String TAG = StyleController.class.getName();
    private static final StyleController INSTANCE = new StyleController();
    private final Set<String> sheets = new LinkedHashSet<>();
    private Scene scene;

    public static StyleController getInstance() {
        return INSTANCE;
    }

    public synchronized void addNewStyleClass(String stylesheetPath) {
        URL url = StyleController.class.getResource(stylesheetPath);
        if (url == null) {
            Provider.getAppLogger().logError(TAG, "no stylesheet " + stylesheetPath, null);
            return;
        }
        // Only a newly added sheet triggers a push; a known path, or one whose resource is
        // missing, changes nothing.
        if (sheets.add(url.toExternalForm()) && scene != null) {
            applyToScene();
        }
    }

    public synchronized List<String> getStylesheets() {
        return new ArrayList<>(sheets);
    }

    public synchronized void setScene(Scene scene) {
        this.scene = scene;
        applyToScene();
    }

    private void applyToScene() {
        // The scene and a snapshot of the sheets are taken under the lock, so the queued work
        // never reads the live set. Sheets the scene already has are skipped, so repeated pushes
        // never add one twice.
        Scene target = scene;
        String[] all = sheets.toArray(new String[0]);
        JavaFxUtilsIVWrapper.getInstance().publishInMainThreadAsSafe(() -> {
            for (String sheet : all) {
                if (!target.getStylesheets().contains(sheet)) {
                    target.getStylesheets().add(sheet);
                }
            }
        });
    }
}
