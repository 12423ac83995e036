/*
 * Builds a small clickable toggle: a fixed-size picture pane, a fixed gap and a text label in an
 * HBox, inset inside an AnchorPane. The wrap or unwrap state is held only as the picture pane's
 * style class. turnIntoWrapPane and turnIntoUnWrapPane set the text and that style together on the
 * main thread, and isWrapPane reads the state back from the class. The two factories differ only
 * in the state they start in.
 */
package com.fm.desktop.net.clients.controllers.component;

import com.fm.core.enums.StringKeyFm;
import com.fm.desktop.common.core.StyleController;
import com.fm.desktop.common.core.utils.JavaFxUtilsIVWrapper;
import com.fm.lib.Locale.Localization;
import com.fm.lib.app.Provider;
import com.fm.lib.service.VisualUpdaterProvider;
import com.fm.libcore4all.core.PointFM;
import com.fm.libcore4all.core.ThreadType;
import com.fm.libcore4all.core.interfaces.IAppLogger;
import com.fm.libcore4all.utils.ThreadUtils;

import javafx.scene.control.Label;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;

public class WrapUnWrapPane extends AnchorPane {

    private static final String TAG = VolumeManageMainPane.class.getName();
    
    private static final double HBOX_CONT_ANCHOR_X = 8;
    private static final double HBOX_CONT_ANCHOR_Y = 16;
    private static final PointFM PICTURE_PANE_SIZE = new PointFM(20, 20);
    private static final PointFM EMPTY_PANE_SIZE = new PointFM(8, 1);

    private static final String UN_WRAP_PICTURE_STYLE="unwrap-picture-pane-wuwp";
    private static final String WRAP_PICTURE_STYLE="wrap-picture-pane-wuwp";

    private HBox hBoxCont;
    private Label someTextLabel;
    private Pane picturePane;

    /**
     * Leaves the toggle in the unwrap state, the one VolumeManageMainPane uses while its auxiliary
     * panes are detached.
     */
    public static WrapUnWrapPane createUnWrap() throws Throwable {
        ThreadType.checkNoVisualThread();

        WrapUnWrapPane wrapUnWrapPane = new WrapUnWrapPane();
        wrapUnWrapPane.getStylesheets().clear();

        StyleController.getInstance().addNewStyleClass("/app/styles/wrapUnWrapPane.css");

        wrapUnWrapPane.getStyleClass().add("root-pane-wuwp");

        wrapUnWrapPane.turnIntoUnWrapPane();

        return wrapUnWrapPane;
    }

    public static WrapUnWrapPane createWrap() throws Throwable {
        ThreadType.checkNoVisualThread();

        WrapUnWrapPane wrapUnWrapPane = new WrapUnWrapPane();
        wrapUnWrapPane.getStylesheets().clear();

        StyleController.getInstance().addNewStyleClass("/app/styles/wrapUnWrapPane.css");

        wrapUnWrapPane.getStyleClass().add("root-pane-wuwp");

        wrapUnWrapPane.turnIntoWrapPane();

        return wrapUnWrapPane;
    }

    private WrapUnWrapPane() throws Throwable {
        init();
    }

    /**
     * The HBox from createHBoxContFtChilds is anchored with insets of 8 and 16, alternating across
     * the four setAnchors arguments.
     */
    protected void init() throws Throwable {
        ThreadType.checkNoVisualThread();

        createSettingsForMe();

        //горизонталище
        hBoxCont = createHBoxContFtChilds();
        //добавили
        getChildren().add(hBoxCont);

        //анкоры
        getJavaFxUtilsIV().setAnchors(this, hBoxCont, HBOX_CONT_ANCHOR_X, HBOX_CONT_ANCHOR_Y, HBOX_CONT_ANCHOR_X, HBOX_CONT_ANCHOR_Y);
    }

    /**
     * The label starts empty and the picture pane carries a neutral style until a turnInto method
     * sets the text and picture. Both the picture pane and the gap pane are pinned at min, pref
     * and max size.
     */
    protected HBox createHBoxContFtChilds() throws Throwable {
        HBox hBox = getJavaFxUtilsIV().overrideStyle(new HBox(), "hbox-cont-wuwp");

        //это создано для картинки
        picturePane = getJavaFxUtilsIV().overrideStyle(new Pane(), "empty-pane-wuwp");
        getJavaFxUtilsIV().applySizeForMinPrefMax(picturePane, PICTURE_PANE_SIZE);
        //воткнем пока-что
        hBox.getChildren().add(picturePane);
        //разделитель [Пустой Pane]
        Pane emptyPane = getJavaFxUtilsIV().overrideStyle(new Pane(), "empty-pane-wuwp");
        getJavaFxUtilsIV().applySizeForMinPrefMax(emptyPane, EMPTY_PANE_SIZE);
        hBox.getChildren().add(emptyPane);
        //это текст
        someTextLabel = getJavaFxUtilsIV().overrideStyle(new Label(""), "text-label-wuwp");
        hBox.getChildren().add(someTextLabel);

        return hBox;
    }

    /**
     * Text and picture change in one main-thread block, so the label and the state read by
     * isWrapPane are updated together. picturePane is reassigned to the node that overrideStyle
     * returns.
     */
    protected void setTextFtPicture(String newText, String styleWithPicture) {
        getJavaFxUtilsIV().publishInMainThreadAsSafeWithWaiting(() -> {
            //текст
            someTextLabel.setText(newText);
            //картинка
            picturePane = getJavaFxUtilsIV().overrideStyle(picturePane, styleWithPicture);
        });
    }

    public void turnIntoWrapPane() {
        //сам set и картинку
        setTextFtPicture(Localization.getString(StringKeyFm.wrap_volume_text), WRAP_PICTURE_STYLE);
    }

    public void turnIntoUnWrapPane() {
        //сам set и картинку
        setTextFtPicture(Localization.getString(StringKeyFm.unwrap_volume_text), UN_WRAP_PICTURE_STYLE);
    }

    /**
     * True only when the picture pane's style classes include the wrap style. Any other class,
     * including the initial neutral one, reads as unwrap.
     */
    public boolean isWrapPane() {
        boolean wrapPane = false;

        if (picturePane.getStyleClass().contains(WRAP_PICTURE_STYLE)) {
            //да
            wrapPane = true;
        }

        return wrapPane;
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
}
