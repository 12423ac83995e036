/*
 * Builds a license-key entry panel: a white box holding a labelled text field and a clickable
 * "enter" box, and below it an info area where a progress row and an alert row sit on top of each
 * other. createInstance, init and the row builders all call checkNoVisualThread, so construction
 * runs off the JavaFX thread. A click calls authorize, which shows the progress row, submits the
 * field text to the main presenter on a background task, then re-enables the button and hides
 * progress. updateAlertTextLabel switches the panel into its error look, which
 * showProgressIndicator(true) undoes. setCurrLicenseKeyAsSafe pre-fills an empty field from the
 * private session.
 */
package com.fm.desktop.net.clients.controllers.component;

import com.fm.core.enums.StringKeyFm;
import com.fm.desktop.common.core.StyleController;
import com.fm.desktop.common.core.utils.JavaFxUtilsIVWrapper;
import com.fm.lib.Locale.Localization;
import com.fm.lib.api.model.PrivateSession;
import com.fm.lib.app.Provider;
import com.fm.lib.service.VisualUpdaterProvider;
import com.fm.libcore4all.core.Model;
import com.fm.libcore4all.core.PointFM;
import com.fm.libcore4all.core.ThreadType;
import com.fm.libcore4all.core.interfaces.IAppLogger;
import com.fm.libcore4all.utils.StringUtils;
import com.fm.libcore4all.utils.ThreadUtils;
import com.fm.libcore4all.utils.asynctask.AsyncRXTask;

import javafx.event.EventHandler;
import javafx.scene.control.Label;
import javafx.scene.control.ProgressIndicator;
import javafx.scene.control.TextField;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;

@SuppressWarnings("deprecation")
public class LicenseKeyPane extends AnchorPane {

    private static final String TAG = LicenseKeyPane.class.getName();

    //============ style block
    private static final double VBOX_MAIN_ANCHOR = 0.;

    /**
     * Applied as min, pref and max of the white box, so that box stays fixed at 592 by 84 whatever
     * its parent offers.
     */
    private static final PointFM VBOX_WHITE_SIZE = new PointFM(592, 84);

    private static final PointFM PROGRESS_INDICATOR_SIZE = new PointFM(24., 24.);

    /**
     * Used for two spacers, one above and one below the info pane, so the status line gets 11 px
     * of space on each side.
     */
    private static final double EMPTY_PANE_HEIGHT_AFTER_LICENSE_KEY_PANE_HEIGHT = 11.;

    /**
     * Shared by the progress row and the alert row, so the indicator and the alert icon both start
     * 24 px in and their text both starts after an 8 px gap.
     */
    private static final double EMPTY_PANE_BEFORE_PROGRESS_INDICATOR_WIDTH = 24.;
    private static final double EMPTY_PANE_AFTER_PROGRESS_INDICATOR_WIDTH = 8.;

    /**
     * Inset of the white box inside its bordered anchor pane; three anchors use this value and one
     * uses 0.
     */
    private static final double VBOX_CONT_BORDER_WIDTH = 3.;

    /**
     * Inline text colours of the key field: the error colour is set by updateAlertTextLabel, and
     * the default colour is restored by the edit listener added in setCurrLicenseKeyAsSafe.
     */
    private static final String LICENSE_KEY_DEFAULT_COLOR = "black";
    private static final String LICENSE_KEY_ERROR_COLOR = "#FC5A5A";

    private static final PointFM ALERT_ICON_PANE_SIZE = new PointFM(20., 20.);
    //============ controls
    private VBox vBoxMain;
    private VBox vBoxContWhite = null;
    private HBox hBoxCont2 = null;
    private TextField licenseKeyTextField;
    private VBox enterButton;
    private Label enterButtonLabel = null;

    // pane for alert label or for progress indicator and text
    private Pane infoPane;
    private HBox hBoxProgressCont;
    private HBox hBoxAlertCont;
    private ProgressIndicator progressIndicator;
    private Label progressTextLabel;
    private Label alertTextLabel;
    private Pane alertIconPane;


    //****************************************
    /**
     * class utils
     */
    //***************************************

    public static LicenseKeyPane createInstance() throws Throwable {
        // Instances must be created from a non-visual thread, as checked here, because the whole
        // node tree is built inside the constructor.
        ThreadType.checkNoVisualThread();

        LicenseKeyPane licenseKeyPane = new LicenseKeyPane();

        // The node's own stylesheet list is cleared and the sheet is registered through
        // StyleController instead. The root starts in the default class that showProgressIndicator
        // reapplies later.
        licenseKeyPane.getStylesheets().clear();
        StyleController.getInstance().addNewStyleClass("/app/styles/licenseKeyPane.css");
        licenseKeyPane.getStyleClass().add("root-pane-default-license-key-pane");

        return licenseKeyPane;
    }

    /**
     * Private, so every instance goes through createInstance and gets its stylesheet and root
     * class.
     */
    private LicenseKeyPane() throws Throwable {
        init();
    }

    //****************************************
    /**
     * init and create layout
     */
    //***************************************

    protected void init() throws Throwable {
        ThreadType.checkNoVisualThread();

        createSettingsForMe();

        // The main box is added before anchoring, and all four zero anchors stretch it to fill
        // this pane.
        vBoxMain = createVBoxMainFtChilds();
        getChildren().add(vBoxMain);
        getJavaFxUtilsIV().setAnchors(
                                    this,
                                    vBoxMain,
                                    VBOX_MAIN_ANCHOR, VBOX_MAIN_ANCHOR,
                                    VBOX_MAIN_ANCHOR, VBOX_MAIN_ANCHOR);
    }

    /**
     * Stacks, top to bottom: the bordered key pane, an 11 px spacer, the info pane and another 11
     * px spacer. It also fills the vBoxContWhite, hBoxProgressCont, hBoxAlertCont and infoPane
     * fields that later handlers rely on.
     */
    protected VBox createVBoxMainFtChilds() throws Throwable {
        VBox vBox = getJavaFxUtilsIV().overrideStyle(new VBox(), "vbox-cont-main-license-key-pane");

        vBoxContWhite = createVBoxContWhiteFtChilds();
        getJavaFxUtilsIV().applySizeForMinPrefMax(vBoxContWhite, VBOX_WHITE_SIZE.getX(), VBOX_WHITE_SIZE.getY());

        // key-pane-license-key-pane
        AnchorPane pane = getJavaFxUtilsIV().overrideStyle(new AnchorPane(), "key-pane-license-key-pane");
        pane.getChildren().add(vBoxContWhite);

        getJavaFxUtilsIV().setAnchors(
                                    pane,
                                    vBoxContWhite,
                                    VBOX_CONT_BORDER_WIDTH,
                                    VBOX_CONT_BORDER_WIDTH,
                                    0.,
                                    VBOX_CONT_BORDER_WIDTH);

        vBox.getChildren().add(pane);

        vBox.getChildren().add(createEmptyPane(1., EMPTY_PANE_HEIGHT_AFTER_LICENSE_KEY_PANE_HEIGHT));

        hBoxProgressCont = createHBoxProgressContFtChilds();
        hBoxAlertCont = createHBoxAlertContFtChilds();
        // do not show alert label from beginning
        hBoxAlertCont.setVisible(false);

        // info-pane-license-key-pane
        infoPane = getJavaFxUtilsIV().overrideStyle(new Pane(), "info-pane-license-key-pane");
        // infoPane is a plain Pane, which does no layout, so both rows stay at the same origin and
        // overlap. Which row shows depends only on their visibility.
        infoPane.getChildren().addAll(hBoxProgressCont, hBoxAlertCont);

        // do not show progress from beginning
        hBoxProgressCont.setVisible(false);
        // Both rows are hidden at this point, so the info area starts blank but keeps its place in
        // the stack.
        vBox.getChildren().add(infoPane);

        vBox.getChildren().add(createEmptyPane(1., EMPTY_PANE_HEIGHT_AFTER_LICENSE_KEY_PANE_HEIGHT));

        return vBox;
    }

    protected VBox createVBoxContWhiteFtChilds() throws Throwable {
        VBox vBox = getJavaFxUtilsIV().overrideStyle(new VBox(), "vbox-cont-white-license-key-pane");

        hBoxCont2 = createHBoxCont2FtChilds();
        vBox.getChildren().add(hBoxCont2);

        return vBox;
    }

    protected HBox createHBoxCont2FtChilds() throws Throwable {
        HBox hBox = getJavaFxUtilsIV().overrideStyle(new HBox(), "hbox-cont2-license-key-pane");

        VBox vBoxForLicenseKeyDescr = createVBoxForLicenseKeyDescrFtChilds();
        hBox.getChildren().add(vBoxForLicenseKeyDescr);
        // The text-field column takes all spare width, and the enter box keeps its own width at
        // the right end.
        HBox.setHgrow(vBoxForLicenseKeyDescr, Priority.ALWAYS);

        enterButton = createEnterButton();
        hBox.getChildren().add(enterButton);

        return hBox;
    }

    /**
     * Row layout: a 24 px spacer, the 24 by 24 indicator, an 8 px spacer, then the localized
     * progress text, which takes the remaining width.
     */
    protected HBox createHBoxProgressContFtChilds() throws Throwable {
        ThreadType.checkNoVisualThread();

        HBox hBox = getJavaFxUtilsIV().overrideStyle(new HBox(), "hbox-progress-cont-license-key-pane");

        hBox.getChildren().add(createEmptyPane(EMPTY_PANE_BEFORE_PROGRESS_INDICATOR_WIDTH, 1));

        progressIndicator = createProgressIndicator();
        hBox.getChildren().add(progressIndicator);

        hBox.getChildren().add(createEmptyPane(EMPTY_PANE_AFTER_PROGRESS_INDICATOR_WIDTH, 1));

        progressTextLabel = getJavaFxUtilsIV().overrideStyle(new Label(Localization.getString(StringKeyFm.progress_text_when_authorization)),
                                                            "progress-text-label-license-key-pane");
        hBox.getChildren().add(progressTextLabel);
        HBox.setHgrow(progressTextLabel, Priority.ALWAYS);

        return hBox;
    }

    /**
     * Mirrors the progress row with a 20 by 20 icon in place of the indicator. The text stays
     * empty until updateAlertTextLabel fills it.
     */
    protected HBox createHBoxAlertContFtChilds() throws Throwable {
        ThreadType.checkNoVisualThread();

        HBox hBox = getJavaFxUtilsIV().overrideStyle(new HBox(), "hbox-alert-cont-license-key-pane");

        hBox.getChildren().add(createEmptyPane(EMPTY_PANE_BEFORE_PROGRESS_INDICATOR_WIDTH, 1));

        alertIconPane = getJavaFxUtilsIV().overrideStyle(new Pane(), "alert-icon-license-key-pane");
        getJavaFxUtilsIV().applySizeForMinPrefMax(alertIconPane, ALERT_ICON_PANE_SIZE);
        hBox.getChildren().add(alertIconPane);

        hBox.getChildren().add(createEmptyPane(EMPTY_PANE_AFTER_PROGRESS_INDICATOR_WIDTH, 1));

        alertTextLabel = getJavaFxUtilsIV().overrideStyle(new Label(""), "alert-text-label-license-key-pane");
        hBox.getChildren().add(alertTextLabel);
        HBox.setHgrow(alertTextLabel, Priority.ALWAYS);

        return hBox;
    }

    /**
     * All changes are queued with publishInMainThreadAsSafe without waiting, unlike
     * showProgressIndicator, which uses the waiting variant.
     */
    protected void updateAlertTextLabel(String text) {
        getJavaFxUtilsIV().publishInMainThreadAsSafe(() -> {
            alertTextLabel.setText(text);
            hBoxAlertCont.setVisible(true);
            // The key stays red until the user edits the field, and only if
            // setCurrLicenseKeyAsSafe has added its listener.
            licenseKeyTextField.setStyle("-fx-text-fill: " + LICENSE_KEY_ERROR_COLOR + ";");
            // The error root class stays in place until showProgressIndicator(true) applies the
            // default class again.
            getJavaFxUtilsIV().overrideStyle(this, "root-pane-error-license-key-pane");
        });
    }

    protected ProgressIndicator createProgressIndicator() throws Throwable {
        ProgressIndicator progressIndicatorLoc = new ProgressIndicator();
        progressIndicatorLoc.getStyleClass().add("progress-indicator-license-key-pane");

        getJavaFxUtilsIV().applySizeForMinPrefMax(progressIndicatorLoc, PROGRESS_INDICATOR_SIZE);

        return progressIndicatorLoc;
    }

    /**
     * Size is fixed through min, pref and max. Callers pass width 1 for vertical spacers and
     * height 1 for horizontal ones.
     */
    protected Pane createEmptyPane(double width, double height) throws Throwable {
        Pane pane = getJavaFxUtilsIV().overrideStyle(new Pane(), "empty-grow-pane-license-key-pane");

        getJavaFxUtilsIV().applySizeForMinPrefMax(pane, width, height);

        return pane;
    }

    protected VBox createEnterButton() throws Throwable {
        VBox buttonVBox = getJavaFxUtilsIV().overrideStyle(new VBox(), "enter-button-pane-license-key-pane");
        enterButtonLabel = getJavaFxUtilsIV().overrideStyle(new Label(), "enter-button-label-license-key-pane");

        enterButtonLabel.setText(Localization.getString(StringKeyFm.lic_key_enter_btn_caption));

        buttonVBox.getChildren().add(enterButtonLabel);

        buttonVBox.addEventHandler(MouseEvent.MOUSE_CLICKED, new EventHandler<MouseEvent>() {
            @Override
            public void handle(MouseEvent mouseEvent) {
                // Consuming the click keeps it from reaching parent nodes.
                mouseEvent.consume();
                authorize();
            }
        });

        return buttonVBox;
    }

    protected void authorize() {
        // The button is disabled before the background task starts, so further clicks get no
        // response while a submit is in progress.
        enterButton.setDisable(true);
        AsyncRXTask.doInBackgroundAsSafe(() -> {
            long startTime = System.currentTimeMillis();

            try {
                // Uses the waiting variant, so the progress row is showing and any alert is hidden
                // before the key is read.
                showProgressIndicator(true);
                // This 200 ms pause counts toward the time logged in the finally block, so a
                // logged time is at least 200 ms.
                getThreadUtils().safeSleep(200);

                String key = licenseKeyTextField.getText();

                // The presenter call runs on the background thread and returns nothing here. Any
                // exception it throws lands in the catch below and is logged with an empty
                // message.
                Provider.getAppWrapper().getMainPresenter().onSubmitLicenseKey(key);
            } catch (Throwable ex) {
                getAppLogger().logError(TAG, "", ex);
            } finally {
                // Done in finally, so the button comes back and progress is hidden whether the
                // submit succeeds or throws.
                enterButton.setDisable(false);
                showProgressIndicator(false);

                long endTime = System.currentTimeMillis();
                // For example, a start at 1000 ms and an end at 1450 ms log "trying authorization
                // time: 450 ms".
                long diffMs = endTime - startTime;
                String message = String.format("trying authorization time: %s ms", diffMs);
                getAppLogger().info(TAG, message);
            }
        });
    }

    /**
     * Showing hides the alert row and restores the default root style. Hiding only hides the
     * progress row, so an alert set during the submit stays visible.
     */
    protected void showProgressIndicator(boolean needToShow) {
        getJavaFxUtilsIV().publishInMainThreadAsSafeWithWaiting(() -> {
            if (needToShow) {
                hBoxAlertCont.setVisible(false);
                getJavaFxUtilsIV().overrideStyle(this, "root-pane-default-license-key-pane");

            }

            hBoxProgressCont.setVisible(needToShow);
        });
    }

    protected VBox createVBoxForLicenseKeyDescrFtChilds() throws Throwable {
        VBox vBoxForLicenseKeyDescrLoc = getJavaFxUtilsIV().overrideStyle(new VBox(), "vbox-cont-key-descr-license-key-pane");

        Label licenseKeyFieldName = getJavaFxUtilsIV().overrideStyle(new Label(Localization.getString(StringKeyFm.license_key_text)),
                                            "license-key-label-license-key-pane");
        vBoxForLicenseKeyDescrLoc.getChildren().add(licenseKeyFieldName);

        licenseKeyTextField = getJavaFxUtilsIV().overrideStyle(new TextField(""),
                "key-text-field-license-key-pane");
        licenseKeyTextField.setPromptText(Localization.getString(StringKeyFm.edit_lic_key_prompt));

        vBoxForLicenseKeyDescrLoc.getChildren().add(licenseKeyTextField);

        return vBoxForLicenseKeyDescrLoc;
    }

    //****************************************
    /**
     * common for all views utils
     */
    //***************************************

    public void setCurrLicenseKeyAsSafe() {
        try {
            // Runs only when the field exists and is empty, so text the user has already typed is
            // never overwritten.
            if (licenseKeyTextField != null && StringUtils.isEmpty(licenseKeyTextField.getText())) {
                // The mutable holder gives the main-thread lambda the key. With no private session
                // it stays "", so the field is set to an empty string.
                Model<String> keyModel = new Model<>("");

                PrivateSession privateSession = Provider.getAppWrapper().getPrivateSession();

                if (privateSession != null) {
                    keyModel.setObject(privateSession.key);
                }

                getJavaFxUtilsIV().publishInMainThreadAsSafe(() -> {
                    // The text is set before the listener is added, so filling in the field does
                    // not itself trigger the colour reset.
                    licenseKeyTextField.setText(keyModel.getObject());

                    // editing the key resets the error color
                    licenseKeyTextField.textProperty().addListener((observable, oldValue, newValue) -> {
                        licenseKeyTextField.setStyle("-fx-text-fill: " + LICENSE_KEY_DEFAULT_COLOR + ";");
                    });
                });
            }
        } catch (Throwable ex) {
            // Failures are logged and not rethrown, so callers never see an exception from this
            // method.
            getAppLogger().logError(TAG, "", ex);
        }
    }

    //****************************************
    /**
     * intern/protected utils
     */
    //***************************************

    protected void createSettingsForMe() {
        getJavaFxUtilsIV().applyFastSpeed(this);
    }

    //**************************************
    /**
     * get shortcut utils
     */
    //*************************************

    protected VisualUpdaterProvider getVisualUpdaterProvider() {
        return Provider.getAppWrapper().getVisualUpdaterProvider();
    }

    //**************************************
    /**
     * static methods for shortcuts
     */
    //*************************************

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
