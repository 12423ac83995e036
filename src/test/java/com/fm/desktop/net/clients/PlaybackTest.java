/*
 * Drives playback through the running window. Each test fills the queue with pipe-separated lines
 * through play, then clicks, presses or calls components and polls with waitFor until the player
 * and the labels, sliders and row lists agree. All tests share one app, and one DefaultStatePane
 * and CustomPlayer fetched in behindTheLicence, so each test replaces the whole queue first. A
 * test that collapses the window expands it again before it ends. Several tests attach listeners
 * through changedOffTheFxThread to prove that work started on other threads reaches the controls
 * only on the JavaFX thread.
 */
package com.fm.desktop.net.clients;

import com.fm.core.TotalMainQTrack;
import com.fm.desktop.net.clients.controllers.component.DefaultStatePane;
import com.fm.desktop.net.clients.controllers.component.MusicTrackPane;
import com.fm.desktop.net.clients.controllers.component.OneTrackPane;
import com.fm.desktop.net.clients.controllers.component.TrackNameFtArtistPane;
import com.fm.desktop.net.clients.core.OneTrackPaneStorage;
import com.fm.lib.api.ApiClient;
import com.fm.lib.app.Provider;
import com.fm.lib.core.QueuesContainer;
import com.fm.lib.player.CustomPlayer;
import javafx.application.Platform;
import javafx.collections.ListChangeListener;
import javafx.scene.Node;
import javafx.scene.control.Label;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.Pane;
import javafx.scene.layout.VBox;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;

import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.stream.Collectors;

import static com.fm.desktop.net.clients.TestApp.*;
import static org.junit.jupiter.api.Assertions.*;

/**
 * When classes run under an annotation-based class orderer, this class runs before VolumeTest,
 * which reuses play and user from here.
 */
@Order(3)
class PlaybackTest {
    /**
     * Set once for the class. The collapse and expand helpers swap this pane's two children, so a
     * test that collapses must expand before it ends, or clicks on the detached expanded pane fail
     * in mouse for want of screen bounds.
     */
    private static DefaultStatePane pane;
    private static CustomPlayer player;

    @BeforeAll
    static void behindTheLicence() throws Throwable {
        // authorize starts the app at most once and passes the licence only when no default state
        // pane exists yet.
        pane = TestApp.authorize();
        player = Provider.getAppWrapper().getPlayer();
    }

    /**
     * Makes the lines the venue's queue and has the player take its head. Their tracks are put in
     * the player's cache first, as the stand-in serves only the tracks its own data names.
     */
    static void play(String... lines) throws Exception {
        // The container is fetched on each call, so play always empties the queue the app holds
        // right now.
        QueuesContainer queues = Provider.getAppWrapper().getQueuesWrapper().getQueuesContainer();
        while (queues.pollFirst() != null) {
            // each call drops the head, until the queue is empty
        }
        // createDirectories does nothing when the folder already exists, so play can run once per
        // test. Each line's second pipe field is its track id, and the empty file is named after
        // it: user("c1", 200) gives tracks/c1. split takes a regex, hence the escaped pipe.
        Files.createDirectories(dataDir.resolve("tracks"));
        for (String line : lines) {
            Files.write(dataDir.resolve("tracks").resolve(line.split("\\|")[1]), new byte[0]);
        }
        // The lines go in only after their files exist, so the player finds every queued id in its
        // cache instead of downloading it, as the download test does on purpose.
        queues.addLines(List.of(lines));
        // next makes the new head current. play then blocks for up to waitFor's 15 s until that id
        // is current and sounding, so every caller starts from a known state.
        player.next();
        waitFor(() -> playing(lines[0].split("\\|")[1]) && player.isPlaying());
    }

    /**
     * Builds a USER_QUEUE line with the id, the title "Track <id>", the artist "Artist <id>", the
     * length in seconds and playlist p1. The last field stays false; the video test sets it to
     * true for a clip.
     */
    static String user(String id, int seconds) {
        return "USER_QUEUE|" + id + "|Track " + id + "|Artist " + id + "|" + seconds + "|p1|Утро|||false|false";
    }

    /**
     * Returns false while nothing is current, so waitFor can poll it straight after next without a
     * null check.
     */
    static boolean playing(String id) {
        TotalMainQTrack track = player.getCurrentTrack();
        return track != null && id.equals(track.getPlayerTrack().getTrack().id);
    }

    @Test
    void bigButtonsAndTheCollapsedStripPlayPauseSkipAndGoBack() throws Exception {
        play(user("c1", 200), user("c2", 200), user("c3", 200));
        // Found by the pause class it carries while playing, then kept by reference. Its class
        // swaps to the play class on pause, so a second lookup by the old class would miss it.
        Node playPause = find(pane.getManageExpandedPane(), "pause-button-back-play-next-pane");
        click(playPause);
        waitFor(() -> !player.isPlaying() && playPause.getStyleClass().contains("play-button-back-play-next-pane"));
        click(playPause);
        waitFor(() -> player.isPlaying() && playPause.getStyleClass().contains("pause-button-back-play-next-pane"));
        // With c1 current and three tracks queued, next makes c2 current and prev brings c1 back.
        click(find(pane.getManageExpandedPane(), "next-button-prev-or-next-button"));
        waitFor(() -> playing("c2"));
        click(find(pane.getManageExpandedPane(), "prev-button-prev-or-next-button"));
        waitFor(() -> playing("c1"));

        collapse();
        Node stripPlayPause = find(pane.getCollapsedOverViewPane(), "root-stack-pane-track-pane-ft-buttons");
        // From here on, any change of the strip's disable flag is recorded. The pause and play
        // clicks may toggle it, but each change must happen on the JavaFX thread, which the
        // assertion after expand checks.
        AtomicBoolean enabledOffTheFxThread = changedOffTheFxThread(stripPlayPause.disableProperty());
        click(find(pane.getCollapsedOverViewPane(), "pause-button-track-pane-ft-buttons"));
        // Waiting for the strip to be enabled again makes sure the click was handled fully before
        // the next one is sent.
        waitFor(() -> !player.isPlaying() && !stripPlayPause.isDisabled());
        click(find(pane.getCollapsedOverViewPane(), "play-button-track-pane-ft-buttons"));
        waitFor(() -> player.isPlaying() && !stripPlayPause.isDisabled());
        click(find(pane.getCollapsedOverViewPane(), "next-button-track-pane-ft-buttons"));
        waitFor(() -> playing("c2"));
        click(find(pane.getCollapsedOverViewPane(), "back-button-track-pane-ft-buttons"));
        waitFor(() -> playing("c1"));
        expand();
        assertFalse(enabledOffTheFxThread.get());
    }

    @Test
    void guestOrderCannotBeSkippedAndShowsTheNotice() throws Exception {
        // The head is a guest order (order id o-g1). The test expects the player to refuse to skip
        // or pause it.
        play("ORDERS_QUEUE|g1|Order|Guest|200|p3|Заказы|o-g1|false|false|false", user("g2", 200));
        // These expanded-pane clicks on next and pause are expected to be ignored as well. The
        // later check that g1 is still current and playing covers both.
        click(find(pane.getManageExpandedPane(), "next-button-prev-or-next-button"));
        click(find(pane.getManageExpandedPane(), "pause-button-back-play-next-pane"));
        collapse();
        Node notice = find(pane.getCollapsedOverViewPane(), "gusli-fm-pane-default");
        // The notice is hidden by hand, so its turning visible again can come only from the
        // collapsed next click below.
        fx(() -> {
            notice.setVisible(false);
            return null;
        });
        click(find(pane.getCollapsedOverViewPane(), "next-button-track-pane-ft-buttons"));
        waitFor(notice::isVisible);
        // A refused skip leaves nothing to wait for, so a fixed 300 ms pause gives a wrongful skip
        // time to show before the check.
        Thread.sleep(300);
        assertTrue(playing("g1") && player.isPlaying());
        assertTrue(((Label) find(pane.getCollapsedOverViewPane(), "guest-choice-label-pntgcp")).isVisible());
        expand();
    }

    @Test
    void sliderAndTimeLabelsFollowThePositionAndPressingSeeks() throws Exception {
        play(user("s1", 200), user("s2", 200));
        Label currentTime = find(pane.getManageExpandedPane(), "curr-time-label-css");
        // Shows that the time label counts up with playback before any seek. Either second passes,
        // so the exact tick does not matter.
        waitFor(() -> "0:01".equals(currentTime.getText()) || "0:02".equals(currentTime.getText()));
        Pane slider = find(pane.getManageExpandedPane(), "event-catch-pane-color-slider-pane");
        // Pressing at the centre plus a quarter of the width lands three quarters along. On the
        // 200 s track that is 150 000 ms, and the wait accepts 130 000 to 170 000.
        double quarter = fx(() -> slider.getWidth() / 4);
        mouse(slider, MouseEvent.MOUSE_PRESSED, quarter, 0);
        mouse(slider, MouseEvent.MOUSE_RELEASED, quarter, 0);
        waitFor(() -> player.getPosition() > 130_000 && player.getPosition() < 170_000);
        Pane blue = find(pane.getManageExpandedPane(), "blue-anchor-pane-color-slider-pane");
        // 150 s reads 2:30, so the label starts with "2:". The played blue part should cover about
        // 0.75 of the width, above the 0.6 asked for.
        waitFor(() -> currentTime.getText().startsWith("2:") && blue.getWidth() > slider.getWidth() * 0.6);
    }

    @Test
    void queueListNumbersStylesAndMarksUpcomingTracksUpToAnHour() throws Throwable {
        // q0 plays and the rest are upcoming. Counting about 200 s left of q0, q6 starts near 1650
        // s. q1 to q6 last 4150 s together, so q7 would start past an hour, and the list is
        // expected to end at q6.
        play(user("q0", 200),
                user("q1", 1000),
                "ADVERTS_QUEUE_INTERRUPTED|q2|Ad|Реклама|30|||||false|false",
                "ORDERS_QUEUE|q3|Vip order|Guest|200|p3|Заказы|o-q3|true|false|false",
                "ORDERS_QUEUE|q4|Online order|Guest|200|p3|Заказы|o-q4|false|true|false",
                "OVER_IMPORTANT_QUEUE|q5|Closing|Admin|20|||||false|false",
                "SCHEDULED_QUEUE|q6|Scheduled|Band|2700|p2|День|||false|false",
                user("q7", 100));
        VBox rows = find(pane.getManageExpandedPane(), "vbox-cont-for-tracks-track-list-pane");
        // Matches the exact row ids, which also proves that the playing q0 is not listed.
        waitFor(() -> ids(rows).equals("q1 q2 q3 q4 q5 q6"));
        // Every child of the row box is expected to be a OneTrackPane; the cast fails otherwise.
        List<OneTrackPane> panes = fx(() -> rows.getChildren().stream().map(n -> (OneTrackPane) n).collect(Collectors.toList()));
        // The numbers 1 to 4 go to q1, q3, q4 and q6, so the advert q2 and the closing q5 rows are
        // skipped by the count.
        assertEquals("1", number(panes.get(0)));
        assertEquals("2", number(panes.get(2)));
        assertEquals("3", number(panes.get(3)));
        assertEquals("4", number(panes.get(5)));
        assertTrue(panes.get(0).getStyleClass().contains("root-pane-one-track-pane-default"));
        assertTrue(panes.get(1).getStyleClass().contains("root-pane-one-track-pane-adverts"));
        assertTrue(panes.get(2).getStyleClass().contains("root-pane-one-track-pane-orders"));
        assertTrue(panes.get(4).getStyleClass().contains("root-pane-one-track-pane-over-important"));
        // q3 has true in the field after its order id and gets the VIP label. q4 has true in the
        // next field and gets the online markers instead.
        assertNotNull(find(panes.get(2), "audio-order-vip-label"));
        assertNull(find(panes.get(3), "audio-order-vip-label"));
        assertNotNull(find(panes.get(3), "gusli-fm-pane"));
        assertNotNull(find(panes.get(3), "play-order-track-online"));
        assertNull(find(panes.get(2), "play-order-track-online"));

        TrackNameFtArtistPane names = find(panes.get(0), "root-pane-track-name-ft-artist");
        Label name = find(names, "track-name-label-track-name-ft-artist");
        // init is called from the test thread. The text must be set by the time it returns, and
        // the listener must see the change on the JavaFX thread, so init has to hand the work over
        // and wait for it.
        AtomicBoolean renamedOffTheFxThread = changedOffTheFxThread(name.textProperty());
        names.init("Track q1 again", "Artist q1");
        assertEquals("Track q1 again", name.getText());
        assertFalse(renamedOffTheFxThread.get());
    }

    @Test
    void panesMovedBetweenBusyAndFreeFromTwoThreadsAtOnceDoNotDeadlock() throws Throwable {
        play(user("k0", 200), user("k1", 200));
        // The first track of the queue is used only to build the two rows.
        TotalMainQTrack track = Provider.getAppWrapper().getQueuesWrapper().getQueuesContainer().cloneTotalMainQueue().getAllTracks().get(0);
        OneTrackPaneStorage storage = new OneTrackPaneStorage();
        List<Thread> threads = new ArrayList<>();
        // Each thread owns one row and moves only that row through the same storage, 100 000 times
        // each way. The two threads therefore keep contending for one storage object.
        for (OneTrackPane row : List.of(OneTrackPane.createInstance(null, null, track, "1"), OneTrackPane.createInstance(null, null, track, "2"))) {
            Thread thread = new Thread(() -> {
                try {
                    for (int i = 0; i < 100000; i++) {
                        storage.updateOneTrackPanesCache(List.of(row), null, "updateTotalMainQueueInFormsInBackThreadCore");
                        storage.updateOneTrackPanesCache(null, List.of(row), "updateTotalMainQueueInFormsInBackThreadCore");
                    }
                } catch (Throwable ex) {
                    // An exception ends only this thread. The test sees it through the busy count
                    // below, not as a failure of its own.
                    throw new IllegalStateException(ex);
                }
            });
            // Daemon threads cannot keep the JVM alive if they are still stuck after the assertion
            // fails.
            thread.setDaemon(true);
            thread.start();
            threads.add(thread);
        }
        for (Thread thread : threads) {
            // Each join waits at most 20 s; a thread still alive after that counts as stuck.
            thread.join(20000);
            assertFalse(thread.isAlive());
        }
        // Once both threads finish, both rows are expected on the busy side, one per row.
        assertEquals(2, storage.getBusyPanesSize());
    }

    @Test
    void rowMenuMovesATrackUpDownToTheEndAndDeletesIt() throws Exception {
        // m0 plays, so the rows begin at m1.
        play(user("m0", 200), user("m1", 200), user("m2", 200), user("m3", 200), user("m4", 200), user("m5", 200));
        VBox rows = find(pane.getManageExpandedPane(), "vbox-cont-for-tracks-track-list-pane");
        waitFor(() -> ids(rows).startsWith("m1 m2 m3 m4 m5"));
        menu(rows, "m2", "move-up-one-step-one-track-mover-item-pane");
        waitFor(() -> ids(rows).startsWith("m2 m1 m3 m4 m5"));
        menu(rows, "m2", "move-down-one-step-one-track-mover-item-pane");
        waitFor(() -> ids(rows).startsWith("m1 m2 m3 m4 m5"));
        menu(rows, "m1", "move-down-to-the-end-one-track-mover-item-pane");
        // The rows are checked only up to m5 with startsWith. The queue order confirms that m1
        // went after m5.
        waitFor(() -> ids(rows).startsWith("m2 m3 m4 m5") && queueIds().indexOf("m1") > queueIds().indexOf("m5"));
        menu(rows, "m3", "delete-from-queue-one-track-mover-item-pane");
        waitFor(() -> ids(rows).startsWith("m2 m4 m5") && !queueIds().contains("m3"));
    }

    @Test
    void downloadStripShowsNameSizeAndPercentThenHides() throws Exception {
        String id = "t12";
        // The strip and its label are looked up before play and kept, so later visibility checks
        // follow the same nodes.
        Node strip = find(pane.getManageExpandedPane(), "download-info-pane-cont-rocp");
        Label name = find(strip, "any-text-label-download-info-pane");
        play(user("d0", 200), user(id, 200));
        // play wrote an empty file for t12 and waited only for d0. Deleting the file now makes
        // next fetch t12 from the service, which shows the download strip.
        Files.delete(dataDir.resolve("tracks").resolve(id));
        player.next();
        waitFor(() -> strip.isVisible() && name.getText().endsWith("Track " + id));
        // The number labels are read in lookupAll order: the size comes first, then the percent.
        List<String> numbers = fx(() -> strip.lookupAll(".numbers-label-download-info-pane").stream()
                .map(n -> ((Label) n).getText()).collect(Collectors.toList()));
        assertTrue(numbers.get(0).endsWith(" mb"), numbers.toString());
        assertTrue(numbers.get(1).endsWith("%"), numbers.toString());
        waitFor(() -> !strip.isVisible() && playing(id));
        // An id the service does not know makes download throw IOException. The progress callback
        // is empty because no bytes are expected.
        assertThrows(IOException.class, () -> ApiClient.getInstance().download("/track/no-such-track",
                dataDir.resolve("tracks/no-such-track"), (done, total) -> { }));
    }

    @Test
    void currentAndNextTrackShowInBothViews() throws Exception {
        play(user("n1", 200), "SCHEDULED_QUEUE|n2|Evening|Jazz Trio|240|p2|День|||false|false", user("n3", 200));
        // The expanded pane shows only the current track, so its list holds a single title.
        waitFor(() -> texts(pane.getManageExpandedPane(), "track-name-label-cptp").equals(List.of("Track n1")));
        // The subtitle is the artist, a separator, a fixed word and the playlist name from the
        // line's seventh field.
        assertEquals(List.of("Artist n1 · Плейлист: Утро"), texts(pane.getManageExpandedPane(), "artist-ft-playlist-label-cptp"));
        ImageView cover = (ImageView) ((Pane) find(pane.getManageExpandedPane(), "rounded-playlist-picture")).getChildren().get(0);
        // The cover URL ends with the playlist id p1. A progress of 1 means loading finished,
        // after which isError tells whether it failed.
        waitFor(() -> cover.getImage() != null && cover.getImage().getUrl().endsWith("/cover/p1") && cover.getImage().getProgress() == 1);
        assertFalse(cover.getImage().isError());
        // The Image(String) constructor loads synchronously, so isError is known at once for an
        // unknown cover id.
        assertTrue(new Image(ApiClient.getInstance().getCoverUrl("no-such-cover")).isError());
        // The collapsed view lists the current track and then the next one, n2 with its own artist
        // and playlist.
        waitFor(() -> texts(pane.getCollapsedOverViewPane(), "track-name-label-cptp").equals(List.of("Track n1", "Evening")));
        assertEquals(List.of("Artist n1 · Плейлист: Утро", "Jazz Trio · Плейлист: День"),
                texts(pane.getCollapsedOverViewPane(), "artist-ft-playlist-label-cptp"));
    }

    @Test
    void videoClipShowsTheVideoPaneAndDimsTheCollapsedHeader() throws Exception {
        // The same fields user would give, except that the last field is true, which the test
        // expects to open the video pane with the clip title.
        play("USER_QUEUE|v1|Dance Clip|Video Crew|150|p1|Утро|||false|true", user("v2", 200));
        Label clipTitle = (Label) pane.getVideoPlayerPane2023().getChildren().get(0);
        waitFor(() -> pane.isVideoPlayerPane2023Visible() && "Dance Clip".equals(clipTitle.getText()));
        // Found before collapsing, so the same node is compared across collapse, next and expand.
        Node versionLabel = find(pane.getCollapsedOverViewPane(), "version-label-center-pane-covp");
        collapse();
        Node strip = find(pane.getCollapsedOverViewPane(), "root-pane-under-tongue-pane");
        click(find(pane.getCollapsedOverViewPane(), "root-pane-tongue-pane"));
        // While the clip plays, the tongue click dims the version label.
        waitFor(() -> versionLabel.getOpacity() < 1);
        player.next();
        // Once next ends the clip, the video pane closes and the label's opacity returns to
        // exactly 1.
        waitFor(() -> !pane.isVideoPlayerPane2023Visible() && versionLabel.getOpacity() == 1);
        click(find(pane.getCollapsedOverViewPane(), "root-pane-tongue-pane"));
        waitFor(() -> strip.getParent() != null);
        expand();
    }

    @Test
    void musicTrackPaneColoursThePlayedPartAndAClickSeeks() throws Throwable {
        play(user("w1", 200), user("w2", 200));
        // A pane for a 200 000 ms track. It is sized 600 by 80 and placed at 100, 100 on the
        // JavaFX thread before it is shown as a dialog.
        MusicTrackPane music = MusicTrackPane.createInstance(200_000);
        fx(() -> {
            music.setPrefSize(600, 80);
            music.resize(600, 80);
            music.setLayoutX(100);
            music.setLayoutY(100);
            return null;
        });
        NetClientsApp.getInstance().getIMainStageRootPane().showDialogPanel(music);
        waitFor(() -> music.getWidth() > 0);
        // updatePlayerPosition is repeated inside the wait, so a call made before the columns
        // exist is tried again until both colours appear.
        waitFor(() -> {
            try {
                music.updatePlayerPosition(100_000, 200_000);
            } catch (Throwable ex) {
                throw new IllegalStateException(ex);
            }
            return count(music, "one-column-white-music-track-pane") > 0 && count(music, "one-column-gray-music-track-pane") > 0;
        });
        int white = count(music, "one-column-white-music-track-pane");
        int gray = count(music, "one-column-gray-music-track-pane");
        // Halfway through, at 100 000 of 200 000, about half the columns are white. The delta
        // accepts 0.4 to 0.6.
        assertEquals(0.5, white / (double) (white + gray), 0.1);
        AtomicBoolean recolouredOffTheFxThread = new AtomicBoolean();
        Node firstGray = fx(() -> {
            // copyOf fixes the gray columns as they are now. Their listeners record any style
            // change made off the JavaFX thread.
            List<Node> grayColumns = List.copyOf(music.lookupAll(".one-column-gray-music-track-pane"));
            grayColumns.forEach(column -> column.getStyleClass().addListener((ListChangeListener<String>) change ->
                    recolouredOffTheFxThread.compareAndSet(false, !Platform.isFxApplicationThread())));
            return grayColumns.get(0);
        });
        // Called from the test thread and checked at once: at 190 000 of 200 000, the first gray
        // column must already be white when the call returns.
        music.updatePlayerPosition(190_000, 200_000);
        assertTrue(firstGray.getStyleClass().contains("one-column-white-music-track-pane"));
        Pane catcher = find(music, "event-catch-pane-music-track-pane");
        fx(() -> {
            // applyCss and layout give the catcher its width before the quarter is measured.
            music.applyCss();
            music.layout();
            return null;
        });
        double quarter = fx(() -> catcher.getWidth() / 4);
        // Clicks at one quarter and three quarters of the width, about 50 s and 150 s on a 200 s
        // track. The test asks for left under 100 000 and right more than 40 000 above left.
        long left = seekByClick(catcher, -quarter);
        long right = seekByClick(catcher, quarter);
        assertTrue(left < 100_000 && right > left + 40_000, left + " " + right);
        NetClientsApp.getInstance().getIMainStageRootPane().removeAnyChild(music);
        assertFalse(recolouredOffTheFxThread.get());
    }

    /** Clicks the pane at dx from its centre until the player has moved there; the new position. */
    private static long seekByClick(Pane catcher, double dx) throws Exception {
        long before = player.getPosition();
        // Press and release are sent again every 300 ms until the position has moved more than 5
        // 000 ms from where it started. A target within 5 s of the start never satisfies this, and
        // the wait fails after 15 s.
        waitFor(() -> {
            try {
                mouse(catcher, MouseEvent.MOUSE_PRESSED, dx, 0);
                mouse(catcher, MouseEvent.MOUSE_RELEASED, dx, 0);
                Thread.sleep(300);
            } catch (Exception ex) {
                throw new IllegalStateException(ex);
            }
            return Math.abs(player.getPosition() - before) > 5_000;
        });
        return player.getPosition();
    }

    /**
     * Opens a row's three-point menu and clicks one of its items. The row is picked by track id,
     * and orElseThrow fails inside fx when no row has that id. The item is searched in the whole
     * window rather than under the row.
     */
    private static void menu(VBox rows, String id, String item) throws Exception {
        OneTrackPane row = fx(() -> rows.getChildren().stream().map(n -> (OneTrackPane) n)
                .filter(p -> id.equals(p.getTotalMainQTrack().getPlayerTrack().getTrack().id)).findFirst().orElseThrow());
        click(find(row, "root-pane-three-points-button"));
        waitFor(() -> find(item) != null);
        click(find(item));
    }

    /**
     * Gives the row track ids in display order, joined by single spaces, e.g. "q1 q2 q3". An empty
     * box gives an empty string.
     */
    private static String ids(VBox rows) {
        return fx(() -> rows.getChildren().stream()
                .map(n -> ((OneTrackPane) n).getTotalMainQTrack().getPlayerTrack().getTrack().id)
                .collect(Collectors.joining(" ")));
    }

    /**
     * Ids of every track in the total main queue, in queue order, for checks the rows cannot show,
     * such as m1 placed after m5.
     */
    private static List<String> queueIds() {
        return Provider.getAppWrapper().getQueuesWrapper().getQueuesContainer().cloneTotalMainQueue().getAllTracks().stream()
                .map(t -> t.getPlayerTrack().getTrack().id).collect(Collectors.toList());
    }

    /**
     * Text of the row's number label. A row without one makes find return null, and getText then
     * throws.
     */
    private static String number(OneTrackPane row) throws Exception {
        return ((Label) find(row, "number-label-one-track-pane-just-text")).getText();
    }

    /**
     * Texts of every node with the class under the parent, in lookupAll order. Each match must be
     * a Label.
     */
    private static List<String> texts(Node parent, String styleClass) {
        return fx(() -> parent.lookupAll("." + styleClass).stream().map(n -> ((Label) n).getText()).collect(Collectors.toList()));
    }

    private static int count(Node parent, String styleClass) {
        return fx(() -> parent.lookupAll("." + styleClass).size());
    }

    /**
     * Clicks the collapse button and waits until the collapsed pane, not the expanded one, is the
     * DefaultStatePane's child.
     */
    private static void collapse() throws Exception {
        click(find(pane.getManageExpandedPane(), "circle-button-collapse-window-button"));
        waitFor(() -> pane.getCollapsedOverViewPane().getParent() == pane && pane.getManageExpandedPane().getParent() == null);
    }

    /**
     * The reverse of collapse; it waits until the expanded pane is the child again and the
     * collapsed one is detached.
     */
    private static void expand() throws Exception {
        click(find(pane.getCollapsedOverViewPane(), "circle-button-expand-manage-pane-button"));
        waitFor(() -> pane.getManageExpandedPane().getParent() == pane && pane.getCollapsedOverViewPane().getParent() == null);
    }
}
