/*
 * Checks the volume sliders of the expanded pane. slide presses one slider at a share of its
 * width, and the tests then poll the saved sound options, the percent labels and the sound card
 * volume. Wrapping shows one slider and unwrapping shows four in place of the queue list. Every
 * test that unwraps wraps again, because the last test expects a single label. The tests run in
 * the app PlaybackTest already started and use its play and user to get a user-queue track
 * playing.
 */
package com.fm.desktop.net.clients;

import com.fm.core.VisualUpdaterEvent;
import com.fm.core.enums.VisualUpdaterEventType;
import com.fm.desktop.net.clients.controllers.component.DefaultStatePane;
import com.fm.lib.api.model.PrivateSession;
import com.fm.lib.app.Provider;
import com.fm.lib.player.SoundCard;
import com.fm.providers.SoundCacheProvider;
import javafx.scene.Node;
import javafx.scene.control.Label;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.Pane;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.stream.Collectors;

import static com.fm.desktop.net.clients.PlaybackTest.play;
import static com.fm.desktop.net.clients.PlaybackTest.user;
import static com.fm.desktop.net.clients.TestApp.*;
import static org.junit.jupiter.api.Assertions.*;

@Order(4)
class VolumeTest {

    @BeforeAll
    static void behindTheLicence() throws Throwable {
        TestApp.authorize();
    }

    @Test
    void generalSliderSetsLabelSavedOptionsAndPlayingVolumeOtherQueuesLeaveIt() throws Exception {
        // A user-queue track plays, so the main-sound slider changes the card volume and the
        // announces slider does not.
        play(user("vol1", 200), user("vol2", 200));
        SoundCard soundCard = Provider.getAppWrapper().getPlayer().getSoundCard();
        slide(0, 0.5);
        // The later checks show the left end giving 30 and the right end 100, so the centre lands
        // near 65; the range 55 to 75 allows for that.
        waitFor(() -> between(SoundCacheProvider.getInstance().getCurrSoundOptionsAsSafe().getVolumeGeneral(), 55, 75));
        int general = SoundCacheProvider.getInstance().getCurrSoundOptionsAsSafe().getVolumeGeneral();
        waitFor(() -> labels().get(0).endsWith(": " + general + "%"));
        // With only the general level below full, the card plays at general / 100, e.g. 0.65 for
        // 65.
        assertEquals(general / 100d, soundCard.getVolume(), 0.001);

        unwrap();
        // The third slider sets the announces level, which leaves the card unchanged while a user
        // track plays.
        slide(2, 0.0);
        waitFor(() -> SoundCacheProvider.getInstance().getCurrSoundOptionsAsSafe().getVolumeAnnounces() == 30);
        assertEquals(general / 100d, soundCard.getVolume(), 0.001);
        slide(1, 0.0);
        waitFor(() -> SoundCacheProvider.getInstance().getCurrSoundOptionsAsSafe().getVolumeMainSound() == 30);
        // The second slider sets the main sound. The card then plays at the general level times 30
        // percent, e.g. 65 × 0.3 / 100 = 0.195.
        assertEquals(general * 0.3 / 100d, soundCard.getVolume(), 0.001);
        // Setting all three back to full returns the card to exactly 1.0, so later tests start
        // from full volume.
        slide(1, 1.0);
        slide(2, 1.0);
        slide(0, 1.0);
        waitFor(() -> soundCard.getVolume() == 1.0);
        wrap();
    }

    @Test
    void twoSliderPressesQueuedWhileTheUpdaterIsBusyBothReachTheSoundOptions() throws Exception {
        unwrap();
        CountDownLatch busy = new CountDownLatch(1);
        // Queues an event on the visual updater that blocks until the latch opens, so both presses
        // below arrive while the updater is busy.
        Provider.getAppWrapper().getVisualUpdaterProvider().addEvent(
                new VisualUpdaterEvent(VisualUpdaterEventType.volumeManageMainPane_showOrHide3SoundPanels, () -> {
                    try {
                        busy.await();
                    } catch (InterruptedException ex) {
                        // Restores the interrupt flag so the updater thread can still see the
                        // interruption.
                        Thread.currentThread().interrupt();
                    }
                }));
        // The fourth slider sets the orders level. Both presses must reach the options once the
        // latch opens, not only the last one.
        slide(1, 0.0);
        slide(3, 0.0);
        busy.countDown();
        waitFor(() -> SoundCacheProvider.getInstance().getCurrSoundOptionsAsSafe().getVolumeMainSound() == 30
                && SoundCacheProvider.getInstance().getCurrSoundOptionsAsSafe().getVolumeOrders() == 30);
        slide(1, 1.0);
        slide(3, 1.0);
        waitFor(() -> SoundCacheProvider.getInstance().getCurrSoundOptionsAsSafe().getVolumeMainSound() == 100
                && SoundCacheProvider.getInstance().getCurrSoundOptionsAsSafe().getVolumeOrders() == 100);
        wrap();
    }

    @Test
    void savedVolumesComeBackAfterTheNextAuthorization() throws Throwable {
        // General drops to 30; a fresh onAuthorized must then show 30% again from the saved
        // options before full volume is restored.
        slide(0, 0.0);
        waitFor(() -> SoundCacheProvider.getInstance().getCurrSoundOptionsAsSafe().getVolumeGeneral() == 30);
        Provider.getAppWrapper().getMainPresenter().onAuthorized(new PrivateSession("TEST-KEY"));
        waitFor(() -> labels().get(0).endsWith(": 30%"));
        slide(0, 1.0);
        waitFor(() -> SoundCacheProvider.getInstance().getCurrSoundOptionsAsSafe().getVolumeGeneral() == 100);
    }

    @Test
    void wrapUnwrapShowsTheExtraSlidersInPlaceOfTheQueue() throws Exception {
        // Taken before unwrap, so the same node shows being removed from the scene and put back.
        Node queue = find(pane().getManageExpandedPane(), "track-list-group-vbox-rocp");
        assertEquals(1, labels().size());
        unwrap();
        assertNull(queue.getParent());
        wrap();
        assertNotNull(queue.getParent());
    }

    /**
     * Read on every call rather than kept, so it follows the pane the app wrapper holds now,
     * including after a re-authorization.
     */
    private static DefaultStatePane pane() {
        return Provider.getAppWrapper().getDefaultStatePane();
    }

    private static void unwrap() throws Exception {
        // Wrapping and unwrapping click the same node; the label count shows which state was
        // reached.
        click(find(pane().getManageExpandedPane(), "root-pane-wuwp"));
        waitFor(() -> labels().size() == 4);
    }

    private static void wrap() throws Exception {
        click(find(pane().getManageExpandedPane(), "root-pane-wuwp"));
        waitFor(() -> labels().size() == 1);
    }

    /** Presses the n-th volume slider at the share of its width. */
    private static void slide(int n, double share) throws Exception {
        // n counts the catch panes in the order lookupAll gives them, 0 being the general slider.
        // dx is measured from the centre, so share 0 is the left edge and 1 the right: a width of
        // 200 with share 0 gives dx -100.
        Pane catcher = fx(() -> (Pane) pane().getManageExpandedPane().lookupAll(".event-catch-pane-crp").toArray()[n]);
        double dx = fx(() -> catcher.getWidth() * (share - 0.5));
        mouse(catcher, MouseEvent.MOUSE_PRESSED, dx, 0);
        mouse(catcher, MouseEvent.MOUSE_RELEASED, dx, 0);
    }

    private static List<String> labels() {
        return fx(() -> pane().getManageExpandedPane().lookupAll(".volume-name-label-asvp").stream()
                .map(n -> ((Label) n).getText()).collect(Collectors.toList()));
    }

    /**
     * Both ends are inclusive.
     */
    private static boolean between(int value, int min, int max) {
        return value >= min && value <= max;
    }
}
