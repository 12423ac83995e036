/*
 * Builds a JavaFX layered screen: a mouse-transparent background image wrapped in a ScrollPane, a
 * video player that starts hidden, and one of two info panes (ManageExpandedPane or
 * CollapsedOverViewPane) anchored with fixed margins. AnchorPane draws its children in list order,
 * so children added later are drawn on top of earlier ones. Almost every public method must be
 * called off the JavaFX thread: it runs a ThreadType check first, then routes child-list changes
 * to the JavaFX thread and waits for them. The update methods pass data on to whichever child
 * panes exist. A bounds listener queues work on the VisualUpdaterProvider that resizes the
 * background image whenever the pane's bounds change.
 */
package com.fm.desktop.net.clients.controllers.component;

import com.fm.core.Alert;
import com.fm.core.MainViewPlayerInfo;
import com.fm.core.MainViewStatusInfo;
import com.fm.core.ProgressEventParam;
import com.fm.core.VisualUpdaterEvent;
import com.fm.core.enums.VisualUpdaterEventType;
import com.fm.core.interfaces.IRepaintMe;
import com.fm.desktop.common.controllers.component.VideoPlayerPane2023;
import com.fm.desktop.common.core.StyleController;
import com.fm.desktop.common.core.utils.JavaFxUtilsIVWrapper;
import com.fm.desktop.common.helpers.ResourceHelper;
import com.fm.lib.app.Provider;
import com.fm.lib.service.VisualUpdaterProvider;
import com.fm.lib.utils.handler.RxHandler;
import com.fm.libcore4all.core.PointFM;
import com.fm.libcore4all.core.RunnableAsSafe;
import com.fm.libcore4all.core.ThreadType;
import com.fm.libcore4all.core.interfaces.IAppLogger;
import com.fm.libcore4all.utils.ImageUtilsAll;
import com.fm.libcore4all.utils.OSValidator;
import com.fm.libcore4all.utils.ThreadUtils;

import java.util.List;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.geometry.Bounds;
import javafx.scene.Node;
import javafx.scene.control.ScrollPane;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.AnchorPane;
import javafx.stage.Window;

/**
 * DefaultStatePane - панель состояния по умолчанию: содержит фоновое изображение,
 * видеоплеер, развёрнутую панель менеджера и свёрнутую обзорную панель
 */
public class DefaultStatePane extends AnchorPane implements IRepaintMe {

    /**
     * Used as the logger tag when queuing a repaint fails in repaintMeAsSafe.
     */
    private static final String TAG = DefaultStatePane.class.getName();

    /**
     * A zero anchor on all four sides makes the background and the video player fill the whole
     * pane; it is also the collapsed pane's bottom margin.
     */
    private static final double BACK_IMAGE_PANE_ANCHOR = 0.0;

    /**
     * A 52-pixel margin used on all four sides of the expanded pane and on the left and right of
     * the collapsed pane.
     */
    public static final double VBOX_CONT_ANCHOR = 52.0;

    /**
     * Limit for the visibility polling in changeVisibilityForVideoPlayerFtWaiting; with its 500 ms
     * step this allows at most 8 attempts.
     */
    private static final long MAX_WAITING_TIME_FOR_VIDEO_PLAYER_VISIBLE_MS = 4000L;

    private static final double COLLAPSED_OVER_VIEW_PANE_LEFT_RIGHT_ANCHOR =
            VBOX_CONT_ANCHOR;
    /**
     * The collapsed pane gets a 33 px top margin, 52 px side margins and no bottom margin, so it
     * sits flush with the bottom edge.
     */
    private static final double COLLAPSED_OVER_VIEW_PANE_TOP_ANCHOR = 33.0;
    private static final double COLLAPSED_OVER_VIEW_PANE_BOTTOM_ANCHOR =
            BACK_IMAGE_PANE_ANCHOR;

    private ScrollPane scrollPaneContForBgImage; //использовать для контрола размеры заднего фона - по этому обернуто в ScrollPane
    private ImageView bgImageView = null;
    /**
     * Starts at 0x0 and is filled in by createBackImageView from the loaded image; after that the
     * bounds listener replaces it with each newly computed fit size, so each later resize starts
     * from the previous result.
     */
    private PointFM bgImageSourceSize = new PointFM(0.0, 0.0);

    private VideoPlayerPane2023 videoPlayerPane2023;

    private ManageExpandedPane manageExpandedPane;

    private CollapsedOverViewPane collapsedOverViewPane;

    /**
     * Used only to schedule the delayed repaint in openCollapsedOverViewPane.
     */
    private RxHandler rxHandler = new RxHandler();

    /**
     * This is the only way to create an instance and it must run off the JavaFX thread. It clears
     * the pane's own stylesheets, registers the CSS file through StyleController, and then adds
     * the root style class.
     */
    public static DefaultStatePane createInstance() throws Throwable {
        ThreadType.checkNoVisualThread();

        //создаём новый экземпляр объекта UI (графического) визуального
        DefaultStatePane defaultStatePane = new DefaultStatePane();

        //меняем стиль
        defaultStatePane.getStylesheets().clear();
        StyleController.getInstance().addNewStyleClass("/app/styles/defaultStatePane.css");
        defaultStatePane.getStyleClass().add("root-pane-dsp");

        //возвращаем объект
        return defaultStatePane;
    }

    /**
     * Private, so instances come only from createInstance; because init runs here, construction
     * throws when called on the JavaFX thread.
     */
    private DefaultStatePane() throws Throwable {
        super();

        //инициализируем параметры и контролы
        init();
    }

    /**
     * The order sets the drawing layers: the bounds listener is added first, then the background,
     * then the player, then the expanded pane. The collapsed pane is created but not attached, so
     * after construction only the expanded pane is shown.
     */
    protected void init() throws Throwable {
        ThreadType.checkNoVisualThread();

        //сразу добавляем слушатель на изменение размеров
        createSettingsForMe();

        scrollPaneContForBgImage = createScrollPaneContFtChilds();
        getChildren().add(scrollPaneContForBgImage);

        //размещения
        getJavaFxUtilsIV().setAnchors(this, scrollPaneContForBgImage, BACK_IMAGE_PANE_ANCHOR, BACK_IMAGE_PANE_ANCHOR,
                BACK_IMAGE_PANE_ANCHOR, BACK_IMAGE_PANE_ANCHOR);

        //создаём вью плеера (скрытым) и сразу добавляем его в контейнер
        videoPlayerPane2023 = VideoPlayerPane2023.createInstance();
        // Hidden at start, so isVideoPlayerPane2023Visible returns false until
        // showOrHideVideoPlayer(true) succeeds.
        videoPlayerPane2023.setVisible(false);
        getChildren().add(videoPlayerPane2023);

        //размещения
        getJavaFxUtilsIV().setAnchors(this, videoPlayerPane2023, BACK_IMAGE_PANE_ANCHOR, BACK_IMAGE_PANE_ANCHOR,
                BACK_IMAGE_PANE_ANCHOR, BACK_IMAGE_PANE_ANCHOR);

        //сразу создаём панель с данными менеджера
        manageExpandedPane = ManageExpandedPane.createInstance(this);

        //сразу создаём панель с данными отображаемые по стандарту
        collapsedOverViewPane = CollapsedOverViewPane.createInstance(this);

        // Waits for the JavaFX thread, so the expanded pane is in the child list before the
        // constructor returns.
        addManageExpandedPaneToChilds();
    }

    /**
     * Always ends with only the collapsed pane attached, whichever pane was shown before.
     */
    public void showNeedingPaneAtFront() throws Throwable {
        ThreadType.checkNoVisualThread();

        //сначала удаляем обе панели
        removeExpandedFtCollapsedPanes();

        //добавляем свёрнутую панель
        addCollapsedOverViewPaneToChilds();
    }

    //не вызывать в главном потоке
    public void addAllInnerPanesToVisualTreeeFtRepaint() throws Throwable {
        // Attaches both panes for about 600 ms (three rounds of a 200 ms sleep plus repaintMe) so
        // both get repainted, then puts back the pane that was showing. The sleeps and the waits
        // on the JavaFX thread would block the UI if this ran on that thread.
        ThreadType.checkNoVisualThread();

        //запоминаем, какая панель отображалась
        Node defaulNode = collapsedOverViewPane;
        // If neither pane was attached, the default choice means the collapsed pane is the one
        // restored.
        if (getChildren().contains(manageExpandedPane)) {
            defaulNode = manageExpandedPane;
        }

        //добавляем обе панели
        addManageExpandedPaneToChilds();
        addCollapsedOverViewPaneToChilds();

        //несколько раз перерисовываем
        for (int i = 0; i < 3; i++) {
            //спим один тик
            ThreadUtils.getInstance().safeSleep(200L);

            repaintMe();
        }

        //удаляем обе панели после перерисовки
        removeExpandedFtCollapsedPanes();

        //возвращаем ту панель, которая отображалась
        if (defaulNode.equals(collapsedOverViewPane)) {
            addCollapsedOverViewPaneToChilds();
        } else {
            addManageExpandedPaneToChilds();
        }
    }

    /**
     * Both removals run as one task on the JavaFX thread and the caller blocks until it finishes;
     * removing a node that is not a child does nothing.
     */
    protected void removeExpandedFtCollapsedPanes() {
        //в главном потоке выполняем команду с ожиданием
        getJavaFxUtilsIV().publishInMainThreadAsSafeWithWaiting(() -> {
            //убираем обе панели
            getChildren().remove(manageExpandedPane);
            getChildren().remove(collapsedOverViewPane);
        });
    }

    /**
     * Removing first keeps a single entry, since JavaFX rejects a node added twice to the same
     * child list. It also moves the pane to the end of the list so it is drawn on top, and the
     * anchors are set again each time.
     */
    protected void addCollapsedOverViewPaneToChilds() {
        //в главном потоке выполняем команду с ожиданием
        getJavaFxUtilsIV().publishInMainThreadAsSafeWithWaiting(() -> {
            //сначала удаляем дабы не добавить два раза
            getChildren().remove(collapsedOverViewPane);

            //добавляем чтобы показать
            getChildren().add(collapsedOverViewPane);

            getJavaFxUtilsIV().setAnchors(DefaultStatePane.this, collapsedOverViewPane,
                    COLLAPSED_OVER_VIEW_PANE_TOP_ANCHOR, COLLAPSED_OVER_VIEW_PANE_LEFT_RIGHT_ANCHOR,
                    COLLAPSED_OVER_VIEW_PANE_BOTTOM_ANCHOR, COLLAPSED_OVER_VIEW_PANE_LEFT_RIGHT_ANCHOR);
        });
    }

    /**
     * Same remove-then-add pattern as the collapsed pane, with the 52 px margin on all four sides.
     */
    protected void addManageExpandedPaneToChilds() {
        //в главном потоке выполняем команду с ожиданием
        getJavaFxUtilsIV().publishInMainThreadAsSafeWithWaiting(() -> {
            //сначала удаляем дабы не добавить два раза
            getChildren().remove(manageExpandedPane);

            //добавляем чтобы показать
            getChildren().add(manageExpandedPane);

            getJavaFxUtilsIV().setAnchors(DefaultStatePane.this, manageExpandedPane,
                    VBOX_CONT_ANCHOR, VBOX_CONT_ANCHOR, VBOX_CONT_ANCHOR, VBOX_CONT_ANCHOR);
        });
    }

    /**
     * These are two separate JavaFX tasks, each awaited, so for a moment neither info pane is
     * attached.
     */
    public void openManageExpandedPane() throws Throwable {
        ThreadType.checkNoVisualThread();

        //закрываем свёрнутую панель
        closeCollapsedOverViewPane();

        addManageExpandedPaneToChilds();
    }

    /**
     * Has no thread check and does not remove the expanded pane, so both panes can end up
     * attached. 1500 ms later it queues a repaint through repaintMeAsSafe.
     */
    public void openCollapsedOverViewPane() {

        //в главном потоке выполняем команду с ожиданием
        getJavaFxUtilsIV().publishInMainThreadAsSafeWithWaiting(() -> {
            addCollapsedOverViewPaneToChilds();

            //перерисовываем с задержкой
            rxHandler.postDelayed(() -> {
                repaintMeAsSafe();
            }, 1500L);

        });
    }

    /**
     * Does not repaint directly: it wraps repaintMe in a RunnableAsSafe and queues it on the
     * VisualUpdaterProvider under a dedicated event type, then returns without waiting. A failure
     * to queue is logged and not rethrown.
     */
    public void repaintMeAsSafe() {
        try {
            VisualUpdaterEventType visualUpdaterEventType = VisualUpdaterEventType.defaultStatePane_repaintMe;
            RunnableAsSafe runnableAsSafeParam = new RunnableAsSafe(getAppLogger(), () -> {
                //перерисовываем рекурсивно самого себя
                repaintMe();
            });
            VisualUpdaterEvent visualUpdaterEvent = new VisualUpdaterEvent(visualUpdaterEventType, runnableAsSafeParam);

            getVisualUpdaterProvider().addEvent(visualUpdaterEvent);

        } catch (Throwable e) {
            getAppLogger().logError(TAG, "", e);
        }
    }

    /**
     * Removes only the expanded pane; the player and any attached collapsed pane stay in place.
     */
    public void closeManageExpandedPane() {
        //в главном потоке выполняем команду с ожиданием
        getJavaFxUtilsIV().publishInMainThreadAsSafeWithWaiting(() -> {
            //при этом сам наш плеер не удаляется!!!
            getChildren().remove(manageExpandedPane);
        });
    }

    protected void closeCollapsedOverViewPane() {
        //в главном потоке выполняем команду с ожиданием
        getJavaFxUtilsIV().publishInMainThreadAsSafeWithWaiting(() -> {
            //при этом сам наш плеер не удаляется!!!
            getChildren().remove(collapsedOverViewPane);
        });
    }

    /**
     * Making the wrapper mouse-transparent means the background never takes mouse events, which go
     * to the nodes beneath it instead. As a side effect this sets the bgImageView field that the
     * bounds listener checks.
     */
    protected ScrollPane createScrollPaneContFtChilds() throws Throwable {
        ThreadType.checkNoVisualThread();

        //меняем стиль на мои
        ScrollPane result = getJavaFxUtilsIV().overrideStyle(new ScrollPane(), "scroll-pane-cont-dsp");

        //пропускаем мышь сквозь этот контрол
        result.setMouseTransparent(true);

        //добавляем фоновое изображение
        bgImageView = createBackImageView();
        result.setContent(bgImageView);

        //возвращаем инициализированный контрол
        return result;
    }

    /**
     * Passes the repaint to each child that exists; the collapsed pane is repainted even when it
     * is not attached.
     */
    public void repaintMe() throws Throwable {
        ThreadType.checkNoVisualThread();

        if (manageExpandedPane != null) {
            manageExpandedPane.repaintMe();
        }
        if (collapsedOverViewPane != null) {
            collapsedOverViewPane.repaintMe();
        }
        if (videoPlayerPane2023 != null) {
            videoPlayerPane2023.repaintMe();
        }
    }

    /**
     * Only the expanded pane and the player are told about the resize; the collapsed pane is not.
     */
    public void startResize() throws Throwable {
        ThreadType.checkNoVisualThread();

        if (manageExpandedPane != null) {
            manageExpandedPane.startResize();
        }
        if (videoPlayerPane2023 != null) {
            videoPlayerPane2023.startResize();
        }
    }

    /**
     * Passes the call on only when the collapsed pane currently has a parent, so nothing happens
     * while it is detached.
     */
    public void showGusliFMCenterPaneAsSafe() {

        if (collapsedOverViewPane != null) {
            //если панель добавлена в родительский контейнер
            if (collapsedOverViewPane.getParent() != null) {
                collapsedOverViewPane.showGusliFMCenterPaneAsSafe();
            }
        }
    }

    //получаем статус
    public boolean isVideoPlayerPane2023Visible() {
        // Also returns false when the player has not been created.
        boolean result = false;

        if (videoPlayerPane2023 != null) {
            result = videoPlayerPane2023.isVisible();
        }

        //возвращаем результат
        return result;
    }

    /**
     * With preserveRatio set, the fit width and height given later act as a bounding box and the
     * image keeps its aspect ratio inside it.
     */
    protected ImageView createBackImageView() throws Throwable {
        ThreadType.checkNoVisualThread();

        //фоновое изображение
        //но контроль его над размерами работает через ScrollPane
        ImageView result = new ImageView();

        //пропускаем мышь сквозь изображение
        result.setMouseTransparent(true);

        //задаём параметры
        result.setPreserveRatio(true);
        result.setSmooth(true);
        result.setPickOnBounds(true);

        //загружаем фоновое изображение
        Image bgImageSource =
                ResourceHelper.getInstance().getImageFromResourceByPath("app/assets/images/background_1920_1200.jpg");
        // Records the native pixel size as the starting point for the first resize calculation.
        bgImageSourceSize = new PointFM(bgImageSource.getWidth(), bgImageSource.getHeight());

        result.setImage(bgImageSource);

        //возвращаем контрол
        return result;
    }

    /**
     * The listener fires on any change of the bounds in the parent, including a move with no
     * change in size; the actual work is deferred to the visual updater queue.
     */
    protected void createSettingsForMe() {
        getJavaFxUtilsIV().applyFastSpeed(this);

        //добавляем слушатель на изменение размеров
        boundsInParentProperty().addListener(
                new ChangeListener<Bounds>() {
                    @Override
                    public void changed(ObservableValue<? extends Bounds> observable, Bounds oldValue, Bounds newValue) {
                        // Ignores changes that happen before createBackImageView has set the image
                        // view.
                        if (bgImageView != null) {
                            RunnableAsSafe runnableAsSafeParam = new RunnableAsSafe(getAppLogger(), () -> {
                                PointFM newWindowSize = getWindowSize();
                                // The target size comes from ImageUtilsAll, using the current
                                // window or pane size and the last stored size.
                                PointFM newBgImageSize =
                                        ImageUtilsAll.getInstance()
                                                .getSizeBiggerThanContainerSize(newWindowSize.getX(),
                                                        newWindowSize.getY(),
                                                        bgImageSourceSize);


                                //меняем только при новом размере
                                boolean equalsSizes =
                                        isEqualsSizes(newBgImageSize.getX(), newBgImageSize.getY(),
                                                bgImageView.getFitWidth(), bgImageView.getFitHeight());
                                //если размеры отличаются
                                if (!equalsSizes) {
                                    //меняем размер изображения в главном потоке
                                    getJavaFxUtilsIV().publishInMainThreadAsSafeWithWaiting(() -> {
                                        bgImageView.setFitWidth(newBgImageSize.getX());
                                        bgImageView.setFitHeight(newBgImageSize.getY());
                                    });

                                    //сохраняем во внутреннем поле
                                    bgImageSourceSize = newBgImageSize;
                                }
                            });
                            // Queued under the event type shown, with the RunnableAsSafe carrying
                            // the resize logic.
                            VisualUpdaterEvent visualUpdaterEvent =
                                    new VisualUpdaterEvent(VisualUpdaterEventType.enterKeyPane_changeBounds, runnableAsSafeParam);
                            getVisualUpdaterProvider().addEvent(visualUpdaterEvent);
                        }
                    }
                }
        );
    }

    //проверяет совпадение размеров в целых числах
    private boolean isEqualsSizes(double windowWidth, double windowHeight, double fitWidth, double fitHeight) {
        // A cast to int truncates toward zero: 1919.9 and 1919.0 both become 1919 and count as
        // equal, but 1920.0 against 1919.99 gives 1920 against 1919 and counts as different.
        boolean result = false;

        //приводим всё к целым и сравниваем
        if ((int) (fitWidth) == (int) (windowWidth) && (int) (fitHeight) == (int) (windowHeight)) {
            result = true;
        }

        //возвращаем результат
        return result;
    }

    /**
     * On Mac or Unix (not Android) this uses the pane's own width and height; elsewhere it uses
     * the owning window's size. It returns 0x0 when no window is found.
     */
    private PointFM getWindowSize() {
        //в зависимости от OS определяем размеры
        double windowWidth = 0;
        double windowHeight = 0;
        //на Mac/Unix берём размеры самой панели, иначе - размеры окна
        if (OSValidator.getInstance().isMacOrUnixAndNotAndroid()) {
            windowWidth = getWidth();
            windowHeight = getHeight();
        } else {
            Window window = getJavaFxUtilsIV().getWindowByComponent(this);
            if (window != null) {
                windowWidth = window.getWidth();
                windowHeight = window.getHeight();
            }
        }

        //задаём результат
        PointFM result = new PointFM(windowWidth, windowHeight);

        //возвращаем результат
        return result;
    }

    //обновление информации от плеера в данном окне
    public void updatePlayerPosition(long currentPosition, long duration) throws Throwable {
        // Sends the position to both panes, whether or not they are attached, so a pane shown
        // later already has current data.
        ThreadType.checkNoVisualThread();

        if (manageExpandedPane != null) {
            manageExpandedPane.updatePlayerPosition(currentPosition, duration);
        }
        if (collapsedOverViewPane != null) {
            collapsedOverViewPane.updatePlayerPosition(currentPosition, duration);
        }
    }

    public void updatePlayerInfo(MainViewPlayerInfo playerInfo) throws Throwable {
        // Like updatePlayerPosition, the info goes to both panes whichever one is visible.
        ThreadType.checkNoVisualThread();

        if (manageExpandedPane != null) {
            manageExpandedPane.updatePlayerInfo(playerInfo);
        }
        if (collapsedOverViewPane != null) {
            collapsedOverViewPane.updatePlayerInfo(playerInfo);
        }
    }

    public void updateSoundOptionsAtForms() throws Throwable {
        // Only the expanded pane shows sound options.
        ThreadType.checkNoVisualThread();

        if (manageExpandedPane != null) {
            manageExpandedPane.updateSoundOptionsAtForms();
        }
    }

    //обновление данных во всех формах в фоновом потоке
    public void updateTotalMainQueueInFormsInBackThread() throws Throwable {
        // Only the expanded pane holds the queue forms.
        ThreadType.checkNoVisualThread();

        if (manageExpandedPane != null) {
            manageExpandedPane.updateTotalMainQueueInFormsInBackThread();
        }
    }

    //показываем или скрываем плеер - параметр задаёт нужную видимость
    public void showOrHideVideoPlayer(boolean videoPlayerVisible) throws Throwable {
        // Does nothing when the player is already in the requested state. Otherwise it sets the
        // visibility and waits, then updates the collapsed header's opacity, then repaints all
        // children.
        ThreadType.checkNoVisualThread();

        if (videoPlayerPane2023 != null) {
            boolean currVisibleForVideoPlayerPane2023 = videoPlayerPane2023.isVisible();
            //если текущая и нужная видимость совпадают - то ничего не делаем
            if (currVisibleForVideoPlayerPane2023 != videoPlayerVisible) {
                changeVisibilityForVideoPlayerFtWaiting(videoPlayerVisible);

                updateOpacityForCollapsedOverViewHeader();

                //перерисовываем
                repaintMe();
            }
        }
    }

    /**
     * Each round posts setVisible without waiting, sleeps 500 ms, then reads isVisible from this
     * thread, re-posting if the value has not changed yet. It stops either on a match or after
     * 4000 ms (8 rounds), in which case it returns quietly without an exception.
     */
    protected void changeVisibilityForVideoPlayerFtWaiting(boolean videoPlayerVisibleEtalon) throws Throwable {
        boolean exit = false;
        long waitingTimeMs = 0;
        long waitingIntervalMs = 500;
        while (!exit) {
            //задаём видимость в главном потоке
            getJavaFxUtilsIV().publishInMainThreadAsSafe(() -> {
                videoPlayerPane2023.setVisible(videoPlayerVisibleEtalon);
            });

            getThreadUtils().safeSleep(waitingIntervalMs);
            waitingTimeMs += waitingIntervalMs;
            boolean actualVisible = videoPlayerPane2023.isVisible();
            if (actualVisible == videoPlayerVisibleEtalon) {
                exit = true;
            }

            //чтобы не допустить бесконечной работы данного потока
            if (waitingTimeMs >= MAX_WAITING_TIME_FOR_VIDEO_PLAYER_VISIBLE_MS) {
                exit = true;
            }
        }
    }

    //обновляем прозрачность заголовка свёрнутой панели
    public void updateOpacityForCollapsedOverViewHeader() throws Throwable {
        // Only the collapsed pane has this header.
        ThreadType.checkNoVisualThread();

        if (collapsedOverViewPane != null) {
            collapsedOverViewPane.updateOpacityForCollapsedOverViewHeader();
        }
    }

    /**
     * Progress is shown only in the expanded pane.
     */
    public void showOrHideProgressInfo(ProgressEventParam progressEventParam, boolean showProgress) throws Throwable {
        ThreadType.checkNoVisualThread();

        if (manageExpandedPane != null) {
            manageExpandedPane.showOrHideProgressInfo(progressEventParam, showProgress);
        }
    }

    /**
     * Both panes receive the address and point name so they stay consistent when switching between
     * them.
     */
    public void updateAddressAndPointName(String pointAddress, String selectedPointName) throws Throwable {
        ThreadType.checkNoVisualThread();

        //у менеджера
        if (manageExpandedPane != null) {
            manageExpandedPane.updateAddressAndPointName(pointAddress, selectedPointName);
        }

        //у свернутых данных
        if (collapsedOverViewPane != null) {
            collapsedOverViewPane.updateAddressAndPointName(pointAddress, selectedPointName);
        }
    }

    public void updatePlaceId(String placeIdForView) throws Throwable {
        ThreadType.checkNoVisualThread();

        // Sent to the StatusesPane singleton rather than to a child of this pane.
        StatusesPane.getInstance().updatePlaceId(placeIdForView);
    }

    public void updateStatuses(List<MainViewStatusInfo> viewStatusesEntities) throws Throwable {
        ThreadType.checkNoVisualThread();

        // Also handled by the StatusesPane singleton; the list is passed on as is.
        StatusesPane.getInstance().updateStatuses(viewStatusesEntities);
    }

    public void updateAlerts(List<Alert> alertsForView) throws Throwable {
        ThreadType.checkNoVisualThread();

        // Alerts go to the AlertsListPane singleton, not to the child panes.
        AlertsListPane.getInstance().updateAlerts(alertsForView);
    }

    public ManageExpandedPane getManageExpandedPane() {
        return manageExpandedPane;
    }

    public CollapsedOverViewPane getCollapsedOverViewPane() {
        return collapsedOverViewPane;
    }

    public VideoPlayerPane2023 getVideoPlayerPane2023() {
        return videoPlayerPane2023;
    }

    protected VisualUpdaterProvider getVisualUpdaterProvider() {
        // Looked up through Provider on every call rather than cached in a field.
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
