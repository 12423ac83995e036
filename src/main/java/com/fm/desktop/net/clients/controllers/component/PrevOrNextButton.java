/*
 * Builds a fixed-size button-like pane for "previous" or "next". It holds a single 16 by 21 pane
 * whose style class comes from the given type, inside a box anchored to fill the root.
 * createInstance runs the constructor, which calls init to store the type and build the children,
 * and then applies the stylesheet and the root style class.
 */
package com.fm.desktop.net.clients.controllers.component;

import com.fm.desktop.common.core.StyleController;
import com.fm.desktop.common.core.utils.JavaFxUtilsIVWrapper;
import com.fm.desktop.net.clients.core.enums.PrevOrNextButtonType;
import com.fm.lib.app.Provider;
import com.fm.libcore4all.core.PointFM;
import com.fm.libcore4all.core.ThreadType;
import com.fm.libcore4all.core.interfaces.IAppLogger;
import com.fm.libcore4all.utils.ThreadUtils;

import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;

public class PrevOrNextButton
        extends AnchorPane {
    
    private static final String TAG = PrevOrNextButton.class.getName();
    private static final double HBOX_CONT_ANCHOR = 0;
    /**
     * Width 16 and height 21; the same size is applied as min, pref and max, so the pane keeps it.
     */
    private static final PointFM IMAGE_PANE_SIZE = new PointFM(16.0, 21.0);
    
    private PrevOrNextButtonType prevOrNextButtonType;
    
    private HBox hBoxCont;
    private Pane imagePane;
    
    public static PrevOrNextButton createInstance(PrevOrNextButtonType prevOrNextButtonTypeArg)
            throws Throwable {
        ThreadType.checkNoVisualThread();
        
        PrevOrNextButton prevOrNextButton = new PrevOrNextButton(prevOrNextButtonTypeArg);
        
        // Stylesheets are cleared before the shared stylesheet is registered and the root class is
        // added.
        prevOrNextButton.getStylesheets().clear();
        StyleController.getInstance().addNewStyleClass("/app/styles/prevOrNextButton.css");
        prevOrNextButton.getStyleClass().add("root-pane-prev-or-next-button");
        return prevOrNextButton;
    }
    
    private PrevOrNextButton(PrevOrNextButtonType prevOrNextButtonTypeArg)
            throws Throwable {
        init(prevOrNextButtonTypeArg);
    }
    
    protected void init(PrevOrNextButtonType prevOrNextButtonTypeArg)
            throws Throwable {
        ThreadType.checkNoVisualThread();
        
        // The type must be stored before the children are built, because createHBoxContFtChilds
        // reads its style class; a null type throws a NullPointerException there.
        prevOrNextButtonType = prevOrNextButtonTypeArg;
        
        createSettingsForMe();
        
        hBoxCont = createHBoxContFtChilds();
        getChildren().add(hBoxCont);
        getJavaFxUtilsIV().setAnchors(
                this, hBoxCont,
                HBOX_CONT_ANCHOR, HBOX_CONT_ANCHOR,
                HBOX_CONT_ANCHOR, HBOX_CONT_ANCHOR
        );
    }
    
    //region Create Gui
    protected HBox createHBoxContFtChilds()
            throws Throwable {
        HBox hBox = getJavaFxUtilsIV()
                .overrideStyle(
                        new HBox(),
                        "hbox-cont-prev-or-next-button"
                );
        
        // The image pane has no children, and its look comes entirely from the style class the
        // type supplies, so one class serves both directions.
        imagePane = getJavaFxUtilsIV()
                .overrideStyle(
                        new Pane(),
                        prevOrNextButtonType.getStyleClass()
                );
        getJavaFxUtilsIV().applySizeForMinPrefMax(
                imagePane, IMAGE_PANE_SIZE
        );
        hBox.getChildren().add(imagePane);
        
        return hBox;
    }
    //endregion Create Gui
    
    protected void createSettingsForMe() {
        getJavaFxUtilsIV().applyFastSpeed(this);
    }
    
    //<editor-fold desc="Get Service's">
    
    protected static JavaFxUtilsIVWrapper getJavaFxUtilsIV() {
        return JavaFxUtilsIVWrapper.getInstance();
    }
    
    protected static ThreadUtils getThreadUtils() {
        return ThreadUtils.getInstance();
    }
    
    protected IAppLogger getAppLogger() {
        return Provider.getAppLogger();
    }
    //</editor-fold> Get Service's
    
}
