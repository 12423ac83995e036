/*
 * Renders one application alert as a dismissible row: a severity icon, the alert text, an update
 * button for version alerts, and a close icon. createInstance builds the pane off the visual
 * thread; init copies the alert's text, id and subtype into fields first, because every builder
 * below reads those fields rather than the Alert. createHBoxWithTwoVBoxes then assembles the
 * columns left to right, and the result is anchored to fill this AnchorPane. Clicking the close
 * icon clears the alert by its id in the app's alert store and asks the main presenter to refresh
 * its alerts; the pane does not remove itself.
 */
package com.fm.desktop.net.clients.controllers.component;

import com.fm.core.Alert;
import com.fm.core.enums.ApplicationAlertsEnum;
import com.fm.core.enums.ApplicationAlertsType;
import com.fm.desktop.common.core.StyleController;
import com.fm.desktop.common.core.utils.JavaFxUtilsIVWrapper;
import com.fm.lib.app.Provider;
import com.fm.lib.service.VisualUpdaterProvider;
import com.fm.libcore4all.core.PointFM;
import com.fm.libcore4all.core.ThreadType;
import com.fm.libcore4all.core.interfaces.IAppLogger;
import com.fm.libcore4all.utils.ThreadUtils;

import javafx.event.EventHandler;
import javafx.scene.control.Label;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.scene.layout.VBox;

public class OneAlertPane extends AnchorPane {
    private static final String TAG = OneAlertPane.class.getName();

    /* Styles---------------- */
    // we will override style that uses by this pane inside code

    /* Other----------------- */
    private HBox hBoxCont = null;
    /**
     * The single child of this pane, built by createHBoxWithTwoVBoxes and anchored on all sides
     * with zero offsets.
     */
    private HBox hBoxContWithTwoVBoxes = null;

    protected Label alertLabel;

    // values are taken from the alert once, when the pane is created
    private String alertText;
    /**
     * alertId identifies the alert to clear when the close icon is clicked and decides whether the
     * update button is added; alertSubtype picks the icon style.
     */
    private ApplicationAlertsEnum alertId;
    private ApplicationAlertsType alertSubtype;

    private Pane closeAlertPane;
    private UpdatePlayerButton updatePlayerButton;

    private static final double VBOX_TOP_ANCHOR = 0.0;
    private static final double VBOX_BOTTOM_ANCHOR = 0.0;
    private static final double VBOX_CONT_LEFT_ANCHOR = 0.0;
    private static final double VBOX_CONT_RIGHT_ANCHOR = 0.0;
    private static final double EMPTY_SPACE_BEFORE_BORDER = 16;
    private static final double EMPTY_SPACE_BEFORE_TEXT = 8;
    private static final double EMPTY_SPACE_BEFORE_ALERT_ICON_SMALL = 12;
    private static final double EMPTY_SPACE_BEFORE_ALERT_ICON_MEDIUM = 16;
    private static final double EMPTY_SPACE_ABOVE_X_BUTTON = 8;
    private static final double EMPTY_SPACE_AFTER_X_BUTTON = 8;
    private static final double EMPTY_SPACE_UNDER_UPDATE_BUTTON_HEIGHT = 16;
    private static final double ALERT_LABEL_WIDTH = 480;
    /**
     * Close and alert icons are both 24 by 24, the update button 156 by 36; each size is applied
     * as min, pref and max.
     */
    private static final PointFM CLOSE_ALERT_PANE_SIZE = new PointFM(24, 24);
    private static final PointFM ALERT_ICON_PANE_SIZE = new PointFM(24, 24);
    private static final PointFM PLAYER_UPDATE_PANE_SIZE = new PointFM(156, 36);

    // ===========================================================================
    // constructor
    // ===========================================================================
    public static OneAlertPane createInstance(Alert alert) throws Throwable {
        ThreadType.checkNoVisualThread();
        OneAlertPane oneAlertPane = new OneAlertPane(alert);
        oneAlertPane.getStylesheets().clear();
        StyleController.getInstance().addNewStyleClass("/app/styles/oneAlertPane.css");
        // overrideStyle returns the pane, which is kept as the result; the root style class is
        // applied after the stylesheet is registered.
        oneAlertPane = getJavaFxUtilsIV().overrideStyle(oneAlertPane, "root-pane-one-alert-pane");
        return oneAlertPane;
    }

    private OneAlertPane(Alert alert) throws Throwable {
        init(alert);
    }

    // ===========================================================================
    //  init
    // ===========================================================================
    protected void init(Alert alert) throws Throwable {
        ThreadType.checkNoVisualThread();
        createSettingsForMe();

        // These fields must be set before createHBoxWithTwoVBoxes runs, since the icon column
        // counts lines of alertText, the text column checks alertId and the icon style reads
        // alertSubtype.
        alertText = alert.text;
        alertId = alert.applicationAlertsEnum;
        alertSubtype = alert.subtype;

        hBoxContWithTwoVBoxes = createHBoxWithTwoVBoxes();
        getChildren().add(hBoxContWithTwoVBoxes);
        getJavaFxUtilsIV().setAnchors(this, hBoxContWithTwoVBoxes, VBOX_TOP_ANCHOR, VBOX_BOTTOM_ANCHOR, VBOX_CONT_LEFT_ANCHOR, VBOX_CONT_RIGHT_ANCHOR);
    }

    protected HBox createHBoxWithTwoVBoxes() throws Throwable {
        HBox hBox;
        // Resulting columns, left to right: 16-wide gap, icon column, 8-wide gap, text column,
        // close-button column, 8-wide gap; each gap is 1 high.
        hBox = getJavaFxUtilsIV().overrideStyle(new HBox(), "hbox-with-v-boxes-one-alert-pane");

        // empty space before vbox with alert icon
        hBox.getChildren().add(createEmptySpaceColumnsPane(EMPTY_SPACE_BEFORE_BORDER, 1));

        VBox vBoxWithAlertIcon = createVBoxWithAlertIcon();
        hBox.getChildren().add(vBoxWithAlertIcon);

        // empty space between vbox with alert icon and with text
        hBox.getChildren().add(createEmptySpaceColumnsPane(EMPTY_SPACE_BEFORE_TEXT, 1));

        // vbox with text
        VBox vBoxWithText = createVBoxWithText();
        hBox.getChildren().add(vBoxWithText);

        VBox vBoxWithXButton = createVBoxWithButton();
        hBox.getChildren().add(vBoxWithXButton);

        // empty space after vbox with close button
        hBox.getChildren().add(createEmptySpaceColumnsPane(EMPTY_SPACE_BEFORE_TEXT, 1));

        return hBox;
    }

    protected VBox createVBoxWithText() throws Throwable {
        // create vbox
        VBox vBox;
        vBox = getJavaFxUtilsIV().overrideStyle(new VBox(), "vbox-cont-one-alert-pane");

        // empty space before label with text
        vBox.getChildren().add(createEmptySpaceColumnsPane(1, EMPTY_SPACE_BEFORE_BORDER));

        // label with text
        HBox hBox = createHBoxContFtChilds();
        vBox.getChildren().add(hBox);

        // check what we have - UPDATE_VERSION_ALERT
        if (alertId == ApplicationAlertsEnum.UPDATE_VERSION_ALERT) {
            // empty space before update button
            vBox.getChildren().add(createEmptySpaceColumnsPane(1, EMPTY_SPACE_BEFORE_BORDER));

            // update button
            updatePlayerButton = UpdatePlayerButton.createInstance();
            getJavaFxUtilsIV().applySizeForMinPrefMax(updatePlayerButton, PLAYER_UPDATE_PANE_SIZE);

            // The button is added through publishInMainThreadAsSafeWithWaiting rather than
            // directly, so the add runs in the action passed to that call instead of on this
            // thread.
            getJavaFxUtilsIV().publishInMainThreadAsSafeWithWaiting(() -> vBox.getChildren().add(updatePlayerButton));
        }

        // empty space after label with text
        vBox.getChildren().add(createEmptySpaceColumnsPane(1, EMPTY_SPACE_BEFORE_BORDER));
        return vBox;
    }

    protected VBox createVBoxWithButton() throws Throwable {
        ThreadType.checkNoVisualThread();

        // create vbox
        VBox vBox;
        vBox = getJavaFxUtilsIV().overrideStyle(new VBox(), "vbox-cont-with-x-button-one-alert-pane");

        // empty space above close alert pane
        vBox.getChildren().add(createEmptySpaceColumnsPane(1, EMPTY_SPACE_ABOVE_X_BUTTON));

        // close alert pane
        closeAlertPane = getJavaFxUtilsIV().overrideStyle(new Pane(), "close-alert-pane");


        getJavaFxUtilsIV().applySizeForMinPrefMax(closeAlertPane, CLOSE_ALERT_PANE_SIZE);
        // Dismissal passes only alertId to clearAlert, then updateAlerts asks the main presenter
        // to redraw; both calls run inside the action handed to
        // publishInMainThreadAsSafeWithWaiting.
        closeAlertPane.addEventHandler(MouseEvent.MOUSE_CLICKED,
                new EventHandler<MouseEvent>() {
                    @Override
                    public void handle(MouseEvent mouseEvent) {
                        getJavaFxUtilsIV().publishInMainThreadAsSafeWithWaiting(()-> {
                            Provider.getAppWrapper().getAlerts().clearAlert(alertId);
                            Provider.getAppWrapper().getMainPresenter().updateAlerts();
                        });
                    }
                });
        vBox.getChildren().add(closeAlertPane);

        return vBox;
    }

    protected VBox createVBoxWithAlertIcon() throws Throwable {
        ThreadType.checkNoVisualThread();

        // create vbox
        VBox vBox;
        vBox = getJavaFxUtilsIV().overrideStyle(new VBox(), "vbox-cont-with-alert-icon-one-alert-pane");

        // empty space above alert icon
        int lineCount = countNewlines(alertText);
        double emptySpaceHeight = lineCount > 1 ? EMPTY_SPACE_BEFORE_ALERT_ICON_MEDIUM : EMPTY_SPACE_BEFORE_ALERT_ICON_SMALL;
        vBox.getChildren().add(createEmptySpaceColumnsPane(1, emptySpaceHeight));

        String alertIconStyle = getAlertIconStyle();
        Pane pane = getJavaFxUtilsIV().overrideStyle(new Pane(), alertIconStyle);
        getJavaFxUtilsIV().applySizeForMinPrefMax(pane, ALERT_ICON_PANE_SIZE);
        vBox.getChildren().add(pane);

        return vBox;
    }

    protected String getAlertIconStyle() {
        // Info is the default, so a null subtype or any subtype other than error and warning gets
        // the info icon.
        String result = "alert-icon-info-alert-pane";

        if (alertSubtype == ApplicationAlertsType.TYPE_ERROR) {
            result = "alert-icon-error-alert-pane";
        }
        else if (alertSubtype == ApplicationAlertsType.TYPE_WARNING) {
            result = "alert-icon-warning-alert-pane";
        }
        else if (alertSubtype == ApplicationAlertsType.TYPE_INFO) {
            result = "alert-icon-info-alert-pane";
        }

        return result;
    }

    protected HBox createHBoxContFtChilds() throws Throwable {
        HBox hBox;
        hBox = getJavaFxUtilsIV().overrideStyle(new HBox(), "hbox-cont-one-alert-pane");

        alertLabel = getJavaFxUtilsIV().overrideStyle(new Label(alertText), "alert-text-alert-pane");
        // Min and pref width are 480, so the text column does not shrink below that; the max width
        // is left to the label's default.
        alertLabel.setMinWidth(ALERT_LABEL_WIDTH);
        alertLabel.setPrefWidth(ALERT_LABEL_WIDTH);
        hBox.getChildren().add(alertLabel);

        // empty space in the end of hbox with labels
        hBox.getChildren().add(createEmptySpaceColumnsPane(EMPTY_SPACE_BEFORE_BORDER, 1));

        return hBox;
    }

    // sometimes we need remove pane from some parent and also we must remove one empty space pane that
    // correspond to element index inside parent children
    private void removeElementAndSeparatorFromParent(Pane parent, Pane child) {
        // Example: children [a, sep, b] with child a removes index 0, leaving [sep, b], then
        // removes index 0 again, leaving [b]; if child is the last element only it goes, and if it
        // is absent nothing changes.
        int index = parent.getChildren().indexOf(child);

        if (index >= 0) {
            parent.getChildren().remove(index);

            if (index < parent.getChildren().size()) {
                parent.getChildren().remove(index);
            }
        }
    }

    // counts the lines of the text (at least one)
    private int countNewlines(String input) {
        // Starts at 1 because text with no newline is still one line; each '\n' adds one, so
        // "a\nb\n" gives 3.
        int count = 1;

        if (null == input || input.isEmpty()) {
            return count;
        }

        for (int i = 0; i < input.length(); i++) {
            if (input.charAt(i) == '\n') {
                count++;
            }
        }
        return count;
    }

    protected Pane createEmptySpaceColumnsPane(double width, double height) throws Throwable {
        // All spacers share one style class; their width and height are applied as min, pref and
        // max so they keep an exact size.
        Pane emptySpace = getJavaFxUtilsIV().overrideStyle(new Pane(), "empty-space-alert-pane");
        getJavaFxUtilsIV().applySizeForMinPrefMax(emptySpace, width, height);
        return emptySpace;
    }

    // settings you want for this class
    protected void createSettingsForMe() {
        // Runs at the start of init, before any children exist, so it applies to this pane itself.
        getJavaFxUtilsIV().applyFastSpeed(this);
    }

    // ===========================================================================
    // get-set private
    // ===========================================================================
    protected VisualUpdaterProvider getVisualUpdaterProvider() {
        // Each accessor looks up the shared instance on every call; none of them is cached in a
        // field.
        return Provider.getAppWrapper().getVisualUpdaterProvider();
    }

    protected static JavaFxUtilsIVWrapper getJavaFxUtilsIV() {
        return JavaFxUtilsIVWrapper.getInstance();
    }

    protected static ThreadUtils getThreadUtils() {
        return ThreadUtils.getInstance();
    }

    protected IAppLogger getAppLogger() {
        return Provider.getAppLogger();
    }
}
