/*
 * Builds a pane whose vertical box, stretched to all four edges, stacks a header, a styled divider
 * pane and a center pane, with the header and center pane both created from the shared
 * default-state pane. Every public method is checked to run off the visual thread. Repaint,
 * resize, player, progress, sound-option and queue updates go to the center pane, while address
 * and point name go to the header. Each forwarder silently does nothing when its target is null.
 */
package com.fm.desktop.net.clients.controllers.component;

import com.fm.core.MainViewPlayerInfo;
import com.fm.core.ProgressEventParam;
import com.fm.desktop.common.core.StyleController;
import com.fm.desktop.common.core.utils.JavaFxUtilsIVWrapper;
import com.fm.lib.app.Provider;
import com.fm.lib.service.VisualUpdaterProvider;
import com.fm.libcore4all.core.ThreadType;
import com.fm.libcore4all.core.interfaces.IAppLogger;
import com.fm.libcore4all.utils.ThreadUtils;

import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.Pane;
import javafx.scene.layout.VBox;

//--- class ManageExpandedPane ---
public class ManageExpandedPane extends AnchorPane {

	private static final String TAG = ManageExpandedPane.class.getName();

	private static final double VBOX_CONT_ANCHOR = 0;

	private VBox vBoxCont = null;
	private HeaderForDefaultStatePane headerForDefaultStatePane = null;
	private Pane whiteLineDivider = null;
	private CenterPaneOfDefaultStatePane centerPaneOfDefaultStatePane;

    protected DefaultStatePane defaultStatePane;

	/**
	 * Must be called off the visual thread; children are built in the constructor, then own
	 * stylesheets are cleared, the CSS file is registered with the style controller and the root
	 * style class is added.
	 */
	public static ManageExpandedPane createInstance(DefaultStatePane defaultStatePane) throws Throwable {
		ThreadType.checkNoVisualThread();
		ManageExpandedPane manageExpandedPane = new ManageExpandedPane(defaultStatePane);
		manageExpandedPane.getStylesheets().clear();
		StyleController.getInstance().addNewStyleClass("/app/styles/manageExpandedPane.css");
		manageExpandedPane.getStyleClass().add("root-pane-mep");
		return manageExpandedPane;
	}

	private ManageExpandedPane(DefaultStatePane defaultStatePane) throws Throwable {
		init(defaultStatePane);
	}

	/**
	 * The default-state pane is stored first because the header and the center pane both receive
	 * it while the box is being built.
	 */
	protected void init(DefaultStatePane defaultStatePane) throws Throwable {
		ThreadType.checkNoVisualThread();
		this.defaultStatePane = defaultStatePane;
		createSettingsForMe();
		vBoxCont = createVBoxContFtChilds();
		this.getChildren().add(vBoxCont);
		// Zero anchors on all sides make the box fill this pane.
		getJavaFxUtilsIV().setAnchors(this, vBoxCont, VBOX_CONT_ANCHOR, VBOX_CONT_ANCHOR, VBOX_CONT_ANCHOR, VBOX_CONT_ANCHOR);
	}

	/**
	 * Child order sets the vertical layout: header on top, divider in the middle, center pane at
	 * the bottom.
	 */
	protected VBox createVBoxContFtChilds() throws Throwable {
		VBox vBox = getJavaFxUtilsIV().<VBox>overrideStyle(new VBox(), "vbox-cont-mep");

		headerForDefaultStatePane = HeaderForDefaultStatePane.createInstance(defaultStatePane);
		vBox.getChildren().add(headerForDefaultStatePane);

		whiteLineDivider = createWhiteLineDivider();
		vBox.getChildren().add(whiteLineDivider);

		centerPaneOfDefaultStatePane = CenterPaneOfDefaultStatePane.createInstance(defaultStatePane);
		vBox.getChildren().add(centerPaneOfDefaultStatePane);

		return vBox;
	}

	/**
	 * A plain Pane whose only content is its style class, so its look comes from the stylesheet.
	 */
	protected Pane createWhiteLineDivider() throws Throwable {
		Pane pane = getJavaFxUtilsIV().<Pane>overrideStyle(new Pane(), "white-line-divider-mep");
		return pane;
	}

	public void repaintMe() throws Throwable {
		ThreadType.checkNoVisualThread();

		if(centerPaneOfDefaultStatePane != null) {
			centerPaneOfDefaultStatePane.repaintMe();
		}
	}

	/**
	 * Passes the resize start to the center pane only; the header is not told.
	 */
	public void startResize() throws Throwable {
	    ThreadType.checkNoVisualThread();
	    if(centerPaneOfDefaultStatePane != null) {
	        centerPaneOfDefaultStatePane.startResize();
        }
    }

	public void updatePlayerPosition(long position, long duration) throws Throwable {
		ThreadType.checkNoVisualThread();

		if(centerPaneOfDefaultStatePane != null) {
			centerPaneOfDefaultStatePane.updatePlayerPosition(position, duration);
		}
	}

	public void updatePlayerInfo(MainViewPlayerInfo playerInfo) throws Throwable {
		ThreadType.checkNoVisualThread();

		if(centerPaneOfDefaultStatePane != null) {
			centerPaneOfDefaultStatePane.updatePlayerInfo(playerInfo);
		}
	}

    /**
     * The flag decides whether the center pane shows or hides progress, with the event parameter
     * passed through unchanged.
     */
    public void showOrHideProgressInfo(ProgressEventParam progressEventParam, boolean showProgress) throws Throwable {
        ThreadType.checkNoVisualThread();
        if(centerPaneOfDefaultStatePane != null) {
            centerPaneOfDefaultStatePane.showOrHideProgressInfo(progressEventParam, showProgress);
        }
    }

	public void updateSoundOptionsAtForms() throws Throwable {
		ThreadType.checkNoVisualThread();

		if(centerPaneOfDefaultStatePane != null) {
			centerPaneOfDefaultStatePane.updateSoundOptionsAtForms();
		}
	}

	/**
	 * Despite its name this only forwards; it still demands a caller off the visual thread.
	 */
	public void updateTotalMainQueueInFormsInBackThread() throws Throwable {
		ThreadType.checkNoVisualThread();

		if(centerPaneOfDefaultStatePane != null) {
			centerPaneOfDefaultStatePane.updateTotalMainQueueInFormsInBackThread();
		}
	}

	/**
	 * The only forwarder that goes to the header rather than the center pane.
	 */
	public void updateAddressAndPointName(String address, String pointName) throws Throwable {
		ThreadType.checkNoVisualThread();
		if(headerForDefaultStatePane != null) {
			headerForDefaultStatePane.updateAddressAndPointName(address, pointName);
		}
	}

	/**
	 * Runs in init before the child box is created.
	 */
	protected void createSettingsForMe() {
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
//--- \class ManageExpandedPane ---
