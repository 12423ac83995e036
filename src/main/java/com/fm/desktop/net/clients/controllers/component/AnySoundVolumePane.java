/*
 * Builds a labelled volume control: a label reading "name: N%" above a CircleRunnerPane limited to
 * 30..100. Construction runs off the visual thread and starts at the maximum volume. When the
 * runner reports a change, an internal callback copies its value into currVolume, rewrites the
 * label on the main thread and then runs the caller's action. setCurrentVolume and repaintMe push
 * a value into the runner rather than writing currVolume directly.
 */
package com.fm.desktop.net.clients.controllers.component;

import com.fm.desktop.common.core.StyleController;
import com.fm.desktop.common.core.utils.JavaFxUtilsIVWrapper;
import com.fm.lib.app.Provider;
import com.fm.lib.service.VisualUpdaterProvider;
import com.fm.libcore4all.core.ThreadType;
import com.fm.libcore4all.core.interfaces.IAppLogger;
import com.fm.libcore4all.utils.ThreadUtils;

import javafx.scene.control.Label;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.VBox;

public class AnySoundVolumePane extends AnchorPane {

    private static final String TAG = AnySoundVolumePane.class.getName();

    private static final double HBOX_CONT_ANCHOR = 0;

    /**
     * MIN_VOLUME and MAX_VOLUME are the bounds handed to the runner, so the control cannot go
     * below 30.
     */
    private static final int MIN_VOLUME = 30;
    private static final int MAX_VOLUME = 100;

    private String volumeName;

    private VBox vBoxCont;
    private Label volumeNameLabel;
    private CircleRunnerPane circleRunnerPane;

    /**
     * Last value read from the runner in its change callback; getCurrentVolume returns it.
     */
    private int currVolume;

    /**
     * May be null; the runner callback checks before running it.
     */
    private Runnable actionAfterVolumeChanged;

    /**
     * Clears the pane's own stylesheets, registers the volume CSS through StyleController, then
     * adds the root style class.
     */
    public static AnySoundVolumePane createInstance( String volumeName, Runnable actionAfterVolumeChanged) throws Throwable {

        ThreadType.checkNoVisualThread();

        AnySoundVolumePane anySoundVolumePane = new AnySoundVolumePane(volumeName, actionAfterVolumeChanged);

        anySoundVolumePane.getStylesheets().clear();
        StyleController.getInstance().addNewStyleClass("/app/styles/anySoundVolumePane.css");

        anySoundVolumePane.getStyleClass().add("root-pane-asvp");

        return anySoundVolumePane;
    }

    private AnySoundVolumePane( String volumeName, Runnable actionAfterVolumeChanged ) throws Throwable {
        init(volumeName, actionAfterVolumeChanged);
    }

    protected void init(String volumeName, Runnable actionAfterVolumeChanged) throws Throwable {

        ThreadType.checkNoVisualThread();

        this.volumeName = volumeName;
        this.currVolume = MAX_VOLUME;//initial state is max volume
        this.actionAfterVolumeChanged = actionAfterVolumeChanged;

        createSettingsForMe();

        vBoxCont = createVBoxContFtChilds(currVolume);
        getChildren().add(vBoxCont);
        getJavaFxUtilsIV().setAnchors(this,vBoxCont, HBOX_CONT_ANCHOR, HBOX_CONT_ANCHOR, HBOX_CONT_ANCHOR, HBOX_CONT_ANCHOR);
    }

    /**
     * The label is created before setVolumeTextByPercent, because that method does nothing while
     * the label is null.
     */
    protected VBox createVBoxContFtChilds(int currVolumeLoc) throws Throwable {

        ThreadType.checkNoVisualThread();

        VBox vBox = getJavaFxUtilsIV().overrideStyle(new VBox(), "vbox-cont-asvp");

        volumeNameLabel = getJavaFxUtilsIV().overrideStyle(new Label(), "volume-name-label-asvp");

        setVolumeTextByPercent(currVolumeLoc);

        vBox.getChildren().add(volumeNameLabel);

        Runnable actionAfterRunnerChangedAsSafe = new Runnable() {

            @Override
            public void run() {
                try{

                    // circleRunnerPane is assigned only after CircleRunnerPane.createInstance
                    // returns, so this check skips any callback that arrives earlier. Any error is
                    // logged rather than passed back to the runner.
                    if( null != circleRunnerPane ) {
                        currVolume = circleRunnerPane.getCurrValue();
                        setVolumeTextByPercent(currVolume);

                        if (actionAfterVolumeChanged != null) {
                            actionAfterVolumeChanged.run();
                        }
                    }
                } catch(Throwable ex) {
                    getAppLogger().logError(TAG, "", ex);
                }
            }
        };

        circleRunnerPane = CircleRunnerPane.createInstance(
                MIN_VOLUME,
                MAX_VOLUME,
                actionAfterRunnerChangedAsSafe
        );

        vBox.getChildren().add(circleRunnerPane);

        // Positions the runner at the starting value once it has been added to the box.
        circleRunnerPane.setNewCurrValue(currVolumeLoc);

        return vBox;
    }

    public int getCurrentVolume() {
        return currVolume;
    }

    /**
     * Does not set currVolume itself; currVolume and the label change only through the runner's
     * change callback.
     */
    public void setCurrentVolume(int newVolume) throws Throwable {

        ThreadType.checkNoVisualThread();

        this.circleRunnerPane.setNewCurrValue(newVolume);
    }

    /**
     * Re-applies the cached currVolume to the runner. It does nothing before the container and
     * runner exist.
     */
    public void repaintMe() throws Throwable {

        ThreadType.checkNoVisualThread();

        if( vBoxCont != null && circleRunnerPane != null ) {
            circleRunnerPane.setNewCurrValue(currVolume);
        }
    }

    /**
     * For volumeName "Music" and 75, this gives "Music: 75%". The percent sign is appended outside
     * String.format because a bare '%' in the format string would be read as a conversion.
     */
    protected String createTextForVolumeNameLabel(int volume) {
        String text = String.format("%s: %s", this.volumeName, volume) + "%";
        return text;
    }

    /**
     * The text is built before posting, so the main-thread task only sets the label.
     */
    protected void setVolumeTextByPercent(int percent) {

        if( null != volumeNameLabel) {
            final String text = createTextForVolumeNameLabel(percent);
            getJavaFxUtilsIV().publishInMainThreadAsSafeWithWaiting( ()-> volumeNameLabel.setText(text));
        }
    }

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
