// Stand-in for Immersive Vehicles (MTS): only what the fpvdrone mod calls.
package mcinterface1201;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import minecrafttransportsimulator.baseclasses.Damage;
import minecrafttransportsimulator.mcinterface.IWrapperEntity;

import net.minecraft.world.entity.Entity;

public class WrapperEntity implements IWrapperEntity {
    private static final Map<Entity, WrapperEntity> WRAPPERS = new WeakHashMap<>();

    protected Entity entity;
    private final List<Damage> damageTaken = new ArrayList<>();

    public WrapperEntity(Entity entity) {
        this.entity = entity;
    }

    public static WrapperEntity getWrapperFor(Entity entity) {
        return WRAPPERS.computeIfAbsent(entity, WrapperEntity::new);
    }

    public void attack(Damage damage) {
        damageTaken.add(damage);
    }

    public List<Damage> getDamageTaken() {
        return damageTaken;
    }
}
