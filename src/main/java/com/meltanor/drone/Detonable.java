package com.meltanor.drone;

/** A client-side entity that moves itself every client tick and every rendered frame (DroneTickHandler). */
public interface Detonable {
    void update();

    void updateFrame(double deltaSeconds);
}
