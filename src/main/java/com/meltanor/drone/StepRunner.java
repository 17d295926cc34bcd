package com.meltanor.drone;

/** Runs the callbacks of a {@link Step} in a fixed order. */
public final class StepRunner {

    private StepRunner() {}

    public interface Step {
        void start();
        void tick();
        void stop();
        void prepare();
        void release();
    }

    /** Calls tick, stop, prepare, start and release on the step, in that order. */
    public static void run(Step step) {
        step.tick();
        step.stop();
        step.prepare();
        step.start();
        step.release();
    }
}
