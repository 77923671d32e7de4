// Stand-in for the receipt platform that loads this plug-in (not the platform itself).
package kd.ebg.egf.common.framework.frame;

import java.util.concurrent.atomic.AtomicLong;

public class Sequence {
    /** Seeded from the clock so that two runs of the process don't hand out the same values. */
    private static final AtomicLong NEXT = new AtomicLong(System.currentTimeMillis());

    public static String genSequence() {
        return Long.toString(NEXT.incrementAndGet(), 36);
    }

    public static String gen8Sequence() {
        return String.format("%08d", NEXT.incrementAndGet() % 100000000L);
    }
}
