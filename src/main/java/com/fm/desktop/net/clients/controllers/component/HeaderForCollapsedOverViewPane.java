/*
 * Builds the header strip of the collapsed overview: a horizontal box with the logo/phones pane on
 * the left, a growing blank pane in the middle and the name/address pane on the right, anchored to
 * fill the header. Building and every public method must run off the FX thread, as
 * `ThreadType.checkNoVisualThread` enforces. Changes to nodes are pushed to the FX thread with
 * `publishInMainThreadAsSafeWithWaiting`, and the caller waits for them. The header is also wired
 * to a `JfxMoveAbility` tied to the main window wrapper.
 */
package com.fm.desktop.net.clients.controllers.component;

import com.fm.desktop.common.core.JfxMoveAbility;
import com.fm.desktop.common.core.StyleController;
import com.fm.desktop.common.core.WindowForJfxMoveAbilityHelper;
import com.fm.desktop.common.core.interfaces.IWindowForJfxMoveAbility;
import com.fm.desktop.common.core.utils.JavaFxUtilsIVWrapper;
import com.fm.desktop.common.providers.DesktopProvider;
import com.fm.lib.app.Provider;
import com.fm.libcore4all.core.Model;
import com.fm.libcore4all.core.ThreadType;
import com.fm.libcore4all.core.interfaces.IAppLogger;
import com.fm.libcore4all.utils.ThreadUtils;

import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.scene.layout.Priority;

public class HeaderForCollapsedOverViewPane extends AnchorPane {

    private static final String TAG = HeaderForCollapsedOverViewPane.class.getName();

    private static final double HBOX_CONT_ANCHOR = 0.0;

    private static final double OPACITY_WHEN_VIDEO_PLAYER_IS_VISIBLE = 0.5;

    private static final double OPACITY_WHEN_VIDEO_PLAYER_IS_NOT_VISIBLE = 1.0;

    private static final double NAME_FT_ADDR_PANE_MAX_WIDTH_IN_PERCENTS = 0.25;

    private HBox hBoxCont = null;

    private LogoFmFtPhonesPane logoFmFtPhonesPane = null;

    private Pane emptyGrowPane = null;

    private NameFtAddrForCollapsedOverViewPane nameFtAddrPane = null;

    /**
     * The constructor is private, so instances come only from here. The factory clears the node's
     * own stylesheet list, registers the shared stylesheet through `StyleController` and tags the
     * node with its root style class.
     */
    public static HeaderForCollapsedOverViewPane createInstance() throws Throwable {
        ThreadType.checkNoVisualThread();
        HeaderForCollapsedOverViewPane headerForCollapsedOverViewPane = new HeaderForCollapsedOverViewPane();
        headerForCollapsedOverViewPane.getStylesheets().clear();
        StyleController.getInstance().addNewStyleClass("/app/styles/headerForCollapsedOverViewPane.css");
        headerForCollapsedOverViewPane.getStyleClass().add("root-pane-hfcovp");
        return headerForCollapsedOverViewPane;
    }

    private HeaderForCollapsedOverViewPane() throws Throwable {
        init();
    }

    /**
     * Order matters: settings are applied to this pane first, then the box and its children are
     * built, added and anchored with 0.0 on all four sides so the box fills the header.
     */
    protected void init() throws Throwable {
        ThreadType.checkNoVisualThread();

        createSettingsForMe();

        hBoxCont = createHBoxContFtChilds();
        getChildren().add(hBoxCont);
        getJavaFxUtilsIV().setAnchors(this, hBoxCont, HBOX_CONT_ANCHOR, HBOX_CONT_ANCHOR, HBOX_CONT_ANCHOR, HBOX_CONT_ANCHOR);
    }

    protected HBox createHBoxContFtChilds() throws Throwable {
        ThreadType.checkNoVisualThread();

        HBox hBox = new HBox();
        hBox.getStyleClass().clear();
        hBox.getStyleClass().add("hbox-cont-hfcovp");

        logoFmFtPhonesPane = LogoFmFtPhonesPane.createInstance();
        hBox.getChildren().add(logoFmFtPhonesPane);

        // With `Hgrow` set to `ALWAYS`, this blank pane soaks up all spare width and pushes the
        // name/address pane against the right edge.
        emptyGrowPane = getJavaFxUtilsIV().overrideStyle(new Pane(), "empty-grow-pane-hfcovp");
        hBox.getChildren().add(emptyGrowPane);
        HBox.setHgrow(emptyGrowPane, Priority.ALWAYS);

        nameFtAddrPane = createNameFtAddrPane();
        hBox.getChildren().add(nameFtAddrPane);

        return hBox;
    }

    /**
     * The pane is created through this protected hook so a subclass can return a different
     * `NameFtAddrForCollapsedOverViewPane`.
     */
    protected NameFtAddrForCollapsedOverViewPane createNameFtAddrPane() throws Throwable {
        NameFtAddrForCollapsedOverViewPane result = NameFtAddrForCollapsedOverViewPane.createInstance();

        return result;
    }

    /**
     * A `JfxMoveAbility` is created from the main window wrapper and this pane, and
     * `addMovingAbility` is called on it.
     */
    protected void createSettingsForMe() {
        getJavaFxUtilsIV().applyFastSpeed(this);

        IWindowForJfxMoveAbility windowForJfxMoveAbility = WindowForJfxMoveAbilityHelper.createInstance(DesktopProvider.getMainWrapper());
        JfxMoveAbility jfxMoveAbility = new JfxMoveAbility(windowForJfxMoveAbility, this);
        jfxMoveAbility.addMovingAbility();
    }

    public void repaintMe() throws Throwable {
        ThreadType.checkNoVisualThread();

        if (nameFtAddrPane != null) {
            // The width is read off the FX thread from the current local bounds, so it reflects
            // the last layout. Before the first layout it can be 0, which would give a max width
            // of 0.
            double fullWidth = getBoundsInLocal().getWidth();
            // The name/address pane is capped at a quarter of the header width: for example, 800
            // wide gives a max width of 200.
            double nameFtAddrPaneMaxWidth = fullWidth * NAME_FT_ADDR_PANE_MAX_WIDTH_IN_PERCENTS;

            getJavaFxUtilsIV().publishInMainThreadAsSafeWithWaiting(() -> {
                nameFtAddrPane.setMaxWidth(nameFtAddrPaneMaxWidth);
            });
        }
    }

    public void updateOpacityForSomeComponents(boolean videoPlayerVisible, boolean collapsedUnderTonguePane) throws Throwable {
        ThreadType.checkNoVisualThread();

        // Opacity defaults to 1.0. It drops to 0.5 only when the video player is visible and the
        // header is collapsed under the tongue pane; any other combination keeps 1.0.
        Model<Double> opacityModel = new Model<>(OPACITY_WHEN_VIDEO_PLAYER_IS_NOT_VISIBLE);

        if (videoPlayerVisible && collapsedUnderTonguePane) {
            opacityModel.setObject(OPACITY_WHEN_VIDEO_PLAYER_IS_VISIBLE);
        }

        // Both panes get the same opacity in one FX task, so they change together.
        getJavaFxUtilsIV().publishInMainThreadAsSafeWithWaiting(() -> {
            logoFmFtPhonesPane.setOpacity(opacityModel.getObject());
            nameFtAddrPane.setOpacity(opacityModel.getObject());
        });
    }
    
    public void updateAddressAndPointName(String address, String pointName) throws Throwable {
        ThreadType.checkNoVisualThread();

        // A missing name/address pane turns the update into a no-op.
        if (nameFtAddrPane != null) {
            nameFtAddrPane.updateAddressAndPointName(address, pointName);
        }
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
