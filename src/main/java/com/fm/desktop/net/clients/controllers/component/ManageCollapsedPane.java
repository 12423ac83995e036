/*
 * Builds a pane that stacks a clickable tongue strip above an under-tongue content pane in a
 * vertical box stretched to all four edges, and lets a click on the tongue hide or restore that
 * content. A click is consumed and queued on the visual updater provider rather than handled
 * inline, because the toggle it leads to refuses to run on the visual thread. The toggle then
 * swaps the box's children and flips the tongue style on the main thread, waiting for that to
 * finish before updating the header opacity of the default-state pane. Repaint and player
 * position, info and next-track calls are forwarded to the under-tongue pane when it exists.
 */
package com.fm.desktop.net.clients.controllers.component;

import com.fm.core.MainViewPlayerInfo;
import com.fm.core.TotalMainQTrack;
import com.fm.core.VisualUpdaterEvent;
import com.fm.core.enums.VisualUpdaterEventType;
import com.fm.desktop.common.core.StyleController;
import com.fm.desktop.common.core.interfaces.IMain;
import com.fm.desktop.common.core.utils.JavaFxUtilsIVWrapper;
import com.fm.desktop.common.providers.DesktopProvider;
import com.fm.lib.app.Provider;
import com.fm.lib.service.VisualUpdaterProvider;
import com.fm.libcore4all.core.RunnableAsSafe;
import com.fm.libcore4all.core.ThreadType;
import com.fm.libcore4all.core.interfaces.IAppLogger;
import com.fm.libcore4all.utils.ThreadUtils;

import java.util.Objects;

import javafx.event.EventHandler;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.VBox;

//--- class ManageCollapsedPane ---
public class ManageCollapsedPane extends AnchorPane {

	private static final String TAG = ManageCollapsedPane.class.getName();

	private static final double VBOX_CONT_ANCHOR = 0;

	private VBox vBoxCont = null;
	private TonguePane tonguePane;
	private UnderTonguePane underTonguePane;

    protected DefaultStatePane defaultStatePane;

	/**
	 * Must be called off the visual thread; the constructor builds all children first, then the
	 * pane's own stylesheets are cleared, the CSS file is registered through the style controller
	 * and the root style class is added.
	 */
	public static ManageCollapsedPane createInstance(DefaultStatePane defaultStatePane) throws Throwable {
		ThreadType.checkNoVisualThread();
		ManageCollapsedPane manageCollapsedPane = new ManageCollapsedPane(defaultStatePane);
		manageCollapsedPane.getStylesheets().clear();
		StyleController.getInstance().addNewStyleClass("/app/styles/manageCollapsedPane.css");
		manageCollapsedPane.getStyleClass().add("root-pane-mcp");
		return manageCollapsedPane;
	}

	private ManageCollapsedPane(DefaultStatePane defaultStatePane) throws Throwable {
		init(defaultStatePane);
	}

	/**
	 * The default-state pane is stored before the children are built because
	 * UnderTonguePane.createInstance receives it; a null is accepted here and only checked later
	 * in the toggle.
	 */
	protected void init(DefaultStatePane defaultStatePane) throws Throwable {
		ThreadType.checkNoVisualThread();
		this.defaultStatePane = defaultStatePane;
		createSettingsForMe();
		vBoxCont = createVBoxContFtChilds();
		this.getChildren().add(vBoxCont);
		// All four anchors are zero, so the box fills this pane exactly.
		getJavaFxUtilsIV().setAnchors(this, vBoxCont, VBOX_CONT_ANCHOR, VBOX_CONT_ANCHOR, VBOX_CONT_ANCHOR, VBOX_CONT_ANCHOR);
	}

	/**
	 * Child order matters: the tongue comes first, so when the toggle re-adds the under-tongue
	 * pane with add() it lands below the tongue again.
	 */
	protected VBox createVBoxContFtChilds() throws Throwable {
		VBox vBox = getJavaFxUtilsIV().<VBox>overrideStyle(new VBox(), "vbox-cont-mcp");

		tonguePane = createTonguePane();
		vBox.getChildren().add(tonguePane);

		underTonguePane = UnderTonguePane.createInstance(defaultStatePane);
		vBox.getChildren().add(underTonguePane);

		return vBox;
	}

	protected TonguePane createTonguePane() throws Throwable {
		TonguePane tonguePaneLoc = TonguePane.createInstance();
		// The click is consumed so parents don't also react, and the toggle is wrapped in
		// RunnableAsSafe with the app logger and queued as an event, since tonguePaneClickedProc
		// fails its check when called from this FX handler.
		tonguePaneLoc.addEventHandler(MouseEvent.MOUSE_CLICKED, new EventHandler<MouseEvent>() {
			@Override
			public void handle(MouseEvent mouseEvent) {
				mouseEvent.consume();

				RunnableAsSafe runnableAsSafe = new RunnableAsSafe(getAppLogger(), 
						() -> {
							tonguePaneClickedProc(tonguePaneLoc);
						});
				VisualUpdaterEvent event = new VisualUpdaterEvent(VisualUpdaterEventType.manageCollapsedPane_tonguePaneClicked, runnableAsSafe);
				getVisualUpdaterProvider().addEvent(event);
			}
		});
		// Drags on the tongue are consumed so they do not propagate to parent nodes.
		tonguePaneLoc.addEventHandler(MouseEvent.MOUSE_DRAGGED, new EventHandler<MouseEvent>() {
			@Override
			public void handle(MouseEvent mouseEvent) {
				mouseEvent.consume();
			}
		});
		return tonguePaneLoc;
	}

    /**
     * Lets outside code trigger the same toggle as a click; throws NullPointerException if the
     * tongue pane has not been built.
     */
    public void tonguePaneClickedProcForPublic() throws Throwable {
        ThreadType.checkNoVisualThread();

        Objects.requireNonNull(tonguePane);
        tonguePaneClickedProc(tonguePane);
    }

	protected void tonguePaneClickedProc(TonguePane tonguePaneLoc) throws Throwable {
		ThreadType.checkNoVisualThread();

		// The UI change runs on the main thread and this call waits, so the opacity update below
		// sees the new layout. Example: arrow-up read as true, so the content is re-added and
		// applyNewStyle(false) is called; read as false, so the content is removed and
		// applyNewStyle(true) is called.
		getJavaFxUtilsIV().publishInMainThreadAsSafeWithWaiting(() -> {
			boolean arrowUpCurrStyle = tonguePaneLoc.isArrowUpCurrPicture();

			// arrow up: the under-tongue content is hidden and gets shown again
			if(arrowUpCurrStyle) {
				// Guards against inserting the same node twice, which JavaFX rejects for a
				// children list.
				boolean contains = vBoxCont.getChildren().contains(underTonguePane);
				if(!contains) {
					vBoxCont.getChildren().add(underTonguePane);
				}
			} else {
				// The information pane is taken off the main stage root before the content
				// collapses, so it does not stay open over a hidden pane.
				hideSettingsPane();
				vBoxCont.getChildren().remove(underTonguePane);
			}
			tonguePaneLoc.applyNewStyle(!arrowUpCurrStyle);
		});

		if(defaultStatePane != null) {
		    defaultStatePane.updateOpacityForCollapsedOverViewHeader();
        }
	}

	/**
	 * Returns false while no tongue pane exists; true means the arrow-up picture, which the toggle
	 * treats as content hidden. Unlike the other public methods it has no visual-thread check.
	 */
	public boolean isCollapsedUnderTonguePane() throws Throwable {
		boolean collapsed = false;
		if(tonguePane != null) {
			collapsed = tonguePane.isArrowUpCurrPicture();
		}
		return collapsed;
	}

	private void hideSettingsPane() throws Throwable {
		getIMain().getIMainStageRootPane().removeAnyChild(InformationPane.getInstance());
	}
    protected IMain getIMain() {
        return DesktopProvider.getMainWrapper();
    }

	/**
	 * This and the update methods below silently do nothing when the under-tongue pane is null.
	 */
	public void repaintMe() throws Throwable {
		ThreadType.checkNoVisualThread();

		if(underTonguePane != null) {
			underTonguePane.repaintMe();
		}
	}

	public void updatePlayerPosition(long position, long duration) throws Throwable {
		ThreadType.checkNoVisualThread();

		if(underTonguePane != null) {
			underTonguePane.updatePlayerPosition(position, duration);
		}
	}

	public void updatePlayerInfo(MainViewPlayerInfo playerInfo) throws Throwable {
		ThreadType.checkNoVisualThread();

		if(underTonguePane != null) {
			underTonguePane.updatePlayerInfo(playerInfo);
		}
	}

	public void updateNextTrack(TotalMainQTrack nextTrack) throws Throwable {
		ThreadType.checkNoVisualThread();

		if(underTonguePane != null) {
			underTonguePane.updateNextTrack(nextTrack);
		}
	}

	/**
	 * Called from init before any child is created.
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
//--- \class ManageCollapsedPane ---
