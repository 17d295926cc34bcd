// Stand-in for Immersive Vehicles (MTS): only what the fpvdrone mod calls.
package minecrafttransportsimulator.baseclasses;

public class Point3D {
    public double x;
    public double y;
    public double z;

    public Point3D(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public Point3D set(Point3D other) {
        x = other.x;
        y = other.y;
        z = other.z;
        return this;
    }

    @Override
    public String toString() {
        return "[" + x + ", " + y + ", " + z + "]";
    }
}
