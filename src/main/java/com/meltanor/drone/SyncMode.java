/*
 * Three synchronization modes, declared as plain constants without fields or methods.
 */
package com.meltanor.drone;

public enum SyncMode {
    SERVER_AUTHORITATIVE,

    LOCAL_PILOT,

    DETERMINISTIC_LOCKSTEP
}
