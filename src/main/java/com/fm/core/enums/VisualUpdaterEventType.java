/*
 * Each constant carries the flag replacesWaitingOne, which tells whatever queues visual updater
 * events whether a newer event of that kind supersedes a waiting one.
 */
package com.fm.core.enums;

/**
 * Kinds of visual updater events. A newer event of a kind that carries a repeated position (drags,
 * bounds and coordinates changes, repaints) replaces one of that kind that has not started yet;
 * every other event (presses, releases, clicks, menu actions) runs, in the order it came.
 */
public enum VisualUpdaterEventType {
    circleRunnerFtPane_circleRunnerFtLabel_mouseDragged(true),
    circleRunnerFtPane_circleRunnerFtLabel_mousePressed(false),
    colorSliderPane_mouseDragged(true),
    colorSliderPane_mousePressed(false),
    colorSliderPane_mouseReleased(false),
    defaultStatePane_repaintMe(true),
    enterKeyPane_changeBounds(true),
    manageCollapsedPane_tonguePaneClicked(false),
    musicTrackPane_mouseDragged(true),
    musicTrackPane_mousePressed(false),
    oneTrackPane_createMoveDownProcAsSafe(false),
    oneTrackPane_createMoveToEndProcAsSafe(false),
    oneTrackPane_createMoveUpProcAsSafe(false),
    oneTrackPane_deleteFromQueueProcAsSafe(false),
    oneTrackPane_showOneTrackMoverPane(false),
    trackListPane_scrollPaneCont_layoutBoundsChanged(true),
    updateHintPaneCoordinates(true),
    updateInformationPaneCoordinates(true),
    volumeManageMainPane_showOrHide3SoundPanels(false);

    /**
     * Final and set per constant, so a kind's rule cannot change at run time. A new kind should be
     * true only if dropping an older waiting event of that kind loses nothing, as with position or
     * bounds updates.
     */
    public final boolean replacesWaitingOne;

    VisualUpdaterEventType(boolean replacesWaitingOne) {
        this.replacesWaitingOne = replacesWaitingOne;
    }
}
