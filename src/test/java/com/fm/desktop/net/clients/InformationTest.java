/*
 * UI tests of the information pane, run after authorizing through TestApp. They cover the status
 * values and the network warning, the update button with no newer version, a failed update
 * download, a full update whose program exit is intercepted, and the update alert marking the info
 * buttons. Methods run in @Order sequence and share the static pane and info fields. Tests 2 to 4
 * therefore rely on the update alert still being listed, and only the last test closes it.
 */
package com.fm.desktop.net.clients;

import com.fm.core.enums.StringKeyFm;
import com.fm.desktop.common.controllers.component.CircleButton;
import com.fm.desktop.common.controllers.component.ParentForPopupPanes;
import com.fm.desktop.net.clients.controllers.component.DefaultStatePane;
import com.fm.desktop.net.clients.controllers.component.InformationPane;
import com.fm.lib.Locale.Localization;
import com.fm.lib.app.Provider;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import java.nio.file.Files;
import java.security.Permission;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.stream.Collectors;

import static com.fm.desktop.net.clients.TestApp.*;
import static org.junit.jupiter.api.Assertions.*;

@Order(5)
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class InformationTest {
    private static DefaultStatePane pane;
    private static InformationPane info;

    @BeforeAll
    static void behindTheLicence() throws Throwable {
        pane = TestApp.authorize();
        info = InformationPane.getInstance();
    }

    @Test
    @Order(1)
    void statusesShowTheirValuesAndANetworkWarningWhenTheServiceStopsAnswering() throws Throwable {
        // Moves the player to its next track before the statuses are read.
        Provider.getAppWrapper().getPlayer().next();
        // Index 2 holds the network status and index 4 a hh:mm:ss time. Waiting for both ensures
        // the pane shows live values before they are read by position.
        waitFor(() -> statuses().get(2).equals(Localization.getString(StringKeyFm.status_online))
                && statuses().get(4).matches("\\d\\d:\\d\\d:\\d\\d"));
        // Values are read by position, so these checks depend on the order of the statuses on the
        // pane: index 3 names version 1.1.0, index 5 is an m:ss time and index 6 a size in mb.
        List<String> values = statuses();
        assertEquals("100245", values.get(0));
        assertEquals("127.0.0.1", values.get(1));
        assertEquals(Localization.getString(StringKeyFm.status_version_available) + " 1.1.0", values.get(3));
        assertTrue(values.get(5).matches("\\d+:\\d\\d"), values.get(5));
        assertTrue(values.get(6).endsWith(" mb"), values.get(6));
        // Pointing the API at a closed local port makes calls fail, so the network status should
        // turn offline. After the block the test waits for online again.
        withApiBaseUrl("http://127.0.0.1:1", () -> {
            waitFor(() -> statuses().get(2).equals(Localization.getString(StringKeyFm.status_offline)));
            // The third value label is the network status; its inline style carries the warning
            // colour.
            Label network = fx(() -> (Label) StatusesPaneLabels.all(info).get(2));
            assertTrue(network.getStyle().contains("#FC5A5A"));
        });
        waitFor(() -> statuses().get(2).equals(Localization.getString(StringKeyFm.status_online)));
    }

    @Test
    @Order(2)
    void updateButtonDoesNothingWithoutANewerVersion() throws Exception {
        openInfo();
        // Setting the running version to 1.1.0 makes the advertised version no longer newer, so
        // the click must open no popup.
        System.setProperty("versionName", "1.1.0");
        try {
            click(updateButton());
            // There is nothing to wait for, so a fixed pause gives any popup time to appear before
            // its absence is checked.
            Thread.sleep(500);
            assertFalse(fx(() -> pane.getScene().getRoot().lookupAll("*").stream().anyMatch(n -> n instanceof ParentForPopupPanes)));
        } finally {
            // Cleared in finally so that later tests see the default version again.
            System.clearProperty("versionName");
        }
    }

    @Test
    @Order(3)
    void aFailedUpdateDownloadShowsItsReasonAndLeavesTheDialogWorking() throws Throwable {
        openInfo();
        click(updateButton());
        Button yes = waitForButton(Localization.getString(StringKeyFm.yes_text));
        Button no = waitForButton(Localization.getString(StringKeyFm.no_text));
        // With the API unreachable, confirming starts a download that must fail. The dialog must
        // then re-enable both buttons and show the no-connection reason.
        withApiBaseUrl("http://127.0.0.1:1", () -> {
            fx(() -> {
                yes.fire();
                return null;
            });
            String reason = Localization.getString(StringKeyFm.no_connection_to_server);
            // The reason label is searched two levels above the yes button, among the dialog's own
            // labels.
            waitFor(() -> fx(() -> !yes.isDisabled() && !no.isDisabled() && yes.getParent().getParent().lookupAll(".label")
                    .stream().anyMatch(n -> reason.equals(((Label) n).getText()))));
        });
        fx(() -> {
            // Declining closes the dialog, so the next test starts without it.
            no.fire();
            return null;
        });
        waitFor(() -> !isShown(no));
    }

    @Test
    @Order(4)
    @SuppressWarnings("removal")
    void updateButtonAsksDownloadsAndStartsTheInstaller() throws Exception {
        openInfo();
        AtomicBoolean exitCalled = new AtomicBoolean();
        // Installs a manager that turns an exit call into a SecurityException, records that the
        // call happened and permits everything else, so the test JVM survives the update's exit.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                exitCalled.set(true);
                throw new SecurityException("the test keeps the program running");
            }

            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkPermission(Permission perm, Object context) {
            }
        });
        try {
            // The first round is answered no and must close the dialog; the second round is
            // answered yes.
            click(updateButton());
            Button no = waitForButton(Localization.getString(StringKeyFm.no_text));
            fx(() -> {
                no.fire();
                return null;
            });
            waitFor(() -> !isShown(no));
            click(updateButton());
            Button yes = waitForButton(Localization.getString(StringKeyFm.yes_text));
            fx(() -> {
                yes.fire();
                return null;
            });
            // Success needs both the marker file in downloads and an attempted exit.
            waitFor(() -> Files.exists(dataDir.resolve("downloads/installer-ran.mark")) && exitCalled.get());
        } finally {
            // Removing the manager restores normal exits for the remaining tests.
            System.setSecurityManager(null);
        }
    }

    @Test
    @Order(5)
    void updateAlertMarksBothInfoButtonsAndClosingItDropsIt() throws Exception {
        // While the update alert is listed, both views carry the with-alerts style class on their
        // info button.
        CircleButton expandedInfo = find(pane.getManageExpandedPane(), "circle-button-info-2-button-with-alerts");
        CircleButton collapsedInfo = find(pane.getCollapsedOverViewPane(), "circle-button-info-2-button-with-alerts");
        assertNotNull(expandedInfo);
        assertNotNull(collapsedInfo);
        openInfo();
        Label alert = find(info, "alert-text-alert-pane");
        // The alert text is the localized message followed by the version.
        assertEquals(Localization.getString(StringKeyFm.update_version_alert_text) + " 1.1.0", alert.getText());
        // Closing the alert should drop it from the list and return both buttons to the plain
        // style class.
        click(find(info, "close-alert-pane"));
        waitFor(() -> expandedInfo.getStyleClass().contains("circle-button-info-2-button")
                && collapsedInfo.getStyleClass().contains("circle-button-info-2-button"));
        assertTrue(Provider.getAppWrapper().getAlerts().getAlertsList().isEmpty());
        // find gives null when nothing matches, so the alert text is gone from the pane.
        assertNull(find(info, "alert-text-alert-pane"));
    }

    private static void openInfo() throws Exception {
        // Clicks only when the pane is hidden, because another click on the same button would
        // close it again.
        if (!isShown(info)) {
            // Uses the first circle button found in the expanded view.
            click(fx(() -> (Node) pane.getManageExpandedPane().lookup(".circle-button")));
            waitFor(() -> isShown(info));
        }
    }

    /** The update alert's button, once the alert is listed. */
    private static Node updateButton() throws Exception {
        // The lookup is repeated after the wait because waitFor only reports success, not the
        // node.
        waitFor(() -> find(info, "update-player-label-update-player-button") != null);
        return find(info, "update-player-label-update-player-button");
    }

    private static Button waitForButton(String text) throws Exception {
        // A one-element array lets the lambda hand out the found button, since captured locals
        // must be effectively final.
        Button[] found = new Button[1];
        waitFor(() -> {
            // Searches the whole scene, because the dialog is not inside the information pane.
            // Every .button node is cast to Button.
            found[0] = fx(() -> pane.getScene().getRoot().lookupAll(".button").stream().map(n -> (Button) n)
                    .filter(b -> text.equals(b.getText())).findFirst().orElse(null));
            return found[0] != null;
        });
        return found[0];
    }

    private static List<String> statuses() {
        // Reads the label texts on the FX thread through fx, keeping their order on the pane.
        return fx(() -> StatusesPaneLabels.all(info).stream().map(n -> ((Label) n).getText()).collect(Collectors.toList()));
    }

    /** The value labels of the statuses in their order on the pane. */
    private static final class StatusesPaneLabels {
        static List<Node> all(Node info) {
            // copyOf takes a snapshot in lookup order, so indexes stay stable within one read.
            return List.copyOf(info.lookupAll(".label-value-statuses-pane"));
        }
    }
}
