package com.meltanor.drone;

import java.util.function.LongSupplier;

/**
 * Timer for a splash sequence: a logo phase followed by a transition phase.
 */
public final class SplashTimer {

    /**
     * Everything shares this one instance, and its fields are not synchronised.
     */
    private static final SplashTimer instance = new SplashTimer();

    /** Logo phase length (ms). */
    static final long LOGO_DURATION_MS = 3000;
    /** Transition phase length (ms). */
    static final long TRANSITION_DURATION_MS = 1000;

    public enum Phase {
        /** Timer is not running. */
        IDLE,
        /** Logo phase. */
        LOGO,
        /** Transition phase. */
        TRANSITION,
    }

    private long startMillis = 0L;
    private boolean running = false;

    /** Time source. */
    LongSupplier clock = System::currentTimeMillis;

    private SplashTimer() {}

    public static SplashTimer getInstance() {
        return instance;
    }

    /** Start the splash. */
    public void start() {
        // Calling start while the timer is running restarts it from now.
        startMillis = clock.getAsLong();
        running = true;
    }

    /** Force stop. */
    public void stop() {
        running = false;
        startMillis = 0L;
    }

    /** Current phase; stops the timer once both phases have passed. */
    public Phase currentPhase() {
        if (!running) {
            return Phase.IDLE;
        }
        long elapsed = clock.getAsLong() - startMillis;
        // Elapsed time below the first bound is the logo phase, and below the second bound is the
        // transition phase.
        if (elapsed < InvokeDispatch.mixLong(8390244251631016209L, -4468655756986528284L)) {
            return Phase.LOGO;
        }
        if (elapsed < InvokeDispatch.mixLong(7685169074714736692L, -5835953982016119757L)) {
            return Phase.TRANSITION;
        }
        // Reading the phase after both bounds have passed stops the timer as a side effect.
        running = false;
        return Phase.IDLE;
    }

    /** Splash is actively rendering. */
    public boolean isActive() {
        // Can stop the timer through currentPhase.
        return currentPhase() != Phase.IDLE;
    }

    /** Milliseconds since start, 0 if idle. */
    public long elapsedMillis() {
        if (!running) return 0L;
        // Does not check the phase bounds, so it keeps growing until currentPhase stops the timer.
        return clock.getAsLong() - startMillis;
    }

    /** Milliseconds into the transition phase, 0 outside it. */
    public long transitionElapsedMillis() {
        Phase phase = currentPhase();
        if (phase != Phase.TRANSITION) {
            return 0L;
        }
        // Subtracts a fixed offset from the elapsed time. The clock is read again here, so the
        // value can differ slightly from the reading that chose the phase.
        return clock.getAsLong() - startMillis - InvokeDispatch.mixLong(1912843642250494388L, -610197224936980305L);
    }
}
