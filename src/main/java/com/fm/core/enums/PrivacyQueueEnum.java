/*
 * Queue ids; TotalMainQTrack.isUserOrScheduledQueue picks out the first two.
 */
package com.fm.core.enums;

/**
 * The queue a track comes from.
 */
public enum PrivacyQueueEnum {
    USER_QUEUE,
    SCHEDULED_QUEUE,
    ORDERS_QUEUE,
    OVER_IMPORTANT_QUEUE,
    ADVERTS_QUEUE_INTERRUPTED,
    ADVERTS_QUEUE_NO_INTERRUPTED,
    SILENCE_QUEUE
}
