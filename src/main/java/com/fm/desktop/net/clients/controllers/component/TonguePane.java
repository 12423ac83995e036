/*
 * Builds a fixed 288 by 38 pane holding a 24 by 24 arrow pane whose style class switches between
 * an up arrow and a down arrow. createInstance builds a new pane on each call. init sizes the
 * pane, builds the HBox with the arrow pane, sets the down style through applyNewStyle(false) and
 * anchors the HBox to all four edges. Callers change the arrow with applyNewStyle and read its
 * direction back with isArrowUpCurrPicture, which checks the same style class names.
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
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;

public class TonguePane extends AnchorPane
{
    private static final String TAG                             = TonguePane.class.getName();

    /**
     * Public, and applied here as the pane's min, preferred and max size in createSettingsForMe.
     */
    public static final PointFM MIN_MAX_SIZE                    = new PointFM(288D, 38D);

    private static final double HBOX_CONT_ANCHOR                = 0D;
    /**
     * These two class names are the only record of which way the arrow points;
     * isArrowUpCurrPicture reads the direction back from the style class list.
     */
    private static final String ARROW_DOWN_STYLE                = "arrow-down-tongue-pane";
    private static final String ARROW_UP_STYLE                  = "arrow-up-tongue-pane";
    private static final PointFM ARROW_UP_DOWN_PANE_MIN_MAX_SIZE = new PointFM(24D, 24D);

    private HBox                hBoxCont                        = null;

    private Pane                arrowUpDownPane;

    public static TonguePane createInstance() throws Throwable
    {
        ThreadType.checkNoVisualThread();
        TonguePane tonguePane = new TonguePane();
        tonguePane.getStylesheets().clear();
        StyleController.getInstance().addNewStyleClass("/app/styles/tonguePane.css");
        tonguePane.getStyleClass().add("root-pane-tongue-pane");
        return tonguePane;
    }

    private TonguePane() throws Throwable
    {
        init();
    }

    protected void init() throws Throwable
    {
        ThreadType.checkNoVisualThread();
        createSettingsForMe();
        this.hBoxCont = createHBoxContFtChilds();
        getChildren().add(this.hBoxCont);
        getJavaFxUtilsIV().setAnchors(this, this.hBoxCont, HBOX_CONT_ANCHOR, HBOX_CONT_ANCHOR, HBOX_CONT_ANCHOR, HBOX_CONT_ANCHOR);
    }

    protected HBox createHBoxContFtChilds() throws Throwable
    {
        HBox hBox = getJavaFxUtilsIV().overrideStyle(new HBox(), "hbox-cont-tongue-pane");
        // Starts with an empty style name. applyNewStyle(false) below sets the real class, so a
        // new pane shows the down arrow.
        this.arrowUpDownPane = getJavaFxUtilsIV().overrideStyle(new Pane(), "");
        getJavaFxUtilsIV().applySizeForMinPrefMax(this.arrowUpDownPane, ARROW_UP_DOWN_PANE_MIN_MAX_SIZE);
        hBox.getChildren().add(this.arrowUpDownPane);
        applyNewStyle(false);
        return hBox;
    }

    /**
     * Chooses ARROW_UP_STYLE when setArrowUp is true and ARROW_DOWN_STYLE otherwise, then posts
     * the change through publishInMainThreadAsSafeWithWaiting. The null check skips the call if
     * the arrow pane has not been built yet.
     */
    public void applyNewStyle(boolean setArrowUp) throws Throwable
    {
        if (this.arrowUpDownPane != null)
        {
            String styleClassName = ARROW_DOWN_STYLE;
            if (setArrowUp)
            {
                styleClassName = ARROW_UP_STYLE;
            }
            // The lambda needs an effectively final copy, because styleClassName is reassigned
            // above.
            final String finalStyleName = styleClassName;
            getJavaFxUtilsIV().publishInMainThreadAsSafeWithWaiting(() -> {
                getJavaFxUtilsIV().overrideStyle(this.arrowUpDownPane, finalStyleName);
            });
        }
    }

    /**
     * Answers from the arrow pane's current style classes, so it reflects applyNewStyle only after
     * the posted change has run. The arrow pane is always set once construction finishes, so no
     * null check is needed.
     */
    public boolean isArrowUpCurrPicture() throws Throwable
    {
        boolean arrowUp = false;
        if (this.arrowUpDownPane.getStyleClass().contains(ARROW_UP_STYLE))
        {
            arrowUp = true;
        }
        return arrowUp;
    }

    protected void createSettingsForMe() throws Throwable
    {
        getJavaFxUtilsIV().applyFastSpeed(this);
        // Fixes the tongue at 288 by 38 before init adds any children.
        getJavaFxUtilsIV().applySizeForMinPrefMax(this, MIN_MAX_SIZE);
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
