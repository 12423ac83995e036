/*
 * Checks which pipe-separated field of a queue line lands where in the TotalMainQTrack that
 * QueuesContainer.parseTrack builds, and which lines it rejects.
 */
package com.fm.lib.core;

import com.fm.core.TotalMainQTrack;
import com.fm.core.enums.PrivacyQueueEnum;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

/**
 * How the service's queue lines become tracks.
 */
class QueueRulesTest {

    @Test
    void queueLinesBecomeTracksWithTheirOrderAndMarks() {
        // t3 becomes the source /track/t3, 176 the length in seconds and o1 the order's server id;
        // the two true flags after o1 give vip and play-online.
        TotalMainQTrack order = QueuesContainer.parseTrack("ORDERS_QUEUE|t3|Blue Sky|Guest|176|p3|Заказы|o1|true|true|false");
        assertEquals(PrivacyQueueEnum.ORDERS_QUEUE, order.getQueueId());
        assertEquals("o1", order.getPlayerTrack().audioOrder.getServerId());
        assertTrue(order.getPlayerTrack().audioOrder.isVip());
        assertTrue(order.getPlayerTrack().isNeedToPlayOnline());
        assertEquals(176, order.getPlayerTrack().getTrack().durationSeconds);
        assertEquals("/track/t3", order.getPlayerTrack().playerTrackSource);

        // Empty playlist and order fields give a null playlist and a track with no order; the last
        // field, the only true one here, marks the clip as video.
        TotalMainQTrack advert = QueuesContainer.parseTrack("ADVERTS_QUEUE_INTERRUPTED|t7|Ad|Реклама|30|||||false|true");
        assertFalse(advert.getPlayerTrack().isAudioOrderTrack());
        assertNull(advert.getPlayerTrack().playlist);
        assertTrue(advert.getPlayerTrack().getTrack().isVideo);

        // A line with too few fields, or with a queue name that parseTrack refuses, throws
        // IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> QueuesContainer.parseTrack("USER_QUEUE|t1|too|short"));
        assertThrows(IllegalArgumentException.class, () -> QueuesContainer.parseTrack("NO_QUEUE|t1|a|b|1|||||false|false"));
    }
}
