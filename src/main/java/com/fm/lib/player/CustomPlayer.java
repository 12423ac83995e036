/*
 * Runs playback as tasks on one single-thread scheduler: start, playPause, next, prev and seek all
 * submit work there, and a one-second tick checks the clock-based position and advances at the
 * track's end. Each new track is taken from the shared queue, the finished one goes into a bounded
 * history, and the file comes from the cache or the service before volume is applied and the
 * default pane is told. The queue is topped up from the service when few tracks remain. Fields
 * read by other threads are volatile; history is touched only on the player thread.
 */
package com.fm.lib.player;

import com.fm.core.BuildConfigHelper;
import com.fm.core.MainViewPlayerInfo;
import com.fm.core.ProgressEventParam;
import com.fm.core.SoundOptions;
import com.fm.core.TotalMainQTrack;
import com.fm.core.Track;
import com.fm.core.enums.PrivacyQueueEnum;
import com.fm.core.enums.ProgressEventType;
import com.fm.desktop.net.clients.controllers.component.DefaultStatePane;
import com.fm.lib.api.ApiClient;
import com.fm.lib.api.model.PrivateSession;
import com.fm.lib.app.Provider;
import com.fm.lib.core.QueuesContainer;
import com.fm.libcore4all.core.RunnableAsSafe;
import com.fm.libcore4all.core.interfaces.ThrowingRunnable;
import com.fm.libcore4all.utils.ThreadUtils;
import com.fm.providers.SoundCacheProvider;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Plays the head of the venue's queue through the sound card: downloads the file first unless
 * the track plays online, counts the position by the clock, reports it every second and takes
 * the next track at the end. All its work runs on one thread of its own.
 */
public class CustomPlayer {
    private static final String TAG = CustomPlayer.class.getName();
    /**
     * Below this many queued tracks the service is asked for TRACKS_TO_ASK more.
     */
    private static final int FEW_TRACKS_LEFT = 5;
    private static final int TRACKS_TO_ASK = 20;
    /**
     * At most this many past tracks are kept; beyond it the oldest is dropped.
     */
    private static final int HISTORY_SIZE = 50;
    private final ScheduledExecutorService thread =
            Executors.newSingleThreadScheduledExecutor(ThreadUtils.getInstance().daemonThreads("player"));
    private final SoundCard soundCard = new SoundCard();
    /**
     * Newest first: playNext adds at the front and prev takes from the front.
     */
    private final Deque<TotalMainQTrack> history = new ArrayDeque<>();
    private volatile TotalMainQTrack currentTrack;
    private volatile boolean playing;
    private volatile boolean ready;
    /**
     * While playing, the position is this base plus the time since startedAtMs; e.g. base 10000
     * and a start 3000 ms ago give 13000.
     */
    private volatile long positionBaseMs;
    private volatile long startedAtMs;
    /**
     * When the service last accepted a play report; 0 until then, which the status row shows as no
     * data.
     */
    private volatile long lastReportAcceptedAtMs;
    /**
     * Read and set only inside the synchronized start, so only the first call schedules anything.
     */
    private boolean started;

    /**
     * Fills the queue, plays its head and starts the clock; once.
     */
    public synchronized void start() {
        if (started) {
            return;
        }
        started = true;
        execute(this::playNext);
        // RunnableAsSafe keeps an exception from cancelling the repeating tick; on the single
        // thread the tick never overlaps a load.
        thread.scheduleAtFixedRate(new RunnableAsSafe(Provider.getAppLogger(), this::tick), 1, 1, TimeUnit.SECONDS);
    }

    public void playPause() {
        execute(() -> {
            if (!ready) {
                return;
            }
            if (playing) {
                // The clock is frozen at the current position before playing is cleared, since
                // getPosition depends on playing.
                positionBaseMs = getPosition();
                playing = false;
                soundCard.pause();
            } else {
                // Restarting the clock from now keeps the paused time out of the position.
                startedAtMs = System.currentTimeMillis();
                playing = true;
                soundCard.play();
            }
            notifyChange();
        });
    }

    public void next() {
        execute(this::playNext);
    }

    /**
     * Back to the track played before; the current one goes back to the head of the queue. With
     * none before, the current track starts again.
     */
    public void prev() {
        execute(() -> {
            // With no history the current track restarts at 0; seek does nothing when no track is
            // ready.
            TotalMainQTrack before = history.pollFirst();
            if (before == null) {
                seek(0);
                return;
            }
            if (currentTrack != null) {
                // The current track goes back to the queue head, so next plays it again.
                getQueues().addFirst(currentTrack);
            }
            // load rather than playNext, so the returning track is neither added to history nor
            // reported again.
            load(before);
        });
    }

    public void seekAsync(long positionMs, boolean fromUser) {
        execute(() -> seek(positionMs));
    }

    /**
     * Sets the sound card's volume for the current track: general volume times its queue's.
     */
    public void applyVolume(SoundOptions options) {
        TotalMainQTrack track = currentTrack;
        if (track == null) {
            return;
        }
        // Both settings are percentages; e.g. general 80 and orders 50 give 80 / 100 * 50 / 100 =
        // 0.4.
        soundCard.setVolume(options.getVolumeGeneral() / 100d * getQueueVolume(options, track.getQueueId()) / 100d);
    }

    static int getQueueVolume(SoundOptions options, PrivacyQueueEnum queueId) {
        if (queueId == PrivacyQueueEnum.ORDERS_QUEUE) {
            return options.getVolumeOrders();
        }
        if (queueId == PrivacyQueueEnum.OVER_IMPORTANT_QUEUE || queueId == PrivacyQueueEnum.ADVERTS_QUEUE_INTERRUPTED
                || queueId == PrivacyQueueEnum.ADVERTS_QUEUE_NO_INTERRUPTED) {
            return options.getVolumeAnnounces();
        }
        return options.getVolumeMainSound();
    }

    public TotalMainQTrack getCurrentTrack() {
        return currentTrack;
    }

    public boolean isPlaying() {
        return playing;
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * False while a guest's order plays: then switching, stop and pause are unavailable.
     */
    public boolean canSkipOrSetPauseCurrentTrack() {
        TotalMainQTrack track = currentTrack;
        return track == null || track.getQueueId() != PrivacyQueueEnum.ORDERS_QUEUE;
    }

    public long getPosition() {
        // Position follows the wall clock, not the sound card; while paused it stays at the frozen
        // base.
        return playing ? positionBaseMs + System.currentTimeMillis() - startedAtMs : positionBaseMs;
    }

    public long getLastReportAcceptedAtMs() {
        return lastReportAcceptedAtMs;
    }

    public SoundCard getSoundCard() {
        return soundCard;
    }

    private void tick() throws Throwable {
        if (!playing || currentTrack == null) {
            return;
        }
        long duration = getDuration();
        long position = getPosition();
        // The end is judged by the track's stated duration; e.g. a 180 s track advances once the
        // position reaches 180000 ms.
        if (position >= duration) {
            playNext();
        } else {
            getPane().updatePlayerPosition(position, duration);
        }
    }

    private void playNext() throws Throwable {
        TotalMainQTrack played = currentTrack;
        if (played != null) {
            // The finished track goes to the front of history and is reported before the next one
            // is taken.
            history.addFirst(played);
            if (history.size() > HISTORY_SIZE) {
                history.removeLast();
            }
            reportPlayed(played);
        }
        // Topping up first lets an empty queue still yield a track when the service answers.
        fillQueueIfLow();
        TotalMainQTrack track = getQueues().pollFirst();
        if (track == null) {
            // Nothing retries on its own: the tick ignores a null track, so only next or prev
            // loads again.
            currentTrack = null;
            ready = false;
            playing = false;
            soundCard.pause();
            notifyChange();
            return;
        }
        load(track);
    }

    private void load(TotalMainQTrack track) throws Throwable {
        currentTrack = track;
        // Other threads reading isReady see the player as not ready through the download and load.
        ready = false;
        playing = false;
        positionBaseMs = 0;
        Track info = track.getPlayerTrack().getTrack();
        // The source from getTrackUrl is kept only for online tracks; otherwise the downloaded
        // file's URI replaces it.
        String source = ApiClient.getInstance().getTrackUrl(track.getPlayerTrack().playerTrackSource);
        if (!track.getPlayerTrack().isNeedToPlayOnline()) {
            source = download(track).toUri().toString();
        }
        soundCard.load(source);
        // currentTrack must already be set here, since applyVolume reads its queue.
        applyVolume(SoundCacheProvider.getInstance().getCurrSoundOptionsAsSafe());
        ready = true;
        // The clock starts only after the sound card has loaded, so download time never counts
        // toward position.
        startedAtMs = System.currentTimeMillis();
        playing = true;
        soundCard.play();
        DefaultStatePane pane = getPane();
        pane.getVideoPlayerPane2023().showClip(info.isVideo ? info.name : "");
        pane.showOrHideVideoPlayer(info.isVideo);
        notifyChange();
        // Checked again because taking this track, or prev, may have left the queue short.
        fillQueueIfLow();
    }

    /**
     * The track's file in the cache, downloaded first when it is not there, with progress shown.
     */
    private Path download(TotalMainQTrack track) throws Throwable {
        Track info = track.getPlayerTrack().getTrack();
        // The cache file is named by the track id under the data folder's tracks folder; any file
        // already there counts as cached.
        Path file = BuildConfigHelper.getInstance().getDataDir().resolve("tracks").resolve(info.id);
        if (Files.exists(file)) {
            return file;
        }
        DefaultStatePane pane = getPane();
        // A one-element array, so the progress lambda can update the last shown time.
        long[] lastShownMs = {0};
        try {
            ApiClient.getInstance().download(track.getPlayerTrack().playerTrackSource, file, (done, total) -> {
                long now = System.currentTimeMillis();
                // Progress is shown at most every 100 ms, except the call where done equals total.
                if (now - lastShownMs[0] < 100 && !done.equals(total)) {
                    return;
                }
                lastShownMs[0] = now;
                // E.g. 3 MB of 4 MB gives 75; an unknown total of 0 or less shows 0.
                int percent = total > 0 ? (int) (done * 100 / total) : 0;
                // A failure to show progress is logged and does not stop the download.
                runAsSafe(() -> pane.showOrHideProgressInfo(
                        new ProgressEventParam(ProgressEventType.DOWNLOAD_TRACK, info.name, done, percent), true));
            });
        } finally {
            // The progress panel is hidden whether the download finished or threw.
            pane.showOrHideProgressInfo(null, false);
        }
        return file;
    }

    private void seek(long positionMs) throws Throwable {
        if (!ready) {
            return;
        }
        // Clamped to 0..duration; e.g. 200000 in a 180 s track lands at 180000, which the next
        // tick treats as the end.
        positionBaseMs = Math.max(0, Math.min(positionMs, getDuration()));
        startedAtMs = System.currentTimeMillis();
        soundCard.seek(positionBaseMs);
        getPane().updatePlayerPosition(positionBaseMs, getDuration());
    }

    private void fillQueueIfLow() throws Throwable {
        PrivateSession session = Provider.getAppWrapper().getPrivateSession();
        // The size comes from a copy taken under the queue's lock; with no session nothing is
        // asked.
        if (getQueues().cloneTotalMainQueue().size() < FEW_TRACKS_LEFT && session != null) {
            try {
                getQueues().addLines(ApiClient.getInstance().getQueue(session, TRACKS_TO_ASK));
            } catch (java.io.IOException ex) {
                Provider.getAppLogger().logError(TAG, "no queue from the service", ex);
            }
        }
    }

    private void reportPlayed(TotalMainQTrack track) {
        PrivateSession session = Provider.getAppWrapper().getPrivateSession();
        // Runs on the calling thread and logs any failure, so a failed report never stops the
        // track change.
        runAsSafe(() -> {
            if (ApiClient.getInstance().reportPlayed(session, track.getPlayerTrack().getTrack().id)) {
                lastReportAcceptedAtMs = System.currentTimeMillis();
            }
        });
    }

    private void notifyChange() throws Throwable {
        // Sends the track, position and play state, then redraws the queue list, since the head
        // may have changed.
        MainViewPlayerInfo info = new MainViewPlayerInfo(currentTrack);
        info.position = getPosition();
        info.isPlaying = playing;
        DefaultStatePane pane = getPane();
        pane.updatePlayerInfo(info);
        pane.updatePlayerPosition(info.position, info.duration);
        pane.updateTotalMainQueueInFormsInBackThread();
    }

    private long getDuration() {
        TotalMainQTrack track = currentTrack;
        // Seconds become milliseconds in long arithmetic; no track gives 0.
        return track == null ? 0 : track.getPlayerTrack().getTrack().durationSeconds * 1000L;
    }

    private void execute(ThrowingRunnable work) {
        // Each task is wrapped, so an exception is logged instead of lost inside the executor.
        thread.execute(new RunnableAsSafe(Provider.getAppLogger(), work));
    }

    private static void runAsSafe(ThrowingRunnable work) {
        new RunnableAsSafe(Provider.getAppLogger(), work).run();
    }

    private static QueuesContainer getQueues() {
        return Provider.getAppWrapper().getQueuesWrapper().getQueuesContainer();
    }

    private static DefaultStatePane getPane() {
        return Provider.getAppWrapper().getDefaultStatePane();
    }
}
