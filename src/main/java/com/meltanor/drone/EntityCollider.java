/*
 * Moves a living entity out of overlap with boxes supplied by nearby Collidable entities, then
 * adjusts its velocity. The boxes are gathered once. Each pass builds an axis-aligned test box at
 * the entity's center plus the push found so far, asks CollisionBox.collide for a push vector
 * against every collider, and sums the results. The summed push is added to the entity's position,
 * velocity pointing into the push is removed, and an upward-facing contact marks the entity as
 * grounded.
 */
package com.meltanor.drone;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.joml.Quaternionf;
import org.joml.Vector3f;

public final class EntityCollider {

    private static final double searchRadius = 1.0;
    /**
     * Upper bound on passes; the loop stops early once a pass finds no usable overlap.
     */
    private static final int iterationCount = 4;
    private static final float maxSlideStep = 0.5F;
    private static final float minGroundNormalY = 0.5F;

    private EntityCollider() {}

    // Pushes the entity out of nearby collidable boxes over a few passes.
    public static void resolveCollisions(LivingEntity entity) {
        Level level = entity.m_9236_();

        boolean sneaking = entity instanceof Player player && player.m_6144_() && !player.m_5833_();

        AABB playerBox = entity.m_20191_();
        AABB searchBox = playerBox.m_82400_(searchRadius);

        // Only entities that implement Collidable pass this filter, so the cast when pooling their
        // hitboxes cannot fail.
        List<Entity> nearbyEntities = level.m_6249_(entity, searchBox,
                e -> e instanceof Collidable c && !c.canCollide());

        if (nearbyEntities.isEmpty()) return;

        List<CollisionBox> colliders = new ArrayList<>();
        for (Entity e : nearbyEntities) {
            colliders.addAll(((Collidable) e).getHitboxes(1.0F));
        }
        if (colliders.isEmpty()) return;

        Vector3f halfSizeF = new Vector3f(
                (float)(playerBox.m_82362_() * InvokeDispatch.decodeDouble(-992710191952725033L, -8474834415200084063L)),
                (float)(playerBox.m_82376_() * InvokeDispatch.decodeDouble(-6881903157876985896L, -5693733307683061856L)),
                (float)(playerBox.m_82385_() * InvokeDispatch.decodeDouble(-8590086971620344511L, -3807876704248271335L))
        );
        Vec3 centerPos = playerBox.m_82399_();

        Vec3 totalPush = Vec3.f_82478_;
        boolean hitGround = false;
        Vector3f groundNormal = null;

        for (int iter = 0; iter < iterationCount; iter++) {
            boolean anyCollision = false;

            CollisionBox currentBox = new CollisionBox(
                    centerPos.m_82549_(totalPush),
                    new Vector3f(halfSizeF),
                    new Quaternionf()
            );

            for (CollisionBox collider : colliders) {
                Vector3f mtv = currentBox.collide(collider);
                if (mtv == null) continue;

                float overlap = mtv.length();
                // Contacts shallower than a decoded minimum are skipped and do not keep the loop
                // running.
                if (overlap < InvokeDispatch.decodeFloat(2028137324, -4487444851767175733L)) continue;

                Vector3f normal = new Vector3f(mtv).div(overlap);

                // While sneaking, a contact whose normal y is at or below a decoded bound is
                // ignored.
                if (sneaking && normal.y <= InvokeDispatch.decodeFloat(-1569784077, -1118659446452618381L)) continue;

                // Deep contacts are capped: mtv is rescaled so its length equals the decoded
                // numerator, which limits one collider's push in one pass.
                if (overlap > InvokeDispatch.decodeFloat(1116960939, -72699162794796840L)) {
                    mtv.mul(InvokeDispatch.decodeFloat(-399499747, -4607928493182186894L) / overlap);
                    overlap = InvokeDispatch.decodeFloat(21861296, -7242208874258650944L);
                }

                totalPush = totalPush.m_82520_(mtv.x, mtv.y, mtv.z);
                anyCollision = true;

                if (normal.y > InvokeDispatch.decodeFloat(-1075021298, -3267355102170828508L)) {
                    hitGround = true;
                    groundNormal = new Vector3f(normal);
                }

                // Rebuilding here means the next collider in the same pass is tested against the
                // already-moved box.
                currentBox = new CollisionBox(
                        centerPos.m_82549_(totalPush),
                        new Vector3f(halfSizeF),
                        new Quaternionf()
                );
            }
            if (!anyCollision) break;
        }

        // A push below this decoded bound changes nothing, including the ground state.
        if (totalPush.m_82556_() < InvokeDispatch.decodeDouble(-6827394615567602006L, 6663921801051333979L)) return;

        entity.m_6034_(
                entity.m_20185_() + totalPush.f_82479_,
                entity.m_20186_() + totalPush.f_82480_,
                entity.m_20189_() + totalPush.f_82481_
        );

        Vec3 vel = entity.m_20184_();
        if (hitGround && groundNormal != null) {

            entity.m_6853_(true);
            entity.f_19789_ = 0f;
            // Only downward y velocity is cleared, so upward motion survives a ground contact.
            if (vel.f_82480_ < 0) {
                vel = new Vec3(vel.f_82479_, 0, vel.f_82481_);
            }
        }
        // Removes velocity pointing against the push. Example: velocity (0, -2, 0) and push
        // direction (0, 1, 0) give dot -2, and subtracting (0, 1, 0) times -2 leaves (0, 0, 0).
        if (totalPush.m_82556_() > InvokeDispatch.decodeDouble(8638520296178697060L, -7343465316673566895L)) {
            Vec3 pushDir = new Vec3(totalPush.f_82479_, totalPush.f_82480_, totalPush.f_82481_).m_82541_();
            double dot = vel.m_82526_(pushDir);
            if (dot < 0) {
                vel = vel.m_82546_(pushDir.m_82490_(dot));
            }
        }

        entity.m_20256_(vel);
    }
}
