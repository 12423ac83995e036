/*
 * Builds a single shared JavaFX pane that lists alerts in a scrolling column, each tinted by its
 * subtype and followed by a separator. getInstance lazily creates the pane while holding a lock on
 * the static model. Construction must run off the visual thread and builds an outer VBox holding a
 * spacer and a ScrollPane, whose content VBox receives the alert panes. updateAlerts builds alert
 * panes and separators off the visual thread and estimates a capped total height. It then replaces
 * the list contents on the main thread and restyles the information circle buttons in the header
 * and under-tongue panes.
 */
package com.fm.desktop.net.clients.controllers.component;

import com.fm.core.Alert;
import com.fm.core.enums.ApplicationAlertsType;
import com.fm.desktop.common.core.StyleController;
import com.fm.desktop.common.core.enums.CircleButtonType;
import com.fm.desktop.common.core.utils.JavaFxUtilsIVWrapper;
import com.fm.lib.app.Provider;
import com.fm.lib.service.VisualUpdaterProvider;
import com.fm.libcore4all.core.Model;
import com.fm.libcore4all.core.PointFM;
import com.fm.libcore4all.core.ThreadType;
import com.fm.libcore4all.core.interfaces.IAppLogger;
import com.fm.libcore4all.utils.ThreadUtils;

import java.util.ArrayList;
import java.util.List;

import javafx.geometry.Orientation;
import javafx.scene.Node;
import javafx.scene.control.ScrollPane;
import javafx.scene.control.Separator;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.Pane;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;

public class AlertsListPane extends AnchorPane {

    private static final String TAG = AlertsListPane.class.getName();

    private static final double VBOX_CONT_ANCHOR = 0;
    /**
     * Used both as the max height of each alert pane and as the height counted for alerts whose
     * enum id is 1000 when estimating the list height.
     */
    private static final double ONE_ALERT_PANE_MAX_HEIGHT = 134.0;
    protected static final double SEPARATOR_HEIGHT = 8;
    /**
     * Upper bound for currentHeight (enforced in setCurrentHeight) and for the scroll pane's max
     * height.
     */
    protected static final double ALERTS_LIST_PANE_MAX_HEIGHT = 282.0;

    /**
     * Size of the spacer above the scroll pane: 1 wide and 16 tall, applied as min, pref and max.
     */
    private static final PointFM VERTICAL_EMPTY_PANE_SIZE = new PointFM(1, 16);

    private static final Color ERROR_ALERT_BACKGROUND_COLOR = Color.rgb(255, 235, 238, 1.0);
    private static final Color WARNING_ALERT_BACKGROUND_COLOR = Color.rgb(255, 243, 224, 1);
    private static final Color INFO_ALERT_BACKGROUND_COLOR = Color.rgb(232, 245, 233, 1);

    /**
     * The three text colours hold the same value, so text colour does not currently vary by
     * subtype.
     */
    private static final Color ERROR_ALERT_TEXT_COLOR = Color.rgb(24, 29, 45, 0.8);
    private static final Color WARNING_ALERT_TEXT_COLOR = Color.rgb(24, 29, 45, 0.8);
    private static final Color INFO_ALERT_TEXT_COLOR = Color.rgb(24, 29, 45, 0.8);

    private VBox vBoxCont;
    private ScrollPane scrollPaneCont;

    /**
     * Content VBox of the scroll pane. updateAlerts replaces its children and also uses it as the
     * lock for that replacement.
     */
    public VBox vBoxContForAlerts = null;

    /**
     * Holds the shared instance and serves as the lock in getInstance, so concurrent callers
     * cannot both create a pane.
     */
    private static Model<AlertsListPane> alertsListPaneModel = new Model<>(null);

    /**
     * Estimated height of the alert list, written by updateAlerts and clamped to
     * ALERTS_LIST_PANE_MAX_HEIGHT.
     */
    private double currentHeight = 0;

    public static AlertsListPane getInstance() throws Throwable {
        AlertsListPane result = null;

        synchronized (alertsListPaneModel) {

            result = alertsListPaneModel.getObject();

            if (result == null) {
                result = createInstance();
                alertsListPaneModel.setObject(result);
            }
        }

        return result;
    }

    /**
     * Panes returned here are not stored in the shared model, so only getInstance reuses one.
     * Clears the pane's own stylesheets, registers the alerts CSS through StyleController, then
     * adds the root style class.
     */
    public static AlertsListPane createInstance() throws Throwable {

        ThreadType.checkNoVisualThread();

        AlertsListPane alertsListPane = new AlertsListPane();

        alertsListPane.getStylesheets().clear();
        StyleController.getInstance().addNewStyleClass("/app/styles/alertsListPane.css");

        alertsListPane.getStyleClass().add("root-pane-alerts");

        return alertsListPane;
    }

    private AlertsListPane() throws Throwable {
        init();
    }

    /**
     * Speed settings are applied before the children are built. The container is anchored at 0 on
     * all four sides so it fills this pane.
     */
    protected void init() throws Throwable {

        ThreadType.checkNoVisualThread();

        createSettingsForMe();

        vBoxCont = createVBoxContFtChilds();
        getChildren().add(vBoxCont);
        getJavaFxUtilsIV().setAnchors(this,vBoxCont, VBOX_CONT_ANCHOR, VBOX_CONT_ANCHOR, VBOX_CONT_ANCHOR, VBOX_CONT_ANCHOR);
    }

    protected double getCurrentHeight() {
        return currentHeight;
    }

    protected void setCurrentHeight(double currentHeight) {
        // Clamps the value, so an estimate of 300 is stored as 282.
        this.currentHeight = Math.min(currentHeight, ALERTS_LIST_PANE_MAX_HEIGHT);
    }

    /**
     * The scroll pane gets min height 0 so it can shrink to nothing, a max height of
     * ALERTS_LIST_PANE_MAX_HEIGHT and a min width of 544. Vgrow ALWAYS lets it take the VBox's
     * spare height below the spacer.
     */
    protected VBox createVBoxContFtChilds() throws Throwable {

        VBox vBox = getJavaFxUtilsIV().overrideStyle(new VBox(), "vbox-cont-tlp-alerts");

        Pane verticalEmptyPane = getJavaFxUtilsIV().overrideStyle(new Pane(), "empty-pane-alerts");
        getJavaFxUtilsIV().applySizeForMinPrefMax(verticalEmptyPane, VERTICAL_EMPTY_PANE_SIZE);
        vBox.getChildren().add(verticalEmptyPane);

        scrollPaneCont = createScrollPaneContFtChilds();

        scrollPaneCont.setMinHeight(0);
        scrollPaneCont.setMaxHeight(ALERTS_LIST_PANE_MAX_HEIGHT);

        scrollPaneCont.setMinWidth(544.0);

        vBox.getChildren().add(scrollPaneCont);
        VBox.setVgrow(scrollPaneCont, Priority.ALWAYS);

        getJavaFxUtilsIV().setAnchors(this,scrollPaneCont, 0,0 ,0 ,0);

        return vBox;
    }

    /**
     * Side effect: stores the new content VBox in vBoxContForAlerts, which updateAlerts later
     * fills.
     */
    protected ScrollPane createScrollPaneContFtChilds() throws Throwable {

        ScrollPane scrollPane = getJavaFxUtilsIV().overrideStyle(new ScrollPane(), "scroll-pane-cont-tlp-alerts");

        vBoxContForAlerts = createvBoxContForAlertsFtChilds();

        scrollPane.setContent(vBoxContForAlerts);

        return scrollPane;
    }

    protected VBox createvBoxContForAlertsFtChilds() throws Throwable {

        VBox vBoxWithAlerts = getJavaFxUtilsIV().overrideStyle(new VBox(), "vbox-cont-for-alerts");

        return vBoxWithAlerts;
    }

    /**
     * Returns the line count, not the newline count: 1 plus each '\n'. Null or empty input gives
     * 1; "a\nb\nc" gives 3.
     */
    private int countNewlines(String input) {

        int count = 1;

        if( null != input && !input.isEmpty()) {
            for (int i = 0; i < input.length(); i++) {
                if (input.charAt(i) == '\n') {
                    count++;
                }
            }
            return count;
        }

        return count;
    }

    /**
     * A one-line alert is 47 high and each extra line adds 18. For 3 lines: 47 + 18*2 = 83.
     */
    private double getOneAlertHeight(int newLinesCount) {

        double sum = 47;

        double extra = 18 * (newLinesCount-1);

        return sum + extra;
    }

    /**
     * Scales the 0..1 channels to rounded 0..255 values and keeps opacity as a fraction.
     * ERROR_ALERT_BACKGROUND_COLOR becomes "rgba(255,235,238,1.0)".
     */
    private String convertRGBAtoCssColor(Color color) {
        return "rgba(" + Math.round(color.getRed() * 255d) + "," + Math.round(color.getGreen() * 255d) + "," + Math.round(color.getBlue() * 255d) + "," + color.getOpacity() + ")";
    }

    /**
     * Must be called off the visual thread. All nodes are built and the height is computed before
     * the UI is touched. An empty list clears the pane and switches the buttons to their no-alert
     * style.
     */
    public void updateAlerts(List<Alert> alerts) throws Throwable {

        ThreadType.checkNoVisualThread();

        ArrayList<OneAlertPane> oneAlertPaneList = new ArrayList<>() ;

        double height = 0;

        for( Alert alert : alerts ) {

            int lineCount = countNewlines(alert.text);

            OneAlertPane oneAlertPane = OneAlertPane.createInstance(alert);

            Color colorBackground = getAlertBackgroundColor( alert.subtype );
            Color colorText = getAlertTextColor( alert.subtype );

            //apply color for background
            oneAlertPane.setStyle("-fx-background-color: " + convertRGBAtoCssColor(colorBackground) + ";");

            oneAlertPane.alertLabel.setStyle("-fx-text-fill: " + convertRGBAtoCssColor(colorText) + ";");


            oneAlertPane.setMaxHeight(ONE_ALERT_PANE_MAX_HEIGHT);

            oneAlertPaneList.add(oneAlertPane);

            // alerts with id 1000 always take the maximum pane height
            height += ( alert.applicationAlertsEnum.getId() == 1000 ? ONE_ALERT_PANE_MAX_HEIGHT: getOneAlertHeight(lineCount) ) + SEPARATOR_HEIGHT;
        }

        // Each alert adds its height plus SEPARATOR_HEIGHT. For a one-line alert and a two-line
        // alert: (47+8) + (65+8) = 128.
        setCurrentHeight(height);

        // Each alert pane is followed by a separator, including the last one.
        ArrayList<Node> resultList = new ArrayList<>();

        for( OneAlertPane oneAlertPane: oneAlertPaneList ) {

            resultList.add(oneAlertPane);

            Separator separator = new Separator(Orientation.HORIZONTAL);
            getJavaFxUtilsIV().overrideStyle(separator, "separator-between-alerts");

            resultList.add(separator);
        }

        // Clearing before addAll replaces the previous alerts instead of appending to them. The
        // work is posted to the main thread because the VBox is part of the live scene.
        getJavaFxUtilsIV().publishInMainThreadAsSafeWithWaiting( ()-> {
            synchronized (vBoxContForAlerts) {
                vBoxContForAlerts.getChildren().clear();
                vBoxContForAlerts.getChildren().addAll(resultList);
            }
        });

        // The button style depends only on whether any alert panes were built. Header and
        // under-tongue panes get the same type so both show the same state.
        if( oneAlertPaneList.isEmpty() ) {
            HeaderForDefaultStatePane.updateStyleForInformationCircleButton(CircleButtonType.INFO_2_BUTTON);
            UnderTonguePane.updateStyleForInformationCircleButton(CircleButtonType.INFO_2_BUTTON);
        } else {
            HeaderForDefaultStatePane.updateStyleForInformationCircleButton(CircleButtonType.INFO_2_BUTTON_WITH_ALERTS);
            UnderTonguePane.updateStyleForInformationCircleButton(CircleButtonType.INFO_2_BUTTON_WITH_ALERTS);
        }

        //need to update underTonguePane coordinates
        if(!InformationPane.getInstance().isTopSided()) {
            UnderTonguePane.updateSettingsPaneCoordinatesOnAlertEvent();
        }
    }

    /**
     * Any subtype other than error or warning, including null, falls back to the info background.
     */
    private Color getAlertBackgroundColor(ApplicationAlertsType alertType){

        Color result = INFO_ALERT_BACKGROUND_COLOR;

        if (alertType == ApplicationAlertsType.TYPE_ERROR) {
            result = ERROR_ALERT_BACKGROUND_COLOR;
        } else if (alertType == ApplicationAlertsType.TYPE_WARNING) {
            result = WARNING_ALERT_BACKGROUND_COLOR;
        } else if (alertType == ApplicationAlertsType.TYPE_INFO) {
            result = INFO_ALERT_BACKGROUND_COLOR;
        }

        return result;
    }

    /**
     * Uses the same fallback as the background lookup: anything other than error or warning yields
     * the info colour.
     */
    private Color getAlertTextColor(ApplicationAlertsType alertType){

        Color result = INFO_ALERT_TEXT_COLOR;

        if (alertType == ApplicationAlertsType.TYPE_ERROR) {
            result = ERROR_ALERT_TEXT_COLOR;
        } else if (alertType == ApplicationAlertsType.TYPE_WARNING) {
            result = WARNING_ALERT_TEXT_COLOR;
        } else if (alertType == ApplicationAlertsType.TYPE_INFO) {
            result = INFO_ALERT_TEXT_COLOR;
        }

        return result;
    }

    /**
     * Called from init before any child is created.
     */
    protected void createSettingsForMe() {

    	getJavaFxUtilsIV().applyFastSpeed(this);
    }

    protected VisualUpdaterProvider getVisualUpdaterProvider() {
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
