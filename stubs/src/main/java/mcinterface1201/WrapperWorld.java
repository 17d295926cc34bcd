// Stand-in for Immersive Vehicles (MTS): only what the fpvdrone mod calls.
package mcinterface1201;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import minecrafttransportsimulator.baseclasses.BoundingBox;
import minecrafttransportsimulator.baseclasses.Damage;
import minecrafttransportsimulator.entities.instances.EntityBullet;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

public class WrapperWorld {
    private final Level world;
    private final Map<UUID, Map<Integer, EntityBullet>> bullets = new HashMap<>();

    public WrapperWorld(Level world) {
        this.world = world;
    }

    public void addBullet(UUID gunID, int bulletNumber, EntityBullet bullet) {
        bullets.computeIfAbsent(gunID, id -> new HashMap<>()).put(bulletNumber, bullet);
    }

    public EntityBullet getBullet(UUID gunID, int bulletNumber) {
        Map<Integer, EntityBullet> gunBullets = bullets.get(gunID);
        return gunBullets == null ? null : gunBullets.get(bulletNumber);
    }

    // Hands the damage to every entity inside the damage box.
    public List<Entity> attackEntities(Damage damage) {
        BoundingBox box = damage.box;
        AABB area = new AABB(box.globalCenter.x - box.widthRadius, box.globalCenter.y - box.heightRadius,
                box.globalCenter.z - box.depthRadius, box.globalCenter.x + box.widthRadius,
                box.globalCenter.y + box.heightRadius, box.globalCenter.z + box.depthRadius);
        List<Entity> hit = world.m_45976_(Entity.class, area);
        for (Entity entity : hit) {
            WrapperEntity.getWrapperFor(entity).attack(damage);
        }
        return hit;
    }
}
