// Stand-in for Immersive Vehicles (MTS): only what the fpvdrone mod calls.
package minecrafttransportsimulator.jsondefs;

public class JSONBullet {
    public Bullet bullet;

    public static class Bullet {
        public float diameter;
        public float proximityFuze;
    }
}
