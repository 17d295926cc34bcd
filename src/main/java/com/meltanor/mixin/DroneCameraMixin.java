/*
 * Reorients and repositions the client camera at the end of each Camera.setup for three cases,
 * checked in order: an active munition view, a drone flown through a PhysicsBody with a linked
 * controller, and an FPV helmet linked to a drone entity. The drone cases copy the craft's yaw and
 * pitch onto mc.f_91074_ and pass them to m_90572_. Each case then hands a point to m_90584_.
 * First person uses an offset rotated with the craft, and third person uses an orbit set by the
 * gimbal yaw and pitch offsets. Orbit distances, pivot offsets, thresholds and sign factors all
 * come from InvokeDispatch reads.
 */
package com.meltanor.mixin;

import com.meltanor.drone.InvokeDispatch;
import com.meltanor.drone.CameraSway;
import com.meltanor.drone.DroneConfig;
import com.meltanor.drone.DroneEntity;
import com.meltanor.drone.DroneLinkRegistry;
import com.meltanor.drone.MeltaNorMod;
import com.meltanor.drone.FpvHelmetItem;
import com.meltanor.drone.GimbalCameraController;
import com.meltanor.drone.MunitionControl;
import com.meltanor.drone.LoiteringMunitionEntity;
import com.meltanor.drone.PhysicsBody;
import com.meltanor.drone.RotationMath;
import com.meltanor.drone.SweepCollision;

import java.util.Optional;
import java.util.UUID;

import net.minecraft.client.Camera;
import net.minecraft.client.CameraType;
import net.minecraft.client.Minecraft;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockGetter;

import org.joml.Quaternionf;
import org.joml.Vector3f;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Priority 1100 instead of the default 1000 changes the order in which this mixin is applied
 * against other Camera mixins. The TAIL injection runs after the rest of setup, so the calls made
 * here come last.
 */
@Mixin(value = Camera.class, priority = 1100)
public abstract class DroneCameraMixin
{
    @Unique private static final float meltanor$CAM_PIVOT_Y = 0.22122687F;
    @Unique private static final float meltanor$CAM_PIVOT_Z = 0.24639937F;
    @Unique private static final float meltanor$CAMERAPOS_OFFSET_Z = 0.0625F;
    @Unique private static final float meltanor$MAVIC_CAM_PIVOT_Y = 0.103125F;
    @Unique private static final float meltanor$MAVIC_CAM_PIVOT_Z = 0.2515625F;
    @Unique private static final float meltanor$TP_DISTANCE = 4.0f;

    /**
     * Shadowed Camera methods that take x, y, z and yaw, pitch respectively. Every camera
     * placement and rotation below goes through these two.
     */
    @Shadow protected abstract void m_90584_(double x, double y, double z);
    @Shadow protected abstract void m_90572_(float yaw, float pitch);

    /**
     * Each branch returns, so at most one case adjusts the camera per call. partialTick drives the
     * interpolation in the helmet and munition paths, while the physics path uses mc.m_91296_()
     * instead.
     */
    @Inject(method = "setup", at = @At("TAIL"))
    private void meltanor$adjustCamera(BlockGetter level, Entity entity,
            boolean detached, boolean thirdPersonReverse,
            float partialTick, CallbackInfo ci)
    {
        Minecraft mc = Minecraft.m_91087_();

        // Later steps read mc.f_91074_ without further checks, so the whole adjustment is skipped
        // while it is null.
        if (mc.f_91074_ == null) return;

        // Munition view takes priority — camera follows the munition
        if (MunitionControl.isMunitionActive() && !MunitionControl.isMunitionSuppressed() && !MunitionControl.isMunitionBlocked())
        {
            // A null active munition falls through to the drone cases rather than returning.
            LoiteringMunitionEntity munition = MunitionControl.getActiveMunition();
            if (munition != null)
            {
                meltanor$adjustMunitionCamera(munition, partialTick);
                return;
            }
        }

        UUID playerUuid = mc.f_91074_.m_20148_();
        PhysicsBody physics = MeltaNorMod.getDroneState(playerUuid);
        // Physics control needs both a drone state and a linked controller for this UUID. Either
        // one alone falls through to the helmet path.
        Optional<?> linkedController = MeltaNorMod.findLinkedController(playerUuid);

        if (physics != null && linkedController.isPresent())
        {
            // The body's forward and left vectors become a yaw at index 0 and a pitch at index 1,
            // matching the yaw, pitch order of m_90572_.
            float[] engines = RotationMath.frameToYawPitch(physics.getForward(), physics.getLeft());
            mc.f_91074_.m_146922_(engines[0]);
            mc.f_91074_.m_146926_(engines[1]);
            // f_19859_ and f_19860_ are the same pair the munition path interpolates from. Setting
            // them equal to the new yaw and pitch makes any interpolation between them yield
            // exactly these values.
            mc.f_91074_.f_19859_ = engines[0];
            mc.f_91074_.f_19860_ = engines[1];
            mc.f_91074_.m_5616_(engines[0]);
            m_90572_(engines[0], engines[1]);
            meltanor$handlePhysicsCameraPosition(mc, detached, physics);
            return;
        }

        ItemStack helmet = mc.f_91074_.m_6844_(EquipmentSlot.HEAD);
        if (!(helmet.m_41720_() instanceof FpvHelmetItem)) return;

        Optional<UUID> linkedDroneUuid = FpvHelmetItem.getLinkedDrone(helmet);
        if (linkedDroneUuid.isEmpty()) return;

        // A drone flagged unavailable in DroneLinkRegistry leaves the camera as setup left it.
        if (DroneLinkRegistry.isUnavailable(linkedDroneUuid.get()))
            return;

        // The drone is searched for among client-side entities. When it is not found, only the
        // orientation saved in MeltaNorMod is applied and no camera position is set. Null saved
        // data means no change at all.
        Optional<DroneEntity> currentlyInWorld = meltanor$findDroneById(linkedDroneUuid.get());
        if (currentlyInWorld.isEmpty())
        {
            float[] savedOrientation = MeltaNorMod.getDroneData(linkedDroneUuid.get());
            if (savedOrientation != null)
            {
                mc.f_91074_.m_146922_(savedOrientation[0]);
                mc.f_91074_.m_146926_(savedOrientation[1]);
                mc.f_91074_.f_19859_ = savedOrientation[0];
                mc.f_91074_.f_19860_ = savedOrientation[1];
                mc.f_91074_.m_5616_(savedOrientation[0]);
                m_90572_(savedOrientation[0], savedOrientation[1]);
            }

            return;
        }

        DroneEntity drone = currentlyInWorld.get();

        // Linear interpolation from f_19790_ toward m_20185_ by partialTick. For example, 10.0 and
        // 12.0 at partialTick 0.25 give 10.5. Y and Z work the same way.
        double droneX = drone.f_19790_ + (drone.m_20185_() - drone.f_19790_) * partialTick;
        double droneY = drone.f_19791_ + (drone.m_20186_() - drone.f_19791_) * partialTick;
        double droneZ = drone.f_19792_ + (drone.m_20189_() - drone.f_19792_) * partialTick;

        // mc.f_91074_ takes the drone's current and previous positions, so both ends of its
        // interpolation match the drone.
        mc.f_91074_.m_6034_(drone.m_20185_(), drone.m_20186_(), drone.m_20189_());
        mc.f_91074_.f_19790_ = drone.f_19790_;
        mc.f_91074_.f_19791_ = drone.f_19791_;
        mc.f_91074_.f_19792_ = drone.f_19792_;

        float dYaw = drone.m_146908_();
        float dPitch = drone.m_146909_();

        mc.f_91074_.m_146922_(dYaw);
        mc.f_91074_.m_146926_(dPitch);
        mc.f_91074_.f_19859_ = dYaw;
        mc.f_91074_.f_19860_ = dPitch;
        mc.f_91074_.m_5616_(dYaw);
        m_90572_(dYaw, dPitch);

        CameraType camType = mc.f_91066_.m_92176_();

        // Any camera type other than FIRST_PERSON takes this orbit branch, which returns before
        // the first-person offset code.
        if (camType != CameraType.FIRST_PERSON)
        {
            // The gimbal yaw offset is added to the drone yaw, and the gimbal pitch offset splits
            // the read distance into a horizontal part (cos) and a vertical part (sin). At pitch
            // offset 0, vertOffset is 0 and horizDist is the full distance. At 90 degrees,
            // horizDist is near 0.
            float yawRad = (float) Math.toRadians(dYaw + GimbalCameraController.getYawOffset(mc));
            double camSinY = -Math.sin(yawRad);
            double camCosY = Math.cos(yawRad);
            float pitchRad = (float) Math.toRadians(GimbalCameraController.getPitchOffset(mc));
            double horizDist = InvokeDispatch.readDouble(-835581099748749944L, -1008439392536315958L) * Math.cos(pitchRad);
            double vertOffset = InvokeDispatch.readDouble(-2475561457450226857L, -8646963196984674936L) * Math.sin(pitchRad);
            // THIRD_PERSON_FRONT uses sign 1, placing the camera along (camSinY, camCosY) from the
            // drone. The other third-person types use a sign read through InvokeDispatch.
            float sign = camType == CameraType.THIRD_PERSON_FRONT ? 1.0f : InvokeDispatch.readFloat(1889133664, 8048617746830843159L);
            double tpX = droneX + sign * camSinY * horizDist;
            // Height adds the drone's m_20206_ value scaled by a read factor, plus vertOffset.
            double tpY = droneY + drone.m_20206_() * InvokeDispatch.readDouble(3088767670448340638L, 41706574844121400L) + vertOffset;
            double tpZ = droneZ + sign * camCosY * horizDist;
            m_90584_(tpX, tpY, tpZ);
            return;
        }

        // The negated sway angle weights two read terms by sin and cos to form the y and z of the
        // first-person offset, so the pivot shifts as the camera sways.
        float tiltDeg = -CameraSway.getInstance().getSway();
        float tiltRad = (float) Math.toRadians(tiltDeg);
        float cosT = (float) Math.cos(tiltRad);
        float sinT = (float) Math.sin(tiltRad);

        float rotatedY = InvokeDispatch.readFloat(-1410020734, -4101355764906272445L) + InvokeDispatch.readFloat(-1466308703, -4914730539699266983L) * sinT;
        float rotatedZ = InvokeDispatch.readFloat(526320927, -2791331008832786427L) + InvokeDispatch.readFloat(754019472, -3534195222585263402L) * cosT;

        // The offset is rotated by a YXZ quaternion built from the negated drone yaw, the drone
        // pitch, and drone.getYaw() in the third slot. It is then added to the interpolated drone
        // position. The angles are current values, not interpolated ones.
        float fpYawRad = (float) Math.toRadians(-drone.m_146908_());
        float fpPitchRad = (float) Math.toRadians(drone.m_146909_());
        float fpRollRad = (float) Math.toRadians(drone.getYaw());
        Vector3f fpCamOffset = new Quaternionf().rotationYXZ(fpYawRad, fpPitchRad, fpRollRad)
                .transform(new Vector3f(0.0f, rotatedY, rotatedZ));

        m_90584_(droneX + fpCamOffset.x, droneY + fpCamOffset.y, droneZ + fpCamOffset.z);
    }

    /**
     * Places the camera for physics-driven flight. The position is interpolated from mc.f_91074_
     * rather than from a drone entity, using mc.m_91296_() as the fraction instead of setup's
     * partialTick.
     */
    @Unique
    private void meltanor$handlePhysicsCameraPosition(Minecraft mc, boolean detached, PhysicsBody physics)
    {
        CameraType camType = mc.f_91066_.m_92176_();
        Optional<DroneEntity> droneOpt = MeltaNorMod.findDroneEntity(mc.f_91074_.m_20148_());
        // mavicMode is true only when a drone entity is found for this UUID and its current
        // profile's axes report a mounted camera. No entity means false.
        boolean mavicMode = droneOpt.map(d -> d.currentProfile().getAxes().isCameraMounted()).orElse(false);

        if (camType == CameraType.FIRST_PERSON)
        {
            double droneX = mc.f_91074_.f_19790_ + (mc.f_91074_.m_20185_() - mc.f_91074_.f_19790_) * mc.m_91296_();
            double droneY = mc.f_91074_.f_19791_ + (mc.f_91074_.m_20186_() - mc.f_91074_.f_19791_) * mc.m_91296_();
            double droneZ = mc.f_91074_.f_19792_ + (mc.f_91074_.m_20189_() - mc.f_91074_.f_19792_) * mc.m_91296_();

            float fwdOffset, leftOffset;
            // With a mounted camera the offsets are fixed reads. Otherwise they follow camera sway
            // the same way as the helmet path.
            if (mavicMode)
            {
                leftOffset = InvokeDispatch.readFloat(666856394, 1354075777305983079L);
                fwdOffset = InvokeDispatch.readFloat(-113487930, 3631002200223649539L);
            }
            else
            {
                float tiltDeg = -CameraSway.getInstance().getSway();
                float tiltRad = (float) Math.toRadians(tiltDeg);
                float cosT = (float) Math.cos(tiltRad);
                float sinT = (float) Math.sin(tiltRad);
                leftOffset = InvokeDispatch.readFloat(573255230, 2363486912523229521L) + InvokeDispatch.readFloat(-1239163382, -5266937733560503566L) * sinT;
                fwdOffset = InvokeDispatch.readFloat(142308468, 5504114842137631321L) + InvokeDispatch.readFloat(144741057, -3689583247690132809L) * cosT;
            }

            Vector3f fwd = physics.getForward();
            Vector3f left = physics.getLeft();
            // The offsets run along the body's left and forward vectors, so the camera keeps its
            // place relative to the frame whatever its attitude. With leftOffset 0 and fwdOffset
            // 0.25, the camera sits 0.25 along forward from the interpolated position.
            m_90584_(droneX + (left.x * leftOffset + fwd.x * fwdOffset), droneY + (left.y * leftOffset + fwd.y * fwdOffset), droneZ + (left.z * leftOffset + fwd.z * fwdOffset));
        }
        else
        {
            double droneX = mc.f_91074_.f_19790_ + (mc.f_91074_.m_20185_() - mc.f_91074_.f_19790_) * mc.m_91296_();
            double droneY = mc.f_91074_.f_19791_ + (mc.f_91074_.m_20186_() - mc.f_91074_.f_19791_) * mc.m_91296_();
            double droneZ = mc.f_91074_.f_19792_ + (mc.f_91074_.m_20189_() - mc.f_91074_.f_19792_) * mc.m_91296_();
            Vector3f fwd = physics.getForward();
            // Yaw is recovered from the forward vector with atan2(-x, z). A forward of (0,0,1)
            // gives 0 degrees, and (-1,0,0) gives 90.
            float dYaw = (float) Math.toDegrees(Math.atan2(-fwd.x, fwd.z));
            float yawRad = (float) Math.toRadians(dYaw + GimbalCameraController.getYawOffset(mc));
            double camSinY = -Math.sin(yawRad);
            double camCosY = Math.cos(yawRad);

            float pitchRad = (float) Math.toRadians(GimbalCameraController.getPitchOffset(mc));
            double horizDist = InvokeDispatch.readDouble(-1024431440359404266L, 4810651279835967297L) * Math.cos(pitchRad);
            double vertOffset = InvokeDispatch.readDouble(-431622679466236409L, 5575082389486626495L) * Math.sin(pitchRad);
            float sign = camType == CameraType.THIRD_PERSON_FRONT ? 1.0f : InvokeDispatch.readFloat(1065829669, 6148755672409879468L);
            double tpX = droneX + sign * camSinY * horizDist;
            // Without a drone entity the height term contributes 0, and only vertOffset lifts the
            // camera.
            double tpY = droneY + (float) droneOpt.map(Entity::m_20206_).orElse(0f) * InvokeDispatch.readDouble(-3456279008532449997L, 9090197344045874321L) + vertOffset;
            double tpZ = droneZ + sign * camCosY * horizDist;
            m_90584_(tpX, tpY, tpZ);
        }
    }

    /**
     * Places and rotates the camera from the munition's interpolated pose. It also moves
     * mc.f_91074_ to that position on every call.
     */
    @Unique
    private void meltanor$adjustMunitionCamera(LoiteringMunitionEntity munition, float partialTick)
    {
        Minecraft mc = Minecraft.m_91087_();

        double munitionX = munition.f_19790_ + (munition.m_20185_() - munition.f_19790_) * partialTick;
        double munitionY = munition.f_19791_ + (munition.m_20186_() - munition.f_19791_) * partialTick;
        double munitionZ = munition.f_19792_ + (munition.m_20189_() - munition.f_19792_) * partialTick;
        // Yaw and pitch are interpolated between the f_19859_/f_19860_ values and the current
        // rotation. The munition's interpolated pitch is used as the roll angle.
        float mYaw = Mth.m_14189_(partialTick, munition.f_19859_, munition.m_146908_());
        float mPitch = Mth.m_14179_(partialTick, munition.f_19860_, munition.m_146909_());
        float mRoll = munition.getInterpolatedPitch(partialTick);

        CameraType camType = mc.f_91066_.m_92176_();

        if (camType != CameraType.FIRST_PERSON)
        {
            float yawRad = (float) Math.toRadians(mYaw + GimbalCameraController.getYawOffset(mc));
            double camSinY = -Math.sin(yawRad);
            double camCosY = Math.cos(yawRad);
            float pitchRad = (float) Math.toRadians(GimbalCameraController.getPitchOffset(mc));
            double horizDist = InvokeDispatch.readDouble(1163807654139617381L, 8190448496243771363L) * Math.cos(pitchRad);
            double vertOffset = InvokeDispatch.readDouble(-948575869272443829L, -2959929856656171803L) * Math.sin(pitchRad);
            float sign = camType == CameraType.THIRD_PERSON_FRONT ? 1.0f : InvokeDispatch.readFloat(-919094829, 8588278417530675736L);

            // The orbit point is shifted by SweepCollision's default offset rotated by yaw alone,
            // so munition pitch and roll do not move it.
            Vector3f vd = SweepCollision.lookRotation(mYaw, 0, 0).transform(SweepCollision.defaultOffset(), new Vector3f());
            m_90584_(munitionX + vd.x + sign * camSinY * horizDist, munitionY + vd.y + vertOffset, munitionZ + vd.z + sign * camCosY * horizDist);
        }
        else
        {
            // fwd is the unit look vector from yaw and negated pitch. For yaw 0 and pitch 0 it is
            // (0, 0, 1).
            double yawRad = Math.toRadians(mYaw);
            double pitchRad = Math.toRadians(-mPitch);
            double cosP = Math.cos(pitchRad);
            Vector3f fwd = new Vector3f((float)(-Math.sin(yawRad)*cosP), (float)Math.sin(pitchRad), (float)(Math.cos(yawRad)*cosP)).normalize();

            // World up crossed with fwd is almost zero when fwd is nearly vertical. Below the read
            // threshold, right falls back to (1,0,0) so normalize never acts on a near-zero
            // vector.
            Vector3f right = new Vector3f(0, 1, 0).cross(fwd);
            if (right.lengthSquared() < InvokeDispatch.readFloat(1153830305, -2783566434495954110L)) right.set(1, 0, 0);
            right.normalize();
            Vector3f up = new Vector3f(fwd).cross(right).normalize();

            // Roll turns the right/up pair by mRoll. At roll 0, upR equals right and rightR equals
            // up. At 90 degrees, upR equals up and rightR equals the negated right.
            float rollRad = (float) Math.toRadians(mRoll);
            float cosR = (float) Math.cos(rollRad);
            float sinR = (float) Math.sin(rollRad);
            Vector3f upR = new Vector3f(right).mul(cosR).add(new Vector3f(up).mul(sinR));
            Vector3f rightR = new Vector3f(up).mul(cosR).sub(new Vector3f(right).mul(sinR));

            // The profile's axis weights mix fwd, rightR and upR into the camera offset from the
            // munition.
            DroneConfig.Axes munAxes = munition.getProfile().getAxes();
            double camX = fwd.x * munAxes.getForwardWeight() + rightR.x * munAxes.getRightWeight() + upR.x * munAxes.getUpWeight();
            double camY = fwd.y * munAxes.getForwardWeight() + rightR.y * munAxes.getRightWeight() + upR.y * munAxes.getUpWeight();
            double camZ = fwd.z * munAxes.getForwardWeight() + rightR.z * munAxes.getRightWeight() + upR.z * munAxes.getUpWeight();

            Vector3f vd = SweepCollision.lookRotation(mYaw, mPitch, mRoll).transform(SweepCollision.defaultOffset(), new Vector3f());
            m_90584_(munitionX + (camX + vd.x), munitionY + (camY + vd.y), munitionZ + (camZ + vd.z));
        }

        // Both branches pass yaw and pitch to m_90572_. Roll only affects the position here.
        m_90572_(mYaw, mPitch);

        if (mc.f_91074_ != null)
        {
            mc.f_91074_.m_6034_(munitionX, munitionY, munitionZ);
            mc.f_91074_.m_146867_();
            mc.f_91074_.f_19794_ = true;
        }
    }

    /**
     * Scans every entity from mc.f_91073_.m_104735_() for a DroneEntity with this UUID. Returns
     * empty when mc.f_91073_ is null or nothing matches.
     */
    @Unique
    private static Optional<DroneEntity> meltanor$findDroneById(UUID droneUuid)
    {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null) return Optional.empty();
        for (Entity entity : mc.f_91073_.m_104735_())
        {
            if (entity instanceof DroneEntity drone && drone.m_20148_().equals(droneUuid))
                return Optional.of(drone);
        }
        return Optional.empty();
    }
}
