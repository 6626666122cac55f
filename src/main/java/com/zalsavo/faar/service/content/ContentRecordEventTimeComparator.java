/*
 * Orders ContentRecords by ascending event time, placing records with a null time before all
 * others and treating two null times as equal. Any argument that is not a ContentRecord fails the
 * cast with ClassCastException.
 */
package com.zalsavo.faar.service.content;

import java.util.Comparator;

public final class ContentRecordEventTimeComparator implements Comparator {
    @Override
    public final int compare(Object first, Object second) {
        ContentRecord contentRecord1 = (ContentRecord) first;
        ContentRecord contentRecord2 = (ContentRecord) second;

        if (contentRecord1.getEventTime() == null && contentRecord2.getEventTime() == null)
            return 0;

        if (contentRecord1.getEventTime() == null)
            return -1;

        if (contentRecord2.getEventTime() == null)
            return 1;

        return contentRecord1.getEventTime().compareTo(contentRecord2.getEventTime());
    }
}
