/*
 * Shared harness for the test classes. start launches the app once per JVM against a local
 * ServiceStub with a temporary data folder, and authorize gets it past the licence. The static
 * helpers let tests run code on the JavaFX thread, poll for conditions, find nodes by style class
 * and fire mouse events. The helpers must be called from a thread other than the JavaFX thread,
 * since fx, find and mouse block on work they post to it. stub and dataDir are set by the first
 * start and read by the tests afterwards.
 */
package com.fm.desktop.net.clients;

import com.fm.desktop.common.controllers.component.CircleButton;
import com.fm.desktop.common.controllers.component.MainStageRootPane;
import com.fm.desktop.net.clients.controllers.component.DefaultStatePane;
import com.fm.lib.api.ServiceStub;
import com.fm.lib.api.model.PrivateSession;
import com.fm.lib.app.AppLogger;
import com.fm.lib.app.Provider;
import com.fm.libcore4all.core.interfaces.ThrowingRunnable;
import javafx.application.Application;
import javafx.application.Platform;
import javafx.beans.value.ObservableValue;
import javafx.event.Event;
import javafx.event.EventType;
import javafx.geometry.Bounds;
import javafx.scene.Node;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.fail;

/**
 * Starts the program once per test run, as a user would, against the service's stand-in on this
 * machine, and drives its window.
 */
public final class TestApp {
    /**
     * Both are null until the first start. PlaybackTest writes its track files under dataDir.
     */
    public static ServiceStub stub;
    public static Path dataDir;
    /** Every line the program logged. */
    public static final List<String> LOG = new CopyOnWriteArrayList<>();

    private TestApp() {
    }

    /**
     * The method is synchronized and guarded by the instance check, so concurrent or repeated
     * calls start one app and one service. Both system properties are set before the app is
     * launched.
     */
    public static synchronized NetClientsApp start() throws Exception {
        if (NetClientsApp.getInstance() == null) {
            // The URL below takes the port from getPort, not from the 0 passed here.
            stub = ServiceStub.start(0, Paths.get("stubs/data"));
            dataDir = Files.createTempDirectory("fm-data");
            System.setProperty("apiBaseUrl", "http://127.0.0.1:" + stub.getPort());
            System.setProperty("dataDir", dataDir.toString());
            // Each info message is kept in LOG and still handed to AppLogger's own info.
            Provider.setAppLogger(new AppLogger() {
                @Override
                public void info(String tag, String message) {
                    LOG.add(message);
                    super.info(tag, message);
                }
            });
            // Application.launch blocks until the app exits, so it runs on its own thread. The
            // wait returns once the instance and its screen exist, or fails after 15 s.
            new Thread(() -> Application.launch(NetClientsApp.Fx.class)).start();
            waitFor(() -> NetClientsApp.getInstance() != null
                    && ((MainStageRootPane) NetClientsApp.getInstance().getIMainStageRootPane()).getScreen() != null);
        }
        return NetClientsApp.getInstance();
    }

    /**
     * Goes behind the licence once, the way the presenter does after the service accepted a key.
     */
    public static synchronized DefaultStatePane authorize() throws Throwable {
        start();
        // Skips onAuthorized when a default state pane already exists, so later test classes reuse
        // the first authorization.
        if (Provider.getAppWrapper().getDefaultStatePane() == null) {
            Provider.getAppWrapper().getMainPresenter().onAuthorized(new PrivateSession("TEST-KEY"));
        }
        return Provider.getAppWrapper().getDefaultStatePane();
    }

    /** Runs the work with the service's base URL set to the url, and then sets it back. */
    public static void withApiBaseUrl(String url, ThrowingRunnable work) throws Throwable {
        // The old value is restored in finally, so work that throws still leaves the URL as it
        // was.
        String baseUrl = System.getProperty("apiBaseUrl");
        System.setProperty("apiBaseUrl", url);
        try {
            work.run();
        } finally {
            System.setProperty("apiBaseUrl", baseUrl);
        }
    }

    /** Runs the work on the JavaFX thread and gives its result; a failure is rethrown unchecked. */
    public static <T> T fx(Callable<T> work) {
        // Must not be called on the JavaFX thread: the posted work could not run until this call
        // returned, so get would time out after 10 s. A timeout, an interruption or the work's own
        // exception all come out as IllegalStateException.
        CompletableFuture<T> result = new CompletableFuture<>();
        Platform.runLater(() -> {
            try {
                result.complete(work.call());
            } catch (Throwable ex) {
                result.completeExceptionally(ex);
            }
        });
        try {
            return result.get(10, TimeUnit.SECONDS);
        } catch (Exception ex) {
            throw new IllegalStateException(ex);
        }
    }

    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Polls every 20 ms on the calling thread for up to 15 s, and fail throws to end the loop.
        // A condition that is already true returns without sleeping.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("condition not met in time");
            }
            Thread.sleep(20);
        }
    }

    /** The first node of the style class in the window. */
    public static <T extends Node> T find(String styleClass) {
        // Searches from the scene root, which reaches nodes outside the panes a test holds, such
        // as row menu items.
        return find(NetClientsApp.getInstance().getIMainStage().getStage().getScene().getRoot(), styleClass);
    }

    /** The first node of the style class under the parent. */
    public static <T extends Node> T find(Node parent, String styleClass) {
        // lookup gives the first match or null. The cast is unchecked, so a node of another type
        // fails only where the caller assigns or uses it.
        return fx(() -> {
            @SuppressWarnings("unchecked")
            T node = (T) parent.lookup("." + styleClass);
            return node;
        });
    }

    /**
     * Tells whether the main root pane holds the node; the Throwable the check may throw is
     * rethrown unchecked.
     */
    public static boolean isShown(Node node) {
        try {
            return NetClientsApp.getInstance().getIMainStageRootPane().isContainsChild(node);
        } catch (Throwable ex) {
            throw new IllegalStateException(ex);
        }
    }

    /** Sends a mouse event to the node's centre, moved by (dx, dy) on the screen. */
    public static void mouse(Node node, EventType<MouseEvent> type, double dx, double dy) {
        // x and y are the centre in the node's own coordinates plus the offset, and the screen
        // coordinates add the node's screen origin. The event marks the primary button down,
        // synthesized and still since press. Event.fireEvent hands it straight to the node, so
        // nothing drawn above can catch it. A node outside a shown window has no screen bounds and
        // makes this fail.
        fx(() -> {
            Bounds b = node.localToScreen(node.getLayoutBounds());
            double x = node.getLayoutBounds().getWidth() / 2;
            double y = node.getLayoutBounds().getHeight() / 2;
            Event.fireEvent(node, new MouseEvent(type, x + dx, y + dy, b.getMinX() + x + dx, b.getMinY() + y + dy,
                    MouseButton.PRIMARY, 1, false, false, false, false, true, false, false, true, false, true, null));
            return null;
        });
    }

    /** A flag that turns true when one of the values changes off the JavaFX thread. */
    public static AtomicBoolean changedOffTheFxThread(ObservableValue<?>... values) {
        // Listeners are added on the JavaFX thread. compareAndSet from false keeps the flag true
        // once any change came from another thread. Only real changes reach the listeners, so
        // setting the same value again is not seen.
        AtomicBoolean off = new AtomicBoolean();
        fx(() -> {
            for (ObservableValue<?> value : values) {
                value.addListener((o, before, after) -> off.compareAndSet(false, !Platform.isFxApplicationThread()));
            }
            return null;
        });
        return off;
    }

    /**
     * Hovers the button until its hint shows where the hover put it, on the JavaFX thread, then
     * leaves it until the hint hides.
     */
    public static void hoverShowsAndLeavingHidesTheHint(CircleButton button) throws InterruptedException {
        Node hint = button.getHintPane();
        fx(() -> {
            // Moving the hint to -1, -1 first lets the wait tell a fresh placement from an old
            // one. A hover that places it exactly there would make the wait time out.
            hint.relocate(-1, -1);
            return null;
        });
        AtomicBoolean off = changedOffTheFxThread(hint.layoutXProperty(), hint.layoutYProperty());
        mouse(button, MouseEvent.MOUSE_ENTERED, 0, 0);
        waitFor(() -> isShown(hint) && hint.getLayoutX() != -1 && hint.getLayoutY() != -1);
        mouse(button, MouseEvent.MOUSE_EXITED, 0, 0);
        waitFor(() -> !isShown(hint));
        assertFalse(off.get());
    }

    /**
     * Sends only MOUSE_CLICKED, without press or release, so handlers for pressed events never see
     * it; sliders are driven through mouse instead.
     */
    public static void click(Node node) {
        mouse(node, MouseEvent.MOUSE_CLICKED, 0, 0);
    }
}
