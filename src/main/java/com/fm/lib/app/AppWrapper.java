/*
 * Creates every shared service once, when the wrapper is built, and hands the same objects to all
 * callers; only the design provider comes from outside. The session and the manager screen start
 * null and are filled in by MainPresenter. Both are volatile so background threads see them.
 */
package com.fm.lib.app;

import com.fm.desktop.common.core.interfaces.INetClientsDesignProvider;
import com.fm.desktop.net.clients.controllers.component.DefaultStatePane;
import com.fm.lib.api.model.PrivateSession;
import com.fm.lib.core.QueuesWrapper;
import com.fm.lib.player.CustomPlayer;
import com.fm.lib.service.StatusesService;
import com.fm.lib.service.VisualUpdaterProvider;

/**
 * The program's parts, reached through Provider.getAppWrapper().
 */
public class AppWrapper {
    private final VisualUpdaterProvider visualUpdaterProvider = new VisualUpdaterProvider();
    private final MainPresenter mainPresenter = new MainPresenter();
    private final AlertsManager alerts = new AlertsManager();
    private final CustomPlayer player = new CustomPlayer();
    private final QueuesWrapper queuesWrapper = new QueuesWrapper();
    private final StatusesService statusesService = new StatusesService();
    /**
     * Supplied by the start code; used to show the window from the tray and to pass alerts and the
     * venue id to the screens.
     */
    private final INetClientsDesignProvider designProvider;
    /**
     * Null until a saved key is read or the service accepts one.
     */
    private volatile PrivateSession privateSession;
    /**
     * Null until onAuthorized has built the manager screen.
     */
    private volatile DefaultStatePane defaultStatePane;

    public AppWrapper(INetClientsDesignProvider designProvider) {
        this.designProvider = designProvider;
    }

    public VisualUpdaterProvider getVisualUpdaterProvider() {
        return visualUpdaterProvider;
    }

    public MainPresenter getMainPresenter() {
        return mainPresenter;
    }

    public AlertsManager getAlerts() {
        return alerts;
    }

    public CustomPlayer getPlayer() {
        return player;
    }

    public StatusesService getStatusesService() {
        return statusesService;
    }

    public QueuesWrapper getQueuesWrapper() {
        return queuesWrapper;
    }

    public INetClientsDesignProvider getDesignProvider() {
        return designProvider;
    }

    public PrivateSession getPrivateSession() {
        return privateSession;
    }

    public void setPrivateSession(PrivateSession privateSession) {
        this.privateSession = privateSession;
    }

    public DefaultStatePane getDefaultStatePane() {
        return defaultStatePane;
    }

    /**
     * Closes the program.
     */
    public void exitProgram() {
        // Ends the JVM at once with status 0; the player and other services are not stopped here
        // first.
        System.exit(0);
    }

    public void setDefaultStatePane(DefaultStatePane defaultStatePane) {
        this.defaultStatePane = defaultStatePane;
    }
}
