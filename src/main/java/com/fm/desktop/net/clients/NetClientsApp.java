/*
 * Starts the JavaFX program through the nested Fx application. Fx.init wires the AppWrapper, the
 * DesktopProvider and the tray before any window exists. Fx.start then builds the undecorated
 * scene around the shared root pane, shows it, publishes the instance and opens the licence screen
 * on a background thread. Window resizes are relayed to whichever screen the root pane holds, as
 * an immediate startResize and a debounced repaintMe.
 */
package com.fm.desktop.net.clients;

import com.fm.core.interfaces.IRepaintMe;
import com.fm.desktop.common.controllers.component.MainStageRootPane;
import com.fm.desktop.common.core.IStageImpl;
import com.fm.desktop.common.core.StyleController;
import com.fm.desktop.common.core.interfaces.IMain;
import com.fm.desktop.common.core.interfaces.IMainStage;
import com.fm.desktop.common.core.interfaces.IMainStageRootPane;
import com.fm.desktop.common.core.utils.JavaFxUtilsIVWrapper;
import com.fm.desktop.common.helpers.TrayHelper;
import com.fm.desktop.common.providers.DesktopProvider;
import com.fm.desktop.net.clients.providers.NetClientsDesignProvider;
import com.fm.lib.app.AppWrapper;
import com.fm.lib.app.Provider;
import com.fm.libcore4all.utils.asynctask.AsyncRXTask;
import javafx.animation.PauseTransition;
import javafx.application.Application;
import javafx.application.HostServices;
import javafx.application.Platform;
import javafx.beans.value.ChangeListener;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.stage.Stage;
import javafx.stage.StageStyle;
import javafx.util.Duration;

/**
 * The program's start: one undecorated main window whose headers are its title bar, hidden to
 * the tray by its cross button; the licence screen first.
 */
public class NetClientsApp implements IMain {
    private static final double WIDTH = 1280;
    private static final double HEIGHT = 800;
    /**
     * Quiet time in milliseconds after the last size change before repaintMe is called.
     */
    private static final double RESIZE_SETTLE_MS = 300;
    /**
     * Set in start only after the window is shown, so getInstance returns null before then.
     */
    private static volatile NetClientsApp instance;
    private final MainStageRootPane rootPane = new MainStageRootPane();
    private IStageImpl mainStage;

    public static void main(String[] args) {
        Application.launch(Fx.class, args);
    }

    /**
     * The running program, once its window is shown.
     */
    public static NetClientsApp getInstance() {
        return instance;
    }

    private void init() {
        NetClientsDesignProvider designProvider = new NetClientsDesignProvider();
        Provider.setAppWrapper(new AppWrapper(designProvider));
        DesktopProvider.setMainWrapper(this);
        // The tray's open action shows the window from a background task; exit ends the process
        // through the AppWrapper.
        TrayHelper.getInstance().init("FM", () -> AsyncRXTask.doInBackgroundAsSafe(designProvider::showStageFromTrayInBackThread),
                () -> Provider.getAppWrapper().exitProgram());
    }

    private void start(Stage stage, HostServices hostServices) {
        // Without this, hiding the last window to the tray would make JavaFX end the program.
        Platform.setImplicitExit(false);
        JavaFxUtilsIVWrapper.getInstance().setHostServices(hostServices);
        mainStage = IStageImpl.createInstance(stage);
        Scene scene = new Scene(rootPane, WIDTH, HEIGHT);
        StyleController.getInstance().setScene(scene);
        stage.initStyle(StageStyle.UNDECORATED);
        stage.setScene(scene);
        listenToResize(scene);
        stage.show();
        instance = this;
        // The licence screen must be built off the visual thread; showLicenseScreen checks this.
        AsyncRXTask.doInBackgroundAsSafe(() -> Provider.getAppWrapper().getMainPresenter().showLicenseScreen());
    }

    /**
     * A size change calls the screen's startResize at once and its repaintMe when it settles.
     */
    private void listenToResize(Scene scene) {
        PauseTransition settle = new PauseTransition(Duration.millis(RESIZE_SETTLE_MS));
        settle.setOnFinished(e -> withScreen(IRepaintMe::repaintMe));
        ChangeListener<Number> listener = (observable, oldValue, newValue) -> {
            withScreen(IRepaintMe::startResize);
            // Each change restarts the pause, so during a drag repaintMe runs once, 300 ms after
            // the last change. Changes at 0, 100 and 250 ms give one repaintMe at 550 ms.
            settle.playFromStart();
        };
        // Width and height share one listener and one pause, so a diagonal resize still settles
        // once.
        scene.widthProperty().addListener(listener);
        scene.heightProperty().addListener(listener);
    }

    private void withScreen(ScreenAction action) {
        Node screen = rootPane.getScreen();
        // Screens that do not implement IRepaintMe are skipped; for the others the call runs in
        // the background.
        if (screen instanceof IRepaintMe) {
            AsyncRXTask.doInBackgroundAsSafe(() -> action.run((IRepaintMe) screen));
        }
    }

    @Override
    public IMainStage getIMainStage() {
        return mainStage;
    }

    @Override
    public IMainStageRootPane getIMainStageRootPane() {
        return rootPane;
    }

    /**
     * The JavaFX application of the program; kept apart so that main runs from the classpath.
     */
    public static class Fx extends Application {
        /**
         * Created together with the Application object, so init and start reach the same
         * NetClientsApp.
         */
        private final NetClientsApp app = new NetClientsApp();

        @Override
        public void init() {
            app.init();
        }

        @Override
        public void start(Stage stage) {
            app.start(stage, getHostServices());
        }
    }

    /**
     * Lets IRepaintMe methods that throw be passed as method references.
     */
    private interface ScreenAction {
        void run(IRepaintMe screen) throws Throwable;
    }
}
