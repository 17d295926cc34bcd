// Stand-in for Immersive Vehicles (MTS): only what the fpvdrone mod calls.
package minecrafttransportsimulator.baseclasses;

import minecrafttransportsimulator.mcinterface.IWrapperEntity;

public class Damage {
    public final Object damgeSource;
    public final BoundingBox box;
    public final IWrapperEntity entityResponsible;
    public final double amount;

    public Damage(Object damgeSource, BoundingBox box, IWrapperEntity entityResponsible, double amount) {
        this.damgeSource = damgeSource;
        this.box = box;
        this.entityResponsible = entityResponsible;
        this.amount = amount;
    }
}
