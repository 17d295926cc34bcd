// Stand-in for Immersive Vehicles (MTS): only what the fpvdrone mod calls.
package mcinterface1201;

public class WrapperWorld {
}
