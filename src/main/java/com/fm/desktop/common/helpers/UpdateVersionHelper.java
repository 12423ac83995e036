/*
 * Builds the update dialog on a background thread and shows it over the main window's root pane
 * inside a popup parent. Pressing yes hands the download to a second background task. install
 * writes progress into the dialog's label through the visual thread, then starts the installer and
 * ends the process, so the dialog is never closed on success. An IOException re-enables the
 * buttons with the no-connection text, so the user can retry or decline.
 */
package com.fm.desktop.common.helpers;

import com.fm.core.BuildConfigHelper;
import com.fm.core.UpdateAppFileInfo;
import com.fm.core.enums.StringKeyFm;
import com.fm.desktop.common.controllers.component.EmptyPaneWithRoundedCorners;
import com.fm.desktop.common.controllers.component.ParentForPopupPanes;
import com.fm.desktop.common.core.interfaces.IMainStage;
import com.fm.desktop.common.core.interfaces.IMainStageRootPane;
import com.fm.desktop.common.core.utils.JavaFxUtilsIVWrapper;
import com.fm.lib.Locale.Localization;
import com.fm.lib.api.ApiClient;
import com.fm.lib.app.Provider;
import com.fm.libcore4all.utils.OSValidator;
import com.fm.libcore4all.utils.asynctask.AsyncRXTask;
import javafx.scene.control.Button;
import javafx.scene.effect.DropShadow;
import javafx.scene.control.Label;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;

import java.io.IOException;
import java.nio.file.Path;

/**
 * Installs a newer version: asks in a dialog; yes downloads the installer with progress, starts
 * it and closes the program; no closes the dialog. A failed download or start shows the
 * no-connection reason and lets both buttons work again.
 */
public class UpdateVersionHelper {
    private static final String TAG = UpdateVersionHelper.class.getName();
    private static final double DIALOG_WIDTH = 420;

    public static void confirmAndInstallAtBackThread(UpdateAppFileInfo fileInfo, IMainStageRootPane rootPane, IMainStage mainStage) {
        // The whole dialog is built off the visual thread; only the sizing below runs on the
        // visual thread.
        AsyncRXTask.doInBackgroundAsSafe(() -> {
            ParentForPopupPanes parent = ParentForPopupPanes.createInstance(rootPane, true);
            EmptyPaneWithRoundedCorners dialog = EmptyPaneWithRoundedCorners.createInstance(DIALOG_WIDTH, -1, 16);
            dialog.setEffect(new DropShadow(16, Color.rgb(0, 0, 0, 0.5)));
            Label text = new Label(Localization.getString(StringKeyFm.update_confirm_text) + " " + fileInfo.versionName);
            text.setWrapText(true);
            Label progress = new Label("");
            Button yes = new Button(Localization.getString(StringKeyFm.yes_text));
            Button no = new Button(Localization.getString(StringKeyFm.no_text));
            VBox box = new VBox(16, text, progress, new HBox(16, yes, no));
            dialog.getChildren().add(box);
            JavaFxUtilsIVWrapper.getInstance().setAnchors(dialog, box, 24, 24, 24, 24);
            // No only removes the popup parent; nothing is downloaded.
            no.setOnAction(e -> rootPane.removeAnyChild(parent));
            yes.setOnAction(e -> {
                // Both buttons are disabled first, so a second click can neither start a parallel
                // download nor close the dialog mid-download.
                yes.setDisable(true);
                no.setDisable(true);
                AsyncRXTask.doInBackgroundAsSafe(() -> {
                    try {
                        install(fileInfo, progress);
                    } catch (IOException ex) {
                        Provider.getAppLogger().logError(TAG, "update failed", ex);
                        // Label and button changes must happen on the visual thread, hence the
                        // hand-off.
                        JavaFxUtilsIVWrapper.getInstance().publishInMainThreadAsSafe(() -> {
                            progress.setText(Localization.getString(StringKeyFm.no_connection_to_server));
                            yes.setDisable(false);
                            no.setDisable(false);
                        });
                    }
                });
            });
            parent.addAnyChild(dialog, true);
            // Waits until sizes are applied, so the dialog is placed before showDialogPanel shows
            // it. With a 1280x800 root the dialog goes to x=(1280-420)/2=430 and y=800/3≈266.7.
            JavaFxUtilsIVWrapper.getInstance().publishInMainThreadAsSafeWithWaiting(() -> {
                parent.setPrefSize(rootPane.getLayoutBounds().getWidth(), rootPane.getLayoutBounds().getHeight());
                dialog.setLayoutX((rootPane.getLayoutBounds().getWidth() - DIALOG_WIDTH) / 2);
                dialog.setLayoutY(rootPane.getLayoutBounds().getHeight() / 3);
            });
            rootPane.showDialogPanel(parent);
        });
    }

    private static void install(UpdateAppFileInfo fileInfo, Label progress) throws Throwable {
        // The installer is saved as downloads/<fileName> under the data directory, the same name
        // used in the service path.
        Path file = BuildConfigHelper.getInstance().getDataDir().resolve("downloads").resolve(fileInfo.fileName);
        ApiClient.getInstance().download("/update/" + fileInfo.fileName, file, (done, total) -> {
            // With a known length the label shows a whole percentage: 3,500,000 of 7,000,000 bytes
            // gives 50%. With total -1 it shows the raw count, such as "3500000 b".
            String percent = total > 0 ? (done * 100 / total) + "%" : done + " b";
            JavaFxUtilsIVWrapper.getInstance().publishInMainThreadAsSafe(() -> progress.setText(percent));
        });
        // On macOS or Unix the file is run through sh as a script; elsewhere it is executed
        // directly.
        ProcessBuilder installer = OSValidator.getInstance().isMacOrUnixAndNotAndroid()
                ? new ProcessBuilder("sh", file.toString()) : new ProcessBuilder(file.toString());
        installer.inheritIO().start();
        Provider.getAppLogger().info(TAG, "installer started: " + file);
        // Exits as soon as the installer process has started, without waiting for it.
        Provider.getAppWrapper().exitProgram();
    }
}
