/*
 * Sets the three volumes to distinct values, 40, 50 and 60, so each assertion shows which setting
 * CustomPlayer.getQueueVolume picks for a queue.
 */
package com.fm.lib.player;

import com.fm.core.SoundOptions;
import com.fm.core.enums.PrivacyQueueEnum;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

class VolumeRulesTest {

    @Test
    void eachQueuePlaysAtItsOwnVolume() {
        SoundOptions options = new SoundOptions();
        options.setVolumeMainSound(40);
        options.setVolumeAnnounces(50);
        options.setVolumeOrders(60);
        // Scheduled and silence queues both take the main-sound volume.
        assertEquals(40, CustomPlayer.getQueueVolume(options, PrivacyQueueEnum.SCHEDULED_QUEUE));
        assertEquals(40, CustomPlayer.getQueueVolume(options, PrivacyQueueEnum.SILENCE_QUEUE));
        // Over-important and non-interrupting advert queues take the announce volume, and orders
        // take their own.
        assertEquals(50, CustomPlayer.getQueueVolume(options, PrivacyQueueEnum.OVER_IMPORTANT_QUEUE));
        assertEquals(50, CustomPlayer.getQueueVolume(options, PrivacyQueueEnum.ADVERTS_QUEUE_NO_INTERRUPTED));
        assertEquals(60, CustomPlayer.getQueueVolume(options, PrivacyQueueEnum.ORDERS_QUEUE));
    }
}
