/*
 * Builds a fixed 508x352 panel with rounded corners and fills it with a vertical column holding a
 * close button, a styled image pane and three text labels. createInstance constructs the pane, and
 * the constructor runs init, which builds the column through createVBoxCont1FtChilds and wraps it
 * in a rounded background. The stylesheet and style class are applied only after that.
 * Construction has to happen off the visual thread. The close button hides the panel on the main
 * thread instead of removing it, so making it visible again shows it unchanged.
 */
package com.fm.desktop.net.clients.controllers.component;

import com.fm.desktop.common.controllers.component.CircleButton;
import com.fm.desktop.common.controllers.component.EmptyPaneWithRoundedCorners;
import com.fm.desktop.common.core.StyleController;
import com.fm.desktop.common.core.enums.CircleButtonType;
import com.fm.desktop.common.core.utils.JavaFxUtilsIVWrapper;
import com.fm.lib.app.Provider;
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

public class GusliFMCenterPane extends AnchorPane {
    private static final String TAG = GusliFMCenterPane.class.getName();
    private static final Double PANE_WIDTH = 508.0;
    private static final Double PANE_HEIGHT = 352.0;

    private static final Double PANE_BACKGROUND_RADIUS = 30.0;
    /**
     * Works out to 508 - 32 = 476, so the close-button row is 32 narrower than the panel.
     */
    private static final Double CLOSE_BUTTON_HBOX_AREA_WIDTH = PANE_WIDTH - 32;
    private static final Double CLOSE_BUTTON_HBOX_AREA_HEIGHT = 52.0;
    private static final PointFM GUSLI_FM_PANE_SIZE = new PointFM(193.0, 44.0);
    private static final PointFM LONG_VERTICAL_EMPTY_PANE_SIZE = new PointFM(1.0, 31.0);
    private static final PointFM VERTICAL_EMPTY_PANE_SIZE = new PointFM(1.0, 16.0);
    private static final PointFM SHORT_VERTICAL_EMPTY_PANE_SIZE = new PointFM(1.0, 8.0);

    /**
     * Assigned once by init, then placed inside the rounded background and anchored.
     */
    private VBox vBoxCont = null;
    /**
     * These three labels and gusliFmPane are assigned while createVBoxCont1FtChilds runs, so they
     * hold the column's nodes once construction returns.
     */
    private Label guestChoiceLabel;
    private Label playingNowLabel;
    private Label descriptionLabel;
    private Pane gusliFmPane;

    //****************************************************************************************************************
    //Creators

    public static GusliFMCenterPane createInstance() throws Throwable {
        // Construction and styling must run off the visual thread; init repeats the same check
        // because the constructor calls it.
        ThreadType.checkNoVisualThread();

        GusliFMCenterPane gusliFMCenterPane = new GusliFMCenterPane();

        // The stylesheets and style classes are cleared first, so "gusli-fm-pane-default" is the
        // only class on the pane.
        gusliFMCenterPane.getStylesheets().clear();
        StyleController.getInstance().addNewStyleClass("/app/styles/gusliFMCenterPane.css");

        gusliFMCenterPane.getStyleClass().clear();
        gusliFMCenterPane.getStyleClass().add("gusli-fm-pane-default");

        // Min, pref and max are all set to 508x352, so the parent layout can neither stretch nor
        // shrink the panel.
        getJavaFxUtilsIV().applySizeForMinPrefMax(gusliFMCenterPane, PANE_WIDTH, PANE_HEIGHT);

        return gusliFMCenterPane;
    }

    protected void init() throws Throwable {
        ThreadType.checkNoVisualThread();

        createSettingsForMe();

        // The column is built before the background that holds it, because it has to exist before
        // it can be added.
        vBoxCont = createVBoxCont1FtChilds();

        // The background has the same 508x352 size with a radius of 30, and the column goes inside
        // it rather than straight into this pane.
        EmptyPaneWithRoundedCorners emptyPaneWithRoundedCorners = EmptyPaneWithRoundedCorners.createInstance(PANE_WIDTH,
                PANE_HEIGHT, PANE_BACKGROUND_RADIUS);

        emptyPaneWithRoundedCorners.getChildren().add(vBoxCont);

        getChildren().add(emptyPaneWithRoundedCorners);

        getJavaFxUtilsIV().setAnchors(this, vBoxCont, 0.0, 0.0, 0.0, 0.0);

    }

    //****************************************************************************************************************
    //Constructors

    private GusliFMCenterPane() throws Throwable {
        // Since the children are built here, every instance is already complete when
        // createInstance styles it.
        init();
    }

    //****************************************************************************************************************
    //Instance methods

    private HBox createHBoxContWithCloseButton() throws Throwable {
        HBox hBox = getJavaFxUtilsIV().overrideStyle(new HBox(), "hbox-with-close-button-gusli-fm-pane");

        CircleButton closeWindowButton = CircleButton.createInstance(CircleButtonType.CROSS_BUTTON_WITH_BORDER);
        // A click only forwards to closeWindowButtonClickedProcAsSafe, so that method is the
        // single place where the hiding behaviour lives.
        closeWindowButton.addEventHandler(MouseEvent.MOUSE_CLICKED, new EventHandler<MouseEvent>() {

            @Override
            public void handle(MouseEvent mouseEvent) {
                closeWindowButtonClickedProcAsSafe();
            }
        });

        hBox.getChildren().add(closeWindowButton);

        return hBox;
    }

    public void closeWindowButtonClickedProcAsSafe() {
        // The panel is hidden but left in the scene graph, and the change is handed to the main
        // thread, so any thread can call this method.
        getJavaFxUtilsIV().publishInMainThreadAsSafeWithWaiting(() -> setVisible(false));
    }

    private VBox createVBoxCont1FtChilds() throws Throwable {
        ThreadType.checkNoVisualThread();

        // Children are added in display order: a 16 spacer, the 52 close row, a 16 spacer, the
        // 193x44 image pane, a 31 spacer, two labels, a 16 spacer and the description. The fixed
        // heights add up to 16+52+16+44+31+16 = 175 of the panel's 352.
        VBox vBox = getJavaFxUtilsIV().overrideStyle(new VBox(), "vbox-gusli-fm-pane");

        Pane verticalEmptyPaneTopSided = getJavaFxUtilsIV().overrideStyle(new Pane(), "empty-pane-gusli-fm-pane");
        getJavaFxUtilsIV().applySizeForMinPrefMax(verticalEmptyPaneTopSided, VERTICAL_EMPTY_PANE_SIZE);
        vBox.getChildren().add(verticalEmptyPaneTopSided);

        HBox hBoxWithCloseButton = createHBoxContWithCloseButton();

        // Fixing min, pref and max keeps the close row at 476x52 whatever size the button has.
        getJavaFxUtilsIV().applySizeForMinPrefMax(hBoxWithCloseButton, CLOSE_BUTTON_HBOX_AREA_WIDTH, CLOSE_BUTTON_HBOX_AREA_HEIGHT);

        vBox.getChildren().add(hBoxWithCloseButton);

        Pane verticalEmptyShort = getJavaFxUtilsIV().overrideStyle(new Pane(), "empty-pane-gusli-fm-pane");
        getJavaFxUtilsIV().applySizeForMinPrefMax(verticalEmptyShort, VERTICAL_EMPTY_PANE_SIZE);
        vBox.getChildren().add(verticalEmptyShort);

        gusliFmPane = getJavaFxUtilsIV().overrideStyle(new Pane(), "blue-gusli-fm-pane");
        getJavaFxUtilsIV().applySizeForMinPrefMax(gusliFmPane, GUSLI_FM_PANE_SIZE);
        vBox.getChildren().add(gusliFmPane);

        Pane verticalEmptyPaneAfterGusliFMImage = getJavaFxUtilsIV().overrideStyle(new Pane(), "empty-pane-gusli-fm-pane");
        getJavaFxUtilsIV().applySizeForMinPrefMax(verticalEmptyPaneAfterGusliFMImage, LONG_VERTICAL_EMPTY_PANE_SIZE);
        vBox.getChildren().add(verticalEmptyPaneAfterGusliFMImage);

        // Each label has its own style class, so its look comes from the stylesheet registered in
        // createInstance.
        playingNowLabel =  getJavaFxUtilsIV().overrideStyle(new Label("Сейчас играет"), "playing-now-label-gusli-fm-pane");
        vBox.getChildren().add(playingNowLabel);

        guestChoiceLabel =  getJavaFxUtilsIV().overrideStyle(new Label("выбор гостя"), "guest-choice-label-gusli-fm-pane");
        vBox.getChildren().add(guestChoiceLabel);

        Pane verticalEmptyPane = getJavaFxUtilsIV().overrideStyle(new Pane(), "empty-pane-gusli-fm-pane");
        getJavaFxUtilsIV().applySizeForMinPrefMax(verticalEmptyPane, VERTICAL_EMPTY_PANE_SIZE);
        vBox.getChildren().add(verticalEmptyPane);

        // The text contains its own line break, so the description always shows as two lines.
        descriptionLabel =  getJavaFxUtilsIV().overrideStyle(new Label("Перелистывание треков, стоп и пауза\nнедоступны"), "description-label-gusli-fm-pane");
        vBox.getChildren().add(descriptionLabel);

        return vBox;
    }

    protected void createSettingsForMe() {
        getJavaFxUtilsIV().applyFastSpeed(this);
    }

    //****************************************************************************************************************
    //Help methods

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
