/*
 * Holds two process-wide daemon thread pools, one for map sampling and one for recon pixel work,
 * sized from the processor count when the class initialises. Every caller shares the same two
 * executors.
 */
package com.meltanor.drone;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public final class ThreadPools {
    private static final int PROCESSORS = Runtime.getRuntime().availableProcessors();
    /**
     * A third of the processors, from 1 to 4: 8 processors give 2, 16 give 5 clamped to 4, and 2
     * give 0 raised to 1.
     */
    private static final int MAP_THREADS = clamp(PROCESSORS / 3, 1, 4);
    /**
     * A quarter of the processors, from 1 to 3: 8 give 2, 16 give 4 clamped to 3.
     */
    private static final int RECON_THREADS = clamp(PROCESSORS / 4, 1, 3);
    private static final ExecutorService MAP_EXECUTOR = newNamedPool("MeltaNor-MapSample", MAP_THREADS);
    private static final ExecutorService RECON_EXECUTOR = newNamedPool("MeltaNor-ReconPixels", RECON_THREADS);

    private ThreadPools() {
    }

    public static ExecutorService getMapExecutor() {
        return MAP_EXECUTOR;
    }

    public static ExecutorService getReconExecutor() {
        return RECON_EXECUTOR;
    }

    public static int getReconThreads() {
        return RECON_THREADS;
    }

    private static int clamp(int value, int min, int max) {
        return value < min ? min : Math.min(value, max);
    }

    private static ExecutorService newNamedPool(String prefix, int threads) {
        AtomicInteger counter = new AtomicInteger();
        // Each pool has its own counter, so threads are named prefix-1, prefix-2 and so on. Daemon
        // threads do not keep the JVM alive, and the priority is max(1, 5 - 2) = 3.
        return Executors.newFixedThreadPool(threads, runnable -> {
            Thread thread = new Thread(runnable, prefix + "-" + counter.incrementAndGet());
            thread.setDaemon(true);
            thread.setPriority(Math.max(Thread.MIN_PRIORITY, Thread.NORM_PRIORITY - 2));
            return thread;
        });
    }
}
