// Stand-in for Immersive Vehicles (MTS): only what the fpvdrone mod calls.
package minecrafttransportsimulator.blocks.components;

public class ABlockBase {
}
