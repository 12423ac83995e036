/*
 * Builds a collapsible volume panel: a header row with a title and a wrap/unwrap toggle, a general
 * volume pane that is always shown, and three more volume panes (main schedule, announcements,
 * audio orders) that sit in the main VBox only while it is expanded. Each volume pane gets a
 * callback that copies its current volume into the SoundCacheProvider's sound options and applies
 * them, and updateSoundOptionsAtForms pushes the provider's values back into the panes. A toggle
 * click queues a VisualUpdaterEvent. Its task switches between main-thread blocks that change the
 * VBox children and a repaint of every volume pane outside those blocks. Instances come only from
 * createInstance, which runs the same no-visual-thread guard as init.
 */
package com.fm.desktop.net.clients.controllers.component;

import com.fm.core.SoundOptions;
import com.fm.core.VisualUpdaterEvent;
import com.fm.core.enums.StringKeyFm;
import com.fm.core.enums.VisualUpdaterEventType;
import com.fm.desktop.common.core.StyleController;
import com.fm.desktop.common.core.utils.JavaFxUtilsIVWrapper;
import com.fm.desktop.net.clients.core.interfaces.WrapUnWrapPaneAction;
import com.fm.lib.Locale.Localization;
import com.fm.lib.app.Provider;
import com.fm.lib.service.VisualUpdaterProvider;
import com.fm.libcore4all.core.PointFM;
import com.fm.libcore4all.core.RunnableAsSafe;
import com.fm.libcore4all.core.ThreadType;
import com.fm.libcore4all.core.interfaces.IAppLogger;
import com.fm.libcore4all.utils.ThreadUtils;
import com.fm.providers.SoundCacheProvider;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javafx.event.EventHandler;
import javafx.scene.Node;
import javafx.scene.control.Label;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;

public class VolumeManageMainPane extends AnchorPane {

    private static final String TAG = VolumeManageMainPane.class.getName();

    private static final double VBOX_CONT_ANCHOR = 0;
    /**
     * Spacer between the header row and the general pane. The point is applied as min, pref and
     * max size, so the spacer can neither stretch nor shrink.
     */
    private static final PointFM VERTICAL_EMPTY_PANE_SIZE = new PointFM(1, 24);
    /**
     * Size of each of the three spacers placed ahead of the auxiliary panes, pinned the same way.
     */
    private static final PointFM VERTICAL_EMPTY_PANE_20_SIZE = new PointFM(1, 20);
    public static final double DEFAULT_MIN_MAX_HEIGHT = 127d;
    //главный вертикальный контейнер
    private VBox vBoxCont;
    //метки
    private HBox hBoxLabelsCont;
    //первая метка
    private Label volumeManageTextLabel;
    //вторая метка
    private WrapUnWrapPane wrapUnWrapPane;
    //главная панель
    private AnySoundVolumePane generalVolumePane;
    //вспомогательные звуки
    private List<Node> auxilarySoundGroup = new ArrayList<>();
    //основное рассписание
    private AnySoundVolumePane mainScheduleSoundVolumePane;
    //объявления
    private AnySoundVolumePane announcesSoundVolumePane;
    //звуковые заказы
    private AnySoundVolumePane audioOrderSoundVolumePane;
    /**
     * Filled at the end of init with the four volume panes in a fixed order. repaintMe walks it
     * and skips null entries.
     */
    private List<AnySoundVolumePane> allOfAnySoundVolumePane = new ArrayList<>();
    //действие по нажатию wrapUnWrap
    private WrapUnWrapPaneAction wrapUnWrapPaneAction;

    /**
     * можно вызывать из другого потока
     */
    public static VolumeManageMainPane createInstance(WrapUnWrapPaneAction wrapUnWrapPaneAction) throws Throwable {
        // Runs before any node is built. The same guard repeats in init and in the auxiliary pane
        // factories, so every path into construction passes it.
        ThreadType.checkNoVisualThread();

        VolumeManageMainPane volumeManageMainPane = new VolumeManageMainPane(wrapUnWrapPaneAction);
        // Stylesheets are cleared so styling comes from the sheet registered with StyleController
        // next and the class set by overrideStyle.
        volumeManageMainPane.getStylesheets().clear();

        StyleController.getInstance().addNewStyleClass("/app/styles/volumeManageMain.css");

        // overrideStyle hands back the node it styled.
        volumeManageMainPane = getJavaFxUtilsIV().overrideStyle(volumeManageMainPane, "root-pane-volume-manage-main");

        return volumeManageMainPane;
    }

    private VolumeManageMainPane(WrapUnWrapPaneAction wrapUnWrapPaneAction) throws Throwable {
        init(wrapUnWrapPaneAction);
    }

    protected void init(WrapUnWrapPaneAction wrapUnWrapPaneAction) throws Throwable {
        ThreadType.checkNoVisualThread();

        //это действие по нажатые wrapUnWrap
        this.wrapUnWrapPaneAction = wrapUnWrapPaneAction;
        //настройки
        createSettingsForMe();
        //вертикалище
        vBoxCont = createVBoxContFtChilds();
        //добавили меня
        getChildren().add(vBoxCont);
        //якоря
        getJavaFxUtilsIV().setAnchors(this, vBoxCont, VBOX_CONT_ANCHOR, VBOX_CONT_ANCHOR, VBOX_CONT_ANCHOR, VBOX_CONT_ANCHOR);

        // Must follow createVBoxContFtChilds, because the four pane fields are assigned inside it.
        // An earlier addAll would store four nulls, which repaintMe would then silently skip.
        allOfAnySoundVolumePane.addAll(Arrays.asList(
                generalVolumePane,
                mainScheduleSoundVolumePane,
                announcesSoundVolumePane,
                audioOrderSoundVolumePane
        ));
    }

    /**
     * Builds the children top to bottom: header row, fixed spacer, general volume pane. The
     * auxiliary panes are created here too but not added, so the VBox starts collapsed with three
     * children.
     */
    protected VBox createVBoxContFtChilds() throws Throwable {
        //вертикалище
        VBox vBox = getJavaFxUtilsIV().overrideStyle(new VBox(), "vbox-cont-vmm");
        //подписи
        hBoxLabelsCont = createHBoxLabelsContFtChilds();
        vBox.getChildren().add(hBoxLabelsCont);

        //в качестве вертикального разделителя
        Pane verticalEmptyPane = getJavaFxUtilsIV().overrideStyle(new Pane(), "empty-pane-vmm");
        getJavaFxUtilsIV().applySizeForMinPrefMax(verticalEmptyPane, VERTICAL_EMPTY_PANE_SIZE);
        vBox.getChildren().add(verticalEmptyPane);
        //главная панель
        generalVolumePane = createGeneralVolumePane();
        vBox.getChildren().add(generalVolumePane);
        //остальные невидимые панели
        vBox = createVisibleInvisibleElements(vBox);

        return vBox;
    }

    protected AnySoundVolumePane createGeneralVolumePane() throws Throwable {
        // Runs after the general slider changes. It takes a snapshot of the current options,
        // overwrites only the general volume and applies the result, so the other three volumes
        // keep their provider values. Any failure is logged under TAG and not rethrown.
        Runnable actionAfterVolumeChanged = new Runnable() {
            @Override
            public void run() {
                try {
                    ThreadType.checkNoVisualThread();

                    // The null test covers a callback that fires before the field is assigned,
                    // since the field is set only after createInstance returns. Nothing is written
                    // until the provider reports it is inited and applied.
                    if (generalVolumePane != null && getSoundCacheProvider().isInitedAndApplied()) {
                        SoundOptions soundOptions = getSoundCacheProvider().getCurrSoundOptionsAsSafe();
                        soundOptions.setVolumeGeneral(generalVolumePane.getCurrentVolume());

                        getSoundCacheProvider().applyNewSoundOptions(soundOptions, true);
                    }
                } catch (Throwable ex) {
                    getAppLogger().logError(TAG, "", ex);
                }
            }
        };

        // The pane receives the localized title and the callback; when the callback runs is up to
        // the pane.
        AnySoundVolumePane volumePane = AnySoundVolumePane.createInstance(Localization.getString(StringKeyFm.general_volume1), actionAfterVolumeChanged);

        return volumePane;
    }

    /**
     * Each auxiliary pane starts hidden and is collected with a spacer ahead of it, giving six
     * nodes in this order: spacer, main schedule, spacer, announcements, spacer, audio orders.
     * That is also the order in which they appear under the general pane when
     * wrapUnWrapPaneClicked adds the group.
     */
    protected VBox createVisibleInvisibleElements(VBox vBox) throws Throwable {
        //пустота :)
        Pane verticalEmptyPane20 = createVerticalEmptyPane20();
        auxilarySoundGroup.add(verticalEmptyPane20);

        //основное.рассписание
        mainScheduleSoundVolumePane = createMainScheduleSoundVolumePane();
        // Stays hidden until the task in wrapUnWrapPaneClicked has attached the group, repainted,
        // and set every group node visible.
        mainScheduleSoundVolumePane.setVisible(false);
        auxilarySoundGroup.add(mainScheduleSoundVolumePane);

        //пустота :)
        verticalEmptyPane20 = createVerticalEmptyPane20();
        auxilarySoundGroup.add(verticalEmptyPane20);

        //объявления
        announcesSoundVolumePane = createAnnouncesSoundVolumePane();
        announcesSoundVolumePane.setVisible(false);
        auxilarySoundGroup.add(announcesSoundVolumePane);

        //пустота :)
        verticalEmptyPane20 = createVerticalEmptyPane20();
        auxilarySoundGroup.add(verticalEmptyPane20);

        //звуковые заказы
        audioOrderSoundVolumePane = createAudioOrderSoundVolumePane();
        audioOrderSoundVolumePane.setVisible(false);
        auxilarySoundGroup.add(audioOrderSoundVolumePane);

        return vBox;
    }

    /**
     * Same pattern as the general pane, but this callback writes only the orders volume.
     */
    protected AnySoundVolumePane createAudioOrderSoundVolumePane() throws Throwable {
        ThreadType.checkNoVisualThread();

        Runnable actionAfterVolumeChanged = new Runnable() {
            @Override
            public void run() {
                try {
                    ThreadType.checkNoVisualThread();

                    if (audioOrderSoundVolumePane != null && getSoundCacheProvider().isInitedAndApplied()) {
                        SoundOptions soundOptions = getSoundCacheProvider().getCurrSoundOptionsAsSafe();
                        soundOptions.setVolumeOrders(audioOrderSoundVolumePane.getCurrentVolume());

                        getSoundCacheProvider().applyNewSoundOptions(soundOptions, true);
                    }
                } catch (Throwable ex) {
                    getAppLogger().logError(TAG, "", ex);
                }
            }
        };

        AnySoundVolumePane volumePane = AnySoundVolumePane.createInstance(Localization.getString(StringKeyFm.audio_order_sound_volume1), actionAfterVolumeChanged);

        return volumePane;
    }

    /**
     * Same pattern again; this callback writes only the announcements volume.
     */
    protected AnySoundVolumePane createAnnouncesSoundVolumePane() throws Throwable {
        ThreadType.checkNoVisualThread();

        Runnable actionAfterVolumeChanged = new Runnable() {
            @Override
            public void run() {
                try {
                    ThreadType.checkNoVisualThread();

                    if (announcesSoundVolumePane != null && getSoundCacheProvider().isInitedAndApplied()) {
                        SoundOptions soundOptions = getSoundCacheProvider().getCurrSoundOptionsAsSafe();
                        soundOptions.setVolumeAnnounces(announcesSoundVolumePane.getCurrentVolume());

                        getSoundCacheProvider().applyNewSoundOptions(soundOptions, true);
                    }
                } catch (Throwable ex) {
                    getAppLogger().logError(TAG, "", ex);
                }
            }
        };

        AnySoundVolumePane volumePane = AnySoundVolumePane.createInstance(Localization.getString(StringKeyFm.announces_sound_volume1), actionAfterVolumeChanged);

        return volumePane;
    }

    /**
     * Same pattern again; this callback writes only the main sound volume.
     */
    protected AnySoundVolumePane createMainScheduleSoundVolumePane() throws Throwable {
        ThreadType.checkNoVisualThread();

        Runnable actionAfterVolumeChanged = new Runnable() {
            @Override
            public void run() {
                try {
                    ThreadType.checkNoVisualThread();

                    if (mainScheduleSoundVolumePane != null && getSoundCacheProvider().isInitedAndApplied()) {
                        SoundOptions soundOptions = getSoundCacheProvider().getCurrSoundOptionsAsSafe();
                        soundOptions.setVolumeMainSound(mainScheduleSoundVolumePane.getCurrentVolume());

                        getSoundCacheProvider().applyNewSoundOptions(soundOptions, true);
                    }
                } catch (Throwable ex) {
                    getAppLogger().logError(TAG, "", ex);
                }
            }
        };

        AnySoundVolumePane volumePane = AnySoundVolumePane.createInstance(Localization.getString(StringKeyFm.main_schedule_volume1), actionAfterVolumeChanged);

        return volumePane;
    }

    /**
     * A new spacer is made on each call because a JavaFX node can have only one parent, so one
     * spacer cannot fill three places in the group.
     */
    protected Pane createVerticalEmptyPane20() throws Throwable {
        Pane verticalEmptyPane20 = getJavaFxUtilsIV().overrideStyle(new Pane(), "empty-pane-vmm");
        getJavaFxUtilsIV().applySizeForMinPrefMax(verticalEmptyPane20, VERTICAL_EMPTY_PANE_20_SIZE);
        return verticalEmptyPane20;
    }

    /**
     * Does the reverse of the per-pane callbacks: it copies the provider's four current volumes
     * into the matching panes. Any pane that is still null is skipped.
     */
    public void updateSoundOptionsAtForms() throws Throwable {
        ThreadType.checkNoVisualThread();

        SoundOptions soundOptions = getSoundCacheProvider().getCurrSoundOptionsAsSafe();

        if (generalVolumePane != null)
            generalVolumePane.setCurrentVolume(soundOptions.getVolumeGeneral());

        if (audioOrderSoundVolumePane != null)
            audioOrderSoundVolumePane.setCurrentVolume(soundOptions.getVolumeOrders());

        if (announcesSoundVolumePane != null)
            announcesSoundVolumePane.setCurrentVolume(soundOptions.getVolumeAnnounces());

        if (mainScheduleSoundVolumePane != null)
            mainScheduleSoundVolumePane.setCurrentVolume(soundOptions.getVolumeMainSound());
    }

    /**
     * Header row: the title label, then an empty pane set to always grow horizontally, which
     * pushes the toggle to the right end of the row.
     */
    protected HBox createHBoxLabelsContFtChilds() throws Throwable {
        //горизонталище
        HBox hBox = getJavaFxUtilsIV().overrideStyle(new HBox(), "hbox-labels-cont-vmm");

        //первая
        volumeManageTextLabel = getJavaFxUtilsIV().overrideStyle(new Label(Localization.getString(StringKeyFm.volume_manage_header_name)), "volume-manage-label-vmm");
        hBox.getChildren().add(volumeManageTextLabel);
        //разделитель Pane
        Pane emptyPane = getJavaFxUtilsIV().overrideStyle(new Pane(), "empty-pane-vmm");
        hBox.getChildren().add(emptyPane);
        HBox.setHgrow(emptyPane, Priority.ALWAYS);
        //вторая
        wrapUnWrapPane = createWrapUnWrapPane();
        hBox.getChildren().add(wrapUnWrapPane);

        return hBox;
    }

    /**
     * The toggle starts in the unwrap state, which matches the collapsed VBox. Its current style
     * decides each click. In the wrap state a click switches it to unwrap and removes the
     * auxiliary group; otherwise it switches it to wrap and adds the group.
     */
    protected WrapUnWrapPane createWrapUnWrapPane() throws Throwable {
        //метка сворачивания/разворачивания
        WrapUnWrapPane wrapUnWrapPaneLoc = WrapUnWrapPane.createUnWrap();

        //добавка к клику
        wrapUnWrapPaneLoc.addEventHandler(MouseEvent.MOUSE_CLICKED, new EventHandler<MouseEvent>() {
            @Override
            public void handle(MouseEvent mouseEvent) {
                //это главное в клике
                mouseEvent.consume();

                boolean wrapPane = wrapUnWrapPaneLoc.isWrapPane();

                if (wrapPane == true) {
                    wrapUnWrapPaneLoc.turnIntoUnWrapPane();
                    //скрытие панелей
                    wrapUnWrapPaneClicked(vBoxCont, false);
                } else {
                    wrapUnWrapPaneLoc.turnIntoWrapPane();
                    //показ панелей
                    wrapUnWrapPaneClicked(vBoxCont, true);
                }
            }
        });

        return wrapUnWrapPaneLoc;
    }

    //обертка
    protected void callWrapUnWrapPaneAction(boolean wrapPane) {
        if (wrapUnWrapPaneAction != null)
            wrapUnWrapPaneAction.onWrapUnWrapPaneClickedAsSafe(wrapPane);
    }

    //если кто-то захочет repaintMe
    public void repaintMe() throws Throwable {
        ThreadType.checkNoVisualThread();

        for (AnySoundVolumePane anySoundVolumePane : allOfAnySoundVolumePane) {
            if (anySoundVolumePane != null)
                anySoundVolumePane.repaintMe();
        }
    }

    /**
     * Queues the change instead of running it: the task is wrapped in RunnableAsSafe with the app
     * logger and sent to VisualUpdaterProvider as a show-or-hide event. In the first main-thread
     * block, the six group nodes are attached or detached, the new state is reported, and CSS and
     * layout are forced. repaintMe then runs outside any main-thread block, matching its guard,
     * and a second block marks every group node visible.
     */
    protected void wrapUnWrapPaneClicked(VBox vBox, boolean show) {
        //само действие
        RunnableAsSafe runnableAsSafe = new RunnableAsSafe(getAppLogger(), () -> {
            getJavaFxUtilsIV().publishInMainThreadAsSafeWithWaiting(() -> {
                if (show == true)
                    vBox.getChildren().addAll(auxilarySoundGroup);
                else
                    vBox.getChildren().removeAll(auxilarySoundGroup);

                //сообщаем о сворачивании/разворачивании
                callWrapUnWrapPaneAction(!show);

                // Forcing CSS and layout here measures the new children before repaintMe runs,
                // instead of on a later pulse.
                vBox.applyCss();
                vBox.layout();
            });

            //перерисовка панелей
            repaintMe();

            //делаем вспомогательные элементы видимыми
            getJavaFxUtilsIV().publishInMainThreadAsSafeWithWaiting(() -> {
                for (Node node : auxilarySoundGroup) {
                    // This also runs on hide. Detached nodes keep the flag, so on the next show
                    // they are visible as soon as they are attached.
                    node.setVisible(true);
                }
            });
        });

        //событие :)
        VisualUpdaterEvent event = new VisualUpdaterEvent(VisualUpdaterEventType.volumeManageMainPane_showOrHide3SoundPanels, runnableAsSafe);
        //в очередь
        getVisualUpdaterProvider().addEvent(event);
    }

    protected void createSettingsForMe() {
        //как будто это тоже панель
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

    protected SoundCacheProvider getSoundCacheProvider() {
        return SoundCacheProvider.getInstance();
    }
}
