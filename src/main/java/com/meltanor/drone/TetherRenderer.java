/*
 * Draws a guided projectile's Bedrock model each frame and moves it toward a slot position held by
 * the drone that owns it. renderModel first calls updateTetherTarget, which stores an offset and
 * optional rotation on the projectile through applyKnockback. It then translates by that offset
 * scaled by the knockback fade, applies a root rotation and draws the model. Last, it emits tether
 * particles through updateTether, at most once per tick. Texture, slot position, orientation and
 * particle calls go through lazily linked method handles, each kept in its own CallSiteLinkage
 * cell, so a failed link is stored once and rethrown on every later call.
 */
package com.meltanor.drone;

import com.github.mcmodderanchor.simplebedrockmodel.v1.common.model.BedrockModel;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReferenceArray;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix3f;
import org.joml.Quaternionf;
import org.joml.Vector3f;

/**
 * The Entity-typed methods near the end cast to GuidedProjectile and forward to the typed methods,
 * so passing any other entity type fails with a ClassCastException.
 */
public class TetherRenderer extends EntityRenderer<GuidedProjectile> {

    private static final float swayScale = 0.07f;
    private static final float hoverHeight = 0.18f;
    private static final float pullStrength = 0.21f;

    private static final float tetherOffset = 0.29f;

    public static final float defaultSway = 0.07f;

    /**
     * The inherited field f_114477_ is set from an unmasked constant rather than a literal;
     * nothing else in this class writes it.
     */
    public TetherRenderer(EntityRendererProvider.Context context) {
        super(context);
        f_114477_ = InvokeDispatch.unmaskFloat(1834305752, -6430163169961764977L);
    }

    /**
     * Resolves the texture through the linked call site in cell 0, so the first call also builds
     * the bootstrap and its helper handles, and any link failure is rethrown here on every later
     * call.
     */
    public ResourceLocation getTexture(GuidedProjectile entity) {
        return textureSite(entity.getDefinition());
    }

    /**
     * Not rendered while the projectile is linked to a tether.
     */
    public boolean checkVisibility(GuidedProjectile p, Frustum frustum, double camX, double camY, double camZ) {
        // A linked tether hides the projectile outright; only an unlinked one falls through to the
        // inherited culling test.
        if (p.getLinkedTether() != null) return false;
        // This is super.m_5523_, not this class's override, which would route back into
        // checkVisibility and recurse.
        return super.m_5523_(p, frustum, camX, camY, camZ);
    }

    /**
     * Returns the shared Vec3.f_82478_ constant whatever the partial tick, so any visual
     * displacement comes only from the knockback translation inside renderModel.
     */
    public Vec3 getRenderOffset(GuidedProjectile entity, float partialTicks) {
        return Vec3.f_82478_;
    }

    /**
     * Order matters: the target update feeds the knockback offset read below, the pose push and
     * pop confine the offset and rotation to the model, and tether emission and the super call run
     * after the pop.
     */
    public void renderModel(GuidedProjectile projectile, float yaw, float partialTicks, PoseStack stack, MultiBufferSource source, int packedLight) {
        // A null model ends the frame here, so no target update, tether particles or super render
        // happen for that projectile until its model can be found.
        BedrockModel model = BedrockModelCache.getModel(GeoModelCache2.getModelLocation(projectile.getDefinition()));
        if (model == null) return;

        // Runs before the knockback block so the offset and rotation read in this frame reflect
        // the slot target computed now.
        updateTetherTarget(projectile);

        // Pairs with the m_85849_ call after the draw; adding an early return between them would
        // leave the pose stack unbalanced.
        stack.m_85836_();

        // Knockback displacement
        if (projectile.isKnockbackActive()) {
            // The stored offset is scaled by the fade factor, so with an offset of (2, 0, -1) and
            // a fade of 0.5 the model is drawn moved by (1, 0, -0.5).
            float kbDist = projectile.getKnockbackFade(partialTicks);
            double kbX = projectile.getKnockbackX() * kbDist;
            double kbY = projectile.getKnockbackY() * kbDist;
            double kbZ = projectile.getKnockbackZ() * kbDist;

            stack.m_85837_(kbX, kbY, kbZ);
        }

        // Applied after the translation, so the model rotates about its displaced origin rather
        // than the entity position.
        applyRootRotation(projectile, stack, partialTicks);

        ResourceLocation texture = getTexture(projectile);
        // The render type is built from the same texture that is passed to the helper, so both
        // always agree.
        var renderType = RenderType.m_110470_(texture);
        BedrockModelRenderHelper.renderModelWithType(
                model, texture, renderType,
                stack, source, packedLight, OverlayTexture.f_118083_);

        // Popping here keeps the tether source and the super render in unmodified entity space.
        stack.m_85849_();
        // Uses the interpolated heading and position, not the pose stack, so the translation and
        // rotation above do not affect where particles start.
        updateTether(projectile, partialTicks);
        // Calls the inherited render, not this class's m_7392_ override, which forwards back into
        // renderModel.
        super.m_7392_(projectile, yaw, partialTicks, stack, source, packedLight);
    }

    /**
     * Emits tether particles from the projectile's interpolated position along its heading, driven
     * by the per-frame render call rather than the game tick.
     */
    private void updateTether(GuidedProjectile p, float partialTicks) {
        AmmoType type = p.getDefinition();
        // Stops once the age counter f_19797_ reaches the lifetime; with a lifetime of 100 ticks,
        // emission covers ages 0 to 99 only.
        if (!type.isTethered() || p.f_19797_ >= type.getLifetime().ticks()) return;

        // Emit at most once per tick
        if (p.lastTrailTick == p.f_19797_) return;

        // Recording the tick before emitting makes later frames in the same tick return early;
        // with f_19797_ at 40, only the first frame at age 40 emits and the next emission waits
        // for 41.
        p.lastTrailTick = p.f_19797_;
        Vec3 tetherDirection = p.getInterpolatedHeading(partialTicks);

        // Headings that pass the m_82556_ check against the unmasked threshold are rescaled by a
        // second unmasked factor; weaker ones are replaced with straight up so the particle call
        // always gets a non-degenerate direction.
        if (tetherDirection.m_82556_() > InvokeDispatch.unmaskDouble(-8456491973705360028L, -7218487174563718144L)) {
            tetherDirection = tetherDirection.m_82490_(InvokeDispatch.unmaskDouble(-2137131861836231064L, 5345915197781302226L));
        } else {
            tetherDirection = new Vec3(0, 1, 0);
        }

        // The partial-tick position sample keeps the tether start in step with the drawn model
        // between ticks.
        Vec3 source = p.m_20318_(partialTicks);

        // The ammo type's anchor list, the position, the projectile's m_20184_ vector and the
        // direction go to the linked call in cell 6.
        performSite(
                type.getAnchors(), source,
                p.m_20184_(),
                tetherDirection
        );
    }

    /**
     * Updates the knockback offset and rotation target toward the owner's
     * slot position. Orbital entities include a vertical anchor offset.
     */
    private void updateTetherTarget(GuidedProjectile p) {
        // While the projectile reports being knocked back, the previously stored target is left
        // untouched.
        if (p.isKnockedBack()) {
            return;
        }
        // The local player's own projectile gets no offset
        Minecraft mc = Minecraft.m_91087_();
        LocalPlayer clientPlayer = mc.f_91074_;
        // Owner UUID equality with the local player clears the offset, so a player never sees
        // their own projectile pulled toward a slot.
        if (clientPlayer != null && clientPlayer.m_20148_().equals(p.getOwnerUuid())) {
            // Every early exit below also calls applyKnockback with zeros and null, so a stale
            // offset from an earlier frame never survives a failed lookup.
            p.applyKnockback(0, 0, 0, null);
            return;
        }

        boolean orbital = p.getDefinition().isOrbital();
        int slot = p.getSlot();
        double targetX = 0, targetY = 0, targetZ = 0;
        Quaternionf targetRotation = null;

        int driverId = p.getOwnerId();
        // A negative owner id means there is no driver to resolve against.
        if (driverId < 0) {
            p.applyKnockback(0, 0, 0, null);
            return;
        }

        Level clientWorld = mc.f_91073_;
        // The client world can be null, for example while the client has no level loaded; the
        // offset is cleared rather than throwing.
        if (clientWorld == null) {
            p.applyKnockback(0, 0, 0, null);
            return;
        }

        // Resolves the owner by numeric id in the client world; only a DroneEntity is accepted,
        // and any other entity or a missing one clears the target.
        Entity driverEntity = clientWorld.m_6815_(driverId);
        if (!(driverEntity instanceof DroneEntity driver)) {
            p.applyKnockback(0, 0, 0, null);
            return;
        }
        // The drone's own UUID, not the player's, is the key passed to the slot and orientation
        // lookups.
        UUID playerId = driver.m_20148_();
        Vec3 slotTarget;
        Quaternionf rot = null;

        // Orbital projectiles look up one position and orientation per drone; others need a
        // non-negative slot and look up per drone and slot, and a negative slot leaves the target
        // null so the offset becomes zero.
        if (orbital) {
            slotTarget = invokeSite(playerId);
            rot = performOrientationSite(playerId);
        } else if (slot >= 0) {
            // For non-orbital projectiles the orientation is still fetched, but it is dropped
            // below and never reaches applyKnockback.
            slotTarget = resolveSite(playerId, slot);
            rot = runOrientationSite(playerId, slot);
        } else {
            slotTarget = null;
        }

        if (slotTarget != null) {
            // Only orbital projectiles subtract an extra vertical anchor offset from their own
            // height before the difference is taken.
            float anchorYOffset = orbital ? InvokeDispatch.unmaskFloat(-420705033, -3885409718342042791L) : 0f;

            // The offset is slot position minus projectile position; a non-orbital projectile at
            // (9, 64, -3) with a slot at (10, 65, -3) gets an offset of (1, 1, 0).
            targetX = slotTarget.f_82479_ - p.m_20185_();
            targetY = slotTarget.f_82480_ - (p.m_20186_() + anchorYOffset);
            targetZ = slotTarget.f_82481_ - p.m_20189_();

            // Only use rotation for orbital entities
            if (orbital) {
                // Only here does a non-null rotation reach applyKnockback, so non-orbital
                // projectiles always pass null.
                targetRotation = rot;
            }
        }

        // Offset + rotation target update
        p.applyKnockback(targetX, targetY, targetZ, targetRotation);
    }

    /**
     * Orbital entities use their interpolated orientation, blended toward the
     * knockback rotation when present. Other entities use the heading-based
     * orbit rotation.
     */
    private void applyRootRotation(GuidedProjectile projectile, PoseStack stack, float partialTicks) {
        // The orbital branch returns early, so the heading-based rotation in applyOrbitRotation is
        // never combined with it.
        if (projectile.getDefinition().isOrbital()) {
            // Vertical shift before applying the orientation
            stack.m_252880_(0, InvokeDispatch.unmaskFloat(-15501097, 7978265612563270594L), 0);
            // The orientation is interpolated by partial tick before any blending.
            Quaternionf rot = projectile.getSlerpedOrientation(partialTicks);
            // A fade of 0 keeps the projectile's own orientation and a fade of 1 gives the
            // knockback rotation exactly; values between slerp along the shortest arc.
            if (projectile.hasKnockbackRotation()) {
                float kb = projectile.getKnockbackFade(partialTicks);
                // Copying into a new Quaternionf first keeps JOML's in-place slerp from
                // overwriting the quaternion returned by getSlerpedOrientation.
                rot = new Quaternionf(rot).slerp(projectile.getKnockbackRotation(), kb);
            }
            // Applied after the vertical shift, so the orientation pivots about the shifted point.
            stack.m_252781_(rot);
            return;
        }

        applyOrbitRotation(projectile, stack, partialTicks);
    }

    /**
     * Drifts the heading via layered sinusoids seeded by the entity UUID,
     * spins around the drifted heading, then builds the model rotation
     * from the resulting axes.
     */
    private void applyOrbitRotation(GuidedProjectile proj, PoseStack stack, float partialTicks) {
        // Builds a full orientation from the heading alone: the heading is wobbled sideways, a
        // roll is added around the wobbled direction, and the axes are packed into a rotation
        // matrix.
        Vec3 baseHeading = proj.getInterpolatedHeading(partialTicks);

        Vector3f baseDir = new Vector3f(
                (float) baseHeading.f_82479_,
                (float) baseHeading.f_82480_,
                (float) baseHeading.f_82481_
        );

        // A heading that is too short to normalize is replaced by a fixed vector along Z, so
        // normalize never divides by a near-zero length.
        if (baseDir.lengthSquared() < InvokeDispatch.unmaskFloat(972199641, -7631294545777518367L)) {
            baseDir.set(0, 0, InvokeDispatch.unmaskFloat(-1324956212, 8134502986996958560L));
        }
        baseDir.normalize();

        // Fractional time in ticks keeps the motion smooth between ticks.
        float time = proj.f_19797_ + partialTicks;
        // Seeding from the UUID's low bits gives each projectile a fixed, distinct phase, so
        // projectiles fired together do not wobble in lockstep.
        long uuidBits = proj.m_20148_().getLeastSignificantBits();

        // Masks bits from the low word, divides by one unmasked constant and multiplies by another
        // to turn them into a phase angle.
        float phaseA = (uuidBits & InvokeDispatch.unmaskLong(32821868089385034L, -7056525899638874873L))
                / InvokeDispatch.unmaskFloat(-666053453, 1105899009484494698L)
                * InvokeDispatch.unmaskFloat(-543090021, -3458105714593640113L);
        // Same as phaseA but from the bits 16 places higher, so the two wobble axes are offset
        // from each other.
        float phaseB = (uuidBits >>> 16 & InvokeDispatch.unmaskLong(-7772648358588273414L, -2132083326854107549L))
                / InvokeDispatch.unmaskFloat(-293655180, -9112936173633237168L)
                * InvokeDispatch.unmaskFloat(1384101301, 2698927824385024293L);

        // Rotates the Y axis onto the heading; the X and Z axes under the same rotation give two
        // directions perpendicular to the heading.
        Quaternionf worldToLocal = new Quaternionf()
                .rotationTo(0, InvokeDispatch.unmaskFloat(65106990, 1140121593902094604L), 0,
                        baseDir.x(), baseDir.y(), baseDir.z());

        Vector3f right = worldToLocal.transform(new Vector3f(1, 0, 0));
        Vector3f up = worldToLocal.transform(new Vector3f(0, 0, 1));

        // Adds a sine-weighted push along each perpendicular axis with its own amplitude, rate and
        // phase, then normalizes, so the wobble only tilts the heading and never changes its
        // length.
        Vector3f driftDir = new Vector3f(baseDir)
                .add(new Vector3f(right).mul(InvokeDispatch.unmaskFloat(-495753274, 4242269527856675685L)
                        * Mth.m_14031_(time * InvokeDispatch.unmaskFloat(-1412853739, -7650975941225806062L) + phaseA)))
                .add(new Vector3f(up).mul(InvokeDispatch.unmaskFloat(-1498501408, -8083369404292828952L)
                        * Mth.m_14031_(time * InvokeDispatch.unmaskFloat(1788414418, -8697340781653734138L) + phaseB)))
                .normalize();

        // Rebuilt from the drifted direction so the side axes stay perpendicular to the heading
        // actually drawn.
        Quaternionf localToWorld = new Quaternionf()
                .rotationTo(0, InvokeDispatch.unmaskFloat(-1042619278, -6544235494134591822L), 0,
                        driftDir.x(), driftDir.y(), driftDir.z());

        Vector3f localRight = localToWorld.transform(new Vector3f(1, 0, 0));
        Vector3f localUp = localToWorld.transform(new Vector3f(0, 0, 1));

        // The roll angle grows linearly with time and reuses phaseA as its starting offset.
        float spin = time * InvokeDispatch.unmaskFloat(-1068031017, -8850846773551042468L) + phaseA;

        float cosSpin = Mth.m_14089_(spin);
        float sinSpin = Mth.m_14031_(spin);

        // Rotates the right and up axes within their own plane: with cosSpin 1 and sinSpin 0 they
        // are unchanged, and with cosSpin 0 and sinSpin 1 right becomes up and up becomes negative
        // right.
        Vector3f tiltedRight = new Vector3f(localRight).mul(cosSpin)
                .add(new Vector3f(localUp).mul(sinSpin));

        Vector3f tiltedUp = new Vector3f(localUp).mul(cosSpin)
                .sub(new Vector3f(localRight).mul(sinSpin));

        Vector3f finalRight = tiltedRight;
        Vector3f finalUp = tiltedUp;
        Vector3f finalForward = driftDir;

        // JOML's mXY setters address column X, row Y, so the columns are negated right, up and
        // negated forward.
        Matrix3f rotation = new Matrix3f();

        // rotation columns:
        rotation.m00(-finalRight.x());
        rotation.m01(-finalRight.y());
        rotation.m02(-finalRight.z());

        rotation.m10(finalUp.x());
        rotation.m11(finalUp.y());
        rotation.m12(finalUp.z());

        // The three columns are unit length and mutually perpendicular, because right and up come
        // from one rotation of the X and Z axes and forward lies along that rotation's image of Y;
        // setFromNormalized relies on this and does no normalization of its own.
        rotation.m20(-finalForward.x());
        rotation.m21(-finalForward.y());
        rotation.m22(-finalForward.z());

        // Convert matrix → quaternion
        Quaternionf camRotation = new Quaternionf().setFromNormalized(rotation);

        // Applied before the spin below, so the per-type spin turns the model about an axis
        // already aligned with the drifted frame.
        stack.m_252781_(camRotation);

        // The extra turn about the Axis constant f_252436_ uses the ammo type's spin angle, which
        // is the same every frame.
        stack.m_252781_(Axis.f_252436_.m_252977_(proj.getDefinition().getSpinAngle()));
    }

    /**
     * Inherited texture entry point; delegates to getTexture after a cast.
     */
    public ResourceLocation m_5478_(Entity param0) {
        return getTexture((GuidedProjectile) param0);
    }

    @Override
    public void m_7392_(Entity param0, float param1, float param2, PoseStack param3, MultiBufferSource param4, int param5) {
        // Any render of this entity type goes through renderModel, which in turn calls
        // super.m_7392_ for the inherited behaviour.
        renderModel((GuidedProjectile) param0, param1, param2, param3, param4, param5);
    }

    /**
     * Delegates to getRenderOffset, so the inherited renderer always gets the zero constant.
     */
    public Vec3 m_7860_(Entity param0, float param1) {
        return getRenderOffset((GuidedProjectile) param0, param1);
    }

    @Override
    public boolean m_5523_(Entity param0, Frustum param1, double param2, double param3, double param4) {
        // Culling always passes through checkVisibility first, so the tether-link rule applies
        // before any frustum test.
        return checkVisibility((GuidedProjectile) param0, param1, param2, param3, param4);
    }

    // Lazily linked call sites, bootstrapped through ConstantUnmasker; each result is cached in its own cell.
    private static ResourceLocation textureSite(AmmoType definition) {
        // Cell 0 stays null until the first successful or failed link, and every call after that
        // skips straight to invocation.
        CallSiteLinkage callSite = CallSiteLinkage.cells.get(0);
        if (callSite == null) {
            try {
                // Each helper handle has its own cell, so a failure in one is kept and rethrown by
                // that helper on every call.
                java.lang.invoke.MethodHandle bootstrap = bootstrapHandle();
                java.lang.invoke.MethodHandles.Lookup lookup = java.lang.invoke.MethodHandles.lookup();
                String name = "run";
                java.lang.invoke.MethodType type = textureType();
                long id = -7958683159854363451L;
                java.lang.invoke.MethodHandle animationOf = animationOfHandle();
                java.lang.invoke.MethodHandle textureOf = textureOfHandle();
                java.lang.invoke.MethodHandle rendererFor = rendererForHandle();
                java.lang.invoke.MethodHandle clearCache = clearCacheHandle();
                // The bootstrap receives the lookup, name, type, id and the four helper handles in
                // that order, and site checks that the returned target's type matches the
                // requested type.
                Object result = CallSiteLinkage.site(bootstrap, lookup, name, type, id,
                    animationOf, textureOf, rendererFor, clearCache);

                // If another thread stored a cell first, keep returns that thread's entry and
                // drops this one, so all callers share one call site.
                callSite = CallSiteLinkage.keep(0, result, null);
            } catch (LinkageError error) {
                // LinkageError includes the BootstrapMethodError thrown by site and any error
                // rethrown by a helper's get, so each of these failures is cached here.
                callSite = CallSiteLinkage.keep(0, null, error);
            }
        }

        try {
            // The target is read on every call rather than kept, so a call site whose target
            // changes is followed.
            java.lang.invoke.MethodHandle target = ((java.lang.invoke.CallSite)callSite.get()).getTarget();
            // invokeExact needs the call's exact type, AmmoType to ResourceLocation, which the
            // cast to ResourceLocation supplies.
            return (ResourceLocation)target.invokeExact(definition);
        } catch (Throwable thrown) {
            // pass rethrows the original throwable unchanged, checked or not; the throw keyword
            // only satisfies the compiler.
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static java.lang.invoke.MethodHandle bootstrapHandle() {
        CallSiteLinkage callSite = CallSiteLinkage.cells.get(1);
        if (callSite == null) {
            try {
                // Looks up a static method on InvokeDispatch with the five-parameter bootstrap
                // type; a missing method or lack of access is turned into a LinkageError by
                // failure.
                java.lang.invoke.MethodHandle lookup = java.lang.invoke.MethodHandles.lookup().findStatic(InvokeDispatch.class, "v5suI", bootstrapType());
                callSite = CallSiteLinkage.keep(1, lookup, null);
            } catch (ReflectiveOperationException exception) {
                callSite = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(exception));
            } catch (LinkageError error) {
                callSite = CallSiteLinkage.keep(1, null, error);
            }
        }

        // get throws the stored error instead of returning, so a failed lookup surfaces as that
        // LinkageError in the caller.
        return (java.lang.invoke.MethodHandle)callSite.get();
    }

    private static java.lang.invoke.MethodType bootstrapType() {
        // Bootstrap parameters in order: lookup, name, method type, a long id and an array of
        // method handles, returning a CallSite.
        Class[] classes = new Class[] {java.lang.invoke.MethodHandles.Lookup.class, String.class, java.lang.invoke.MethodType.class, long.class, java.lang.invoke.MethodHandle[].class};
        return java.lang.invoke.MethodType.methodType(java.lang.invoke.CallSite.class, classes);
    }

    private static java.lang.invoke.MethodType textureType() {
        // One AmmoType parameter with a ResourceLocation result; the getTextureLocation and
        // getModelLocation lookups use the same type.
        Class[] classes = new Class[] {AmmoType.class};
        return java.lang.invoke.MethodType.methodType(ResourceLocation.class, classes);
    }

    private static java.lang.invoke.MethodHandle animationOfHandle() {
        CallSiteLinkage callSite = CallSiteLinkage.cells.get(2);
        if (callSite == null) {
            try {
                // Cell 2 holds the handle to GeoModelCache2.getTextureLocation.
                java.lang.invoke.MethodHandle lookup = java.lang.invoke.MethodHandles.lookup().findStatic(GeoModelCache2.class, "getTextureLocation", textureType());
                callSite = CallSiteLinkage.keep(2, lookup, null);
            } catch (ReflectiveOperationException exception) {
                callSite = CallSiteLinkage.keep(2, null, CallSiteLinkage.failure(exception));
            } catch (LinkageError error) {
                callSite = CallSiteLinkage.keep(2, null, error);
            }
        }

        return (java.lang.invoke.MethodHandle)callSite.get();
    }

    private static java.lang.invoke.MethodHandle textureOfHandle() {
        CallSiteLinkage callSite = CallSiteLinkage.cells.get(3);
        if (callSite == null) {
            try {
                // Cell 3 holds the handle to GeoModelCache2.getModelLocation, looked up with the
                // same type as getTextureLocation.
                java.lang.invoke.MethodHandle lookup = java.lang.invoke.MethodHandles.lookup().findStatic(GeoModelCache2.class, "getModelLocation", textureType());
                callSite = CallSiteLinkage.keep(3, lookup, null);
            } catch (ReflectiveOperationException exception) {
                callSite = CallSiteLinkage.keep(3, null, CallSiteLinkage.failure(exception));
            } catch (LinkageError error) {
                callSite = CallSiteLinkage.keep(3, null, error);
            }
        }

        return (java.lang.invoke.MethodHandle)callSite.get();
    }

    private static java.lang.invoke.MethodHandle rendererForHandle() {
        CallSiteLinkage callSite = CallSiteLinkage.cells.get(4);
        if (callSite == null) {
            try {
                // Cell 4 holds GeoModelCache2.getModel, whose type differs only in returning
                // WeaponModel.
                java.lang.invoke.MethodHandle lookup = java.lang.invoke.MethodHandles.lookup().findStatic(GeoModelCache2.class, "getModel", rendererType());
                callSite = CallSiteLinkage.keep(4, lookup, null);
            } catch (ReflectiveOperationException exception) {
                callSite = CallSiteLinkage.keep(4, null, CallSiteLinkage.failure(exception));
            } catch (LinkageError error) {
                callSite = CallSiteLinkage.keep(4, null, error);
            }
        }

        return (java.lang.invoke.MethodHandle)callSite.get();
    }

    private static java.lang.invoke.MethodType rendererType() {
        Class[] classes = new Class[] {AmmoType.class};
        // Same parameter as textureType but with a WeaponModel result.
        return java.lang.invoke.MethodType.methodType(WeaponModel.class, classes);
    }

    private static java.lang.invoke.MethodHandle clearCacheHandle() {
        CallSiteLinkage callSite = CallSiteLinkage.cells.get(5);
        if (callSite == null) {
            try {
                // Cell 5 holds GeoModelCache2.clearCache, which takes no arguments and returns
                // nothing.
                java.lang.invoke.MethodHandle lookup = java.lang.invoke.MethodHandles.lookup().findStatic(GeoModelCache2.class, "clearCache", voidType());
                callSite = CallSiteLinkage.keep(5, lookup, null);
            } catch (ReflectiveOperationException exception) {
                callSite = CallSiteLinkage.keep(5, null, CallSiteLinkage.failure(exception));
            } catch (LinkageError error) {
                callSite = CallSiteLinkage.keep(5, null, error);
            }
        }

        return (java.lang.invoke.MethodHandle)callSite.get();
    }

    private static java.lang.invoke.MethodType voidType() {
        Class[] classes = new Class[0];
        return java.lang.invoke.MethodType.methodType(void.class, classes);
    }

    /**
     * Same lazy link-then-invoke pattern as textureSite, using cell 6 and the ParticleManager
     * handles.
     */
    private static void performSite(List sources, Vec3 targetPos, Vec3 targetVel, Vec3 dir) {
        CallSiteLinkage callSite = CallSiteLinkage.cells.get(6);
        if (callSite == null) {
            try {
                java.lang.invoke.MethodHandle bootstrap = bootstrapHandle();
                java.lang.invoke.MethodHandles.Lookup lookup = java.lang.invoke.MethodHandles.lookup();
                // The call site name is built from a char array instead of a literal; the same
                // array also appears in performOrientationSite.
                String name = new String(new char[] {112, 101, 114, 102, 111, 114, 109});
                java.lang.invoke.MethodType type = performType();
                long id = -2820269083466986728L;
                java.lang.invoke.MethodHandle particleCount = particleCountHandle();
                java.lang.invoke.MethodHandle spawnNamed = spawnNamedHandle();
                java.lang.invoke.MethodHandle spawnAll = spawnAllHandle();
                java.lang.invoke.MethodHandle spawn = spawnHandle();
                Object result = CallSiteLinkage.site(bootstrap, lookup, name, type, id,
                    particleCount, spawnNamed, spawnAll, spawn);

                callSite = CallSiteLinkage.keep(6, result, null);
            } catch (LinkageError error) {
                callSite = CallSiteLinkage.keep(6, null, error);
            }
        }

        try {
            java.lang.invoke.MethodHandle target = ((java.lang.invoke.CallSite)callSite.get()).getTarget();
            // As a statement call, invokeExact expects a void return, which matches the type from
            // performType.
            target.invokeExact(sources, targetPos, targetVel, dir);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Shared by this call site and by the spawnAll lookup, so both must keep the List and three
     * Vec3 parameters.
     */
    private static java.lang.invoke.MethodType performType() {
        Class[] classes = new Class[] {List.class, Vec3.class, Vec3.class, Vec3.class};
        return java.lang.invoke.MethodType.methodType(void.class, classes);
    }

    private static java.lang.invoke.MethodHandle particleCountHandle() {
        CallSiteLinkage callSite = CallSiteLinkage.cells.get(7);
        if (callSite == null) {
            try {
                // Cell 7 holds ParticleManager.getParticleCount, a no-argument method returning
                // int.
                java.lang.invoke.MethodHandle lookup = java.lang.invoke.MethodHandles.lookup().findStatic(ParticleManager.class, "getParticleCount", intType());
                callSite = CallSiteLinkage.keep(7, lookup, null);
            } catch (ReflectiveOperationException exception) {
                callSite = CallSiteLinkage.keep(7, null, CallSiteLinkage.failure(exception));
            } catch (LinkageError error) {
                callSite = CallSiteLinkage.keep(7, null, error);
            }
        }

        return (java.lang.invoke.MethodHandle)callSite.get();
    }

    private static java.lang.invoke.MethodType intType() {
        Class[] classes = new Class[0];
        return java.lang.invoke.MethodType.methodType(int.class, classes);
    }

    private static java.lang.invoke.MethodHandle spawnNamedHandle() {
        CallSiteLinkage callSite = CallSiteLinkage.cells.get(8);
        if (callSite == null) {
            try {
                // Cell 8 holds ParticleManager.spawnNamed, which takes a String followed by three
                // Vec3 values.
                java.lang.invoke.MethodHandle lookup = java.lang.invoke.MethodHandles.lookup().findStatic(ParticleManager.class, "spawnNamed", namedSpawnType());
                callSite = CallSiteLinkage.keep(8, lookup, null);
            } catch (ReflectiveOperationException exception) {
                callSite = CallSiteLinkage.keep(8, null, CallSiteLinkage.failure(exception));
            } catch (LinkageError error) {
                callSite = CallSiteLinkage.keep(8, null, error);
            }
        }

        return (java.lang.invoke.MethodHandle)callSite.get();
    }

    private static java.lang.invoke.MethodType namedSpawnType() {
        Class[] classes = new Class[] {String.class, Vec3.class, Vec3.class, Vec3.class};
        return java.lang.invoke.MethodType.methodType(void.class, classes);
    }

    private static java.lang.invoke.MethodHandle spawnAllHandle() {
        CallSiteLinkage callSite = CallSiteLinkage.cells.get(9);
        if (callSite == null) {
            try {
                // Cell 9 holds ParticleManager.spawnAll with the same signature as the call site
                // itself.
                java.lang.invoke.MethodHandle lookup = java.lang.invoke.MethodHandles.lookup().findStatic(ParticleManager.class, "spawnAll", performType());
                callSite = CallSiteLinkage.keep(9, lookup, null);
            } catch (ReflectiveOperationException exception) {
                callSite = CallSiteLinkage.keep(9, null, CallSiteLinkage.failure(exception));
            } catch (LinkageError error) {
                callSite = CallSiteLinkage.keep(9, null, error);
            }
        }

        return (java.lang.invoke.MethodHandle)callSite.get();
    }

    private static java.lang.invoke.MethodHandle spawnHandle() {
        CallSiteLinkage callSite = CallSiteLinkage.cells.get(10);
        if (callSite == null) {
            try {
                // Cell 10 holds ParticleManager.spawn with the six-parameter type from spawnType.
                java.lang.invoke.MethodHandle lookup = java.lang.invoke.MethodHandles.lookup().findStatic(ParticleManager.class, "spawn", spawnType());
                callSite = CallSiteLinkage.keep(10, lookup, null);
            } catch (ReflectiveOperationException exception) {
                callSite = CallSiteLinkage.keep(10, null, CallSiteLinkage.failure(exception));
            } catch (LinkageError error) {
                callSite = CallSiteLinkage.keep(10, null, error);
            }
        }

        return (java.lang.invoke.MethodHandle)callSite.get();
    }

    private static java.lang.invoke.MethodType spawnType() {
        // An Attachment, three double coordinates and two Vec3 values, with no result.
        Class[] classes = new Class[] {Attachment.class, double.class, double.class, double.class, Vec3.class, Vec3.class};
        return java.lang.invoke.MethodType.methodType(void.class, classes);
    }

    /**
     * Linked in cell 11, this call takes a drone UUID and returns the Vec3 that updateTetherTarget
     * uses as the orbital slot position.
     */
    private static Vec3 invokeSite(UUID driverId) {
        CallSiteLinkage callSite = CallSiteLinkage.cells.get(11);
        if (callSite == null) {
            try {
                java.lang.invoke.MethodHandle bootstrap = bootstrapHandle();
                java.lang.invoke.MethodHandles.Lookup lookup = java.lang.invoke.MethodHandles.lookup();
                String name = new String(new char[] {105, 110, 118, 111, 107, 101});
                java.lang.invoke.MethodType type = invokeType();
                long id = 5591720960416458638L;
                // The four AttitudeSource handles are passed to the bootstrap in a different order
                // than in the other attitude sites; the order is part of each site's arguments and
                // changing it changes what the bootstrap receives.
                java.lang.invoke.MethodHandle setAttitude = setAttitudeHandle();
                java.lang.invoke.MethodHandle positionOf = positionOfHandle();
                java.lang.invoke.MethodHandle orientationOf = orientationOfHandle();
                java.lang.invoke.MethodHandle positionAtSlot = positionAtSlotHandle();
                Object result = CallSiteLinkage.site(bootstrap, lookup, name, type, id,
                    setAttitude, positionOf, orientationOf, positionAtSlot);

                callSite = CallSiteLinkage.keep(11, result, null);
            } catch (LinkageError error) {
                callSite = CallSiteLinkage.keep(11, null, error);
            }
        }

        try {
            java.lang.invoke.MethodHandle target = ((java.lang.invoke.CallSite)callSite.get()).getTarget();
            // A null result is allowed and makes updateTetherTarget clear the offset.
            return (Vec3)target.invokeExact(driverId);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * The same UUID-to-Vec3 type is used both for this call site and for the positionOf lookup.
     */
    private static java.lang.invoke.MethodType invokeType() {
        Class[] classes = new Class[] {UUID.class};
        return java.lang.invoke.MethodType.methodType(Vec3.class, classes);
    }

    private static java.lang.invoke.MethodHandle setAttitudeHandle() {
        CallSiteLinkage callSite = CallSiteLinkage.cells.get(12);
        if (callSite == null) {
            try {
                // Cell 12 holds the four-argument AttitudeSource.setAttitude overload, taking a
                // UUID, an int slot, a Vec3 and a Quaternionf.
                java.lang.invoke.MethodHandle lookup = java.lang.invoke.MethodHandles.lookup().findStatic(AttitudeSource.class, "setAttitude", setAttitudeType());
                callSite = CallSiteLinkage.keep(12, lookup, null);
            } catch (ReflectiveOperationException exception) {
                callSite = CallSiteLinkage.keep(12, null, CallSiteLinkage.failure(exception));
            } catch (LinkageError error) {
                callSite = CallSiteLinkage.keep(12, null, error);
            }
        }

        return (java.lang.invoke.MethodHandle)callSite.get();
    }

    private static java.lang.invoke.MethodType setAttitudeType() {
        // Distinct from applyAttitudeType only by the int after the UUID, which is what selects
        // between the two setAttitude overloads.
        Class[] classes = new Class[] {UUID.class, int.class, Vec3.class, Quaternionf.class};
        return java.lang.invoke.MethodType.methodType(void.class, classes);
    }

    private static java.lang.invoke.MethodHandle positionOfHandle() {
        CallSiteLinkage callSite = CallSiteLinkage.cells.get(13);
        if (callSite == null) {
            try {
                // Cell 13 holds AttitudeSource.positionOf, looked up with invokeType.
                java.lang.invoke.MethodHandle lookup = java.lang.invoke.MethodHandles.lookup().findStatic(AttitudeSource.class, "positionOf", invokeType());
                callSite = CallSiteLinkage.keep(13, lookup, null);
            } catch (ReflectiveOperationException exception) {
                callSite = CallSiteLinkage.keep(13, null, CallSiteLinkage.failure(exception));
            } catch (LinkageError error) {
                callSite = CallSiteLinkage.keep(13, null, error);
            }
        }

        return (java.lang.invoke.MethodHandle)callSite.get();
    }

    private static java.lang.invoke.MethodHandle orientationOfHandle() {
        CallSiteLinkage callSite = CallSiteLinkage.cells.get(14);
        if (callSite == null) {
            try {
                // Cell 14 holds AttitudeSource.orientationOf, mapping a UUID to a Quaternionf.
                java.lang.invoke.MethodHandle lookup = java.lang.invoke.MethodHandles.lookup().findStatic(AttitudeSource.class, "orientationOf", orientationType());
                callSite = CallSiteLinkage.keep(14, lookup, null);
            } catch (ReflectiveOperationException exception) {
                callSite = CallSiteLinkage.keep(14, null, CallSiteLinkage.failure(exception));
            } catch (LinkageError error) {
                callSite = CallSiteLinkage.keep(14, null, error);
            }
        }

        return (java.lang.invoke.MethodHandle)callSite.get();
    }

    private static java.lang.invoke.MethodType orientationType() {
        // Also used as the call type for performOrientationSite.
        Class[] classes = new Class[] {UUID.class};
        return java.lang.invoke.MethodType.methodType(Quaternionf.class, classes);
    }

    private static java.lang.invoke.MethodHandle positionAtSlotHandle() {
        CallSiteLinkage callSite = CallSiteLinkage.cells.get(15);
        if (callSite == null) {
            try {
                // Cell 15 holds AttitudeSource.positionAtSlot, taking a UUID and an int.
                java.lang.invoke.MethodHandle lookup = java.lang.invoke.MethodHandles.lookup().findStatic(AttitudeSource.class, "positionAtSlot", positionAtSlotType());
                callSite = CallSiteLinkage.keep(15, lookup, null);
            } catch (ReflectiveOperationException exception) {
                callSite = CallSiteLinkage.keep(15, null, CallSiteLinkage.failure(exception));
            } catch (LinkageError error) {
                callSite = CallSiteLinkage.keep(15, null, error);
            }
        }

        return (java.lang.invoke.MethodHandle)callSite.get();
    }

    private static java.lang.invoke.MethodType positionAtSlotType() {
        // Also used as the call type for resolveSite.
        Class[] classes = new Class[] {UUID.class, int.class};
        return java.lang.invoke.MethodType.methodType(Vec3.class, classes);
    }

    /**
     * Linked in cell 16, this call returns the orbital orientation that updateTetherTarget passes
     * as the rotation target.
     */
    private static Quaternionf performOrientationSite(UUID droneUuid) {
        CallSiteLinkage callSite = CallSiteLinkage.cells.get(16);
        if (callSite == null) {
            try {
                java.lang.invoke.MethodHandle bootstrap = bootstrapHandle();
                java.lang.invoke.MethodHandles.Lookup lookup = java.lang.invoke.MethodHandles.lookup();
                String name = new String(new char[] {112, 101, 114, 102, 111, 114, 109});
                java.lang.invoke.MethodType type = orientationType();
                long id = 276181171880946902L;
                // Both setAttitude overloads are passed here, the four-argument one from cell 12
                // and the three-argument one from cell 17.
                java.lang.invoke.MethodHandle positionAtSlot = positionAtSlotHandle();
                java.lang.invoke.MethodHandle setAttitude = setAttitudeHandle();
                java.lang.invoke.MethodHandle applyAttitude = applyAttitudeHandle();
                java.lang.invoke.MethodHandle orientationOf = orientationOfHandle();
                Object result = CallSiteLinkage.site(bootstrap, lookup, name, type, id,
                    positionAtSlot, setAttitude, applyAttitude, orientationOf);

                callSite = CallSiteLinkage.keep(16, result, null);
            } catch (LinkageError error) {
                callSite = CallSiteLinkage.keep(16, null, error);
            }
        }

        try {
            java.lang.invoke.MethodHandle target = ((java.lang.invoke.CallSite)callSite.get()).getTarget();
            // A null result is allowed; applyKnockback then gets a null rotation even in the
            // orbital case.
            return (Quaternionf)target.invokeExact(droneUuid);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static java.lang.invoke.MethodHandle applyAttitudeHandle() {
        CallSiteLinkage callSite = CallSiteLinkage.cells.get(17);
        if (callSite == null) {
            try {
                // Looks up setAttitude again in its own cell, 17, with the three-argument type, so
                // it resolves a different overload from cell 12.
                java.lang.invoke.MethodHandle lookup = java.lang.invoke.MethodHandles.lookup().findStatic(AttitudeSource.class, "setAttitude", applyAttitudeType());
                callSite = CallSiteLinkage.keep(17, lookup, null);
            } catch (ReflectiveOperationException exception) {
                callSite = CallSiteLinkage.keep(17, null, CallSiteLinkage.failure(exception));
            } catch (LinkageError error) {
                callSite = CallSiteLinkage.keep(17, null, error);
            }
        }

        return (java.lang.invoke.MethodHandle)callSite.get();
    }

    private static java.lang.invoke.MethodType applyAttitudeType() {
        // UUID, Vec3 and Quaternionf with no slot index.
        Class[] classes = new Class[] {UUID.class, Vec3.class, Quaternionf.class};
        return java.lang.invoke.MethodType.methodType(void.class, classes);
    }

    /**
     * Linked in cell 18, this call returns the slot position for a non-orbital projectile from a
     * drone UUID and slot index.
     */
    private static Vec3 resolveSite(UUID droneUuid, int slotIndex) {
        CallSiteLinkage callSite = CallSiteLinkage.cells.get(18);
        if (callSite == null) {
            try {
                java.lang.invoke.MethodHandle bootstrap = bootstrapHandle();
                java.lang.invoke.MethodHandles.Lookup lookup = java.lang.invoke.MethodHandles.lookup();
                String name = new String(new char[] {114, 101, 115, 111, 108, 118, 101});
                java.lang.invoke.MethodType type = positionAtSlotType();
                long id = -3852078403583510769L;
                java.lang.invoke.MethodHandle positionAtSlot = positionAtSlotHandle();
                java.lang.invoke.MethodHandle orientationAtSlot = orientationAtSlotHandle();
                java.lang.invoke.MethodHandle positionOf = positionOfHandle();
                java.lang.invoke.MethodHandle setAttitude = setAttitudeHandle();
                Object result = CallSiteLinkage.site(bootstrap, lookup, name, type, id,
                    positionAtSlot, orientationAtSlot, positionOf, setAttitude);

                callSite = CallSiteLinkage.keep(18, result, null);
            } catch (LinkageError error) {
                callSite = CallSiteLinkage.keep(18, null, error);
            }
        }

        try {
            java.lang.invoke.MethodHandle target = ((java.lang.invoke.CallSite)callSite.get()).getTarget();
            // The int parameter must stay an int; widening it would break the exact type match
            // checked by invokeExact.
            return (Vec3)target.invokeExact(droneUuid, slotIndex);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static java.lang.invoke.MethodHandle orientationAtSlotHandle() {
        CallSiteLinkage callSite = CallSiteLinkage.cells.get(19);
        if (callSite == null) {
            try {
                // Cell 19 holds AttitudeSource.orientationAtSlot, taking a UUID and an int and
                // returning a Quaternionf.
                java.lang.invoke.MethodHandle lookup = java.lang.invoke.MethodHandles.lookup().findStatic(AttitudeSource.class, "orientationAtSlot", orientationAtSlotType());
                callSite = CallSiteLinkage.keep(19, lookup, null);
            } catch (ReflectiveOperationException exception) {
                callSite = CallSiteLinkage.keep(19, null, CallSiteLinkage.failure(exception));
            } catch (LinkageError error) {
                callSite = CallSiteLinkage.keep(19, null, error);
            }
        }

        return (java.lang.invoke.MethodHandle)callSite.get();
    }

    private static java.lang.invoke.MethodType orientationAtSlotType() {
        Class[] classes = new Class[] {UUID.class, int.class};
        return java.lang.invoke.MethodType.methodType(Quaternionf.class, classes);
    }

    /**
     * Linked in cell 20, this call returns the per-slot orientation; updateTetherTarget fetches it
     * for non-orbital projectiles but does not forward it.
     */
    private static Quaternionf runOrientationSite(UUID droneUuid, int slotIndex) {
        CallSiteLinkage callSite = CallSiteLinkage.cells.get(20);
        if (callSite == null) {
            try {
                java.lang.invoke.MethodHandle bootstrap = bootstrapHandle();
                java.lang.invoke.MethodHandles.Lookup lookup = java.lang.invoke.MethodHandles.lookup();
                String name = new String(new char[] {114, 117, 110});
                java.lang.invoke.MethodType type = orientationAtSlotType();
                long id = 6840559681917484444L;
                java.lang.invoke.MethodHandle orientationAtSlot = orientationAtSlotHandle();
                java.lang.invoke.MethodHandle positionOf = positionOfHandle();
                java.lang.invoke.MethodHandle applyAttitude = applyAttitudeHandle();
                java.lang.invoke.MethodHandle orientationOf = orientationOfHandle();
                Object result = CallSiteLinkage.site(bootstrap, lookup, name, type, id,
                    orientationAtSlot, positionOf, applyAttitude, orientationOf);

                callSite = CallSiteLinkage.keep(20, result, null);
            } catch (LinkageError error) {
                callSite = CallSiteLinkage.keep(20, null, error);
            }
        }

        try {
            java.lang.invoke.MethodHandle target = ((java.lang.invoke.CallSite)callSite.get()).getTarget();
            // The cast to Quaternionf is part of the exact type invokeExact checks against.
            return (Quaternionf)target.invokeExact(droneUuid, slotIndex);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Immutable pair of a linked value and a LinkageError; at most one is meaningful, and get
     * either returns the value or throws the error.
     */
    private static final class CallSiteLinkage {
        /**
         * Indices 0 to 20 each belong to exactly one method in this class; a new call site needs a
         * new index and a larger array.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(21);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet only fills an empty cell, so when two threads link at once both may run
         * the bootstrap, but both end up using whichever entry was stored first.
         */
        static CallSiteLinkage keep(int index, Object value, LinkageError error) {
            CallSiteLinkage callSite = new CallSiteLinkage(value, error);
            cells.compareAndSet(index, null, callSite);
            // Returns the cell contents rather than the new object, so a losing thread discards
            // its own result.
            return cells.get(index);
        }

        Object get() {
            // The same error instance is thrown on every call, so a failed link is never retried.
            if (this.error != null) {
                throw this.error;
            }

            return this.value;
        }

        /**
         * The arguments are forwarded unchanged, so args[2] must be the requested MethodType for
         * the type check below.
         */
        static Object site(java.lang.invoke.MethodHandle bootstrap, Object... args) {
            try {
                Object callSite = bootstrap.invokeWithArguments(args);
                // A non-CallSite result becomes a ClassCastException, which the catch below wraps
                // in a BootstrapMethodError.
                if (!(callSite instanceof java.lang.invoke.CallSite)) {
                    throw new ClassCastException();
                }

                // A target whose type differs from the requested type is rejected here, before
                // invokeExact could fail later with a less direct error.
                if (!((java.lang.invoke.CallSite)callSite).getTarget().type().equals(args[2])) {
                    throw new java.lang.invoke.WrongMethodTypeException();
                }

                return callSite;
            } catch (Error error) {
                // Errors such as LinkageError pass through unwrapped so callers can cache them as
                // they are.
                throw error;
            } catch (Throwable thrown) {
                // Every other throwable, including the ClassCastException and
                // WrongMethodTypeException raised above, becomes a BootstrapMethodError, which
                // callers store as a LinkageError.
                throw new java.lang.BootstrapMethodError(thrown);
            }
        }

        /**
         * Checks that the bootstrap takes a Lookup first and at least two parameters, then runs it
         * and passes the result through an identity handle for the class in args[2], which casts
         * it to that class.
         */
        static Object constant(java.lang.invoke.MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != java.lang.invoke.MethodHandles.Lookup.class) {
                    throw new java.lang.BootstrapMethodError();
                }

                // Invoking through identity makes a result of the wrong class fail here with a
                // ClassCastException, which is then wrapped.
                java.lang.invoke.MethodHandle identity = java.lang.invoke.MethodHandles.identity((Class)args[2]);
                return identity.invoke(bootstrap.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new java.lang.BootstrapMethodError(thrown);
            }
        }

        /**
         * Converts a reflective lookup failure into the matching LinkageError so it can be stored
         * in a cell; for example, a NoSuchMethodException from findStatic becomes a
         * NoSuchMethodError with the same message.
         */
        static LinkageError failure(ReflectiveOperationException exception) {
            // A cause that is already a LinkageError is returned as is, with no new wrapper.
            if (exception.getCause() instanceof LinkageError) {
                return (LinkageError)exception.getCause();
            }

            // IncompatibleClassChangeError is the default for reflective failures that none of the
            // checks below matches.
            LinkageError error = new IncompatibleClassChangeError(exception.getMessage());
            if (exception instanceof IllegalAccessException) {
                error = new IllegalAccessError(exception.getMessage());
            }

            if (exception instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(exception.getMessage());
            }

            if (exception instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(exception.getMessage());
            }

            // The cause is set to the exception's own cause when it has one, otherwise to the
            // exception itself.
            error.initCause(exception.getCause() == null ? exception : exception.getCause());
            return error;
        }

        /**
         * The unchecked cast to the type variable lets a checked throwable leave without being
         * declared; the RuntimeException return type only lets callers write throw pass(...).
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T)thrown;
        }
    }
}
