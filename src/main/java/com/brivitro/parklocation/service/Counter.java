/*
 * Counts how many inside and leave events fell within a sliding time window given in seconds. Each
 * record call first drops its own list's timestamps older than the window, then appends the
 * current time. The count methods only read the list size, so a count reflects pruning done at the
 * last record call, not at the time of the query.
 */
package com.brivitro.parklocation.service;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class Counter {

    private List<Long> insideTimes = new ArrayList<>();
    private List<Long> leaveTimes = new ArrayList<>();
    private int effectiveTime;

    public Counter(int effectiveTime) {
        // Stored in milliseconds: for example, new Counter(20) gives 20000.
        this.effectiveTime = effectiveTime * 1000;
    }

    public void leavePark() {
        long time = System.currentTimeMillis();
        Iterator<Long> iterator = leaveTimes.iterator();
        while (iterator.hasNext()) {
            long next = iterator.next();
            // Strictly greater: with a 20000 ms window, a time recorded exactly 20000 ms ago is
            // kept and one 20001 ms ago is removed.
            if (time - next > effectiveTime) {
                iterator.remove();
            }
        }
        leaveTimes.add(time);
    }

    public int leaveCount() {
        return leaveTimes.size();
    }


    public void inside() {
        long time = System.currentTimeMillis();
        Iterator<Long> iterator = insideTimes.iterator();
        while (iterator.hasNext()) {
            long next = iterator.next();
            if (time - next > effectiveTime) {
                iterator.remove();
            }
        }
        insideTimes.add(time);
    }

    public int insideCount() {
        return insideTimes.size();
    }
}
