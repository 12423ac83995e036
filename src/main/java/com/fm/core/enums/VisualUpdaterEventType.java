package com.fm.core.enums;

/**
 * Kinds of visual updater events; a newer event of a kind replaces one of that kind that has not
 * started yet.
 */
public enum VisualUpdaterEventType {
    circleRunnerFtPane_circleRunnerFtLabel_mouseDragged,
    circleRunnerFtPane_circleRunnerFtLabel_mousePressed,
    colorSliderPane_mouseDragged,
    colorSliderPane_mousePressed,
    colorSliderPane_mouseReleased,
    defaultStatePane_repaintMe,
    enterKeyPane_changeBounds,
    manageCollapsedPane_tonguePaneClicked,
    musicTrackPane_mouseDragged,
    musicTrackPane_mousePressed,
    oneTrackPane_createMoveDownProcAsSafe,
    oneTrackPane_createMoveToEndProcAsSafe,
    oneTrackPane_createMoveUpProcAsSafe,
    oneTrackPane_deleteFromQueueProcAsSafe,
    oneTrackPane_showOneTrackMoverPane,
    trackListPane_scrollPaneCont_layoutBoundsChanged,
    updateHintPaneCoordinates,
    updateInformationPaneCoordinates,
    volumeManageMainPane_showOrHide3SoundPanels
}
