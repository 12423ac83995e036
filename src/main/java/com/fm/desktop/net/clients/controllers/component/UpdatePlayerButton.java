/*
 * Shows one clickable label that checks for an app update and starts its install. createInstance
 * keeps a single shared instance, built off the visual thread. A click is published to the main
 * thread, which sets an in-progress flag and starts a background task. That task reads the cached
 * ConfigSetting and, when a newer version is available, hands its UpdateAppFileInfo to
 * UpdateVersionHelper together with the main root pane and stage. The flag stays set until the
 * task ends, so clicks during a running check are ignored.
 */
package com.fm.desktop.net.clients.controllers.component;

import com.fm.core.ConfigSetting;
import com.fm.core.UpdateAppFileInfo;
import com.fm.core.enums.StringKeyFm;
import com.fm.desktop.common.core.StyleController;
import com.fm.desktop.common.core.utils.JavaFxUtilsIVWrapper;
import com.fm.desktop.common.helpers.UpdateVersionHelper;
import com.fm.desktop.common.providers.DesktopProvider;
import com.fm.lib.Locale.Localization;
import com.fm.lib.app.Provider;
import com.fm.lib.cache.RuntimeCache;
import com.fm.lib.service.VisualUpdaterProvider;
import com.fm.libcore4all.core.Model;
import com.fm.libcore4all.core.ThreadType;
import com.fm.libcore4all.core.interfaces.IAppLogger;
import com.fm.libcore4all.utils.ThreadUtils;
import com.fm.libcore4all.utils.asynctask.AsyncRXTask;

import javafx.scene.control.Label;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.VBox;

public class UpdatePlayerButton extends AnchorPane {
    private static final String TAG = UpdatePlayerButton.class.getName();
    private static final double VBOX_CONT_ANCHOR = 0d;
    /**
     * Resolved once when the class is initialized, so the label keeps the text of the language
     * active at that moment.
     */
    private static final String UPDATE_PLAYER_TEXT = Localization.getString(StringKeyFm.update_player_button_text);











    /**
     * In-progress flag shared between the main thread, which sets it, and the background task,
     * which clears it.
     */
    private volatile Model<Boolean> installingInWorkModel = new Model<>(false);

    private VBox vBoxCont;





    /**
     * Shared instance returned by createInstance; it stays null until the first call.
     */
    private static UpdatePlayerButton INSTANCE = null;

    /**
     * Builds and styles the button only on the first call; later calls return the same object
     * without touching its styles.
     */
    public static UpdatePlayerButton createInstance() throws Throwable{
        ThreadType.checkNoVisualThread();
        if(INSTANCE == null) {
            UpdatePlayerButton updatePlayerButton = new UpdatePlayerButton();
            updatePlayerButton.getStylesheets().clear();
            StyleController.getInstance().addNewStyleClass("/app/styles/updatePlayerButton.css");
            updatePlayerButton.getStyleClass().add("root-pane-update-player-button");
            INSTANCE = updatePlayerButton;
        }
        return INSTANCE;
    }

    private UpdatePlayerButton() throws Throwable{
        init();
    }

    protected void init() throws Throwable{
        // Anchoring vBoxCont at 0 on every side makes it fill this pane.
        ThreadType.checkNoVisualThread();
        createSettingsForMe();
        vBoxCont = createVBoxContFtChilds();
        getChildren().add(vBoxCont);
        getJavaFxUtilsIV().setAnchors(this, vBoxCont
                , VBOX_CONT_ANCHOR, VBOX_CONT_ANCHOR, VBOX_CONT_ANCHOR, VBOX_CONT_ANCHOR);
    }

    protected VBox createVBoxContFtChilds() throws Throwable{
        VBox vBox = new VBox();
        vBox = getJavaFxUtilsIV().overrideStyle(vBox, "vbox-cont-update-player-button");








        Label updatePlayerLabel = new Label(UPDATE_PLAYER_TEXT);
        updatePlayerLabel = getJavaFxUtilsIV().overrideStyle(updatePlayerLabel, "update-player-label-update-player-button");


        vBox.getChildren().add(updatePlayerLabel);


        // The handler sits on the VBox, not the label, and the event is consumed inside the
        // published runnable after updatePlayer has returned.
        vBox.addEventHandler( MouseEvent.MOUSE_CLICKED, mouseEvent -> {
            getJavaFxUtilsIV().publishInMainThreadAsSafeWithWaiting( () -> {
                updatePlayer();
                mouseEvent.consume();
            });
        } );


        return vBox;
    }

///////////////////////////////////////////////////////////////////////////////////////////////
//  U P D A T E
///////////////////////////////////////////////////////////////////////////////////////////////
    private void updatePlayer(){
        // When no newer version is available, the task only clears the flag, so the click has no
        // visible effect.
        final boolean installingInWork = installingInWorkModel.getObject();
        if(!installingInWork) {
            // The flag is set here, on the main thread, before the task starts, so a second click
            // cannot pass the check. The finally block clears it even when the version check or
            // the install throws.
            installingInWorkModel.setObject(true);
            AsyncRXTask.doInBackgroundAsSafe(() -> {
                try {
                    final ConfigSetting configSetting = getRuntimeCache().getConfigSetting();
                    final boolean newVersionAvailable = ConfigSetting.isNewAppVersionAvailableToInstall(getAppLogger(), configSetting);

                    if (newVersionAvailable) {
                        final UpdateAppFileInfo updateAppFileInfo = configSetting.getUpdateAppFileInfo();
                        UpdateVersionHelper.confirmAndInstallAtBackThread(updateAppFileInfo
                                , DesktopProvider.getMainWrapper().getIMainStageRootPane()
                                , DesktopProvider.getMainWrapper().getIMainStage());
                    }
                }
                finally {
                    installingInWorkModel.setObject(false);
                }
            });
        }
    }
///////////////////////////////////////////////////////////////////////////////////////////////
//  B A S E   S E T T I N G S
///////////////////////////////////////////////////////////////////////////////////////////////
    protected void createSettingsForMe() {
        getJavaFxUtilsIV().applyFastSpeed(this);
    }


    protected RuntimeCache getRuntimeCache(){
        return RuntimeCache.getInstance();
    }

    protected VisualUpdaterProvider getVisualUpdaterProvider(){
        return Provider.getAppWrapper().getVisualUpdaterProvider();
    }

    protected static JavaFxUtilsIVWrapper getJavaFxUtilsIV(){
        return JavaFxUtilsIVWrapper.getInstance();
    }

    protected static ThreadUtils getThreadUtils(){
        return ThreadUtils.getInstance();
    }

    protected IAppLogger getAppLogger(){
        return Provider.getAppLogger();
    }
}
