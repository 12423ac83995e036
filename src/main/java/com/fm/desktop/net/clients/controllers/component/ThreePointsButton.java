/*
 * Builds a small button pane holding one styled 16 by 4 pane inside a VBox that fills it.
 * createInstance returns a new button on every call. The private constructor runs init, which
 * applies createSettingsForMe, builds the VBox and anchors it to all four edges. Only after that
 * are the pane's own stylesheets cleared and the button stylesheet and root style class applied.
 * Creation starts with ThreadType.checkNoVisualThread.
 */
package com.fm.desktop.net.clients.controllers.component;

import com.fm.desktop.common.core.StyleController;
import com.fm.desktop.common.core.utils.JavaFxUtilsIVWrapper;
import com.fm.lib.app.Provider;
import com.fm.lib.service.VisualUpdaterProvider;
import com.fm.libcore4all.core.PointFM;
import com.fm.libcore4all.core.ThreadType;
import com.fm.libcore4all.core.interfaces.IAppLogger;
import com.fm.libcore4all.utils.ThreadUtils;

import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.Pane;
import javafx.scene.layout.VBox;

public class ThreePointsButton extends AnchorPane
{
    private static final String TAG                               = OneTrackPane.class.getName();

    private static final double VBOX_CONT_ANCHOR                  = 0D;

    /**
     * Width 16 by height 4 for the inner pane; its look comes from the three-points-menu style
     * class.
     */
    private static final PointFM THREE_POINTS_MENU_PANE_SIZE      = new PointFM(16D, 4D);

    private VBox                 vBoxCont;

    private Pane                 threePointsMenuVBox;

    // =====================================================================================================================
    // ==================================================== constructor ====================================================
    // =====================================================================================================================

    public static ThreePointsButton createInstance() throws Throwable
    {
        // Not a singleton: each call builds a separate button, so the caller holds the only
        // reference to what it gets.
        ThreadType.checkNoVisualThread();
        ThreePointsButton threePointsButton = new ThreePointsButton();
        threePointsButton.getStylesheets().clear();
        StyleController.getInstance().addNewStyleClass("/app/styles/threePointsButton.css");
        threePointsButton.getStyleClass().add("root-pane-three-points-button");
        return threePointsButton;
    }

    private ThreePointsButton() throws Throwable
    {
        init();
    }

    // =====================================================================================================================
    // ============================================= protected's methods of this class =====================================
    // =====================================================================================================================
    protected void init() throws Throwable
    {
        ThreadType.checkNoVisualThread();
        createSettingsForMe();
        this.vBoxCont = createVBoxContFtChilds();
        getChildren().add(this.vBoxCont);
        // Zero anchors on all four sides stretch the VBox to the button's bounds.
        getJavaFxUtilsIV().setAnchors(this, this.vBoxCont, VBOX_CONT_ANCHOR, VBOX_CONT_ANCHOR, VBOX_CONT_ANCHOR, VBOX_CONT_ANCHOR);
    }

    protected VBox createVBoxContFtChilds() throws Throwable
    {
        VBox vBox = getJavaFxUtilsIV().overrideStyle(new VBox(), "vbox-cont-three-points-button");

        // Kept in a field so the inner pane stays reachable after construction. Its size is given
        // as one PointFM rather than separate width and height.
        this.threePointsMenuVBox = getJavaFxUtilsIV().overrideStyle(new Pane(),
                "three-points-menu-three-points-button");
        getJavaFxUtilsIV().applySizeForMinPrefMax(this.threePointsMenuVBox, THREE_POINTS_MENU_PANE_SIZE);
        vBox.getChildren().add(this.threePointsMenuVBox);


        return vBox;
    }

    protected void createSettingsForMe()
    {
        // Runs first in init, before the VBox exists.
        getJavaFxUtilsIV().applyFastSpeed(this);
    }

    // =====================================================================================================================
    // ====================================================== getters ======================================================
    // =====================================================================================================================
    protected static JavaFxUtilsIVWrapper getJavaFxUtilsIV()
    {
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
