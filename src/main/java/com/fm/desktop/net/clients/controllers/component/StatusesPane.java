/*
 * Builds a status panel with two columns of labels and fills in its value labels from lists of
 * statuses. getInstance creates one shared pane on its first call through createInstance. The
 * constructor runs init, which lays out an HBox of spacers and two VBoxes; the createVBoxWith*
 * helpers store each description/value label pair in fields as they go. updateStatuses and
 * updatePlaceId later reach those stored value labels and post text and color changes through
 * publishInMainThreadAsSafe. Creation and updateStatuses both begin with
 * ThreadType.checkNoVisualThread, so callers must be on a thread that passes that check.
 */
package com.fm.desktop.net.clients.controllers.component;

import com.fm.core.MainViewStatusInfo;
import com.fm.core.enums.StringKeyFm;
import com.fm.desktop.common.core.StyleController;
import com.fm.desktop.common.core.utils.JavaFxUtilsIVWrapper;
import com.fm.lib.Locale.Localization;
import com.fm.lib.app.Provider;
import com.fm.lib.service.VisualUpdaterProvider;
import com.fm.libcore4all.core.Model;
import com.fm.libcore4all.core.ThreadType;
import com.fm.libcore4all.core.interfaces.IAppLogger;
import com.fm.libcore4all.utils.ThreadUtils;

import java.util.List;

import javafx.scene.control.Label;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.scene.layout.VBox;

public class StatusesPane extends AnchorPane
{
    private static final String TAG                                                   = StatusesPane.class.getName();

    /**
     * These colors are written as an inline -fx-text-fill on each value label that updateStatuses
     * touches: WARNING_COLOR when the status is a warning, DEFAULT_COLOR otherwise.
     */
    private static final String DEFAULT_COLOR                                         = "#051257";
    private static final String WARNING_COLOR                                         = "#FC5A5A";

    /**
     * 16 is the top spacer height and the gap between label blocks, 32 is the bottom spacer and
     * the left margin, and 71 is the gap between the two columns.
     */
    private static final double EMPTY_PANE_HEIGHT                                     = 16D;
    private static final double EMPTY_PANE_BOTTOM_HEIGHT                              = 32D;
    private static final double EMPTY_PANE_BETWEEN_STATUSES_BLOCKS_WIDTH              = 71D;
    private static final double EMPTY_PANE_LEFT_SIDED_STATUSES_BLOCKS_WIDTH           = 32D;

    /**
     * Min and preferred width of each label column. With the spacers, the preferred row width is
     * 32 + 210 + 71 + 210 + 16 = 539.
     */
    private static final double ONE_SIDE_VBOX_WITH_STATUSES_LABELS_WIDTH              = 210D;

    private static final double VBOX_CONT_ANCHOR                                      = 0.0;

    /**
     * Each desc/value pair is assigned by its createVBoxWith* helper during init, so these fields
     * are null until the constructor returns.
     */
    private Label               labelIdentNumberDesc;
    private Label               labelIdentNumberValue;

    private Label               labelIPDesc;
    private Label               labelIPValue;

    private Label               labelNetworkDesc;
    private Label               labelNetworkValue;

    private Label               labelUpdateDesc;
    private Label               labelUpdateValue;

    private Label               labelPlayerStatDesc;
    private Label               labelPlayerStatValue;

    private Label               labelUpTimeDesc;
    private Label               labelUpTimeValue;

    private Label               labelDiskDesc;
    private Label               labelDiskValue;

    private HBox                hBoxCont;

    /**
     * Holds the single shared instance. The model object is also the lock in getInstance, which
     * works because this field is never reassigned.
     */
    private static volatile Model<StatusesPane> statusesPaneModel                     = new Model<>(null);

    public static StatusesPane getInstance() throws Throwable
    {
        StatusesPane result = null;
        // The check and the creation happen under one lock, so concurrent first calls build the
        // pane only once.
        synchronized (statusesPaneModel)
        {
            result = statusesPaneModel.getObject();
            if (result == null)
            {
                result = createInstance();
                statusesPaneModel.setObject(result);
            }
        }
        return result;
    }

    /**
     * Construction, including init, runs first. Then the pane's own stylesheet list is cleared,
     * the statuses stylesheet is registered with StyleController, and the root style class it
     * matches is added.
     */
    private static StatusesPane createInstance() throws Throwable
    {
        ThreadType.checkNoVisualThread();
        StatusesPane statusesPane = new StatusesPane();
        statusesPane.getStylesheets().clear();
        StyleController.getInstance().addNewStyleClass("/app/styles/statusesPane.css");
        statusesPane.getStyleClass().add("root-pane-statuses-pane");
        return statusesPane;
    }

    private StatusesPane() throws Throwable
    {
        init();
    }

    protected void init() throws Throwable
    {
        ThreadType.checkNoVisualThread();
        createSettingsForMe();
        hBoxCont = createHBoxContFtChilds();
        getChildren().add(hBoxCont);
        // All four anchors are 0, so the HBox fills the whole pane.
        getJavaFxUtilsIV().setAnchors(this, hBoxCont, VBOX_CONT_ANCHOR, VBOX_CONT_ANCHOR, VBOX_CONT_ANCHOR, VBOX_CONT_ANCHOR);
    }

    /**
     * Adds, left to right: a 32-wide margin, the left column, a 71-wide gap, the right column and
     * a 16 by 16 right spacer. The two side spacers are passed a height of 0.
     */
    private HBox createHBoxContFtChilds() throws Throwable
    {
        HBox hBox = getJavaFxUtilsIV().overrideStyle(new HBox(), "hbox-cont-statuses-pane");

        Pane emptyPaneLeft = getJavaFxUtilsIV().overrideStyle(new Pane(), "empty-pane-statuses-pane");
        getJavaFxUtilsIV().applySizeForMinPrefMax(emptyPaneLeft, EMPTY_PANE_LEFT_SIDED_STATUSES_BLOCKS_WIDTH, 0D);
        hBox.getChildren().add(emptyPaneLeft);

        // The columns have to be built here because their helpers are what assign the label fields
        // that updateStatuses uses later.
        VBox vBoxLeft = createVboxWithLabelsLeft();
        vBoxLeft.setMinWidth(ONE_SIDE_VBOX_WITH_STATUSES_LABELS_WIDTH);
        vBoxLeft.setPrefWidth(ONE_SIDE_VBOX_WITH_STATUSES_LABELS_WIDTH);
        hBox.getChildren().add(vBoxLeft);

        Pane emptyPaneMiddle = getJavaFxUtilsIV().overrideStyle(new Pane(), "empty-pane-statuses-pane");
        getJavaFxUtilsIV().applySizeForMinPrefMax(emptyPaneMiddle, EMPTY_PANE_BETWEEN_STATUSES_BLOCKS_WIDTH, 0D);
        hBox.getChildren().add(emptyPaneMiddle);

        VBox vBoxRight = createVboxWithLabelsRight();
        vBoxRight.setMinWidth(ONE_SIDE_VBOX_WITH_STATUSES_LABELS_WIDTH);
        vBoxRight.setPrefWidth(ONE_SIDE_VBOX_WITH_STATUSES_LABELS_WIDTH);
        hBox.getChildren().add(vBoxRight);

        Pane emptyPaneRight = getJavaFxUtilsIV().overrideStyle(new Pane(), "empty-pane-statuses-pane");
        getJavaFxUtilsIV().applySizeForMinPrefMax(emptyPaneRight, EMPTY_PANE_HEIGHT, EMPTY_PANE_HEIGHT);
        hBox.getChildren().add(emptyPaneRight);

        return hBox;
    }

    /**
     * Left column, top to bottom: a 16-high spacer, then the identity number, IP, network and
     * update blocks with 1 by 16 spacers between them, then a 32 by 32 bottom spacer. Every value
     * label starts with empty text.
     */
    private VBox createVboxWithLabelsLeft() throws Throwable
    {
        VBox vBox = getJavaFxUtilsIV().overrideStyle(new VBox(), "hbox-inner-cont1-statuses-pane");

        Pane emptyPane = getJavaFxUtilsIV().overrideStyle(new Pane(), "empty-pane-statuses-pane");
        getJavaFxUtilsIV().applySizeForMinPrefMax(emptyPane, EMPTY_PANE_HEIGHT, EMPTY_PANE_HEIGHT);
        vBox.getChildren().add(emptyPane);

        // This value label is filled only by updatePlaceId, because updateStatuses has no case for
        // it.
        VBox vBoxLabelsIdentNumber = createVBoxWithIdentNumber(getJavaFxUtilsIV().overrideStyle(new Label(Localization.getString(StringKeyFm.identical_number_status_title)), "label-desc-statuses-pane"),
                getJavaFxUtilsIV().overrideStyle(new Label(""), "label-value-statuses-pane"));
        vBox.getChildren().add(vBoxLabelsIdentNumber);
        vBox.getChildren().add(createEmptyPane(1, EMPTY_PANE_HEIGHT));

        VBox vBoxLabelsIp = createVBoxWithIP(getJavaFxUtilsIV().overrideStyle(new Label(Localization.getString(StringKeyFm.ip_status_title)), "label-desc-statuses-pane"),
                getJavaFxUtilsIV().overrideStyle(new Label(""), "label-value-statuses-pane"));
        vBox.getChildren().add(vBoxLabelsIp);
        vBox.getChildren().add(createEmptyPane(1, EMPTY_PANE_HEIGHT));

        VBox vBoxLabelsConnection = createVBoxWithNetwork(getJavaFxUtilsIV().overrideStyle(new Label(Localization.getString(StringKeyFm.network_status_title)), "label-desc-statuses-pane"),
                getJavaFxUtilsIV().overrideStyle(new Label(""), "label-value-statuses-pane"));
        vBox.getChildren().add(vBoxLabelsConnection);
        vBox.getChildren().add(createEmptyPane(1, EMPTY_PANE_HEIGHT));

        VBox vBoxLabelsUpdate = createVBoxWithUpdate(getJavaFxUtilsIV().overrideStyle(new Label(Localization.getString(StringKeyFm.check_update_status_title)), "label-desc-statuses-pane"),
                getJavaFxUtilsIV().overrideStyle(new Label(""), "label-value-statuses-pane"));
        vBox.getChildren().add(vBoxLabelsUpdate);

        vBox.getChildren().add(createEmptyPane(EMPTY_PANE_BOTTOM_HEIGHT, EMPTY_PANE_BOTTOM_HEIGHT));

        return vBox;
    }

    /**
     * Same pattern as the left column but with three blocks (player statistics, up time and disk),
     * each titled with a string from Localization.
     */
    private VBox createVboxWithLabelsRight() throws Throwable
    {
        VBox vBox = getJavaFxUtilsIV().overrideStyle(new VBox(), "hbox-inner-cont1-statuses-pane");

        Pane emptyPane = getJavaFxUtilsIV().overrideStyle(new Pane(), "empty-pane-statuses-pane");
        getJavaFxUtilsIV().applySizeForMinPrefMax(emptyPane, EMPTY_PANE_HEIGHT, EMPTY_PANE_HEIGHT);
        vBox.getChildren().add(emptyPane);

        VBox vBoxLabelsStatistic = createVBoxWithPlayerStat(getJavaFxUtilsIV().overrideStyle(new Label(Localization.getString(StringKeyFm.stat_update_status_title)), "label-desc-statuses-pane"),
                getJavaFxUtilsIV().overrideStyle(new Label(""), "label-value-statuses-pane"));
        vBox.getChildren().add(vBoxLabelsStatistic);
        vBox.getChildren().add(createEmptyPane(1, EMPTY_PANE_HEIGHT));

        VBox vBoxLabelsTurnOnTime = createVBoxWithUpTime(getJavaFxUtilsIV().overrideStyle(new Label(Localization.getString(StringKeyFm.up_time_status_title)), "label-desc-statuses-pane"),
                getJavaFxUtilsIV().overrideStyle(new Label(""), "label-value-statuses-pane"));
        vBox.getChildren().add(vBoxLabelsTurnOnTime);
        vBox.getChildren().add(createEmptyPane(1, EMPTY_PANE_HEIGHT));

        VBox vBoxLabelsDiskSpace = createVBoxWithDisk(getJavaFxUtilsIV().overrideStyle(new Label(Localization.getString(StringKeyFm.cache_size_status_title)), "label-desc-statuses-pane"),
                getJavaFxUtilsIV().overrideStyle(new Label(""), "label-value-statuses-pane"));
        vBox.getChildren().add(vBoxLabelsDiskSpace);

        vBox.getChildren().add(createEmptyPane(EMPTY_PANE_BOTTOM_HEIGHT, EMPTY_PANE_BOTTOM_HEIGHT));

        return vBox;
    }

    /**
     * Spacers made here get the grow style class, unlike the plain empty-pane class used for the
     * fixed margins and top spacers.
     */
    private Pane createEmptyPane(double width, double height) throws Throwable
    {
        Pane pane = getJavaFxUtilsIV().overrideStyle(new Pane(), "empty-grow-pane-statuses-pane");
        getJavaFxUtilsIV().applySizeForMinPrefMax(pane, width, height);
        return pane;
    }

    /**
     * Stacks the description above the value and stores both in fields. Every createVBoxWith*
     * helper follows this pattern, and the stored value field is how updateStatuses finds the
     * label for an id.
     */
    private VBox createVBoxWithIdentNumber(Label desc, Label value) throws Throwable
    {
        VBox vBox = getJavaFxUtilsIV().overrideStyle(new VBox(), "vbox-labels-statuses-pane");
        this.labelIdentNumberDesc = desc;
        this.labelIdentNumberValue = value;
        vBox.getChildren().addAll(this.labelIdentNumberDesc, this.labelIdentNumberValue);
        return vBox;
    }

    private VBox createVBoxWithIP(Label desc, Label value) throws Throwable
    {
        VBox vBox = getJavaFxUtilsIV().overrideStyle(new VBox(), "vbox-labels-statuses-pane");
        this.labelIPDesc = desc;
        this.labelIPValue = value;
        vBox.getChildren().addAll(this.labelIPDesc, this.labelIPValue);
        return vBox;
    }

    private VBox createVBoxWithNetwork(Label desc, Label value) throws Throwable
    {
        VBox vBox = getJavaFxUtilsIV().overrideStyle(new VBox(), "vbox-labels-statuses-pane");
        this.labelNetworkDesc = desc;
        this.labelNetworkValue = value;
        vBox.getChildren().addAll(this.labelNetworkDesc, this.labelNetworkValue);
        return vBox;
    }

    private VBox createVBoxWithUpdate(Label desc, Label value) throws Throwable
    {
        VBox vBox = getJavaFxUtilsIV().overrideStyle(new VBox(), "vbox-labels-statuses-pane");
        this.labelUpdateDesc = desc;
        this.labelUpdateValue = value;
        vBox.getChildren().addAll(this.labelUpdateDesc, this.labelUpdateValue);
        return vBox;
    }

    private VBox createVBoxWithPlayerStat(Label desc, Label value) throws Throwable
    {
        VBox vBox = getJavaFxUtilsIV().overrideStyle(new VBox(), "vbox-labels-statuses-pane");
        this.labelPlayerStatDesc = desc;
        this.labelPlayerStatValue = value;
        vBox.getChildren().addAll(this.labelPlayerStatDesc, this.labelPlayerStatValue);
        return vBox;
    }

    private VBox createVBoxWithUpTime(Label desc, Label value) throws Throwable
    {
        VBox vBox = getJavaFxUtilsIV().overrideStyle(new VBox(), "vbox-labels-statuses-pane");
        this.labelUpTimeDesc = desc;
        this.labelUpTimeValue = value;
        vBox.getChildren().addAll(this.labelUpTimeDesc, this.labelUpTimeValue);
        return vBox;
    }

    private VBox createVBoxWithDisk(Label desc, Label value) throws Throwable
    {
        VBox vBox = getJavaFxUtilsIV().overrideStyle(new VBox(), "vbox-labels-statuses-pane");
        this.labelDiskDesc = desc;
        this.labelDiskValue = value;
        vBox.getChildren().addAll(this.labelDiskDesc, this.labelDiskValue);
        return vBox;
    }

    /**
     * Picks a value label for each status by its id, then sets that label's text and color. A null
     * or empty list returns before anything is posted.
     */
    public void updateStatuses(List<MainViewStatusInfo> statuses) throws Throwable
    {
        ThreadType.checkNoVisualThread();
        if (statuses == null || statuses.isEmpty())
        {
            return;
        }

        // All label changes run inside one lambda handed to publishInMainThreadAsSafe. The lambda
        // reads the caller's list, not a copy, when it runs.
        getJavaFxUtilsIV().publishInMainThreadAsSafe(() -> {
            for (MainViewStatusInfo status : statuses)
            {
                Label labelToUpdate = null;
                // An id with no case here leaves labelToUpdate null, so the status is skipped. If
                // an id appears twice, the later entry wins because the list is walked in order.
                switch (status.id)
                {
                    case STATUS_IP:
                        labelToUpdate = this.labelIPValue;
                        break;

                    case STATUS_NETWORK:
                        labelToUpdate = this.labelNetworkValue;
                        break;

                    case STATUS_UPDATE:
                        labelToUpdate = this.labelUpdateValue;
                        break;

                    case STATUS_PLAYER_STAT:
                        labelToUpdate = this.labelPlayerStatValue;
                        break;

                    case STATUS_UP_TIME:
                        labelToUpdate = this.labelUpTimeValue;
                        break;

                    case STATUS_DISK:
                        labelToUpdate = this.labelDiskValue;
                        break;
                }

                if (labelToUpdate != null)
                {
                    labelToUpdate.setText(status.text);
                    // setStyle replaces the label's whole inline style. For example, a warning
                    // status gives "-fx-text-fill: #FC5A5A;" and any other gives "-fx-text-fill:
                    // #051257;".
                    labelToUpdate.setStyle("-fx-text-fill: " + (status.isWarning ? WARNING_COLOR : DEFAULT_COLOR) + ";");
                }
            }
        });
    }

    /**
     * Sets only the identity number value text, posted the same way as updateStatuses. Unlike
     * updateStatuses, it has no thread check and no null filtering, and it leaves the color
     * unchanged.
     */
    public void updatePlaceId(String placeTitle)
    {
        getJavaFxUtilsIV().publishInMainThreadAsSafe(() -> {
            this.labelIdentNumberValue.setText(placeTitle);
        });
    }

    /**
     * Called first in init, before any child node exists.
     */
    protected void createSettingsForMe()
    {
        getJavaFxUtilsIV().applyFastSpeed(this);
    }

    // =====================================================================================================================
    // ====================================================== getters ======================================================
    // =====================================================================================================================
    protected static JavaFxUtilsIVWrapper getJavaFxUtilsIV()
    {
        // Fetched on every call and not cached in this class. Every layout and posting step above
        // goes through it.
        return JavaFxUtilsIVWrapper.getInstance();
    }

    protected static ThreadUtils getThreadUtils()
    {
        return ThreadUtils.getInstance();
    }

    protected VisualUpdaterProvider getVisualUpdaterProvider()
    {
        return Provider.getAppWrapper().getVisualUpdaterProvider();
    }

    protected IAppLogger getAppLogger()
    {
        return Provider.getAppLogger();
    }

}
