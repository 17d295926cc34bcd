package com.meltanor.drone;

/** A state handed to ActionTargets by the goggles code; nothing in the tree makes one. */
public final class ActionState {
}
