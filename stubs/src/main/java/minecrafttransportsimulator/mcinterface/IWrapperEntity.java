// Stand-in for Immersive Vehicles (MTS): only what the fpvdrone mod calls.
package minecrafttransportsimulator.mcinterface;

public interface IWrapperEntity {
}
