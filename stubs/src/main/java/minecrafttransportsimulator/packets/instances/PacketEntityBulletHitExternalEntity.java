// Stand-in for Immersive Vehicles (MTS): only what the fpvdrone mod calls.
package minecrafttransportsimulator.packets.instances;

public class PacketEntityBulletHitExternalEntity {
}
