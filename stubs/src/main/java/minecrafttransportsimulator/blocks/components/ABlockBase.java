// Stand-in for Immersive Vehicles (MTS): only what the fpvdrone mod calls.
package minecrafttransportsimulator.blocks.components;

public abstract class ABlockBase {
    public enum Axis {
        NONE, UP, DOWN, NORTH, SOUTH, EAST, WEST
    }
}
