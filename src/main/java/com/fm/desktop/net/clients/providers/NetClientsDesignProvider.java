/*
 * Implements INetClientsDesignProvider by passing place-title, status and alert updates straight
 * to singleton panes, and by showing the main stage through a main-thread publish. Every public
 * method first calls ThreadType.checkNoVisualThread() before doing anything else. Collaborators
 * come from two protected getters, so a subclass can swap them without changing the methods that
 * use them.
 */
package com.fm.desktop.net.clients.providers;

import com.fm.core.Alert;
import com.fm.core.MainViewStatusInfo;
import com.fm.desktop.common.core.interfaces.IMain;
import com.fm.desktop.common.core.interfaces.INetClientsDesignProvider;
import com.fm.desktop.common.core.interfaces.IStage;
import com.fm.desktop.common.core.utils.JavaFxUtilsIVWrapper;
import com.fm.desktop.common.providers.DesktopProvider;
import com.fm.desktop.common.tools.PlatformProvider;
import com.fm.desktop.net.clients.controllers.component.AlertsListPane;
import com.fm.desktop.net.clients.controllers.component.StatusesPane;
import com.fm.libcore4all.core.ThreadType;

import java.util.List;

public class NetClientsDesignProvider implements INetClientsDesignProvider {

    @Override
    public void updatePlaceId(String placeTitle) throws Throwable {
        ThreadType.checkNoVisualThread();
        StatusesPane.getInstance().updatePlaceId(placeTitle);
    }

    @Override
    public void updateStatuses(List<MainViewStatusInfo> statuses) throws Throwable {
        ThreadType.checkNoVisualThread();
        StatusesPane.getInstance().updateStatuses(statuses);
    }

    @Override
    public void updateAlerts(List<Alert> alerts) throws Throwable {
        ThreadType.checkNoVisualThread();
        AlertsListPane.getInstance().updateAlerts(alerts);
    }

    @Override
    public void showStageFromTrayInBackThread() throws Throwable {
        ThreadType.checkNoVisualThread();
        // The stage is looked up on the calling thread and captured by the lambda, so the
        // published task only has to call showForm on it.
        IStage mainStage = getIMain().getIMainStage();
        getJavaFxUtilsIV().publishInMainThreadAsSafeWithWaiting(
                () -> PlatformProvider.getPlatformTools().showForm(mainStage));
    }

/*wraps start*/
    protected IMain getIMain(){
        return DesktopProvider.getMainWrapper();
    }

    /**
     * Like getIMain, this returns a static singleton; overriding either getter changes where
     * showStageFromTrayInBackThread gets its collaborators.
     */
    protected JavaFxUtilsIVWrapper getJavaFxUtilsIV(){
        return JavaFxUtilsIVWrapper.getInstance();
    }
}
