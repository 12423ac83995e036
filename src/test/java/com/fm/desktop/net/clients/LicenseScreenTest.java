/*
 * UI tests of the licence screen, first in the class order. Before each test the app starts
 * through TestApp.start, any saved key is deleted and the licence screen is shown again. The tests
 * check its texts, the refusal and connection reasons, the saved-key path, the header buttons and
 * the background size. Error states are read from whether the progress and alert rows are visible
 * and from inline text colours.
 */
package com.fm.desktop.net.clients;

import com.fm.core.enums.StringKeyFm;
import com.fm.desktop.common.controllers.component.CircleButton;
import com.fm.desktop.common.controllers.component.MainStageRootPane;
import com.fm.desktop.net.clients.controllers.component.EnterKeyPane;
import com.fm.lib.Locale.Localization;
import com.fm.lib.app.Provider;
import javafx.scene.control.Label;
import javafx.scene.control.ScrollPane;
import javafx.scene.control.TextField;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.Pane;
import javafx.stage.Stage;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;

import java.nio.file.Files;

import static com.fm.desktop.net.clients.TestApp.*;
import static org.junit.jupiter.api.Assertions.*;

@Order(1)
class LicenseScreenTest {
    private NetClientsApp app;

    @BeforeEach
    void showLicenseScreen() throws Throwable {
        app = TestApp.start();
        // Deleting the key first stops it from being filled in and submitted automatically, as
        // savedKeyIsFilledInAndSubmittedAtStart shows happens otherwise.
        Files.deleteIfExists(dataDir.resolve("license.key"));
        Provider.getAppWrapper().getMainPresenter().showLicenseScreen();
    }

    @Test
    void startShowsTheLicenceScreen() throws Exception {
        // Start must end on the licence entry screen with the stage showing.
        assertInstanceOf(EnterKeyPane.class, ((MainStageRootPane) app.getIMainStageRootPane()).getScreen());
        assertTrue(app.getIMainStage().getStage().isShowing());
        TextField key = find("key-text-field-license-key-pane");
        assertEquals(Localization.getString(StringKeyFm.edit_lic_key_prompt), key.getPromptText());
        assertEquals(Localization.getString(StringKeyFm.lic_key_enter_btn_caption),
                ((Label) find("enter-button-label-license-key-pane")).getText());
        assertEquals("8 800 000-00-00    8 495 000-00-00", ((Label) find("label-phone-logofm-ft-phones-pane")).getText());
        // 1.0.0 here is the running version that the information tests compare the offered 1.1.0
        // against.
        assertEquals("1.0.0", ((Label) find("version-label-center-pane-to-enter-key")).getText());
        assertNotNull(find("vbox-inner-cont1-logofm-ft-phones-pane"));
    }

    @Test
    void submittedKeyIsRefusedAndEditingResetsItsColour() throws Exception {
        TextField key = find("key-text-field-license-key-pane");
        Pane progressRow = find("hbox-progress-cont-license-key-pane");
        Pane alertRow = find("hbox-alert-cont-license-key-pane");
        // Text is set on the FX thread through fx; the returned null only satisfies the callable.
        fx(() -> {
            key.setText("WRONG-KEY");
            return null;
        });
        click(find("enter-button-pane-license-key-pane"));
        // The progress row must appear first, showing the key was sent, and then give way to the
        // alert row.
        waitFor(progressRow::isVisible);
        waitFor(() -> alertRow.isVisible() && !progressRow.isVisible());
        assertEquals(Localization.getString(StringKeyFm.license_key_refused),
                ((Label) find("alert-text-label-license-key-pane")).getText());
        // On refusal the field turns to the error colour.
        assertTrue(key.getStyle().contains("#FC5A5A"));
        assertNotNull(find("root-pane-error-license-key-pane"));
        fx(() -> {
            key.setText("WRONG-KEY-2");
            return null;
        });
        // Editing the text alone resets the colour to black, with no second submit.
        assertTrue(key.getStyle().contains("black"));
    }

    @Test
    void noAnswerFromTheServiceShowsTheNoConnectionReason() throws Throwable {
        // A closed local port causes a connection failure, which is shown with the no-connection
        // reason.
        withApiBaseUrl("http://127.0.0.1:1", () -> submitAndStayWithTheReason(StringKeyFm.no_connection_to_server));
    }

    @Test
    void anotherAnswerThanTheLicenceEndpointsIsARefusal() throws Throwable {
        // Appending a path and "?" sends the call to another endpoint with the rest of the URL as
        // a query, so the answer is not a licence answer and must count as a refusal.
        withApiBaseUrl(System.getProperty("apiBaseUrl") + "/queue?", () -> submitAndStayWithTheReason(StringKeyFm.license_key_refused));
        // The refused key must not be saved.
        assertFalse(Files.exists(dataDir.resolve("license.key")));
    }

    /** Presses the enter button; the reason shows and the licence screen stays. */
    private void submitAndStayWithTheReason(StringKeyFm reason) throws Exception {
        click(find("enter-button-pane-license-key-pane"));
        Label alert = find("alert-text-label-license-key-pane");
        waitFor(() -> Localization.getString(reason).equals(alert.getText()));
        // The screen must stay on the licence entry pane after the reason shows.
        assertInstanceOf(EnterKeyPane.class, ((MainStageRootPane) app.getIMainStageRootPane()).getScreen());
    }

    @Test
    void savedKeyIsFilledInAndSubmittedAtStart() throws Throwable {
        // Writing the file and showing the screen again should fill in the field and submit it;
        // the alert row appearing shows the submission was answered.
        Files.writeString(dataDir.resolve("license.key"), "SAVED-KEY");
        Provider.getAppWrapper().getMainPresenter().showLicenseScreen();
        TextField key = find("key-text-field-license-key-pane");
        Pane alertRow = find("hbox-alert-cont-license-key-pane");
        waitFor(() -> "SAVED-KEY".equals(key.getText()) && alertRow.isVisible());
        // The key is removed so that it does not carry over into later tests.
        Files.delete(dataDir.resolve("license.key"));
    }

    @Test
    void headerButtonsOpenTheCabinetHideToTrayShowHintsAndDragTheWindow() throws Throwable {
        Stage stage = app.getIMainStage().getStage();
        CircleButton cabinet = find("circle-button-go-to-lk-button");
        click(cabinet);
        // The cabinet click is checked through the LOG line it produces.
        waitFor(() -> LOG.contains("open https://cabinet.example.com"));

        hoverShowsAndLeavingHidesTheHint(cabinet);

        double x = stage.getX();
        double y = stage.getY();
        Pane header = find("root-pane-hdp");
        // A press at 0,0 then a drag to 40,25 should move the stage by the same offset, within
        // half a pixel.
        mouse(header, MouseEvent.MOUSE_PRESSED, 0, 0);
        mouse(header, MouseEvent.MOUSE_DRAGGED, 40, 25);
        assertEquals(x + 40, stage.getX(), 0.5);
        assertEquals(y + 25, stage.getY(), 0.5);

        // The cross button hides the stage to the tray and logs the tray message.
        click(find("circle-button-cross-button"));
        waitFor(() -> !stage.isShowing());
        assertTrue(LOG.contains("tray message: " + Localization.getString(StringKeyFm.minimize_to_tray_message)));
        // The next assertion expects the stage to be visible by the time this call returns.
        Provider.getAppWrapper().getDesignProvider().showStageFromTrayInBackThread();
        assertTrue(stage.isShowing());
    }

    @Test
    void backgroundFollowsTheWindowSize() throws Exception {
        Stage stage = app.getIMainStage().getStage();
        ImageView background = (ImageView) ((ScrollPane) find("scroll-pane-cont-enter-key-pane")).getContent();
        // Growing the window to 1500x1100 should resize the background to cover at least that
        // size.
        fx(() -> {
            stage.setWidth(1500);
            stage.setHeight(1100);
            return null;
        });
        waitFor(() -> background.getFitWidth() >= 1500 && background.getFitHeight() >= 1100);
        // Shrinks the window back to 1280x800 for later tests.
        fx(() -> {
            stage.setWidth(1280);
            stage.setHeight(800);
            return null;
        });
    }
}
