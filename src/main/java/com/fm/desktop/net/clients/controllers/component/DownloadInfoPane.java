/*
 * Shows one line of progress in a horizontal row: a stretching description label, then a
 * fixed-width spacer and size label, then another spacer and percent label. The static factory
 * builds the row through init and then applies styling. showProgressInfo turns a
 * ProgressEventParam into three strings plus two visibility flags. updateTextForLabels hands these
 * to getJavaFxUtilsIV() to apply on the visual thread. Construction and updates run under
 * ThreadType.checkNoVisualThread, while the label mutation itself runs under checkVisualThread, so
 * callers are expected to be off the visual thread.
 */
package com.fm.desktop.net.clients.controllers.component;

import com.fm.core.ProgressEventParam;
import com.fm.core.enums.ProgressEventType;
import com.fm.core.enums.StringKeyFm;
import com.fm.desktop.common.core.StyleController;
import com.fm.desktop.common.core.utils.JavaFxUtilsIVWrapper;
import com.fm.lib.Locale.Localization;
import com.fm.lib.app.Provider;
import com.fm.lib.service.VisualUpdaterProvider;
import com.fm.libcore4all.core.ThreadType;
import com.fm.libcore4all.core.interfaces.IAppLogger;
import com.fm.libcore4all.utils.ConvertUtils;
import com.fm.libcore4all.utils.ThreadUtils;

import javafx.scene.control.Label;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.scene.layout.Priority;

public class DownloadInfoPane extends AnchorPane {
    private static final String TAG = DownloadInfoPane.class.getName();
    private static final double HBOX_CONT_ANCHOR = 0;
    /**
     * Width of both spacer panes, including the one before the percent label, even though only the
     * size label appears in the name.
     */
    private static final double EMPTY_PANE_BEFORE_DOWNLOAD_SIZE_LABEL_WIDTH = 16;
    /**
     * Together with Hgrow ALWAYS, this oversized preferred width lets the description label take
     * whatever row width the pinned-width labels and spacers leave.
     */
    private static final double DOWNLOAD_INFO_LABEL_PREF_WIDTH =50000;
    /**
     * Rough per-character width used by calcMinWidthByText to size the number labels, not a
     * measured font metric.
     */
    private static final double ONE_SYMB_WIDTH = 9;
    private static final double LABEL_WIDTH_ZERO = 0;
    private HBox hBoxCont = null;
    private Label downloadInfoLabel;
    private Pane emptyPaneBeforeDownloadSizeLabel;
    private Label downloadSizeLabel;
    private Pane emptyPaneBeforeDownloadPercentLabel;
    private Label downloadPercentLabel;

    /**
     * Builds the pane first, because the private constructor already runs init, and only then
     * clears its own stylesheets and registers the pane CSS and root style class.
     */
    public static DownloadInfoPane createInstance() throws Throwable {
        ThreadType.checkNoVisualThread();
        DownloadInfoPane downloadInfoPane = new DownloadInfoPane();
        downloadInfoPane.getStylesheets().clear();
        StyleController.getInstance().addNewStyleClass("/app/styles/downloadInfoPane.css");
        downloadInfoPane.getStyleClass().add("root-pane-download-info-pane");

        return downloadInfoPane;
    }

    private DownloadInfoPane() throws Throwable {
        init();
    }

    protected void init() throws Throwable {
        ThreadType.checkNoVisualThread();
        createSettingsForMe();
        hBoxCont = createHBoxContFtChilds();
        getChildren().add(hBoxCont);
        // Zero anchors on all four sides make the row fill this AnchorPane.
        getJavaFxUtilsIV().setAnchors(this, hBoxCont, HBOX_CONT_ANCHOR, HBOX_CONT_ANCHOR, HBOX_CONT_ANCHOR, HBOX_CONT_ANCHOR);
    }

    protected HBox createHBoxContFtChilds() throws Throwable {
        ThreadType.checkNoVisualThread();
        HBox hBox = getJavaFxUtilsIV().overrideStyle(new HBox(), "hbox-cont-download-info-pane");

        downloadInfoLabel = getJavaFxUtilsIV().overrideStyle(new Label(), "any-text-label-download-info-pane");
        downloadInfoLabel.setPrefWidth(DOWNLOAD_INFO_LABEL_PREF_WIDTH);
        hBox.getChildren().add(downloadInfoLabel);
        // Hgrow must be set after the label is added, and it is what lets this label absorb extra
        // width, unlike the pinned labels below.
        HBox.setHgrow(downloadInfoLabel, Priority.ALWAYS);

        emptyPaneBeforeDownloadSizeLabel = createEmptyPane(EMPTY_PANE_BEFORE_DOWNLOAD_SIZE_LABEL_WIDTH);
        hBox.getChildren().add(emptyPaneBeforeDownloadSizeLabel);
        downloadSizeLabel = createStandardLabel();
        hBox.getChildren().add(downloadSizeLabel);

        emptyPaneBeforeDownloadPercentLabel = createEmptyPane(EMPTY_PANE_BEFORE_DOWNLOAD_SIZE_LABEL_WIDTH);
        hBox.getChildren().add(emptyPaneBeforeDownloadPercentLabel);
        downloadPercentLabel = createStandardLabel();
        hBox.getChildren().add(downloadPercentLabel);

        return hBox;
    }

    protected Pane createEmptyPane(double width) throws Throwable {
        Pane pane = getJavaFxUtilsIV().overrideStyle(new Pane(), "empty-pane-download-info-pane");
        getJavaFxUtilsIV().applySizeForMinPrefMax(pane, width, 1);

        return pane;
    }

    /**
     * Three event types are recognised; any other type leaves empty description and size texts
     * with both numeric labels shown. For DOWNLOAD_TRACK with 12.34 MB downloaded and 40 percent,
     * the row reads "<localized prefix>: name", "12.3 mb", "40%".
     */
    public void showProgressInfo(ProgressEventParam peParam) throws Throwable {
        ThreadType.checkNoVisualThread();
        String downloadInfoLabelText = "";
        String downloadSizeLabelText = "";
        String downloadPercentLabelText = "";
        boolean showDownloadSizeLabel = true;
        boolean showDownloadPercentLabel = true;

        // A null parameter leaves every text empty with both flags true, so the labels are visible
        // but zero wide (0 chars × 9).
        if (peParam != null) {
            if (peParam.getProgressEventType() == ProgressEventType.ANY_PROGRESS_IN_PERCENTS) {
                downloadInfoLabelText = peParam.getAnyText();
                showDownloadSizeLabel = false;
                showDownloadPercentLabel = true;
            } else if (peParam.getProgressEventType() == ProgressEventType.DOWNLOAD_TRACK){
                downloadInfoLabelText = Localization.getString(StringKeyFm.info_message_track_downloading) + ": " + peParam.getAnyText();
                // String.format uses the default locale, so the decimal separator can be a comma
                // on some systems.
                downloadSizeLabelText = String.format("%.1f mb", peParam.getDownloadedBytesInMb());
                showDownloadSizeLabel = true;
                showDownloadPercentLabel = true;
            } else if (peParam.getProgressEventType() == ProgressEventType.ANY_PROGRESS_WO_PERCENTS_AND_SIZES){
                downloadInfoLabelText = peParam.getAnyText();
                showDownloadSizeLabel = false;
                showDownloadPercentLabel = false;
            }

            // The percent text is filled for every non-null event, even when the percent label
            // will be hidden.
            downloadPercentLabelText =(peParam.getProgressInPercents() + "%");
        }

        updateTextForLabels(downloadInfoLabelText, downloadSizeLabelText, downloadPercentLabelText, showDownloadSizeLabel, showDownloadPercentLabel);
    }

    protected void updateTextForLabels(String downloadInfoLabelText, String downloadSizeLabelText, String downloadPercentLabelText,
                                       boolean showDownloadSizeLabel, boolean showDownloadPercentLabel) throws Throwable {
        ThreadType.checkNoVisualThread();

        // Normalised copies are held in new locals because the lambda below may only capture
        // effectively final variables.
        String downloadInfoLabelTextMod = getConvertUtils().convertNullToEmptyString(downloadInfoLabelText);
        String downloadSizeLabelTextMod = getConvertUtils().convertNullToEmptyString(downloadSizeLabelText);
        String downloadPercentLabelTextMod = getConvertUtils().convertNullToEmptyString(downloadPercentLabelText);

        // The lambda must run on the visual thread; setOptionsForLabel enforces that with
        // checkVisualThread.
        getJavaFxUtilsIV().publishInMainThreadAsSafeWithWaiting(() -> {
            downloadInfoLabel.setText(downloadInfoLabelTextMod);
            setOptionsForLabel(downloadSizeLabel, downloadSizeLabelTextMod, showDownloadSizeLabel);
            setOptionsForLabel(downloadPercentLabel, downloadPercentLabelTextMod, showDownloadPercentLabel);
        });
    }

    /**
     * Pins min, pref and max to one value so the HBox can neither stretch nor squeeze the label. A
     * hidden label collapses to 0 width, but its preceding 16-pixel spacer still takes space.
     */
    protected void setOptionsForLabel(Label label, String text, boolean visible) throws Throwable {
        ThreadType.checkVisualThread();
        label.setText(text);
        label.setVisible(visible);
        if(visible) {
            double width = calcMinWidthByText(text);
            label.setMinWidth(width);
            label.setPrefWidth(width);
            label.setMaxWidth(width);
        } else {
            label.setMinWidth(LABEL_WIDTH_ZERO);
            label.setPrefWidth(LABEL_WIDTH_ZERO);
            label.setMaxWidth(LABEL_WIDTH_ZERO);
        }
    }

    /**
     * Width is length × 9, e.g. "40%" → 3 × 9 = 27 and "12.3 mb" → 7 × 9 = 63; null counts as
     * empty, giving 0.
     */
    protected double calcMinWidthByText(String text) {
        text = getConvertUtils().convertNullToEmptyString(text);
        double minWidth = text.length() * ONE_SYMB_WIDTH;
        return minWidth;
    }

    protected Label createStandardLabel() throws Throwable {
        Label label = getJavaFxUtilsIV().overrideStyle(new Label(),"numbers-label-download-info-pane");
        return label;
    }

    protected ConvertUtils getConvertUtils() {
        return ConvertUtils.getInstance();
    }

    protected void createSettingsForMe() {
        getJavaFxUtilsIV().applyFastSpeed(this);;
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
