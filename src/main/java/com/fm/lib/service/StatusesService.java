/*
 * Runs a refresh every three seconds on its own daemon thread, counted from the end of the
 * previous run. Each refresh tries to fetch the config and caches it, falling back to the last
 * cached one when the fetch fails, then builds the status rows (address, network, version, last
 * accepted play report, uptime and cache size) and hands them to the design provider. The update
 * alert goes through the app's alerts, and the presenter is told only when raiseAlert returns
 * true.
 */
package com.fm.lib.service;

import com.fm.core.Alert;
import com.fm.core.BuildConfigHelper;
import com.fm.core.ConfigSetting;
import com.fm.core.MainViewStatusInfo;
import com.fm.core.UpdateAppFileInfo;
import com.fm.core.enums.ApplicationAlertsEnum;
import com.fm.core.enums.ApplicationAlertsType;
import com.fm.core.enums.MainViewStatusType;
import com.fm.core.enums.StringKeyFm;
import com.fm.lib.Locale.Localization;
import com.fm.lib.api.ApiClient;
import com.fm.lib.app.AppWrapper;
import com.fm.lib.app.Provider;
import com.fm.lib.cache.RuntimeCache;
import com.fm.libcore4all.core.RunnableAsSafe;
import com.fm.libcore4all.utils.ConvertUtils;
import com.fm.libcore4all.utils.ThreadUtils;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;

/**
 * Every few seconds: asks the service for its config, raises the update alert when it offers a
 * newer version, and sends the statuses and alerts to the screens.
 */
public class StatusesService {
    private static final String TAG = StatusesService.class.getName();
    private static final long PERIOD_SECONDS = 3;
    /**
     * Formats the last report time in the machine's time zone, e.g. 14:05:09.
     */
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("HH:mm:ss").withZone(ZoneId.systemDefault());
    /**
     * Uptime counts from when this object was made, not from start.
     */
    private final long startedAtMs = System.currentTimeMillis();
    private ScheduledExecutorService thread;

    public synchronized void start() {
        // A second start does nothing; the check runs under the method's lock.
        if (thread != null) {
            return;
        }
        thread = Executors.newSingleThreadScheduledExecutor(ThreadUtils.getInstance().daemonThreads("statuses"));
        // First run at once, then a fixed delay; RunnableAsSafe keeps an exception from cancelling
        // later runs.
        thread.scheduleWithFixedDelay(new RunnableAsSafe(Provider.getAppLogger(), this::refresh), 0, PERIOD_SECONDS, TimeUnit.SECONDS);
    }

    private void refresh() throws Throwable {
        // Only an IOException from the fetch marks the machine offline; any other error ends this
        // refresh and is logged by the wrapper.
        boolean online = true;
        try {
            Properties config = ApiClient.getInstance().getConfig();
            // The cache is replaced only on success, so after a failed fetch the previous config
            // is used below.
            RuntimeCache.getInstance().setConfigSetting(new ConfigSetting(
                    new UpdateAppFileInfo(config.getProperty("newestVersion"), config.getProperty("updateFile"))));
        } catch (IOException ex) {
            online = false;
        }
        AppWrapper app = Provider.getAppWrapper();
        ConfigSetting config = RuntimeCache.getInstance().getConfigSetting();
        boolean newer = ConfigSetting.isNewAppVersionAvailableToInstall(Provider.getAppLogger(), config);
        // The && makes raiseAlert run only when a newer version exists; its result decides whether
        // the alert list is refreshed.
        if (newer && app.getAlerts().raiseAlert(new Alert(ApplicationAlertsEnum.UPDATE_VERSION_ALERT,
                Localization.getString(StringKeyFm.update_version_alert_text) + " " + config.getUpdateAppFileInfo().versionName,
                ApplicationAlertsType.TYPE_INFO, config.getUpdateAppFileInfo().fileName, true))) {
            app.getMainPresenter().updateAlerts();
        }
        List<MainViewStatusInfo> statuses = new ArrayList<>();
        statuses.add(new MainViewStatusInfo(MainViewStatusType.STATUS_IP, getLocalAddress(), false));
        statuses.add(new MainViewStatusInfo(MainViewStatusType.STATUS_NETWORK,
                Localization.getString(online ? StringKeyFm.status_online : StringKeyFm.status_offline), !online));
        statuses.add(new MainViewStatusInfo(MainViewStatusType.STATUS_UPDATE, newer
                ? Localization.getString(StringKeyFm.status_version_available) + " " + config.getUpdateAppFileInfo().versionName
                : Localization.getString(StringKeyFm.status_version_actual) + " " + BuildConfigHelper.getInstance().getVersionName(), newer));
        // 0 when no report has been accepted yet, which shows as no data.
        long reportMs = app.getPlayer().getLastReportAcceptedAtMs();
        statuses.add(new MainViewStatusInfo(MainViewStatusType.STATUS_PLAYER_STAT,
                reportMs > 0 ? TIME.format(Instant.ofEpochMilli(reportMs)) : Localization.getString(StringKeyFm.status_no_data), false));
        statuses.add(new MainViewStatusInfo(MainViewStatusType.STATUS_UP_TIME,
                ConvertUtils.getInstance().formatMillis(System.currentTimeMillis() - startedAtMs), false));
        // Bytes to megabytes with one decimal; e.g. 5242880 bytes shows as 5.0 mb, with the
        // decimal mark of the default locale.
        statuses.add(new MainViewStatusInfo(MainViewStatusType.STATUS_DISK, String.format("%.1f mb", getCacheSizeBytes() / (1024d * 1024d)), false));
        app.getDesignProvider().updateStatuses(statuses);
    }

    /**
     * This machine's address on the way to the service.
     */
    private static String getLocalAddress() {
        // The base URL gives host and port; with no port in the URL, 80 is used.
        URI service = URI.create(BuildConfigHelper.getInstance().getApiBaseUrl());
        try (DatagramSocket socket = new DatagramSocket()) {
            // Connecting a UDP socket sends no packet; it only makes the system pick the local
            // address for that route.
            socket.connect(InetAddress.getByName(service.getHost()), service.getPort() > 0 ? service.getPort() : 80);
            return socket.getLocalAddress().getHostAddress();
        } catch (IOException ex) {
            // Any network failure, an unknown host included, shows the no-data text instead.
            return Localization.getString(StringKeyFm.status_no_data);
        }
    }

    private static long getCacheSizeBytes() throws IOException {
        Path tracks = BuildConfigHelper.getInstance().getDataDir().resolve("tracks");
        // With no tracks folder yet the cache counts as 0 bytes.
        if (!Files.isDirectory(tracks)) {
            return 0;
        }
        // Only direct entries are summed, and try-with-resources closes the listing.
        try (Stream<Path> files = Files.list(tracks)) {
            return files.mapToLong(file -> {
                try {
                    return Files.size(file);
                } catch (IOException ex) {
                    // Rethrown unchecked because the lambda cannot throw IOException.
                    throw new UncheckedIOException(ex);
                }
            }).sum();
        }
    }
}
