package com.meltanor.drone;

public final class FrameCounter {
    private static long count = 0L;
    
    private FrameCounter() {}
    
    public static void increment() {
        count++;
    }

    public static void tick() { increment(); }
    
    public static long getCount() {
        return count;
    }
}
