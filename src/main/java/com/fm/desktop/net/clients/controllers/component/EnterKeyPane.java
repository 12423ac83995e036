/*
 * Builds the key-entry screen as two stacked layers. A mouse-transparent ScrollPane holds a
 * background image and fills the whole pane. A VBox inset 52 pixels on every side sits on top and
 * holds a header drag pane, a divider line and the key-entry centre pane. A bounds listener
 * registered in createSettingsForMe queues work through the VisualUpdaterProvider. That work
 * recomputes the background fit size from the window size and the stored bgImageSourceSize, then
 * applies it on the visual thread. Public methods such as authorize and updateAlertTextLabel only
 * delegate to the centre pane.
 */
package com.fm.desktop.net.clients.controllers.component;

import com.fm.core.VisualUpdaterEvent;
import com.fm.core.enums.VisualUpdaterEventType;
import com.fm.core.interfaces.IRepaintMe;
import com.fm.desktop.common.core.StyleController;
import com.fm.desktop.common.core.utils.JavaFxUtilsIVWrapper;
import com.fm.desktop.common.helpers.ResourceHelper;
import com.fm.lib.app.Provider;
import com.fm.lib.service.VisualUpdaterProvider;
import com.fm.libcore4all.core.PointFM;
import com.fm.libcore4all.core.RunnableAsSafe;
import com.fm.libcore4all.core.ThreadType;
import com.fm.libcore4all.core.interfaces.IAppLogger;
import com.fm.libcore4all.utils.ImageUtilsAll;
import com.fm.libcore4all.utils.OSValidator;
import com.fm.libcore4all.utils.ThreadUtils;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.geometry.Bounds;
import javafx.scene.control.ScrollPane;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.Pane;
import javafx.scene.layout.VBox;
import javafx.stage.Window;

public class EnterKeyPane extends AnchorPane implements IRepaintMe {
    private static final String TAG = EnterKeyPane.class.getName();
    /**
     * Classpath path loaded by ResourceHelper in createBackImageView.
     */
    public static final String BG_IMAGE_DEFAULT = "app/assets/images/background_1920_1200.jpg";
    private static final double BACK_IMAGE_PANE_ANCHOR = 0;
    /**
     * Inset applied on every side of the content VBox, so the background shows as a 52-pixel frame
     * around it.
     */
    public static final double VBOX_CONT_ANCHOR = 52;
    private ScrollPane scrollPaneContForBgImage;
    private ImageView bgImageView = null;
    /**
     * Starts at (0,0) and is replaced by the image's pixel size in createBackImageView, then by
     * each newly applied fit size in the bounds listener.
     */
    private PointFM bgImageSourceSize = new PointFM(0,0);
    private VBox vBoxCont = null;
    private HeaderDragPane headerDragPane = null;
    private Pane whiteLineDivider = null;
    private CenterPaneToEnterKey centerPaneToEnterKey = null;

    public static EnterKeyPane createInstance() throws Throwable {
        ThreadType.checkNoVisualThread();
        EnterKeyPane enterKeyPane = new EnterKeyPane();
        enterKeyPane.getStylesheets().clear();
        StyleController.getInstance().addNewStyleClass("/app/styles/enterKeyPane.css");
        enterKeyPane.getStyleClass().add("root-pane-enter-key-pane");

        return enterKeyPane;
    }

    private EnterKeyPane() throws Throwable {
        init();
    }

    /**
     * The scroll pane is added before the VBox so that it is drawn underneath it; swapping the two
     * additions would cover the content with the background.
     */
    protected void init() throws Throwable {
        ThreadType.checkNoVisualThread();
        createSettingsForMe();
        scrollPaneContForBgImage = createScrollPaneContFtChilds();
        getChildren().add(scrollPaneContForBgImage);
        getJavaFxUtilsIV().setAnchors(this, scrollPaneContForBgImage, BACK_IMAGE_PANE_ANCHOR, BACK_IMAGE_PANE_ANCHOR, BACK_IMAGE_PANE_ANCHOR, BACK_IMAGE_PANE_ANCHOR);
        vBoxCont = createVBoxContFtChilds();
        getChildren().add(vBoxCont);
        getJavaFxUtilsIV().setAnchors(this, vBoxCont, VBOX_CONT_ANCHOR, VBOX_CONT_ANCHOR, VBOX_CONT_ANCHOR, VBOX_CONT_ANCHOR);
    }

    protected ScrollPane createScrollPaneContFtChilds() throws Throwable {
        ThreadType.checkNoVisualThread();
        ScrollPane scrollPane = getJavaFxUtilsIV().overrideStyle(new ScrollPane(), "scroll-pane-cont-enter-key-pane");
        // The background layer ignores the mouse, so it never scrolls or takes input in response
        // to the user.
        scrollPane.setMouseTransparent(true);
        bgImageView = createBackImageView();
        scrollPane.setContent(bgImageView);

        return scrollPane;
    }

    /**
     * Children are stacked top to bottom in this order: header, divider, centre pane.
     */
    protected VBox createVBoxContFtChilds() throws Throwable {
        ThreadType.checkNoVisualThread();
        VBox vBox = createVBoxCont();

        headerDragPane = HeaderDragPane.createInstance();
        vBox.getChildren().add(headerDragPane);

        whiteLineDivider = createWhiteLineDivider();
        vBox.getChildren().add(whiteLineDivider);

        centerPaneToEnterKey = CenterPaneToEnterKey.createInstance();
        vBox.getChildren().add(centerPaneToEnterKey);

        return vBox;
    }

    /**
     * centerPaneToEnterKey is assigned during construction, so this delegation and authorize have
     * no null check, unlike setCurrLicenseKey.
     */
    public void updateAlertTextLabel(String text) {
        centerPaneToEnterKey.updateAlertTextLabel(text);
    }

    protected Pane createWhiteLineDivider() {
        Pane pane = new Pane();
        pane.getStyleClass().clear();
        pane.getStyleClass().add("white-line-divider-enter-key-pane");
        return pane;
    }

    protected VBox createVBoxCont() {
        VBox vBox = new VBox();
        vBox.getStyleClass().clear();
        vBox.getStyleClass().add("vbox-cont-enter-key-pane");
        return vBox;
    }

    protected ImageView createBackImageView() throws Throwable {
        ThreadType.checkNoVisualThread();
        ImageView imageView = new ImageView();
        imageView.setMouseTransparent(true);
        // Only fitWidth/fitHeight are changed later; with preserveRatio the image keeps its
        // proportions inside that box.
        imageView.setPreserveRatio(true);
        imageView.setSmooth(true);
        imageView.setPickOnBounds(true);
        Image bgImageSource = ResourceHelper.getInstance().getImageFromResourceByPath(BG_IMAGE_DEFAULT);
        // The stored size feeds the first fit calculation in the bounds listener.
        bgImageSourceSize = new PointFM(bgImageSource.getWidth(), bgImageSource.getHeight());
        imageView.setImage(bgImageSource);

        return imageView;
    }

    /**
     * createSettingsForMe runs in init before bgImageView exists, so the listener's null check
     * skips bounds changes during construction.
     */
    protected void createSettingsForMe() {
        getJavaFxUtilsIV().applyFastSpeed(this);;

        boundsInParentProperty().addListener(new ChangeListener<Bounds>() {
            @Override
            public void changed(ObservableValue<? extends Bounds> observableValue, Bounds bounds, Bounds t1) {
                if(bgImageView != null) {
                    // The resize work is wrapped in RunnableAsSafe with the app logger and queued
                    // as an enterKeyPane_changeBounds event rather than run inside the listener.
                    RunnableAsSafe runnable = new RunnableAsSafe(getAppLogger(), () -> {
                        PointFM windowSize = getWindowSize();

                        // Asks ImageUtilsAll for a size, relative to bgImageSourceSize, that is
                        // larger than the window.
                        PointFM newBgImageSize = ImageUtilsAll.getInstance().getSizeBiggerThanContainerSize(windowSize.getX(),
                                                                                                            windowSize.getY(), bgImageSourceSize);
                        boolean equals = isEqualsSizes(newBgImageSize.getX(), newBgImageSize.getY(),
                                                        bgImageView.getFitWidth(), bgImageView.getFitHeight());
                        // The fit is applied on the visual thread only when the new size differs.
                        // Storing it back into bgImageSourceSize makes the next calculation start
                        // from this fitted size rather than the image's pixel size.
                        if(!equals) {
                            getJavaFxUtilsIV().publishInMainThreadAsSafeWithWaiting(() ->{
                                bgImageView.setFitWidth(newBgImageSize.getX());
                                bgImageView.setFitHeight(newBgImageSize.getY());
                            });
                            bgImageSourceSize = newBgImageSize;
                        }
                    });
                    VisualUpdaterEvent event = new VisualUpdaterEvent(VisualUpdaterEventType.enterKeyPane_changeBounds, runnable);
                    getVisualUpdaterProvider().addEvent(event);
                }

            }
        });
    }

    /**
     * Compares truncated integer parts, so 1920.7 against 1920.2 counts as equal and sub-pixel
     * changes trigger no update.
     */
    private boolean isEqualsSizes(double windowWidth, double windowHeight, double fitWidth, double fitHeight) {
        boolean equals = false;
        if((int)fitWidth == (int)windowWidth && (int)fitHeight == (int)windowHeight) {
            equals = true;
        }

        return equals;
    }

    /**
     * On Mac or Unix (not Android) this pane's own width and height are used. Elsewhere the size
     * of the containing Window is used, and it stays (0,0) when no window is found yet.
     */
    private PointFM getWindowSize() {
        double windowWidth = 0;
        double windowHeight = 0;

        if(OSValidator.getInstance().isMacOrUnixAndNotAndroid()) {
            windowWidth = getWidth();
            windowHeight = getHeight();
        } else {
            Window window = getJavaFxUtilsIV().getWindowByComponent(this);
            if(window != null) {
                windowWidth = window.getWidth();
                windowHeight = window.getHeight();
            }
        }
        PointFM result = new PointFM(windowWidth, windowHeight);

        return result;
    }

    public void authorize() {
        centerPaneToEnterKey.authorize();
    }


    //interface IRepaintMe
    @Override
    public void repaintMe() throws Throwable {
        ThreadType.checkNoVisualThread();

    }

    @Override
    public void startResize() throws Throwable {
        ThreadType.checkNoVisualThread();
    }

    /**
     * Null-guarded, so it is harmless if init failed before the centre pane was created.
     */
    public void setCurrLicenseKey() {
        if(centerPaneToEnterKey != null) {
            centerPaneToEnterKey.setCurrLicenseKey();
        }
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
