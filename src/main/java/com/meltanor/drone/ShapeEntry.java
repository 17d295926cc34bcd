package com.meltanor.drone;

/** An interaction point of a drone placed in the world: the action it stands for and its box. */
public record ShapeEntry(String action, CollisionBox box) {}
