/*
 * Plain JUnit tests that need no window. Each test builds its own logger, alert manager or
 * updater, so only the ConvertUtils and ImageUtilsAll singletons are shared between them.
 */
package com.fm.core;

import com.fm.core.enums.ApplicationAlertsEnum;
import com.fm.core.enums.ApplicationAlertsType;
import com.fm.core.enums.VisualUpdaterEventType;
import com.fm.lib.app.AlertsManager;
import com.fm.lib.app.AppLogger;
import com.fm.lib.service.VisualUpdaterProvider;
import com.fm.libcore4all.core.PointFM;
import com.fm.libcore4all.utils.ConvertUtils;
import com.fm.libcore4all.utils.ImageUtilsAll;
import org.junit.jupiter.api.Test;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.jupiter.api.Assertions.*;

/**
 * The rules the jobs rest on: versions, times, sizes, alerts, the visual updater and empty tracks.
 */
class CoreRulesTest {

    @Test
    void newVersionOnlyWhenTheConfigNamesANewerInstaller() {
        AppLogger logger = new AppLogger();
        // A missing config means no update.
        assertFalse(ConfigSetting.isNewAppVersionAvailableToInstall(logger, null));
        // An empty installer name means no update, even for a higher version.
        assertFalse(ConfigSetting.isNewAppVersionAvailableToInstall(logger, new ConfigSetting(new UpdateAppFileInfo("2.0.0", ""))));
        // 1.0.0 does not count as newer while 1.0.1 does, so the running version compared against
        // here is 1.0.0.
        assertFalse(ConfigSetting.isNewAppVersionAvailableToInstall(logger, new ConfigSetting(new UpdateAppFileInfo("1.0.0", "i.sh"))));
        // An unparsable version yields false instead of throwing.
        assertFalse(ConfigSetting.isNewAppVersionAvailableToInstall(logger, new ConfigSetting(new UpdateAppFileInfo("bad", "i.sh"))));
        assertTrue(ConfigSetting.isNewAppVersionAvailableToInstall(logger, new ConfigSetting(new UpdateAppFileInfo("1.0.1", "i.sh"))));
        // Parts compare as numbers, not as text: 10 is greater than 9, although "1.10" sorts
        // before "1.9" as a string.
        assertTrue(ConfigSetting.compareVersions("1.10", "1.9") > 0);
        // Missing trailing parts count as zero.
        assertEquals(0, ConfigSetting.compareVersions("1.2", "1.2.0"));
    }

    @Test
    void timesAreMinutesAndSecondsOrHoursFromAnHourOn() {
        assertEquals("0:00", ConvertUtils.getInstance().formatMillis(-5));
        // 61999 ms truncates to 61 s, so the result is 1:01 rather than 1:02.
        assertEquals("1:01", ConvertUtils.getInstance().formatMillis(61_999));
        // 3661 s is 1 h, 1 min and 1 s, so the hour form appears with padded minutes.
        assertEquals("1:01:01", ConvertUtils.getInstance().formatMillis(3_661_000));
    }

    @Test
    void backgroundCoversTheWindowKeepingItsRatio() {
        // The scale is max(1000/1920, 1000/1200) = 0.833, so the width overflows the window to
        // 1600 while the height fits exactly.
        PointFM size = ImageUtilsAll.getInstance().getSizeBiggerThanContainerSize(1000, 1000, new PointFM(1920, 1200));
        assertEquals(new PointFM(1600, 1000), size);
        // A zero container returns the image size unchanged instead of dividing by zero.
        assertEquals(new PointFM(16, 10), ImageUtilsAll.getInstance().getSizeBiggerThanContainerSize(0, 0, new PointFM(16, 10)));
    }

    @Test
    void aClosedAlertIsNotRaisedAgainAndAnAlertIsListedOnce() {
        AlertsManager alerts = new AlertsManager();
        Alert update = new Alert(ApplicationAlertsEnum.UPDATE_VERSION_ALERT, "new", ApplicationAlertsType.TYPE_INFO, "", true);
        // The first raise adds the alert and reports true.
        assertTrue(alerts.raiseAlert(update));
        // Raising the same alert again is refused, so the list holds it only once.
        assertFalse(alerts.raiseAlert(update));
        assertEquals(1, alerts.getAlertsList().size());
        // Clearing removes the alert from the list and, as the next lines show, also stops it from
        // being raised again.
        alerts.clearAlert(ApplicationAlertsEnum.UPDATE_VERSION_ALERT);
        assertFalse(alerts.raiseAlert(update));
        assertTrue(alerts.getAlertsList().isEmpty());
    }

    @Test
    void aNewerPositionEventReplacesAWaitingOneOfItsTypeAndEveryPressRunsInOrder() throws Exception {
        VisualUpdaterProvider updater = new VisualUpdaterProvider();
        CountDownLatch running = new CountDownLatch(1);
        CountDownLatch release = new CountDownLatch(1);
        List<String> ran = new CopyOnWriteArrayList<>();
        // This event blocks the updater's worker until release, so the events that follow queue up
        // behind it instead of running at once.
        updater.addEvent(new VisualUpdaterEvent(VisualUpdaterEventType.defaultStatePane_repaintMe, () -> {
            running.countDown();
            try {
                release.await();
            } catch (InterruptedException ex) {
                Thread.currentThread().interrupt();
            }
        }));
        // Waiting until the blocker is actually running ensures it is not itself part of the queue
        // being tested.
        assertTrue(running.await(5, TimeUnit.SECONDS));
        updater.addEvent(new VisualUpdaterEvent(VisualUpdaterEventType.enterKeyPane_changeBounds, () -> ran.add("first")));
        updater.addEvent(new VisualUpdaterEvent(VisualUpdaterEventType.colorSliderPane_mousePressed, () -> ran.add("press1")));
        updater.addEvent(new VisualUpdaterEvent(VisualUpdaterEventType.updateHintPaneCoordinates, () -> ran.add("other")));
        // Press events are never merged: press1 and press2 both stay, in arrival order.
        updater.addEvent(new VisualUpdaterEvent(VisualUpdaterEventType.colorSliderPane_mousePressed, () -> ran.add("press2")));
        // Same type as the waiting "first" event, so it takes that event's place at the head of
        // the queue. As a result "first" never runs and "newer" runs first.
        updater.addEvent(new VisualUpdaterEvent(VisualUpdaterEventType.enterKeyPane_changeBounds, () -> ran.add("newer")));
        release.countDown();
        long end = System.currentTimeMillis() + 5000;
        // Polls for up to five seconds until the four expected runs have happened.
        while (ran.size() < 4 && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        // The extra pause lets any further queued event run before the comparison, so a stray
        // fifth entry would fail the assertion.
        Thread.sleep(100);
        assertEquals(List.of("newer", "press1", "other", "press2"), ran);
    }

    @Test
    void anEmptyPlayerInfoHoldsAnEmptyTrack() {
        // A null source still yields a track object with null fields and a zero duration, so
        // callers can read the queue id without a null check.
        MainViewPlayerInfo info = new MainViewPlayerInfo(null);
        assertNotNull(info.currTotalMainQTrack);
        assertNull(info.currTotalMainQTrack.getQueueId());
        assertNull(info.trackTitle);
        assertEquals(0, info.duration);
    }
}
