/*
 * Shows the current and total track time as two labels in a row, starting at "00:00" and " /
 * 00:00", anchored to fill the pane. Owners call updatePlayerInfo or updatePlayerPosition off the
 * visual thread. Both come down to formatting millisecond values with ConvertUtils.formatMillis
 * and calling updateCurrFtTotalTime. That method sets both labels on the visual thread, waits for
 * it to finish, and raises the pane's minimum width to fit the text.
 */
package com.fm.desktop.net.clients.controllers.component;

import com.fm.core.MainViewPlayerInfo;
import com.fm.desktop.common.core.StyleController;
import com.fm.desktop.common.core.utils.JavaFxUtilsIVWrapper;
import com.fm.lib.app.Provider;
import com.fm.lib.service.VisualUpdaterProvider;
import com.fm.libcore4all.core.ThreadType;
import com.fm.libcore4all.core.interfaces.IAppLogger;
import com.fm.libcore4all.utils.ConvertUtils;
import com.fm.libcore4all.utils.ThreadUtils;

import javafx.scene.control.Label;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.HBox;

public class TrackTimeDescrPane extends AnchorPane {
    private static final String TAG = TrackTimeDescrPane.class.getName();
    private static final double VBOX_CONT_ANCHOR = 0.0;
    /**
     * Placed before the total time inside its label, so its three characters count toward the
     * width estimate.
     */
    private static final String DIVIDE_STRING = " / ";
    /**
     * Rough width per character, multiplied by the text length to size the pane.
     */
    private static final double ONE_SYMB_WIDTH = 7.6;
    private HBox hBoxCont;
    private Label currTimeLabel;
    private Label totalTimeLabel;



    public static TrackTimeDescrPane createInstance() throws Throwable {
        ThreadType.checkNoVisualThread();
        TrackTimeDescrPane trackTimeDescrPane = new TrackTimeDescrPane();
        trackTimeDescrPane.getStylesheets().clear();
        StyleController.getInstance().addNewStyleClass("/app/styles/trackTimeDescrPane.css");
        trackTimeDescrPane.getStyleClass().add("root-pane-ttdp");
        return trackTimeDescrPane;
    }


    private TrackTimeDescrPane() throws Throwable {
        init();
    }

    protected void init() throws Throwable {
        ThreadType.checkNoVisualThread();
        createSettingsForMe();
        hBoxCont = createHBoxContFtChilds();
        getChildren().add(hBoxCont);
        getJavaFxUtilsIV().setAnchors(this, hBoxCont, VBOX_CONT_ANCHOR, VBOX_CONT_ANCHOR, VBOX_CONT_ANCHOR, VBOX_CONT_ANCHOR);
    }

    protected HBox createHBoxContFtChilds() throws Throwable {
        HBox hBox = getJavaFxUtilsIV().overrideStyle(new HBox(), "hbox-cont-ttdp");
        {
            currTimeLabel = getJavaFxUtilsIV().overrideStyle(new Label("00:00"), "curr-time-label-ttdp");
            hBox.getChildren().add(currTimeLabel);
        }
        {
            totalTimeLabel = getJavaFxUtilsIV().overrideStyle(new Label(DIVIDE_STRING + "00:00"), "total-time-label-ttdp");
            hBox.getChildren().add(totalTimeLabel);
        }
        return hBox;
    }


    /**
     * Example: "01:05" and "03:03" give allStr "01:05 / 03:03", which is 13 characters, so the
     * minimum width is 13 × 7.6 = 98.8. Only labels that exist add their text, so a missing label
     * leaves its part out of the count.
     */
    public void updateCurrFtTotalTime(final String currTime, final String totalTime) {
        getJavaFxUtilsIV().publishInMainThreadAsSafeWithWaiting(() -> {
            String allStr = "";
            if (currTimeLabel != null) {
                this.currTimeLabel.setText(currTime);
                allStr += currTime;
            }
            if (totalTimeLabel != null) {
                totalTimeLabel.setText(DIVIDE_STRING + totalTime);
                // Reads back the label text rather than totalTime, so the divider is counted too.
                allStr += totalTimeLabel.getText();
            }
            // Approximate width needed to show the whole time text
            double myMinWidth = ONE_SYMB_WIDTH * allStr.length();
            setMinWidth(myMinWidth);
        });
    }

    public void updatePlayerPosition(long position, long duration) throws Throwable {
        ThreadType.checkNoVisualThread();
        // Both values are converted the same way. The label text is exactly what formatMillis
        // returns.
        String currPositionStr = getConvertUtils().formatMillis(position);
        String trackDurationStr = getConvertUtils().formatMillis(duration);
        updateCurrFtTotalTime(currPositionStr, trackDurationStr);
    }

    public void updatePlayerInfo(MainViewPlayerInfo playerInfo) throws Throwable {
        ThreadType.checkNoVisualThread();
        // A null playerInfo leaves both labels and the minimum width as they were.
        if (playerInfo != null) {
            updatePlayerPosition(playerInfo.position, playerInfo.duration);
        }
    }

    protected ConvertUtils getConvertUtils() {
        return ConvertUtils.getInstance();
    }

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
