// Stand-in for Immersive Vehicles (MTS): only what the fpvdrone mod calls.
package minecrafttransportsimulator.baseclasses;

public class Point3D {
}
