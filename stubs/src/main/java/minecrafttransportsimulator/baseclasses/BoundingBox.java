// Stand-in for Immersive Vehicles (MTS): only what the fpvdrone mod calls.
package minecrafttransportsimulator.baseclasses;

public class BoundingBox {
    public final Point3D globalCenter;
    public final double widthRadius;
    public final double heightRadius;
    public final double depthRadius;

    public BoundingBox(Point3D globalCenter, double widthRadius, double heightRadius, double depthRadius) {
        this.globalCenter = globalCenter;
        this.widthRadius = widthRadius;
        this.heightRadius = heightRadius;
        this.depthRadius = depthRadius;
    }
}
