/*
 * UI tests of the manager screen reached after authorization, second in the class order. They
 * cover venue names and statuses, collapsing and the tongue strip, where the information pane is
 * placed, link buttons, hints, dragging, hiding to the tray, the guest order notice and the
 * download strip. The static pane is set once and replaced only by the last test, which authorizes
 * again. The helpers decide which view is showing by checking whether it is the pane's direct
 * child.
 */
package com.fm.desktop.net.clients;

import com.fm.desktop.common.controllers.component.CircleButton;
import com.fm.desktop.common.controllers.component.MainStageRootPane;
import com.fm.desktop.net.clients.controllers.component.DefaultStatePane;
import com.fm.desktop.net.clients.controllers.component.InformationPane;
import com.fm.desktop.net.clients.controllers.component.StatusesPane;
import com.fm.lib.api.model.PrivateSession;
import com.fm.lib.app.Provider;
import javafx.geometry.Bounds;
import javafx.scene.Node;
import javafx.scene.control.Label;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.Pane;
import javafx.stage.Stage;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;

import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicBoolean;

import static com.fm.desktop.net.clients.TestApp.*;
import static org.junit.jupiter.api.Assertions.*;

@Order(2)
class ManagerScreenTest {
    private static DefaultStatePane pane;

    @BeforeAll
    static void behindTheLicence() throws Throwable {
        pane = TestApp.authorize();
    }

    @Test
    void managerScreenReplacesTheLicenceScreenWithTheVenue() throws Throwable {
        // Authorization must have replaced the licence screen with this pane and saved the key
        // used.
        assertSame(pane, ((MainStageRootPane) NetClientsApp.getInstance().getIMainStageRootPane()).getScreen());
        assertEquals("TEST-KEY", Files.readString(dataDir.resolve("license.key")));
        // The venue name and address appear in both the expanded and the collapsed view.
        assertEquals("Кофейня на Садовой", ((Label) find(pane.getManageExpandedPane(), "point-name-label-nfap")).getText());
        assertEquals("ул. Садовая, 12", ((Label) find(pane.getManageExpandedPane(), "point-addr-label-nfap")).getText());
        assertEquals("Кофейня на Садовой", ((Label) find(pane.getCollapsedOverViewPane(), "point-name-label-for-collapsed")).getText());
        assertEquals("ул. Садовая, 12", ((Label) find(pane.getCollapsedOverViewPane(), "point-addr-label-for-collapsed")).getText());
        StatusesPane statuses = StatusesPane.getInstance();
        // Scans all status values, since only presence matters here and not position.
        assertTrue(fx(() -> statuses.lookupAll(".label-value-statuses-pane").stream()
                .anyMatch(n -> "100245".equals(((Label) n).getText()))));
    }

    @Test
    void collapseToggleTheTongueAndExpand() throws Exception {
        // Collapsing swaps the expanded view out of the pane and puts the collapsed one in.
        click(find(pane.getManageExpandedPane(), "circle-button-collapse-window-button"));
        waitFor(() -> shows(pane.getCollapsedOverViewPane()) && !shows(pane.getManageExpandedPane()));

        Node strip = find(pane.getCollapsedOverViewPane(), "root-pane-under-tongue-pane");
        Node tongue = find(pane.getCollapsedOverViewPane(), "root-pane-tongue-pane");
        // Each tongue click toggles the strip: the first detaches it and the second attaches it
        // again.
        click(tongue);
        waitFor(() -> strip.getParent() == null);
        click(tongue);
        waitFor(() -> strip.getParent() != null);

        click(find(pane.getCollapsedOverViewPane(), "circle-button-expand-manage-pane-button"));
        waitFor(() -> shows(pane.getManageExpandedPane()) && !shows(pane.getCollapsedOverViewPane()));
    }

    @Test
    void infoButtonsToggleTheInformationPaneUnderOrAboveThem() throws Throwable {
        InformationPane info = InformationPane.getInstance();
        // The flag from changedOffTheFxThread about the pane's layout position is asserted false
        // at the end.
        AtomicBoolean movedOffTheFxThread = changedOffTheFxThread(info.layoutXProperty(), info.layoutYProperty());
        CircleButton expandedInfo = infoButton(pane.getManageExpandedPane());
        click(expandedInfo);
        // In the expanded view the pane opens below its button: its top is at or below the
        // button's bottom, with one pixel of slack.
        waitFor(() -> isShown(info) && info.getLayoutY() >= rootBounds(expandedInfo).getMaxY() - 1);
        assertNotNull(find(info, "root-pane-statuses-pane"));
        assertNotNull(find(info, "root-pane-alerts"));
        // A second click on the same button closes the pane.
        click(expandedInfo);
        waitFor(() -> !isShown(info));

        click(find(pane.getManageExpandedPane(), "circle-button-collapse-window-button"));
        waitFor(() -> shows(pane.getCollapsedOverViewPane()));
        CircleButton collapsedInfo = infoButton(pane.getCollapsedOverViewPane());
        click(collapsedInfo);
        // In the collapsed view the pane opens above the button instead.
        waitFor(() -> isShown(info) && info.getLayoutY() < rootBounds(collapsedInfo).getMinY());
        click(collapsedInfo);
        waitFor(() -> !isShown(info));
        click(find(pane.getCollapsedOverViewPane(), "circle-button-expand-manage-pane-button"));
        waitFor(() -> shows(pane.getManageExpandedPane()));
        assertFalse(movedOffTheFxThread.get());
    }

    @Test
    void linkButtonsOpenTheirUrlsShowHintsAndTheHeaderDragsTheWindow() throws Exception {
        click(find(pane.getManageExpandedPane(), "circle-button-second-screen-button"));
        waitFor(() -> LOG.contains("open https://screen.example.com"));
        // Cleared so the next wait cannot match a line left from the first click.
        LOG.clear();
        CircleButton cabinet = find(pane.getManageExpandedPane(), "circle-button-go-to-lk-button");
        click(cabinet);
        waitFor(() -> LOG.contains("open https://cabinet.example.com"));

        hoverShowsAndLeavingHidesTheHint(cabinet);

        Stage stage = NetClientsApp.getInstance().getIMainStage().getStage();
        double x = stage.getX();
        Pane header = find(pane.getManageExpandedPane(), "root-pane-header-for-default");
        mouse(header, MouseEvent.MOUSE_PRESSED, 0, 0);
        // Dragging left by 30 should move the stage left by 30.
        mouse(header, MouseEvent.MOUSE_DRAGGED, -30, 0);
        assertEquals(x - 30, stage.getX(), 0.5);
    }

    @Test
    void crossButtonHidesToTheTrayAndTheTrayShowsTheWindowAgain() throws Throwable {
        Stage stage = NetClientsApp.getInstance().getIMainStage().getStage();
        // Cleared so the tray message check only sees lines from this click.
        LOG.clear();
        click(find(pane.getManageExpandedPane(), "circle-button-cross-button"));
        waitFor(() -> !stage.isShowing());
        assertTrue(LOG.stream().anyMatch(line -> line.startsWith("tray message: ")));
        Provider.getAppWrapper().getDesignProvider().showStageFromTrayInBackThread();
        assertTrue(stage.isShowing());
    }

    @Test
    void guestOrderNoticeHidesWithItsCloseButton() throws Exception {
        click(find(pane.getManageExpandedPane(), "circle-button-collapse-window-button"));
        waitFor(() -> shows(pane.getCollapsedOverViewPane()));
        Node notice = find(pane.getCollapsedOverViewPane(), "gusli-fm-pane-default");
        fx(() -> {
            // The notice is forced visible so that its close button can be tested whether or not
            // an order has arrived.
            notice.setVisible(true);
            return null;
        });
        click(find(notice, "circle-button-cross-button-with-border"));
        waitFor(() -> !notice.isVisible());
        click(find(pane.getCollapsedOverViewPane(), "circle-button-expand-manage-pane-button"));
        waitFor(() -> shows(pane.getManageExpandedPane()));
    }

    @Test
    void downloadStripIsHiddenOnANewManagerScreenBeforeAnyDownload() throws Throwable {
        // Authorizing again builds a new manager screen, so pane is replaced with the fresh one
        // before the check.
        Provider.getAppWrapper().getMainPresenter().onAuthorized(new PrivateSession("TEST-KEY"));
        pane = Provider.getAppWrapper().getDefaultStatePane();
        // The download strip must start hidden.
        assertFalse(((Node) find(pane.getManageExpandedPane(), "download-info-pane-cont-rocp")).isVisible());
    }

    /** The info button, marked or not by alerts. */
    private static CircleButton infoButton(Node view) throws Exception {
        CircleButton button = find(view, "circle-button-info-2-button");
        // Tries the plain class name first, then falls back to the alerts one.
        return button != null ? button : find(view, "circle-button-info-2-button-with-alerts");
    }

    private static boolean shows(Node node) {
        // The views are swapped in and out of the pane, so being its direct child means being
        // shown.
        return node.getParent() == pane;
    }

    private static Bounds rootBounds(Node node) {
        // Maps the button's layout bounds through screen space into root-pane coordinates, so they
        // can be compared with the information pane's layoutY in the tests above.
        return fx(() -> NetClientsApp.getInstance().getIMainStageRootPane().screenToLocal(node.localToScreen(node.getLayoutBounds())));
    }
}
