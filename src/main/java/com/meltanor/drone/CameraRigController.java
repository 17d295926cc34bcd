/*
 * Simulates a flying camera rig. Each call to setOpacity integrates velocity in bounded substeps
 * from gravity, quadratic drag and thrust along the rig's up vector. It then reorients the
 * orthonormal forward/up/right frame in one of three ways: from pilot input in free flight, from a
 * heading-and-tilt model when grounded is set, or from externally supplied angular velocities when
 * scripted is on. An optional PhysicsBody supplies position, contact flags, collision-resolved
 * movement and terrain probes. A three-state tracking sequence feeds a desired climb and
 * horizontal velocity into the same update. The vector and clamp helpers and the input readers are
 * passed as method handles to a bootstrap on InvokeDispatch, and the resulting call sites are
 * cached by index in CallSiteCache.
 */
package com.meltanor.drone;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.function.Consumer;

import net.minecraft.util.Mth;

import org.joml.Quaternionf;
import org.joml.Vector3f;

/**
 * All per-step state lives in instance fields, so one instance drives one rig. setOpacity is the
 * step entry point and must be called once per step with the elapsed time. Every integration,
 * smoothing filter and decay inside it scales with that argument, so uneven step lengths are
 * accounted for rather than counted as equal ticks.
 */
public class CameraRigController implements ReconTransform {

    private static final float degToRad = 0.017453292f;
    /**
     * Integrated by applyThrustStep every step, and by applyAngularMotion instead in scripted
     * mode. Each substep replaces this reference, with the body's collision-resolved result when a
     * body is attached, then caps its length and zeroes it if any component is NaN. getPosition
     * hands out this same object, and setOffset(Vector3f) adds into it in place.
     */
    private Vector3f velocity = new Vector3f(0.0f, 0.0f, 0.0f);
    /**
     * forward, up and right form the rig's frame and start as +Z, +Y and +X. Every orientation
     * update rotates them together, renormalizes them and rebuilds right from up and forward
     * through a call site linked with the cross handle. Some paths also rebuild forward from right
     * and up.
     */
    private Vector3f forward = new Vector3f(0.0f, 0.0f, 1.0f);
    private Vector3f up = new Vector3f(0.0f, 1.0f, 0.0f);
    private Vector3f right = new Vector3f(1.0f, 0.0f, 0.0f);
    /**
     * Used twice in the integration: weight is gravity times mass, and the summed force is divided
     * by mass again. Gravity's acceleration therefore does not depend on mass, while drag's
     * acceleration shrinks as mass grows. Mass also divides lift and thrust and sets massScale in
     * the rotation updates. A zero value turns those divisions into infinities or NaN, and a NaN
     * velocity is zeroed by the guard at the end of the substep.
     */
    private float mass = InvokeDispatch.decodeFloat(697597062, 7760352758986844891L);
    private float sizeY = InvokeDispatch.decodeFloat(-86336820, 5703353174758254922L);
    /**
     * Not a loop count. It is only multiplied by a fixed factor into motorFactor, which scales
     * free-flight lift and scripted thrust linearly. The number of integration substeps comes from
     * the elapsed time divided by maxStep.
     */
    private int substeps = 6;
    /**
     * sizeX, sizeY and sizeZ each enter the lift and thrust products divided by their own fixed
     * reference, so lift is proportional to their product. For example, doubling both sizeX and
     * sizeZ quadruples free-flight lift. None of them affects hover thrust while grounded.
     */
    private float sizeX = InvokeDispatch.decodeFloat(585851822, 875568032879922057L);
    private float sizeZ = InvokeDispatch.decodeFloat(-1481179800, 2497555739428247182L);
    private float stiffness = InvokeDispatch.decodeFloat(-2059301431, -1812522416103780267L);
    /**
     * Selects the throttle mapping in applyThrustStep. When set, input is clamped to a signed
     * range, and a negative result reverses thrust along -up scaled by brakeScale. Otherwise input
     * is shifted by one, scaled and clamped into [0, 1], so it never reverses.
     */
    private boolean angularMode = false;
    /**
     * When set, applyThrustStep holds altitude with tilt-compensated hover thrust instead of raw
     * lift, and drag uses an extra factor. setOpacity orients through updateTracking instead of
     * updateFreeFlight. addKick also goes to pitchKick and rollKick instead of the impulse
     * channels.
     */
    private boolean grounded = false;
    /**
     * Read only by updateTracking. There it makes the tilt targets follow the current horizontal
     * velocity instead of stick input, and the yaw input comes from its own call site.
     */
    private boolean turning = false;
    private static final float hoverHeight = 6.0f;
    private static final float maxTurnRate = 30.0f;
    private static final float turnSpeed = 7.0f;
    private static final float lookAhead = 0.25f;
    private static final float steerDeadzone = 0.35f;
    private static final float followDistance = 6.0f;
    private static final float trackGain = 4.0f;
    private static final float trackSmoothing = 0.05f;
    private static final float trackDelay = 3.0f;
    /**
     * Heading in radians around world Y, using the same convention as atan2(-forward.x,
     * forward.z). For example, forward (0, 0, 1) gives 0, and forward (-1, 0, 0) gives pi/2.
     * updateTracking rebuilds its whole target frame from this value each call, and the value is
     * not wrapped.
     */
    private float yaw = 0.0f;
    /**
     * Cleared by reset so that the next grounded update re-seeds yaw from the current forward
     * instead of rotating the rig back to a stale heading.
     */
    private boolean yawInitialized = false;
    /**
     * In updateTracking, yawRate and pitchRate are multiplied by fixed gains into the forward tilt
     * and side bank angles of the target frame, so they act as tilt commands. When the rig is in
     * contact they decay by a fixed factor each call instead of being recomputed.
     */
    private float yawRate = 0.0f;
    private float pitchRate = 0.0f;
    /**
     * Multiplies free-flight thrust in applyThrustStep and thrust in applyAngularMotion. The
     * grounded hover thrust ignores it.
     */
    private float speedScale = 1.0f;
    /**
     * Applied only to reverse thrust: in angularMode, when the signed throttle is negative and the
     * body is not in contact during that substep.
     */
    private float brakeScale = InvokeDispatch.decodeFloat(-1806724474, 8911996470069525927L);
    /**
     * When false, applyThrustStep uses a fixed input in place of the throttle reading and the
     * tracking state is not advanced. setOpacity also skips the free-flight and grounded
     * orientation updates, leaving the frame unchanged unless the resting-on-ground branch levels
     * it.
     */
    private boolean enabled = false;
    /**
     * impulseX, impulseY and impulseZ accumulate through addImpulse and add to the free-flight
     * yaw, pitch and roll steps. They decay only while at least one of them exceeds its threshold,
     * and reset() does not clear them.
     */
    private float impulseX = 0.0f;
    private float impulseY = 0.0f;
    private float impulseZ = 0.0f;
    private static final float decayFactor = 0.85f;
    /**
     * Accumulated by addKick while grounded. They are applied as extra pitch and roll after
     * updateTracking rebuilds the frame, then decay exponentially with the elapsed time.
     */
    private float pitchKick = 0.0f;
    private float rollKick = 0.0f;
    private static final float tiltLimit = 0.28f;
    private static final float maxSpeed = 9.0f;
    /**
     * First-order filter states: smoothedPitch holds the shaped yaw channel, smoothedRoll the
     * pitch channel and smoothedYaw the roll channel. updateTracking also feeds its yaw channel
     * into smoothedPitch, so switching between grounded and free flight carries that filter value
     * over. reset() leaves all three untouched.
     */
    private float smoothedPitch = 0.0f;
    private float smoothedRoll = 0.0f;
    private float smoothedYaw = 0.0f;
    private static final float minDelta = 0.04f;
    /**
     * targets, rates and offsets each hold four per-axis entries. Only indices 1, 2 and 3 are
     * read, as the yaw, pitch and roll arguments of the shaping call sites; updateTracking reads
     * index 1 only. Index 0 can be written through the setters but is not consumed here.
     */
    private float[] targets = new float[]{1.0f, InvokeDispatch.decodeFloat(229228939, -1297561674196706066L), InvokeDispatch.decodeFloat(-333663545, -6025308133364969148L), InvokeDispatch.decodeFloat(-346337140, 7899832288812064615L)};
    private float[] rates = new float[]{InvokeDispatch.decodeFloat(617271478, -8325969036608609264L), InvokeDispatch.decodeFloat(-378573994, -8652001562271003748L), InvokeDispatch.decodeFloat(1581676526, 5141635999566055750L), InvokeDispatch.decodeFloat(555707006, 8374552851186217965L)};
    private float[] offsets = new float[]{0.0f, 0.0f, 0.0f, 0.0f};
    /**
     * Set through setVisible and reported by isActive. While true, setOpacity runs only
     * applyAngularMotion and skips tracking, throttle input and the normal orientation updates.
     */
    private boolean scripted = false;
    /**
     * Set together through setExtent. shakeAmount multiplies the thrust along up in
     * applyAngularMotion, and shakeRate multiplies that method's drag coefficient.
     */
    private float shakeAmount = 0.0f;
    private float shakeRate = 1.0f;
    /**
     * Per-axis rates for scripted mode, set by setScaleXYZ. X drives yaw about up, Y pitch about
     * right and Z roll about forward. All three decay by the same exponential factor at every
     * scripted step, so a rate set once fades out instead of spinning forever.
     */
    private float angularVelX = 0.0f;
    private float angularVelY = 0.0f;
    private float angularVelZ = 0.0f;
    private static final float maxRoll = 1.2f;
    /**
     * True between startTracking and the point where state 2 finishes, stopTracking is called or
     * no body is attached at update time. It also switches the grounded climb target to
     * desiredSteer and the grounded tilt to velocity-error feedback.
     */
    private boolean hasTarget = false;
    /**
     * Raised only when state 2 finishes. consumeTargetReached returns it once and clears it, so a
     * caller polling each step sees a single event per arrival.
     */
    private boolean targetReached = false;
    /**
     * 0 climbs in place toward peakHeight. 1 raises peakHeight over terrain ahead while moving
     * toward the target. 2, or any other value, closes in and ends tracking on ground contact or
     * near groundY. The value is not reset when tracking ends; startTracking and reset() set it
     * again.
     */
    private int trackState = 0;
    /**
     * Set only by startTracking. targetX and targetZ define the horizontal goal, and groundY is
     * both the base for the initial peakHeight and the floor that ends state 2.
     */
    private float targetX = 0.0f;
    private float groundY = 0.0f;
    private float targetZ = 0.0f;
    /**
     * Raised but never lowered during state 1. Terrain seen once therefore keeps the cruise height
     * up for the rest of that approach.
     */
    private float peakHeight = 0.0f;
    /**
     * Vertical speed request that replaces the stick-derived climb target in the grounded hover
     * thrust while hasTarget is set. Only updateTrackingState writes it.
     */
    private float desiredSteer = 0.0f;
    /**
     * trackDirX and trackDirZ are the desired horizontal velocity in world X and Z, written by
     * updateTrackingState. updateTracking compares them with the actual velocity to choose tilt.
     */
    private float trackDirX = 0.0f;
    private float trackDirZ = 0.0f;
    /**
     * Heading toward the target, computed with the same atan2 convention as yaw. It is valid only
     * while hasTargetYaw is true, which requires the target to be farther than a small distance,
     * because the direction becomes unstable near zero separation.
     */
    private float targetYaw = 0.0f;
    private boolean hasTargetYaw = false;
    private static final float approachSpeed = 4.0f;
    private static final float maxClimb = 2.0f;
    private static final float maxAccel = 10.0f;
    private static final float cruiseHeight = 12.0f;
    private static final float dampingRatio = 0.6f;
    private static final float bobAmplitude = 1.5f;
    private static final float recoverySpeed = 1.2f;
    private static final float maxRollRate = 120.0f;
    private static final double sampleCount = 8.0d;
    private static final float clearance = 4.0f;
    private static final float liftCoefficient = 0.196f;
    private static final float gustFactor = 1.1f;
    private static final float eyeOffset = 3.7f;
    /**
     * Optional, and every use checks for null. Without a body, velocity is integrated without
     * collision, contact is never reported, isObstructed returns false and updateTrackingState
     * drops any target.
     */
    private PhysicsBody body;

    /**
     * sizeZ is not a parameter and keeps its field initializer until setSizeZ is called. No
     * parameter is validated, so a zero mass or a zero size is accepted as given.
     */
    public CameraRigController(float mass, float sizeY, float sizeX, float stiffness, int substeps) {
        this.mass = mass;
        this.sizeY = sizeY;
        this.sizeX = sizeX;
        this.stiffness = stiffness;
        this.substeps = substeps;
    }

    /**
     * Only the reference is stored. Rates already accumulated on a new body are consumed by the
     * next orientation update that reads them.
     */
    public void setBody(PhysicsBody body) {
        this.body = body;
    }

    /**
     * Axis indexes the per-axis target array. Values outside 0..3 are silently ignored rather than
     * rejected.
     */
    public void setTarget(int axis, float angle) {
        if (axis < 0 || axis >= 4) {
            return;
        }
        this.targets[axis] = angle;
    }

    /**
     * Same index rule as setTarget: values outside 0..3 are silently ignored.
     */
    public void setRate(int axis, float speed) {
        if (axis < 0 || axis >= 4) {
            return;
        }
        this.rates[axis] = speed;
    }

    /**
     * Same index rule as setTarget, writing the per-axis offsets passed to the shaping call sites.
     */
    public void setOffset(int axis, float offset) {
        if (axis < 0 || axis >= 4) {
            return;
        }
        this.offsets[axis] = offset;
    }

    /**
     * Step entry point. Scripted mode short-circuits everything else. Otherwise tracking is
     * advanced, thrust is integrated, and then the frame is updated or levelled, depending on
     * whether the body rested on ground last step without current contact. The order matters:
     * thrust reads the desiredSteer that the tracking update just wrote.
     */
    @Override
    public void setOpacity(float v) {
        if (this.scripted) {
            applyAngularMotion(v);
            return;
        }
        // Runs before applyThrustStep, so the grounded hover thrust and updateTracking see a
        // desiredSteer and trackDir computed from this step's position rather than the previous
        // one.
        if (this.hasTarget && this.enabled) {
            updateTrackingState();
        }
        applyThrustStep(v);
        // The orientation update runs when there is no body, when the body was not on ground last
        // step, or when it is in contact now. Only a body that rested on ground without current
        // contact falls through to plain levelling.
        boolean inContact = this.body != null && this.body.isInContact();
        if (this.body == null || !this.body.isOnGroundPrevious() || inContact) {
            if (this.enabled) {
                if (this.grounded) {
                    updateTracking(v);
                } else {
                    updateFreeFlight(v);
                }
                // After the normal orientation update, a solid block at the probe point pulls up
                // toward world up in the same call, on top of the rotation just applied.
                if (this.body != null && isObstructed()) {
                    levelOrientation(v);
                    return;
                }
                return;
            }
            return;
        }
        // Reached only with a body that was on ground last step and is not in contact now; the
        // frame just relaxes toward level.
        levelOrientation(v);
    }

    /**
     * Probes one point offset from the body position by fixed distances along up and along
     * forward. Because the offsets follow the current frame, the same position can be clear or
     * obstructed depending on attitude.
     */
    private boolean isObstructed() {
        if (this.body == null) {
            return false;
        }
        float ahead = InvokeDispatch.decodeFloat(-1474770060, 5148941780549939318L);
        float above = InvokeDispatch.decodeFloat(-1072870950, -6984552766570679163L);
        return this.body.isSolidAt(this.body.getX() + (this.up.x * above) + (this.forward.x * ahead), this.body.getY() + (this.up.y * above) + (this.forward.y * ahead), this.body.getZ() + (this.up.z * above) + (this.forward.z * ahead));
    }

    /**
     * Relaxes the frame toward level. up moves toward world up by a fraction of the remaining
     * angle, and right and forward are then rebuilt so that the three vectors stay consistent.
     * forward keeps its heading as far as the new up allows.
     */
    private void levelOrientation(float v) {
        Vector3f worldUp = new Vector3f(0.0f, 1.0f, 0.0f);
        // Linear blend fraction capped at 1. Once the gain times v reaches 1, up becomes exactly
        // world up; at 0.25 it moves a quarter of the way, and normalize then restores unit
        // length.
        this.up.lerp(worldUp, Math.min(1.0f, InvokeDispatch.decodeFloat(-960089053, -8139899416301650039L) * v));
        this.up.normalize();
        // With the initial frame, up (0, 1, 0) and forward (0, 0, 1) give right (1, 0, 0) through
        // the cross handle.
        this.right = linkedCall0(this.up, this.forward);
        // When up and forward are nearly parallel, the product is near zero length and normalizing
        // it would yield NaN components. +Z is therefore used as the second operand instead.
        if (this.right.lengthSquared() < InvokeDispatch.decodeFloat(-300381650, 562608157173968216L)) {
            this.right = linkedCall1(this.up, new Vector3f(0.0f, 0.0f, 1.0f));
        }
        this.right.normalize();
        // forward is rebuilt from right and up, so after the lerp all three vectors are mutually
        // perpendicular again instead of forward keeping its old tilt.
        this.forward = linkedCall2(this.right, this.up);
        this.forward.normalize();
    }

    /**
     * Scripted-mode step. It rotates the frame by angularVel times v in yaw, pitch and roll,
     * decays those rates, then integrates velocity with the same substep scheme as
     * applyThrustStep. In this scheme, thrust is shakeAmount times a size-, mass- and speed-scaled
     * factor along up, with no throttle input or contact cut-off.
     */
    private void applyAngularMotion(float v) {
        float yawStep = this.angularVelX * v * InvokeDispatch.decodeFloat(-548250460, -8286029466173286024L);
        float pitchStep = this.angularVelY * v * InvokeDispatch.decodeFloat(-668475870, -1785650620464928337L);
        float rollStep = this.angularVelZ * v * InvokeDispatch.decodeFloat(972307169, 6705256664644149244L);
        // The angle is negated so that a positive yawStep turns forward toward -X when up is +Y:
        // rotating (0, 0, 1) by -a about Y gives (-sin a, 0, cos a). This matches the atan2(-x, z)
        // yaw convention used by updateTracking.
        Quaternionf yawRotation = new Quaternionf().fromAxisAngleRad(new Vector3f(this.up), -yawStep);
        yawRotation.transform(this.forward);
        yawRotation.transform(this.right);
        // Pitch is taken about right after yaw has moved it, and roll about forward after pitch,
        // so the three steps compose in the rig's own axes rather than in world axes.
        Quaternionf pitchRotation = new Quaternionf().fromAxisAngleRad(new Vector3f(this.right), pitchStep);
        pitchRotation.transform(this.forward);
        pitchRotation.transform(this.up);
        Quaternionf rollRotation = new Quaternionf().fromAxisAngleRad(new Vector3f(this.forward), rollStep);
        rollRotation.transform(this.up);
        rollRotation.transform(this.right);
        this.forward.normalize();
        this.up.normalize();
        this.right.normalize();
        // Only right is rebuilt here. forward and up keep the results of the rotations apart from
        // renormalization, which is enough because rotations preserve their angle up to rounding.
        this.right = linkedCall3(this.up, this.forward);
        this.right.normalize();
        // Exponential decay independent of step size: two steps of v/2 decay exactly as much as
        // one step of v. When v equals the time constant, the rates drop to about 0.368 of their
        // value.
        float decay = (float) Math.exp((-v) / InvokeDispatch.decodeFloat(-34576341, 5955825207725331383L));
        this.angularVelX *= decay;
        this.angularVelY *= decay;
        this.angularVelZ *= decay;
        // Gravity comes from the call site linked with PhysicsBody.getDefaultGravity. It is
        // fetched once per call and shared by all substeps.
        Vector3f gravity = linkedCall4();
        // Drag here scales with shakeRate, so setExtent changes both thrust and drag at the same
        // time.
        float dragCoefficient = InvokeDispatch.decodeFloat(-1541614586, -5360158239991378597L) * this.shakeRate;
        // The thrust factor is a product of fixed references, so lift grows linearly with each of
        // sizeX, sizeY, sizeZ and substeps and falls as 1/mass. It is recomputed every call
        // because the setters can change any of these fields between steps.
        float motorFactor = this.substeps * InvokeDispatch.decodeFloat(728778736, -3639496660140903649L);
        float thrustFactor = InvokeDispatch.decodeFloat(818291327, 5987946310208363050L)
                * (this.sizeX / InvokeDispatch.decodeFloat(-98660462, -7463106321223692351L))
                * (this.sizeZ / InvokeDispatch.decodeFloat(-440762961, 3948995307134883158L))
                * (this.sizeY / InvokeDispatch.decodeFloat(-800501547, 6492515270545883269L))
                * (motorFactor / InvokeDispatch.decodeFloat(1410723654, -2298469528926209965L))
                * InvokeDispatch.decodeFloat(-1868684373, -7752241145516180393L) / this.mass
                * InvokeDispatch.decodeFloat(-1941421435, -4619771986986253423L) * this.speedScale;
        // Upper bound on one integration substep. Smaller steps keep the quadratic drag and
        // collision response stable when the caller passes a long frame.
        float maxStep = InvokeDispatch.decodeFloat(713155463, 8813316701841073952L);
        // integrate in bounded sub-steps, with a cap on the number of iterations
        int maxIterations = (int) (v / maxStep) + 10;
        int iteration = 0;
        float step;
        // A frame of 2.5 maxStep runs steps of maxStep, maxStep and 0.5 maxStep. The cap is (int)
        // 2.5 + 10 = 12, and the epsilon stops the loop instead of spending an iteration on a
        // float remainder.
        for (float elapsed = 0.0f; iteration < maxIterations && v - elapsed > InvokeDispatch.decodeFloat(-908061150, 2106193797828156784L); elapsed += step, iteration++) {
            step = Math.min(maxStep, v - elapsed);
            float speed = this.velocity.length();
            // Below a small speed the direction is taken as zero, so drag vanishes instead of
            // normalizing a near-zero vector into NaN.
            Vector3f direction = speed > InvokeDispatch.decodeFloat(-1660355893, 3877269516159504806L) ? new Vector3f(this.velocity).normalize() : new Vector3f(0.0f, 0.0f, 0.0f);
            // Quadratic drag opposite the motion. At speed 2 with a coefficient of 0.5, the drag
            // force has magnitude 2 × 2 × 0.5 = 2.
            Vector3f drag = new Vector3f(direction).mul((-speed) * speed * dragCoefficient);
            Vector3f weight = new Vector3f(gravity).mul(this.mass);
            Vector3f force = new Vector3f(weight).add(drag);
            float thrustAmount = this.shakeAmount * thrustFactor;
            Vector3f thrust = new Vector3f(this.up).mul(thrustAmount);
            Vector3f acceleration = new Vector3f(force).div(this.mass);
            // Thrust is added after the division by mass because thrustFactor already contains
            // /mass, so it is an acceleration, not a force.
            acceleration.add(thrust);
            Vector3f next = new Vector3f(this.velocity).add(new Vector3f(acceleration).mul(step));
            if (this.body != null) {
                // The body moves itself by this velocity over the substep and returns what
                // survived collision. A wall hit therefore removes the blocked component before
                // the next substep.
                this.velocity = this.body.moveWithCollision(next, step);
            } else {
                this.velocity = next;
            }
            // The cap keeps direction and only shortens the vector; a velocity under the limit is
            // left as it is.
            float speedLimit = InvokeDispatch.decodeFloat(1564894973, 7617069457472105119L);
            if (this.velocity.length() > speedLimit) {
                this.velocity.normalize().mul(speedLimit);
            }
            // A NaN component from a degenerate mass or size would otherwise persist forever, so
            // the whole velocity is reset to rest.
            if (Float.isNaN(this.velocity.x) || Float.isNaN(this.velocity.y) || Float.isNaN(this.velocity.z)) {
                this.velocity.set(0.0f, 0.0f, 0.0f);
            }
        }
    }

    /**
     * Integrates velocity for the non-scripted modes. It reads throttle once per call, then in
     * each substep rechecks contact and applies gravity, drag and either grounded hover thrust or
     * free-flight lift along up. Contact zeroes throttle and hover thrust for any substep in which
     * it is reported.
     */
    private void applyThrustStep(float dt) {
        // Separate call site from the one in applyAngularMotion, linked with the same
        // getDefaultGravity handle.
        Vector3f gravity = linkedCall8();
        // When disabled, a fixed value replaces the reading from the throttle call site.
        float input = this.enabled ? linkedCall6() : InvokeDispatch.decodeFloat(373654761, 1363148822476875974L);
        // Contact overrides both the read and the disabled value, so a touching rig never gets a
        // throttle derived from the stick.
        if (this.body != null && this.body.isInContact()) {
            input = InvokeDispatch.decodeFloat(-1906233395, -3214917023638860451L);
        }
        float dragCoefficient = InvokeDispatch.decodeFloat(-971956353, 1125340511651786450L);
        // Grounded mode scales drag by a fixed extra factor before the loop; the factor applies to
        // every substep of this call.
        if (this.grounded) {
            dragCoefficient *= InvokeDispatch.decodeFloat(-645727616, 8338293418100054362L);
        }
        boolean reverse = false;
        float throttle;
        // Signed mapping: the clamped value's sign picks the thrust direction and its magnitude
        // the throttle. A value of -0.4 gives reverse with throttle 0.4.
        if (this.angularMode) {
            float signedThrottle = linkedCall7(input, InvokeDispatch.decodeFloat(1992213529, -6100872837531369674L), 1.0f);
            reverse = signedThrottle < 0.0f;
            throttle = Math.abs(signedThrottle);
        } else {
            // Unsigned mapping: input is shifted by one before scaling and clamping, so the lowest
            // input yields 0 and higher inputs rise toward the upper bound of 1.
            throttle = linkedCall8x((input + 1.0f) * InvokeDispatch.decodeFloat(1420669334, 277947579844342260L), 0.0f, 1.0f);
        }
        float maxStep = InvokeDispatch.decodeFloat(-187765289, 4541843260316990997L);
        // integrate in bounded sub-steps, with a cap on the number of iterations
        int maxIterations = (int) (dt / maxStep) + 10;
        int iteration = 0;
        float step;
        for (float elapsed = 0.0f; iteration < maxIterations && dt - elapsed > InvokeDispatch.decodeFloat(-1129677208, 6915761174849250604L); elapsed += step, iteration++) {
            step = Math.min(maxStep, dt - elapsed);
            // Contact is rechecked every substep because moveWithCollision in the previous substep
            // can create it. From that substep on, throttle and reverse are dropped.
            boolean inContact = this.body != null && this.body.isInContact();
            float stepThrottle = inContact ? 0.0f : throttle;
            boolean stepReverse = inContact ? false : reverse;
            float speed = this.velocity.length();
            Vector3f direction = speed > InvokeDispatch.decodeFloat(1652714445, -4267284141737830007L) ? new Vector3f(this.velocity).normalize() : new Vector3f(0.0f, 0.0f, 0.0f);
            Vector3f drag = new Vector3f(direction).mul((-speed) * speed * dragCoefficient);
            Vector3f weight = new Vector3f(gravity).mul(this.mass);
            Vector3f force = new Vector3f(weight).add(drag);
            float motorFactor = this.substeps * InvokeDispatch.decodeFloat(1210410059, 5795305876633498372L);
            // Computed each substep but read only in the non-grounded branch. It grows linearly
            // with each size field, with substeps and with the per-substep throttle.
            float liftForce = InvokeDispatch.decodeFloat(2012515186, -528142270287119151L)
                    * (this.sizeX / InvokeDispatch.decodeFloat(-868811617, -79006238915776378L))
                    * (this.sizeZ / InvokeDispatch.decodeFloat(-56181932, -6172469943424643162L))
                    * (this.sizeY / InvokeDispatch.decodeFloat(-1366265372, 9033813130894619247L))
                    * (motorFactor / InvokeDispatch.decodeFloat(-1012464026, 6893380637867289818L))
                    * InvokeDispatch.decodeFloat(-1877778708, 3489957553444628183L) * stepThrottle;
            Vector3f thrust;
            // Grounded thrust is an acceleration set directly along up, independent of mass and
            // speedScale, chosen to track a vertical speed rather than to follow raw throttle.
            if (this.grounded) {
                float hoverThrust;
                if (!inContact && this.enabled) {
                    // Tilt compensation: dividing by up.y keeps the vertical part of the thrust
                    // roughly constant as the rig banks. With up.y 0.5 the thrust doubles. The
                    // floor stops the division from blowing up or flipping sign when the rig is
                    // sideways or inverted.
                    float tilt = Math.max(InvokeDispatch.decodeFloat(-403909923, 2952102077316427325L), this.up.y);
                    // Inputs inside a small deadzone count as zero, so stick noise does not
                    // request climb. Larger inputs are scaled into a vertical speed target.
                    float targetClimb = (Math.abs(input) < InvokeDispatch.decodeFloat(-1596876771, 6008044258440539873L) ? 0.0f : input)
                            * InvokeDispatch.decodeFloat(1476436588, -6004752453854179922L);
                    // While tracking, the state machine's desiredSteer replaces the stick-derived
                    // climb target entirely.
                    if (this.hasTarget) {
                        targetClimb = this.desiredSteer;
                    }
                    float climbLimit = InvokeDispatch.decodeFloat(1601541569, -3380961271798369154L);
                    // Proportional control on vertical speed error. The correction is the error
                    // times a gain, passed with symmetric bounds of plus and minus climbLimit.
                    float climb = linkedCall9((targetClimb - this.velocity.y) * InvokeDispatch.decodeFloat(-194724521, 7636721675888005354L), -climbLimit, climbLimit);
                    // A fixed base plus the correction, divided by tilt, and passed with bounds 0
                    // and climbLimit. Hover thrust is therefore never requested downward.
                    hoverThrust = linkedCall10((InvokeDispatch.decodeFloat(1567424494, -6383072002822760864L) + climb) / tilt, 0.0f, climbLimit);
                } else {
                    // In contact or disabled, there is no hover thrust, so gravity and drag alone
                    // act on the rig.
                    hoverThrust = 0.0f;
                }
                thrust = new Vector3f(this.up).mul(hoverThrust);
            } else {
                // Free-flight thrust: lift divided by mass, times a fixed factor and speedScale.
                float thrustAmount = liftForce / this.mass * InvokeDispatch.decodeFloat(-1997552876, -5926593407746299442L) * this.speedScale;
                if (stepReverse) {
                    thrustAmount *= this.brakeScale;
                }
                // Reverse thrust points along -up, so a brake in angularMode pushes the rig toward
                // its own underside.
                Vector3f thrustDirection = stepReverse ? new Vector3f(this.up).negate() : new Vector3f(this.up);
                thrust = new Vector3f(thrustDirection).mul(thrustAmount);
            }
            Vector3f acceleration = new Vector3f(force).div(this.mass);
            acceleration.add(thrust);
            Vector3f next = new Vector3f(this.velocity).add(new Vector3f(acceleration).mul(step));
            if (this.body != null) {
                this.velocity = this.body.moveWithCollision(next, step);
            } else {
                this.velocity = next;
            }
            float speedLimit = InvokeDispatch.decodeFloat(1735824952, 1136083590280750437L);
            if (this.velocity.length() > speedLimit) {
                this.velocity.normalize().mul(speedLimit);
            }
            if (Float.isNaN(this.velocity.x) || Float.isNaN(this.velocity.y) || Float.isNaN(this.velocity.z)) {
                this.velocity.set(0.0f, 0.0f, 0.0f);
            }
        }
    }

    /**
     * Free-flight orientation update. It chooses raw yaw, pitch and roll input from the
     * controller, from the body's accumulated rates, or zero. It shapes each channel with its
     * per-axis parameters, low-pass filters them, and converts them to angle steps scaled by dt
     * and by mass. It adds any impulses, and applies yaw, then pitch (reverted if obstructed),
     * then roll about the rig's own axes.
     */
    private void updateFreeFlight(float dt) {
        boolean inContact = this.body != null && this.body.isInContact();
        boolean inactive = inContact || !this.enabled;
        float yawInput;
        float pitchInput;
        float rollInput;
        // The handler instance comes from its own call site each call, and isControllerActive is
        // read fresh, so a controller connecting mid-flight takes effect on the next step.
        if (linkedCall11().isControllerActive()) {
            // Contact or disabled state forces all three channels to zero but still runs the rest
            // of the update, so filters and impulses keep settling.
            yawInput = inactive ? 0.0f : linkedCall12();
            pitchInput = inactive ? 0.0f : linkedCall13();
            rollInput = inactive ? 0.0f : linkedCall14();
        } else if (this.body != null && !inactive) {
            // Without an active controller, the body's accumulated rates drive pitch and roll, and
            // yaw comes from its own call site.
            float bodyYawRate = this.body.getYawRate();
            float bodyRollRate = this.body.getRollRate();
            // Rates are consumed here, so the same accumulated rotation is never applied on two
            // consecutive steps.
            this.body.resetRates();
            float rateScale = InvokeDispatch.decodeFloat(-1711146894, 5229910466134661460L);
            // The body's roll rate feeds the pitch channel and, on the next line, its yaw rate
            // feeds the roll channel, each scaled by rateScale before the Mth call.
            pitchInput = Mth.m_14036_(bodyRollRate * rateScale, InvokeDispatch.decodeFloat(-355639873, 6000240495100377305L), 1.0f);
            rollInput = Mth.m_14036_(bodyYawRate * rateScale, InvokeDispatch.decodeFloat(-1216756446, 512227735721376607L), 1.0f);
            yawInput = linkedCall15();
        } else {
            yawInput = 0.0f;
            pitchInput = 0.0f;
            rollInput = 0.0f;
        }
        // Each channel goes through its own call site, linked with the applyRateCurve and
        // frameToYawPitch handles, using that axis's target, rate and offset from the per-axis
        // arrays.
        float shapedYaw = linkedCall16(yawInput, this.targets[1], this.rates[1], this.offsets[1]);
        float shapedPitch = linkedCall17(pitchInput, this.targets[2], this.rates[2], this.offsets[2]);
        float shapedRoll = linkedCall18(rollInput, this.targets[3], this.rates[3], this.offsets[3]);
        // First-order low-pass fraction dt / (dt + tau). When dt equals tau the filters move
        // halfway toward the new value; a very short dt barely moves them.
        float smoothing = dt / (dt + InvokeDispatch.decodeFloat(1404555189, 5654029399393700850L));
        this.smoothedPitch += smoothing * (shapedYaw - this.smoothedPitch);
        this.smoothedRoll += smoothing * (shapedPitch - this.smoothedRoll);
        this.smoothedYaw += smoothing * (shapedRoll - this.smoothedYaw);
        // Rotation speed scales with the square root of reference over mass. Quadrupling mass
        // halves every step.
        float massScale = (float) Math.sqrt(InvokeDispatch.decodeFloat(-1696143183, -583644754499134370L) / this.mass);
        float yawStep = this.smoothedPitch * massScale * dt * InvokeDispatch.decodeFloat(-623626980, -4884669781183890762L);
        float pitchStep = this.smoothedRoll * massScale * dt * InvokeDispatch.decodeFloat(-767124105, 939993726582077975L);
        float rollStep = this.smoothedYaw * massScale * dt * InvokeDispatch.decodeFloat(1976348637, 5327639788819425065L);
        // Impulses take part only while at least one channel exceeds its threshold. Smaller
        // residues stay stored unchanged until addImpulse pushes them back over.
        if (Math.abs(this.impulseX) > InvokeDispatch.decodeFloat(932788041, 3447228593176970377L) || Math.abs(this.impulseY) > InvokeDispatch.decodeFloat(-1481759490, 8935153522882380708L) || Math.abs(this.impulseZ) > InvokeDispatch.decodeFloat(1697044662, -6495956356462480922L)) {
            yawStep += this.impulseX * dt * InvokeDispatch.decodeFloat(642386232, -430055679327098271L);
            pitchStep += this.impulseY * dt * InvokeDispatch.decodeFloat(-78092489, -5637547717357745196L);
            rollStep += this.impulseZ * dt * InvokeDispatch.decodeFloat(481808815, -6685490926906349275L);
            // The decay factor is chosen by contact, so impulses die away at a different rate
            // while touching than in the air.
            float impulseDecay = inContact ? InvokeDispatch.decodeFloat(-2143348309, -2929770422625091076L) : InvokeDispatch.decodeFloat(1295454088, -8140373216699307889L);
            this.impulseX *= impulseDecay;
            this.impulseY *= impulseDecay;
            this.impulseZ *= impulseDecay;
        }
        // Yaw about the current up is always applied, using the same sign convention as
        // applyAngularMotion.
        Quaternionf yawRotation = new Quaternionf().fromAxisAngleRad(new Vector3f(this.up), -yawStep);
        yawRotation.transform(this.forward);
        yawRotation.transform(this.right);
        // Copies are kept so that the pitch step alone can be undone if it aims the probe into a
        // block.
        Vector3f savedForward = new Vector3f(this.forward);
        Vector3f savedUp = new Vector3f(this.up);
        Quaternionf pitchRotation = new Quaternionf().fromAxisAngleRad(new Vector3f(this.right), pitchStep);
        pitchRotation.transform(this.forward);
        pitchRotation.transform(this.up);
        // undo the pitch when it would point the body into a solid block
        if (this.body != null && isObstructed()) {
            // right is left as yaw made it, since pitch about right does not move it, so restoring
            // forward and up restores the whole post-yaw frame.
            this.forward.set(savedForward);
            this.up.set(savedUp);
        }
        // Roll about forward runs after the obstruction check and is never reverted.
        Quaternionf rollRotation = new Quaternionf().fromAxisAngleRad(new Vector3f(this.forward), rollStep);
        rollRotation.transform(this.up);
        rollRotation.transform(this.right);
        this.forward.normalize();
        this.up.normalize();
        this.right.normalize();
        // right is rebuilt from up and forward through its own call site linked with the cross
        // handle. forward is only renormalized here.
        this.right = linkedCall19x(this.up, this.forward);
        this.right.normalize();
    }

    /**
     * Grounded orientation update. It chooses tilt commands (yawRate, pitchRate) and a yaw input
     * from tracking feedback, contact decay, velocity following, the controller, or the body. It
     * then integrates yaw, steers it toward targetYaw while tracking, builds a target frame from
     * heading, tilt and bank, and blends the current frame toward it. Any kicks are layered on
     * last.
     */
    private void updateTracking(float dt) {
        boolean inContact = this.body != null && this.body.isInContact();
        boolean inactive = inContact || !this.enabled;
        float bodyYaw = 0.0f;
        float yawInput;
        // Tracking branch: tilt becomes proportional control on the difference between the desired
        // horizontal velocity (trackDir) and the actual one, both measured along the rig's
        // flattened forward and left axes.
        if (this.hasTarget && !inContact) {
            // forward projected onto the horizontal plane. When it points almost straight up or
            // down, +Z replaces it so that normalize never meets a zero vector.
            Vector3f flatForward = new Vector3f(this.forward.x, 0.0f, this.forward.z);
            if (flatForward.lengthSquared() < InvokeDispatch.decodeFloat(2051372621, -6283386219900924535L)) {
                flatForward.set(0.0f, 0.0f, 1.0f);
            }
            flatForward.normalize();
            // Left is the negated right, flattened. It falls back to +X for the same reason the
            // forward projection falls back to +Z.
            Vector3f flatLeft = new Vector3f(-this.right.x, 0.0f, -this.right.z);
            if (flatLeft.lengthSquared() < InvokeDispatch.decodeFloat(-1964102792, -5724473144650392398L)) {
                flatLeft.set(1.0f, 0.0f, 0.0f);
            }
            flatLeft.normalize();
            // Horizontal speed along the rig's heading. Velocity (3, 0, 4) with flat forward (0,
            // 0, 1) gives 4, and with flat left (1, 0, 0) a side speed of 3.
            float forwardSpeed = (this.velocity.x * flatForward.x) + (this.velocity.z * flatForward.z);
            float sideSpeed = (this.velocity.x * flatLeft.x) + (this.velocity.z * flatLeft.z);
            float desiredForward = (this.trackDirX * flatForward.x) + (this.trackDirZ * flatForward.z);
            float desiredSide = (this.trackDirX * flatLeft.x) + (this.trackDirZ * flatLeft.z);
            // Forward error drives yawRate and side error drives pitchRate, each scaled by a gain
            // and passed with fixed bounds.
            this.yawRate = linkedCall20(InvokeDispatch.decodeFloat(325676095, 6827682712234442985L) * (desiredForward - forwardSpeed), InvokeDispatch.decodeFloat(712217920, 9036568280559033263L), InvokeDispatch.decodeFloat(1923587410, 6056144892722511185L));
            this.pitchRate = linkedCall21(InvokeDispatch.decodeFloat(1933329992, -4933544523496297866L) * (desiredSide - sideSpeed), InvokeDispatch.decodeFloat(245391038, 4886276292165334359L), InvokeDispatch.decodeFloat(646910637, 1089759293705357273L));
            // Body rates are discarded here so that turns accumulated while tracking do not spill
            // into manual control afterwards.
            if (this.body != null) {
                this.body.resetRates();
            }
            yawInput = 0.0f;
        } else if (inactive) {
            this.yawRate *= InvokeDispatch.decodeFloat(-1380478002, -2037380118409014213L);
            this.pitchRate *= InvokeDispatch.decodeFloat(714491435, 6758825606103731152L);
            yawInput = 0.0f;
        } else if (this.turning) {
            Vector3f flatForward = new Vector3f(this.forward.x, 0.0f, this.forward.z);
            if (flatForward.lengthSquared() < InvokeDispatch.decodeFloat(-151287600, 5426474601578078061L)) {
                flatForward.set(0.0f, 0.0f, 1.0f);
            }
            flatForward.normalize();
            Vector3f flatLeft = new Vector3f(-this.right.x, 0.0f, -this.right.z);
            if (flatLeft.lengthSquared() < InvokeDispatch.decodeFloat(-309075567, 6596523707586474096L)) {
                flatLeft.set(1.0f, 0.0f, 0.0f);
            }
            flatLeft.normalize();
            float forwardSpeed = (this.velocity.x * flatForward.x) + (this.velocity.z * flatForward.z);
            float sideSpeed = (this.velocity.x * flatLeft.x) + (this.velocity.z * flatLeft.z);
            this.yawRate = linkedCall22(InvokeDispatch.decodeFloat(23864881, -3272459221083666493L) * forwardSpeed, InvokeDispatch.decodeFloat(-1831150616, -5335820939342471977L), InvokeDispatch.decodeFloat(1248725418, -6377986753272230274L));
            this.pitchRate = linkedCall23(InvokeDispatch.decodeFloat(905346790, 419013035844046905L) * sideSpeed, InvokeDispatch.decodeFloat(-1192681472, 4300401826270087558L), InvokeDispatch.decodeFloat(-428387810, -5865086357055831377L));
            if (this.body != null) {
                this.body.resetRates();
            }
            yawInput = linkedCall24();
        } else if (linkedCall25().isControllerActive()) {
            this.yawRate = linkedCall26() * InvokeDispatch.decodeFloat(-798122352, 6716010881492701252L);
            this.pitchRate = linkedCall27() * InvokeDispatch.decodeFloat(-1539048525, -3005060032715891640L);
            yawInput = linkedCall28();
        } else if (this.body != null) {
            this.yawRate = linkedCall29() * InvokeDispatch.decodeFloat(-609372004, 2621021436071262000L);
            this.pitchRate = linkedCall30() * InvokeDispatch.decodeFloat(51650122, -1967298877230549572L);
            float bodyYawRate = this.body.getYawRate();
            this.body.resetRates();
            bodyYaw = bodyYawRate * InvokeDispatch.decodeFloat(-1895753282, 4096550687559043978L);
            yawInput = 0.0f;
        } else {
            yawInput = 0.0f;
        }
        // On the first grounded step after reset, yaw is seeded from forward and bodyYaw is
        // dropped, so the seed is not offset by rotation accumulated before it.
        if (!this.yawInitialized) {
            this.yaw = (float) Math.atan2(-this.forward.x, this.forward.z);
            this.yawInitialized = true;
            bodyYaw = 0.0f;
        }
        float shapedYaw = linkedCall31(yawInput, this.targets[1], this.rates[1], this.offsets[1]);
        // Same low-pass form as in free flight; with dt equal to the time constant, smoothedPitch
        // moves halfway toward the shaped value.
        float smoothing = dt / (dt + InvokeDispatch.decodeFloat(951273247, -9116211313583844565L));
        this.smoothedPitch += smoothing * (shapedYaw - this.smoothedPitch);
        float massScale = (float) Math.sqrt(InvokeDispatch.decodeFloat(836555564, 8505835686278892985L) / this.mass);
        // The filtered yaw channel is integrated into the heading, scaled by the same square-root
        // mass factor as free flight.
        this.yaw += this.smoothedPitch * massScale * dt * InvokeDispatch.decodeFloat(-252458880, 5741459170613136843L);
        this.yaw += bodyYaw * InvokeDispatch.decodeFloat(-1806028498, -7856572668719858182L);
        if (this.hasTarget && this.hasTargetYaw) {
            // The step toward targetYaw is limited to a fixed rate times dt, and approachAngle
            // takes the shorter way around. Manual yaw applied just above is therefore overridden
            // while the target heading is known.
            this.yaw = linkedCall32(this.yaw, this.targetYaw, InvokeDispatch.decodeFloat(-1267956255, -1102555069428536066L) * dt);
        }
        // Tilt angles are plain multiples of the tilt commands, so the rig leans in proportion to
        // velocity error or stick deflection.
        float forwardTilt = this.yawRate * InvokeDispatch.decodeFloat(-1601086804, -2121263216144937841L);
        float sideTilt = this.pitchRate * InvokeDispatch.decodeFloat(1667745220, 9034462625786133419L);
        // The target frame is rebuilt from the identity every call. Its orientation depends only
        // on yaw, forwardTilt and sideTilt, not on the current frame.
        Vector3f targetForward = new Vector3f(0.0f, 0.0f, 1.0f);
        Vector3f targetUp = new Vector3f(0.0f, 1.0f, 0.0f);
        Vector3f targetRight = new Vector3f(1.0f, 0.0f, 0.0f);
        // Heading about world Y by -yaw puts forward at (-sin yaw, 0, cos yaw), matching the atan2
        // used to seed and to compute targetYaw.
        Quaternionf headingRotation = new Quaternionf().fromAxisAngleRad(0.0f, 1.0f, 0.0f, -this.yaw);
        headingRotation.transform(targetForward);
        headingRotation.transform(targetRight);
        // Tilt is about the rotated right and bank about the tilted forward, so both stay relative
        // to the heading.
        Quaternionf tiltRotation = new Quaternionf().fromAxisAngleRad(targetRight, forwardTilt);
        tiltRotation.transform(targetForward);
        tiltRotation.transform(targetUp);
        Quaternionf bankRotation = new Quaternionf().fromAxisAngleRad(targetForward, sideTilt);
        bankRotation.transform(targetUp);
        bankRotation.transform(targetRight);
        targetForward.normalize();
        targetUp.normalize();
        // Blend fraction capped at 1: a long step snaps straight to the target frame instead of
        // overshooting it.
        float blend = Math.min(1.0f, InvokeDispatch.decodeFloat(1369122489, 7043787467992825868L) * dt);
        // A linear blend followed by normalize, so large angle differences close faster at the
        // start than a constant-rate rotation would.
        this.forward.lerp(targetForward, blend).normalize();
        this.up.lerp(targetUp, blend).normalize();
        // Re-orthonormalizing after the blend is needed because forward and up were blended
        // independently and are no longer exactly perpendicular.
        this.right = linkedCall33(this.up, this.forward);
        if (this.right.lengthSquared() < InvokeDispatch.decodeFloat(1042604897, -7393964238328757288L)) {
            this.right = linkedCall34(this.up, new Vector3f(0.0f, 0.0f, 1.0f));
        }
        this.right.normalize();
        this.forward = linkedCall35(this.right, this.up);
        this.forward.normalize();
        // Kicks are added on top of the blended frame, so the next call's blend pulls the frame
        // back toward the target and the kick shows as a transient wobble.
        if (Math.abs(this.pitchKick) > InvokeDispatch.decodeFloat(-1293287099, 429806612056177061L) || Math.abs(this.rollKick) > InvokeDispatch.decodeFloat(-1353126163, 8056713677027840360L)) {
            Quaternionf pitchRotation = new Quaternionf().fromAxisAngleRad(new Vector3f(this.right), this.pitchKick * InvokeDispatch.decodeFloat(1249190019, -7940604152847486423L));
            pitchRotation.transform(this.forward);
            pitchRotation.transform(this.up);
            Quaternionf rollRotation = new Quaternionf().fromAxisAngleRad(new Vector3f(this.forward), this.rollKick * InvokeDispatch.decodeFloat(-1131238059, -8825745371435706277L));
            rollRotation.transform(this.up);
            rollRotation.transform(this.right);
            this.forward.normalize();
            this.up.normalize();
            this.right = linkedCall36(this.up, this.forward);
            this.right.normalize();
            this.forward = linkedCall37(this.right, this.up);
            this.forward.normalize();
            // Same size-independent exponential decay as applyAngularMotion, with its own time
            // constant. Kicks below the threshold are neither applied nor decayed.
            float decay = (float) Math.exp((-dt) / InvokeDispatch.decodeFloat(22045005, -4984032199560502700L));
            this.pitchKick *= decay;
            this.rollKick *= decay;
        }
    }

    // Cross product lhs x rhs; resolved by name through a method handle.
    private static Vector3f cross(Vector3f lhs, Vector3f rhs) {
        // Reads both operands and returns a new vector, so neither input is modified. Up (0, 1, 0)
        // and forward (0, 0, 1) give (1, 0, 0), and right (1, 0, 0) and up (0, 1, 0) give (0, 0,
        // 1).
        return new Vector3f(lhs.y * rhs.z - lhs.z * rhs.y, lhs.z * rhs.x - lhs.x * rhs.z, lhs.x * rhs.y - lhs.y * rhs.x);
    }

    /**
     * Returns the live velocity, not a copy. Each integration substep replaces the field, so a
     * reference taken earlier stops tracking it after the next step.
     */
    @Override
    public Vector3f getPosition() {
        return this.velocity;
    }

    /**
     * Stores a copy, so the caller's vector is not aliased by the integration.
     */
    @Override
    public void setPosition(Vector3f position) {
        this.velocity = new Vector3f(position);
    }

    /**
     * Returns the live forward vector. updateTracking and levelOrientation replace the field,
     * while the rotation paths mutate it in place, so whether a held reference stays current
     * depends on which path ran.
     */
    @Override
    public Vector3f getRotation() {
        return this.forward;
    }

    /**
     * Copies without normalizing or re-orthogonalizing; the next orientation update rebuilds right
     * from whatever is stored.
     */
    @Override
    public void setRotation(Vector3f forward) {
        this.forward = new Vector3f(forward);
    }

    /**
     * Returns the live up vector, which every orientation path mutates in place.
     */
    @Override
    public Vector3f getScale() {
        return this.up;
    }

    /**
     * Copies the given vector as up; it is renormalized only by the next orientation update.
     */
    @Override
    public void setScale(Vector3f up) {
        this.up = new Vector3f(up);
    }

    /**
     * Returns the live right vector, which is replaced by a new object on every orientation
     * update.
     */
    @Override
    public Vector3f getPivot() {
        return this.right;
    }

    @Override
    public void setPivot(Vector3f right) {
        this.right = new Vector3f(right);
    }

    /**
     * Restores rest velocity, the initial frame, the tilt commands, turning, tracking and kicks.
     * Impulses, filter states, scripted angular rates, yaw itself and the mode flags are kept; yaw
     * is re-seeded on the next grounded step because yawInitialized is cleared.
     */
    @Override
    public void reset() {
        this.velocity = new Vector3f(0.0f, 0.0f, 0.0f);
        this.forward = new Vector3f(0.0f, 0.0f, 1.0f);
        this.up = new Vector3f(0.0f, 1.0f, 0.0f);
        this.right = new Vector3f(1.0f, 0.0f, 0.0f);
        this.yawInitialized = false;
        this.yawRate = 0.0f;
        this.pitchRate = 0.0f;
        this.turning = false;
        this.hasTarget = false;
        this.targetReached = false;
        this.trackState = 0;
        this.pitchKick = 0.0f;
        this.rollKick = 0.0f;
    }

    /**
     * peakHeight starts at whichever is higher: the body's current y, or a fixed height above
     * groundY. Without a body, groundY is used as the current height. The state starts at 1 when
     * the rig is already within a margin below that peak, otherwise at 0.
     */
    public void startTracking(float targetX, float groundY, float targetZ) {
        this.targetX = targetX;
        this.groundY = groundY;
        this.targetZ = targetZ;
        this.hasTarget = true;
        this.targetReached = false;
        float y = this.body != null ? (float) this.body.getY() : groundY;
        this.peakHeight = Math.max(y, groundY + InvokeDispatch.decodeFloat(-1847121252, 45296156801799475L));
        this.trackState = y >= this.peakHeight - InvokeDispatch.decodeFloat(2077311222, -1344638290865608733L) ? 1 : 0;
    }

    /**
     * Clears only hasTarget. The last trackDir and desiredSteer remain stored, but both are read
     * only while hasTarget is set.
     */
    public void stopTracking() {
        this.hasTarget = false;
    }

    public boolean isTracking() {
        return this.hasTarget;
    }

    /**
     * Reports 0, 1 or 2 as described for trackState; after tracking ends it keeps the last value.
     */
    public int getTrackState() {
        return this.trackState;
    }

    /**
     * One-shot read: returns true once per arrival and clears the flag, so a second call in the
     * same step returns false.
     */
    public boolean consumeTargetReached() {
        if (!this.targetReached) {
            return false;
        }
        this.targetReached = false;
        return true;
    }

    /**
     * Advances the tracking state machine from the body's current position. It updates the target
     * heading and writes desiredSteer and trackDir for the thrust and orientation updates that
     * follow in the same setOpacity call. Finishing state 2 is the only transition that clears
     * hasTarget, apart from a missing body.
     */
    private void updateTrackingState() {
        if (this.body == null) {
            this.hasTarget = false;
            return;
        }
        float x = (float) this.body.getX();
        float y = (float) this.body.getY();
        float z = (float) this.body.getZ();
        float deltaX = this.targetX - x;
        float deltaZ = this.targetZ - z;
        // Horizontal distance only; height difference is handled by peakHeight and groundY.
        float distance = (float) Math.sqrt((deltaX * deltaX) + (deltaZ * deltaZ));
        // Below this distance the heading toward the target would swing wildly with tiny position
        // changes, so targetYaw is invalidated instead.
        if (distance > InvokeDispatch.decodeFloat(664174744, 7380719712447818118L)) {
            this.targetYaw = (float) Math.atan2(-deltaX, deltaZ);
            this.hasTargetYaw = true;
        } else {
            this.hasTargetYaw = false;
        }
        switch (this.trackState) {
            case 0:
                // State 0 holds the horizontal target at zero and requests a fixed climb; the rig
                // rises in place until it is within a margin of peakHeight.
                this.trackDirX = 0.0f;
                this.trackDirZ = 0.0f;
                this.desiredSteer = InvokeDispatch.decodeFloat(368892618, -4730811554716027860L);
                if (y >= this.peakHeight - InvokeDispatch.decodeFloat(234602731, 3120304511125172243L)) {
                    this.trackState = 1;
                }
                break;
            case 1: {
                // Unit direction toward the target, or zero very close to it, so that the division
                // by distance cannot produce NaN.
                float dirX = distance > InvokeDispatch.decodeFloat(-1970500992, 9179730012029210213L) ? deltaX / distance : 0.0f;
                float dirZ = distance > InvokeDispatch.decodeFloat(-1062368122, 2977358466996483527L) ? deltaZ / distance : 0.0f;
                // Terrain ahead is sampled along that direction, out to the smaller of the
                // distance and a fixed reach. A result above a fixed floor raises peakHeight by a
                // clearance.
                double maxHeightAhead = this.body.getMaxHeightAhead(dirX, dirZ, Math.min(distance, InvokeDispatch.decodeDouble(5486063504226896129L, -7426929314826056304L)));
                if (maxHeightAhead > InvokeDispatch.decodeDouble(-5711437543532716242L, -4518906135057410900L)) {
                    float clearHeight = (float) (maxHeightAhead + InvokeDispatch.decodeDouble(5812091162500353087L, -4731903286835053387L));
                    if (clearHeight > this.peakHeight) {
                        this.peakHeight = clearHeight;
                    }
                }
                // Vertical speed request proportional to the remaining climb, passed with fixed
                // bounds.
                this.desiredSteer = linkedCall38((this.peakHeight - y) * InvokeDispatch.decodeFloat(317585670, 4882714562982088471L), InvokeDispatch.decodeFloat(1084875611, 457992816541051433L), InvokeDispatch.decodeFloat(-440500689, -8907810227988279847L));
                float climbRemaining = this.peakHeight - y;
                // Horizontal speed is gated by how far below peakHeight the rig still is. Beyond
                // the first threshold it gets no approach; more than 1 below gets a fixed partial
                // factor; within 1 it gets full approach.
                float approachFactor = climbRemaining > InvokeDispatch.decodeFloat(-2106366982, -2190079611758088504L) ? 0.0f : climbRemaining > 1.0f ? InvokeDispatch.decodeFloat(-290601029, 7752936732253320763L) : 1.0f;
                // Approach speed grows with distance, passed with bounds 0 and a fixed cap, then
                // multiplied by the gate factor.
                float approach = linkedCall39(distance * InvokeDispatch.decodeFloat(-1855334483, -2824706517873192801L), 0.0f, InvokeDispatch.decodeFloat(-721804076, -5207012090439467919L)) * approachFactor;
                if (distance > InvokeDispatch.decodeFloat(1715853855, -2402676170323882451L)) {
                    this.trackDirX = dirX * approach;
                    this.trackDirZ = dirZ * approach;
                } else {
                    this.trackDirX = 0.0f;
                    this.trackDirZ = 0.0f;
                }
                // Close enough horizontally to switch to the final approach.
                if (distance < InvokeDispatch.decodeFloat(529707480, 6479488878043068472L)) {
                    this.trackState = 2;
                }
                break;
            }
            default: {
                // Final approach: speed scales with distance, passed with bounds 0 and 2.0, so
                // motion slows as the rig closes in.
                float approach = linkedCall40(distance * InvokeDispatch.decodeFloat(-1849560231, -3085151591079847711L), 0.0f, 2.0f);
                if (distance > InvokeDispatch.decodeFloat(538582003, 6336015902607805154L)) {
                    this.trackDirX = (deltaX / distance) * approach;
                    this.trackDirZ = (deltaZ / distance) * approach;
                } else {
                    this.trackDirX = 0.0f;
                    this.trackDirZ = 0.0f;
                }
                this.desiredSteer = InvokeDispatch.decodeFloat(860501085, -4417707176212360600L);
                // Finishing requires either the body being on ground last step or the rig being at
                // most a fixed margin above groundY; until then the state keeps pushing toward the
                // target.
                if (!this.body.isOnGroundPrevious() && !(y <= this.groundY + InvokeDispatch.decodeFloat(991911490, 7571933507141861447L))) {
                    break;
                }
                // Arrival clears tracking, raises the one-shot flag and zeroes the requests, so
                // the same step's thrust and tilt no longer chase the target.
                this.hasTarget = false;
                this.targetReached = true;
                this.desiredSteer = 0.0f;
                this.trackDirX = 0.0f;
                this.trackDirZ = 0.0f;
                break;
            }
        }
    }

    // Moves an angle toward a target by at most maxDelta after wrapping the difference;
    // resolved by name through a method handle.
    private static float approachAngle(float current, float target, float maxDelta) {
        // The difference is brought into a fixed window by whole periods before comparing, so the
        // step goes the short way around. Current 0, target 0.3 and maxDelta 0.1 give 0.1; when
        // the difference is within maxDelta the target is returned exactly, so there is no
        // overshoot. The result itself is not wrapped.
        float difference = target - current;
        while (difference > InvokeDispatch.decodeFloat(-122768961, -7822357100269699743L)) {
            difference -= InvokeDispatch.decodeFloat(-1523344743, -8309645958015851788L);
        }
        while (difference < InvokeDispatch.decodeFloat(1302556774, -5048349230370652307L)) {
            difference += InvokeDispatch.decodeFloat(-1812623546, 3015142796449637789L);
        }
        if (Math.abs(difference) <= maxDelta) {
            return target;
        }
        return current + (Math.signum(difference) * maxDelta);
    }

    // Clamps value to [min, max]; resolved by name through a method handle.
    private static float clamp(float value, float min, float max) {
        // When min exceeds max the result is min. A NaN value comes back as NaN, because both
        // Math.min and Math.max return NaN for a NaN argument.
        return Math.max(min, Math.min(max, value));
    }

    /**
     * Takes effect at the next step. Zero or negative values are not rejected.
     */
    public void setMass(float mass) {
        this.mass = mass;
    }

    public void setSizeY(float sizeY) {
        this.sizeY = sizeY;
    }

    public void setStiffness(float stiffness) {
        this.stiffness = stiffness;
    }

    /**
     * Affects only motorFactor, not the number of integration substeps.
     */
    public void setSubsteps(int substeps) {
        this.substeps = substeps;
    }

    public void setAngularMode(boolean angularMode) {
        this.angularMode = angularMode;
    }

    /**
     * Also changes how addKick routes its input, starting with the next call.
     */
    public void setGrounded(boolean grounded) {
        this.grounded = grounded;
    }

    public void setTurning(boolean turning) {
        this.turning = turning;
    }

    public boolean isTurning() {
        return this.turning;
    }

    /**
     * Scales free-flight and scripted thrust, not grounded hover thrust.
     */
    public void setSpeedScale(float speedScale) {
        this.speedScale = speedScale;
    }

    public void setSizeX(float sizeX) {
        this.sizeX = sizeX;
    }

    public void setSizeZ(float sizeZ) {
        this.sizeZ = sizeZ;
    }

    /**
     * Disabling stops tracking from advancing but does not clear hasTarget, so a re-enabled rig
     * resumes from the stored state.
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    /**
     * Switches scripted mode; while it is set, setOpacity runs only the angular-velocity
     * integration.
     */
    @Override
    public void setVisible(boolean visible) {
        this.scripted = visible;
    }

    /**
     * Reports scripted mode, the same flag setVisible writes.
     */
    @Override
    public boolean isActive() {
        return this.scripted;
    }

    /**
     * Both values are read fresh on each scripted step, so changes apply from the next call.
     */
    @Override
    public void setExtent(float amount, float speed) {
        this.shakeAmount = amount;
        this.shakeRate = speed;
    }

    /**
     * Adds in place to the current velocity object, which callers of getPosition may also hold.
     */
    @Override
    public void setOffset(Vector3f offset) {
        this.velocity.add(offset);
    }

    /**
     * Accumulates rather than replaces, so repeated calls add up until the free-flight decay wears
     * them down.
     */
    public void addImpulse(float x, float y, float z) {
        this.impulseX += x;
        this.impulseY += y;
        this.impulseZ += z;
    }

    /**
     * Grounded rigs get a frame-level kick. In free flight, pitch goes to impulseY, which drives
     * the pitch step, and roll to impulseZ, which drives the roll step, each scaled by a fixed
     * gain.
     */
    public void addKick(float pitch, float roll) {
        if (this.grounded) {
            this.pitchKick += pitch;
            this.rollKick += roll;
            return;
        }
        addImpulse(0.0f, pitch * InvokeDispatch.decodeFloat(-1134595097, -5940991848335446244L), roll * InvokeDispatch.decodeFloat(803285033, 2595320500665338615L));
    }

    /**
     * Sets the scripted yaw, pitch and roll rates directly, replacing any decayed remainder.
     */
    @Override
    public void setScaleXYZ(float axisX, float axisY, float axisZ) {
        this.angularVelX = axisX;
        this.angularVelY = axisY;
        this.angularVelZ = axisZ;
    }

    /**
     * Bootstraps its call site once and invokes the target with (lhs, rhs). The call site is
     * linked with the cross handle; levelOrientation uses it to rebuild right. Every linkedCall
     * method follows this pattern with its own fixed cell index, bootstrap name string, long key
     * and helper handles.
     */
    private static Vector3f linkedCall0(Vector3f lhs, Vector3f rhs) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(0);
        if (callSiteCache == null) {
            try {
                // On first use, handle0 supplies the InvokeDispatch.v5suI bootstrap, called with
                // this class's lookup, a name string, the exact target type and a key. Only
                // LinkageError is cached, so a failed link is rethrown on every later call instead
                // of being retried. Other errors propagate without being cached.
                callSiteCache = CallSiteCache.keep(0, CallSiteCache.site(handle0(), MethodHandles.lookup(), "resolve", type1(), -6063380781296683371L, handle1()), null);
            } catch (LinkageError e) {
                callSiteCache = CallSiteCache.keep(0, null, e);
            }
        }
        try {
            // invokeExact requires the static call type to equal the target type exactly, hence
            // the cast to Vector3f. site has already checked the target against type1.
            return (Vector3f) ((CallSite) callSiteCache.get()).getTarget().invokeExact(lhs, rhs);
        } catch (Throwable thrown) {
            // Any throwable from the target, checked or not, is rethrown unchanged by pass; the
            // throw keyword only satisfies the compiler.
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Resolves the bootstrap method once and caches it at cell 1. Every first use of any call site
     * goes through it, so a failure here makes all call sites fail.
     */
    private static MethodHandle handle0() {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(1);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(InvokeDispatch.class, "v5suI", type0()), null);
            } catch (LinkageError e) {
                callSiteCache = CallSiteCache.keep(1, null, e);
            } catch (ReflectiveOperationException reflectiveError) {
                // Reflective failures are converted to the matching LinkageError subtype before
                // caching, so callers only ever see LinkageError.
                callSiteCache = CallSiteCache.keep(1, null, CallSiteCache.failure(reflectiveError));
            }
        }
        return (MethodHandle) callSiteCache.get();
    }

    /**
     * Bootstrap signature: lookup, name, requested type, a long key, and the helper handles as an
     * array.
     */
    private static MethodType type0() {
        return MethodType.methodType(CallSite.class, MethodHandles.Lookup.class, String.class, MethodType.class, Long.TYPE, MethodHandle[].class);
    }

    /**
     * Type shared by all the vector call sites and by the cross lookup.
     */
    private static MethodType type1() {
        return MethodType.methodType(Vector3f.class, Vector3f.class, Vector3f.class);
    }

    /**
     * Handle to cross, shared by every vector call site and cached at cell 2.
     */
    private static MethodHandle handle1() {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(2);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(2, MethodHandles.lookup().findStatic(CameraRigController.class, "cross", type1()), null);
            } catch (LinkageError e) {
                callSiteCache = CallSiteCache.keep(2, null, e);
            } catch (ReflectiveOperationException reflectiveError) {
                callSiteCache = CallSiteCache.keep(2, null, CallSiteCache.failure(reflectiveError));
            }
        }
        return (MethodHandle) callSiteCache.get();
    }

    /**
     * Call site at cell 3, linked with the cross handle; used for the +Z fallback in
     * levelOrientation.
     */
    private static Vector3f linkedCall1(Vector3f lhs, Vector3f rhs) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(3);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(3, CallSiteCache.site(handle0(), MethodHandles.lookup(), "invoke", type1(), -1949738878757090218L, handle1()), null);
            } catch (LinkageError e) {
                callSiteCache = CallSiteCache.keep(3, null, e);
            }
        }
        try {
            return (Vector3f) ((CallSite) callSiteCache.get()).getTarget().invokeExact(lhs, rhs);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Call site at cell 4, linked with the cross handle; levelOrientation uses it to rebuild
     * forward from right and up.
     */
    private static Vector3f linkedCall2(Vector3f lhs, Vector3f rhs) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(4);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(4, CallSiteCache.site(handle0(), MethodHandles.lookup(), "dispatch", type1(), 1729522926481825055L, handle1()), null);
            } catch (LinkageError e) {
                callSiteCache = CallSiteCache.keep(4, null, e);
            }
        }
        try {
            return (Vector3f) ((CallSite) callSiteCache.get()).getTarget().invokeExact(lhs, rhs);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Call site at cell 5, linked with the cross handle; applyAngularMotion uses it to rebuild
     * right.
     */
    private static Vector3f linkedCall3(Vector3f lhs, Vector3f rhs) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(5);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(5, CallSiteCache.site(handle0(), MethodHandles.lookup(), "dispatch", type1(), 6782179639178197321L, handle1()), null);
            } catch (LinkageError e) {
                callSiteCache = CallSiteCache.keep(5, null, e);
            }
        }
        try {
            return (Vector3f) ((CallSite) callSiteCache.get()).getTarget().invokeExact(lhs, rhs);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Gravity call site for applyAngularMotion at cell 6, linked with the getDefaultGravity
     * handle.
     */
    private static Vector3f linkedCall4() {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(6);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(6, CallSiteCache.site(handle0(), MethodHandles.lookup(), "apply", type2(), -6135348132259560627L, handle2()), null);
            } catch (LinkageError e) {
                callSiteCache = CallSiteCache.keep(6, null, e);
            }
        }
        try {
            return (Vector3f) ((CallSite) callSiteCache.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static MethodType type2() {
        return MethodType.methodType(Vector3f.class);
    }

    /**
     * Looks up PhysicsBody.getDefaultGravity with a no-argument Vector3f type and caches it at
     * cell 7.
     */
    private static MethodHandle handle2() {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(7);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(7, MethodHandles.lookup().findStatic(PhysicsBody.class, "getDefaultGravity", type2()), null);
            } catch (LinkageError e) {
                callSiteCache = CallSiteCache.keep(7, null, e);
            } catch (ReflectiveOperationException reflectiveError) {
                callSiteCache = CallSiteCache.keep(7, null, CallSiteCache.failure(reflectiveError));
            }
        }
        return (MethodHandle) callSiteCache.get();
    }

    /**
     * Gravity call site for applyThrustStep at cell 8, separate from cell 6 but linked with the
     * same handle.
     */
    private static Vector3f linkedCall8() {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(8);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(8, CallSiteCache.site(handle0(), MethodHandles.lookup(), "apply", type2(), 1919032754071287710L, handle2()), null);
            } catch (LinkageError e) {
                callSiteCache = CallSiteCache.keep(8, null, e);
            }
        }
        try {
            return (Vector3f) ((CallSite) callSiteCache.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Throttle read used by applyThrustStep while enabled, at cell 9. It is bootstrapped with the
     * readJoystickButtons, setConfig, resetKeyboardThrottle and getThrottle handles; the linked
     * target, not this method, decides which of them runs.
     */
    private static float linkedCall6() {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(9);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(9, CallSiteCache.site(handle0(), MethodHandles.lookup(), "invoke", type3(), 5892193989561537021L, handle3(), handle4(), handle5(), handle6()), null);
            } catch (LinkageError e) {
                callSiteCache = CallSiteCache.keep(9, null, e);
            }
        }
        try {
            return (float) ((CallSite) callSiteCache.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static MethodType type3() {
        return MethodType.methodType(Float.TYPE);
    }

    /**
     * Each handle method looks up one static method at a fixed cell. A NoSuchMethodException or
     * IllegalAccessException is converted by failure and cached, so every later bootstrap that
     * needs the handle fails with the same error.
     */
    private static MethodHandle handle3() {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(10);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(10, MethodHandles.lookup().findStatic(ClientInputHandler.class, "readJoystickButtons", type4()), null);
            } catch (LinkageError e) {
                callSiteCache = CallSiteCache.keep(10, null, e);
            } catch (ReflectiveOperationException reflectiveError) {
                callSiteCache = CallSiteCache.keep(10, null, CallSiteCache.failure(reflectiveError));
            }
        }
        return (MethodHandle) callSiteCache.get();
    }

    private static MethodType type4() {
        return MethodType.methodType(boolean[].class, Integer.TYPE);
    }

    private static MethodHandle handle4() {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(11);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(11, MethodHandles.lookup().findStatic(ClientInputHandler.class, "setConfig", type5()), null);
            } catch (LinkageError e) {
                callSiteCache = CallSiteCache.keep(11, null, e);
            } catch (ReflectiveOperationException reflectiveError) {
                callSiteCache = CallSiteCache.keep(11, null, CallSiteCache.failure(reflectiveError));
            }
        }
        return (MethodHandle) callSiteCache.get();
    }

    private static MethodType type5() {
        return MethodType.methodType(Void.TYPE, AxisInput.class);
    }

    private static MethodHandle handle5() {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(12);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(12, MethodHandles.lookup().findStatic(ClientInputHandler.class, "resetKeyboardThrottle", type6()), null);
            } catch (LinkageError e) {
                callSiteCache = CallSiteCache.keep(12, null, e);
            } catch (ReflectiveOperationException reflectiveError) {
                callSiteCache = CallSiteCache.keep(12, null, CallSiteCache.failure(reflectiveError));
            }
        }
        return (MethodHandle) callSiteCache.get();
    }

    private static MethodType type6() {
        return MethodType.methodType(Void.TYPE, Boolean.TYPE);
    }

    private static MethodHandle handle6() {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(13);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(13, MethodHandles.lookup().findStatic(ClientInputHandler.class, "getThrottle", type3()), null);
            } catch (LinkageError e) {
                callSiteCache = CallSiteCache.keep(13, null, e);
            } catch (ReflectiveOperationException reflectiveError) {
                callSiteCache = CallSiteCache.keep(13, null, CallSiteCache.failure(reflectiveError));
            }
        }
        return (MethodHandle) callSiteCache.get();
    }

    /**
     * Signed throttle call site at cell 14, linked with the clamp handle.
     */
    private static float linkedCall7(float value, float min, float max) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(14);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(14, CallSiteCache.site(handle0(), MethodHandles.lookup(), "apply", type7(), -750896341844366848L, handle7()), null);
            } catch (LinkageError e) {
                callSiteCache = CallSiteCache.keep(14, null, e);
            }
        }
        try {
            return (float) ((CallSite) callSiteCache.get()).getTarget().invokeExact(value, min, max);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static MethodType type7() {
        return MethodType.methodType(Float.TYPE, Float.TYPE, Float.TYPE, Float.TYPE);
    }

    /**
     * Handle to clamp, cached at cell 15 and shared by every float call site with three arguments.
     */
    private static MethodHandle handle7() {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(15);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(15, MethodHandles.lookup().findStatic(CameraRigController.class, "clamp", type7()), null);
            } catch (LinkageError e) {
                callSiteCache = CallSiteCache.keep(15, null, e);
            } catch (ReflectiveOperationException reflectiveError) {
                callSiteCache = CallSiteCache.keep(15, null, CallSiteCache.failure(reflectiveError));
            }
        }
        return (MethodHandle) callSiteCache.get();
    }

    /**
     * Unsigned throttle call site at cell 16, also linked with the clamp handle.
     */
    private static float linkedCall8x(float value, float min, float max) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(16);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(16, CallSiteCache.site(handle0(), MethodHandles.lookup(), "dispatch", type7(), 353614361792515542L, handle7()), null);
            } catch (LinkageError e) {
                callSiteCache = CallSiteCache.keep(16, null, e);
            }
        }
        try {
            return (float) ((CallSite) callSiteCache.get()).getTarget().invokeExact(value, min, max);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Climb correction call site at cell 17 for the grounded hover thrust.
     */
    private static float linkedCall9(float value, float min, float max) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(17);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(17, CallSiteCache.site(handle0(), MethodHandles.lookup(), "run", type7(), -8218603925999502816L, handle7()), null);
            } catch (LinkageError e) {
                callSiteCache = CallSiteCache.keep(17, null, e);
            }
        }
        try {
            return (float) ((CallSite) callSiteCache.get()).getTarget().invokeExact(value, min, max);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Hover thrust call site at cell 18, which receives the tilt-compensated value and its bounds.
     */
    private static float linkedCall10(float value, float min, float max) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(18);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(18, CallSiteCache.site(handle0(), MethodHandles.lookup(), "run", type7(), 7544450621286539306L, handle7()), null);
            } catch (LinkageError e) {
                callSiteCache = CallSiteCache.keep(18, null, e);
            }
        }
        try {
            return (float) ((CallSite) callSiteCache.get()).getTarget().invokeExact(value, min, max);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Returns the input handler at cell 19. Its bootstrap receives the applyDeadzone, getThrottle,
     * getInstance and canCapture handles.
     */
    private static ClientInputHandler linkedCall11() {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(19);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(19, CallSiteCache.site(handle0(), MethodHandles.lookup(), "dispatch", type8(), -6722386709793632989L, handle8(), handle6(), handle9(), handle10()), null);
            } catch (LinkageError e) {
                callSiteCache = CallSiteCache.keep(19, null, e);
            }
        }
        try {
            return (ClientInputHandler) ((CallSite) callSiteCache.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static MethodType type8() {
        return MethodType.methodType(ClientInputHandler.class);
    }

    private static MethodHandle handle8() {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(20);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(20, MethodHandles.lookup().findStatic(ClientInputHandler.class, "applyDeadzone", type9()), null);
            } catch (LinkageError e) {
                callSiteCache = CallSiteCache.keep(20, null, e);
            } catch (ReflectiveOperationException reflectiveError) {
                callSiteCache = CallSiteCache.keep(20, null, CallSiteCache.failure(reflectiveError));
            }
        }
        return (MethodHandle) callSiteCache.get();
    }

    private static MethodType type9() {
        return MethodType.methodType(Float.TYPE, Float.TYPE, Float.TYPE, Boolean.TYPE);
    }

    private static MethodHandle handle9() {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(21);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(21, MethodHandles.lookup().findStatic(ClientInputHandler.class, "getInstance", type8()), null);
            } catch (LinkageError e) {
                callSiteCache = CallSiteCache.keep(21, null, e);
            } catch (ReflectiveOperationException reflectiveError) {
                callSiteCache = CallSiteCache.keep(21, null, CallSiteCache.failure(reflectiveError));
            }
        }
        return (MethodHandle) callSiteCache.get();
    }

    private static MethodHandle handle10() {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(22);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(22, MethodHandles.lookup().findStatic(ClientInputHandler.class, "canCapture", type10()), null);
            } catch (LinkageError e) {
                callSiteCache = CallSiteCache.keep(22, null, e);
            } catch (ReflectiveOperationException reflectiveError) {
                callSiteCache = CallSiteCache.keep(22, null, CallSiteCache.failure(reflectiveError));
            }
        }
        return (MethodHandle) callSiteCache.get();
    }

    private static MethodType type10() {
        return MethodType.methodType(Boolean.TYPE);
    }

    /**
     * Controller yaw input for free flight at cell 23.
     */
    private static float linkedCall12() {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(23);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(23, CallSiteCache.site(handle0(), MethodHandles.lookup(), "perform", type3(), -4562445840844848916L, handle11(), handle12(), handle13(), handle14()), null);
            } catch (LinkageError e) {
                callSiteCache = CallSiteCache.keep(23, null, e);
            }
        }
        try {
            return (float) ((CallSite) callSiteCache.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static MethodHandle handle11() {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(24);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(24, MethodHandles.lookup().findStatic(ClientInputHandler.class, "rollStick", type3()), null);
            } catch (LinkageError e) {
                callSiteCache = CallSiteCache.keep(24, null, e);
            } catch (ReflectiveOperationException reflectiveError) {
                callSiteCache = CallSiteCache.keep(24, null, CallSiteCache.failure(reflectiveError));
            }
        }
        return (MethodHandle) callSiteCache.get();
    }

    private static MethodHandle handle12() {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(25);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(25, MethodHandles.lookup().findStatic(ClientInputHandler.class, "gimbalAxis", type3()), null);
            } catch (LinkageError e) {
                callSiteCache = CallSiteCache.keep(25, null, e);
            } catch (ReflectiveOperationException reflectiveError) {
                callSiteCache = CallSiteCache.keep(25, null, CallSiteCache.failure(reflectiveError));
            }
        }
        return (MethodHandle) callSiteCache.get();
    }

    private static MethodHandle handle13() {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(26);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(26, MethodHandles.lookup().findStatic(ClientInputHandler.class, "getYaw", type3()), null);
            } catch (LinkageError e) {
                callSiteCache = CallSiteCache.keep(26, null, e);
            } catch (ReflectiveOperationException reflectiveError) {
                callSiteCache = CallSiteCache.keep(26, null, CallSiteCache.failure(reflectiveError));
            }
        }
        return (MethodHandle) callSiteCache.get();
    }

    private static MethodHandle handle14() {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(27);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(27, MethodHandles.lookup().findStatic(ClientInputHandler.class, "armSwitch", type3()), null);
            } catch (LinkageError e) {
                callSiteCache = CallSiteCache.keep(27, null, e);
            } catch (ReflectiveOperationException reflectiveError) {
                callSiteCache = CallSiteCache.keep(27, null, CallSiteCache.failure(reflectiveError));
            }
        }
        return (MethodHandle) callSiteCache.get();
    }

    /**
     * Controller pitch input for free flight at cell 28.
     */
    private static float linkedCall13() {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(28);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(28, CallSiteCache.site(handle0(), MethodHandles.lookup(), "apply", type3(), -611026688074416842L, handle15(), handle16(), handle17(), handle11()), null);
            } catch (LinkageError e) {
                callSiteCache = CallSiteCache.keep(28, null, e);
            }
        }
        try {
            return (float) ((CallSite) callSiteCache.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static MethodHandle handle15() {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(29);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(29, MethodHandles.lookup().findStatic(ClientInputHandler.class, "rawValue", type11()), null);
            } catch (LinkageError e) {
                callSiteCache = CallSiteCache.keep(29, null, e);
            } catch (ReflectiveOperationException reflectiveError) {
                callSiteCache = CallSiteCache.keep(29, null, CallSiteCache.failure(reflectiveError));
            }
        }
        return (MethodHandle) callSiteCache.get();
    }

    private static MethodType type11() {
        return MethodType.methodType(Float.TYPE, Integer.TYPE);
    }

    private static MethodHandle handle16() {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(30);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(30, MethodHandles.lookup().findStatic(ClientInputHandler.class, "getConfig", type12()), null);
            } catch (LinkageError e) {
                callSiteCache = CallSiteCache.keep(30, null, e);
            } catch (ReflectiveOperationException reflectiveError) {
                callSiteCache = CallSiteCache.keep(30, null, CallSiteCache.failure(reflectiveError));
            }
        }
        return (MethodHandle) callSiteCache.get();
    }

    private static MethodType type12() {
        return MethodType.methodType(AxisInput.class);
    }

    private static MethodHandle handle17() {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(31);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(31, MethodHandles.lookup().findStatic(ClientInputHandler.class, "getPitch", type3()), null);
            } catch (LinkageError e) {
                callSiteCache = CallSiteCache.keep(31, null, e);
            } catch (ReflectiveOperationException reflectiveError) {
                callSiteCache = CallSiteCache.keep(31, null, CallSiteCache.failure(reflectiveError));
            }
        }
        return (MethodHandle) callSiteCache.get();
    }

    /**
     * Controller roll input for free flight at cell 32.
     */
    private static float linkedCall14() {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(32);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(32, CallSiteCache.site(handle0(), MethodHandles.lookup(), "invoke", type3(), -5242202855556625407L, handle11(), handle18(), handle3(), handle4()), null);
            } catch (LinkageError e) {
                callSiteCache = CallSiteCache.keep(32, null, e);
            }
        }
        try {
            return (float) ((CallSite) callSiteCache.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static MethodHandle handle18() {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(33);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(33, MethodHandles.lookup().findStatic(ClientInputHandler.class, "getRoll", type3()), null);
            } catch (LinkageError e) {
                callSiteCache = CallSiteCache.keep(33, null, e);
            } catch (ReflectiveOperationException reflectiveError) {
                callSiteCache = CallSiteCache.keep(33, null, CallSiteCache.failure(reflectiveError));
            }
        }
        return (MethodHandle) callSiteCache.get();
    }

    /**
     * Yaw input used in free flight when no controller is active but a body is, at cell 34.
     */
    private static float linkedCall15() {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(34);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(34, CallSiteCache.site(handle0(), MethodHandles.lookup(), "run", type3(), -3136473378971304762L, handle13(), handle18(), handle19(), handle17()), null);
            } catch (LinkageError e) {
                callSiteCache = CallSiteCache.keep(34, null, e);
            }
        }
        try {
            return (float) ((CallSite) callSiteCache.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static MethodHandle handle19() {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(35);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(35, MethodHandles.lookup().findStatic(ClientInputHandler.class, "captureNextChannel", type13()), null);
            } catch (LinkageError e) {
                callSiteCache = CallSiteCache.keep(35, null, e);
            } catch (ReflectiveOperationException reflectiveError) {
                callSiteCache = CallSiteCache.keep(35, null, CallSiteCache.failure(reflectiveError));
            }
        }
        return (MethodHandle) callSiteCache.get();
    }

    private static MethodType type13() {
        return MethodType.methodType(Void.TYPE, Consumer.class);
    }

    /**
     * Yaw shaping call site for free flight at cell 36. It receives the input and axis 1's target,
     * rate and offset.
     */
    private static float linkedCall16(float input, float target, float rate, float offset) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(36);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(36, CallSiteCache.site(handle0(), MethodHandles.lookup(), "dispatch", type14(), 6780467860002438000L, handle20(), handle21()), null);
            } catch (LinkageError e) {
                callSiteCache = CallSiteCache.keep(36, null, e);
            }
        }
        try {
            return (float) ((CallSite) callSiteCache.get()).getTarget().invokeExact(input, target, rate, offset);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static MethodType type14() {
        return MethodType.methodType(Float.TYPE, Float.TYPE, Float.TYPE, Float.TYPE, Float.TYPE);
    }

    /**
     * Looks up RotationMath.applyRateCurve, whose four-float signature matches the shaping call
     * sites exactly.
     */
    private static MethodHandle handle20() {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(37);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(37, MethodHandles.lookup().findStatic(RotationMath.class, "applyRateCurve", type14()), null);
            } catch (LinkageError e) {
                callSiteCache = CallSiteCache.keep(37, null, e);
            } catch (ReflectiveOperationException reflectiveError) {
                callSiteCache = CallSiteCache.keep(37, null, CallSiteCache.failure(reflectiveError));
            }
        }
        return (MethodHandle) callSiteCache.get();
    }

    /**
     * Looks up RotationMath.frameToYawPitch. Its type15 signature differs from the shaping call
     * type, so it is passed to the bootstrap only as an extra handle.
     */
    private static MethodHandle handle21() {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(38);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(38, MethodHandles.lookup().findStatic(RotationMath.class, "frameToYawPitch", type15()), null);
            } catch (LinkageError e) {
                callSiteCache = CallSiteCache.keep(38, null, e);
            } catch (ReflectiveOperationException reflectiveError) {
                callSiteCache = CallSiteCache.keep(38, null, CallSiteCache.failure(reflectiveError));
            }
        }
        return (MethodHandle) callSiteCache.get();
    }

    private static MethodType type15() {
        return MethodType.methodType(float[].class, Vector3f.class, Vector3f.class);
    }

    /**
     * Pitch shaping call site for free flight at cell 39.
     */
    private static float linkedCall17(float input, float target, float rate, float offset) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(39);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(39, CallSiteCache.site(handle0(), MethodHandles.lookup(), "invoke", type14(), 667721314327880724L, handle20(), handle21()), null);
            } catch (LinkageError e) {
                callSiteCache = CallSiteCache.keep(39, null, e);
            }
        }
        try {
            return (float) ((CallSite) callSiteCache.get()).getTarget().invokeExact(input, target, rate, offset);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Roll shaping call site for free flight at cell 40; the two handles are passed in the reverse
     * order.
     */
    private static float linkedCall18(float input, float target, float rate, float offset) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(40);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(40, CallSiteCache.site(handle0(), MethodHandles.lookup(), "apply", type14(), 6016994138916403607L, handle21(), handle20()), null);
            } catch (LinkageError e) {
                callSiteCache = CallSiteCache.keep(40, null, e);
            }
        }
        try {
            return (float) ((CallSite) callSiteCache.get()).getTarget().invokeExact(input, target, rate, offset);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Rebuilds right at the end of updateFreeFlight, at cell 41.
     */
    private static Vector3f linkedCall19x(Vector3f lhs, Vector3f rhs) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(41);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(41, CallSiteCache.site(handle0(), MethodHandles.lookup(), "invoke", type1(), 2408743682209193152L, handle1()), null);
            } catch (LinkageError e) {
                callSiteCache = CallSiteCache.keep(41, null, e);
            }
        }
        try {
            return (Vector3f) ((CallSite) callSiteCache.get()).getTarget().invokeExact(lhs, rhs);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Forward-error tilt call site at cell 42, for the tracking branch of updateTracking.
     */
    private static float linkedCall20(float value, float min, float max) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(42);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(42, CallSiteCache.site(handle0(), MethodHandles.lookup(), "invoke", type7(), 7406942120932685178L, handle7()), null);
            } catch (LinkageError e) {
                callSiteCache = CallSiteCache.keep(42, null, e);
            }
        }
        try {
            return (float) ((CallSite) callSiteCache.get()).getTarget().invokeExact(value, min, max);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Side-error tilt call site at cell 43, for the tracking branch.
     */
    private static float linkedCall21(float value, float min, float max) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(43);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(43, CallSiteCache.site(handle0(), MethodHandles.lookup(), "apply", type7(), -3952529447267716451L, handle7()), null);
            } catch (LinkageError e) {
                callSiteCache = CallSiteCache.keep(43, null, e);
            }
        }
        try {
            return (float) ((CallSite) callSiteCache.get()).getTarget().invokeExact(value, min, max);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Forward-speed tilt call site at cell 44, for the turning branch.
     */
    private static float linkedCall22(float value, float min, float max) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(44);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(44, CallSiteCache.site(handle0(), MethodHandles.lookup(), "resolve", type7(), 9157449965288623772L, handle7()), null);
            } catch (LinkageError e) {
                callSiteCache = CallSiteCache.keep(44, null, e);
            }
        }
        try {
            return (float) ((CallSite) callSiteCache.get()).getTarget().invokeExact(value, min, max);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Side-speed tilt call site at cell 45, for the turning branch.
     */
    private static float linkedCall23(float value, float min, float max) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(45);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(45, CallSiteCache.site(handle0(), MethodHandles.lookup(), "perform", type7(), -2739334654436637297L, handle7()), null);
            } catch (LinkageError e) {
                callSiteCache = CallSiteCache.keep(45, null, e);
            }
        }
        try {
            return (float) ((CallSite) callSiteCache.get()).getTarget().invokeExact(value, min, max);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Yaw input for the turning branch of updateTracking, at cell 46.
     */
    private static float linkedCall24() {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(46);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(46, CallSiteCache.site(handle0(), MethodHandles.lookup(), "apply", type3(), 7080130391281771896L, handle4(), handle10(), handle13(), handle11()), null);
            } catch (LinkageError e) {
                callSiteCache = CallSiteCache.keep(46, null, e);
            }
        }
        try {
            return (float) ((CallSite) callSiteCache.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Input handler at cell 47, used by updateTracking to test isControllerActive.
     */
    private static ClientInputHandler linkedCall25() {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(47);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(47, CallSiteCache.site(handle0(), MethodHandles.lookup(), "dispatch", type8(), -3281931450262701787L, handle22(), handle9(), handle18(), handle5()), null);
            } catch (LinkageError e) {
                callSiteCache = CallSiteCache.keep(47, null, e);
            }
        }
        try {
            return (ClientInputHandler) ((CallSite) callSiteCache.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static MethodHandle handle22() {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(48);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(48, MethodHandles.lookup().findStatic(ClientInputHandler.class, "isCapturing", type10()), null);
            } catch (LinkageError e) {
                callSiteCache = CallSiteCache.keep(48, null, e);
            } catch (ReflectiveOperationException reflectiveError) {
                callSiteCache = CallSiteCache.keep(48, null, CallSiteCache.failure(reflectiveError));
            }
        }
        return (MethodHandle) callSiteCache.get();
    }

    /**
     * Controller forward tilt input for updateTracking, at cell 49.
     */
    private static float linkedCall26() {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(49);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(49, CallSiteCache.site(handle0(), MethodHandles.lookup(), "resolve", type3(), -9215036415545047738L, handle22(), handle17(), handle23(), handle24()), null);
            } catch (LinkageError e) {
                callSiteCache = CallSiteCache.keep(49, null, e);
            }
        }
        try {
            return (float) ((CallSite) callSiteCache.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static MethodHandle handle23() {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(50);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(50, MethodHandles.lookup().findStatic(ClientInputHandler.class, "throttleStick", type3()), null);
            } catch (LinkageError e) {
                callSiteCache = CallSiteCache.keep(50, null, e);
            } catch (ReflectiveOperationException reflectiveError) {
                callSiteCache = CallSiteCache.keep(50, null, CallSiteCache.failure(reflectiveError));
            }
        }
        return (MethodHandle) callSiteCache.get();
    }

    private static MethodHandle handle24() {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(51);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(51, MethodHandles.lookup().findStatic(ClientInputHandler.class, "cancelCapture", type16()), null);
            } catch (LinkageError e) {
                callSiteCache = CallSiteCache.keep(51, null, e);
            } catch (ReflectiveOperationException reflectiveError) {
                callSiteCache = CallSiteCache.keep(51, null, CallSiteCache.failure(reflectiveError));
            }
        }
        return (MethodHandle) callSiteCache.get();
    }

    private static MethodType type16() {
        return MethodType.methodType(Void.TYPE);
    }

    /**
     * Controller side tilt input for updateTracking, at cell 52.
     */
    private static float linkedCall27() {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(52);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(52, CallSiteCache.site(handle0(), MethodHandles.lookup(), "run", type3(), -2169422696961065071L, handle14(), handle18(), handle6(), handle17()), null);
            } catch (LinkageError e) {
                callSiteCache = CallSiteCache.keep(52, null, e);
            }
        }
        try {
            return (float) ((CallSite) callSiteCache.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Controller yaw input for updateTracking, at cell 53.
     */
    private static float linkedCall28() {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(53);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(53, CallSiteCache.site(handle0(), MethodHandles.lookup(), "run", type3(), -7716406238929234562L, handle25(), handle26(), handle6(), handle13()), null);
            } catch (LinkageError e) {
                callSiteCache = CallSiteCache.keep(53, null, e);
            }
        }
        try {
            return (float) ((CallSite) callSiteCache.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static MethodHandle handle25() {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(54);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(54, MethodHandles.lookup().findStatic(ClientInputHandler.class, "captureNext", type13()), null);
            } catch (LinkageError e) {
                callSiteCache = CallSiteCache.keep(54, null, e);
            } catch (ReflectiveOperationException reflectiveError) {
                callSiteCache = CallSiteCache.keep(54, null, CallSiteCache.failure(reflectiveError));
            }
        }
        return (MethodHandle) callSiteCache.get();
    }

    private static MethodHandle handle26() {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(55);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(55, MethodHandles.lookup().findStatic(ClientInputHandler.class, "pollCapture", type16()), null);
            } catch (LinkageError e) {
                callSiteCache = CallSiteCache.keep(55, null, e);
            } catch (ReflectiveOperationException reflectiveError) {
                callSiteCache = CallSiteCache.keep(55, null, CallSiteCache.failure(reflectiveError));
            }
        }
        return (MethodHandle) callSiteCache.get();
    }

    /**
     * Forward tilt input in the body branch of updateTracking, at cell 56.
     */
    private static float linkedCall29() {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(56);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(56, CallSiteCache.site(handle0(), MethodHandles.lookup(), "apply", type3(), 8129107268056924477L, handle22(), handle17(), handle24(), handle23()), null);
            } catch (LinkageError e) {
                callSiteCache = CallSiteCache.keep(56, null, e);
            }
        }
        try {
            return (float) ((CallSite) callSiteCache.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Side tilt input in the body branch of updateTracking, at cell 57.
     */
    private static float linkedCall30() {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(57);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(57, CallSiteCache.site(handle0(), MethodHandles.lookup(), "invoke", type3(), -5085535659726808983L, handle5(), handle18(), handle25(), handle15()), null);
            } catch (LinkageError e) {
                callSiteCache = CallSiteCache.keep(57, null, e);
            }
        }
        try {
            return (float) ((CallSite) callSiteCache.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Yaw shaping call site for updateTracking at cell 58. It is separate from the free-flight one
     * at cell 36 but fed the same axis-1 parameters.
     */
    private static float linkedCall31(float input, float target, float rate, float offset) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(58);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(58, CallSiteCache.site(handle0(), MethodHandles.lookup(), "perform", type14(), 4231665585985769716L, handle21(), handle20()), null);
            } catch (LinkageError e) {
                callSiteCache = CallSiteCache.keep(58, null, e);
            }
        }
        try {
            return (float) ((CallSite) callSiteCache.get()).getTarget().invokeExact(input, target, rate, offset);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Heading approach call site at cell 59, linked with the approachAngle handle.
     */
    private static float linkedCall32(float current, float target, float maxDelta) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(59);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(59, CallSiteCache.site(handle0(), MethodHandles.lookup(), "perform", type7(), -7504069576143416316L, handle27()), null);
            } catch (LinkageError e) {
                callSiteCache = CallSiteCache.keep(59, null, e);
            }
        }
        try {
            return (float) ((CallSite) callSiteCache.get()).getTarget().invokeExact(current, target, maxDelta);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Handle to approachAngle, cached at cell 60.
     */
    private static MethodHandle handle27() {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(60);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(60, MethodHandles.lookup().findStatic(CameraRigController.class, "approachAngle", type7()), null);
            } catch (LinkageError e) {
                callSiteCache = CallSiteCache.keep(60, null, e);
            } catch (ReflectiveOperationException reflectiveError) {
                callSiteCache = CallSiteCache.keep(60, null, CallSiteCache.failure(reflectiveError));
            }
        }
        return (MethodHandle) callSiteCache.get();
    }

    /**
     * Rebuilds right after the blend in updateTracking, at cell 61.
     */
    private static Vector3f linkedCall33(Vector3f lhs, Vector3f rhs) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(61);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(61, CallSiteCache.site(handle0(), MethodHandles.lookup(), "dispatch", type1(), 5449182384321001268L, handle1()), null);
            } catch (LinkageError e) {
                callSiteCache = CallSiteCache.keep(61, null, e);
            }
        }
        try {
            return (Vector3f) ((CallSite) callSiteCache.get()).getTarget().invokeExact(lhs, rhs);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * +Z fallback for right in updateTracking, at cell 62.
     */
    private static Vector3f linkedCall34(Vector3f lhs, Vector3f rhs) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(62);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(62, CallSiteCache.site(handle0(), MethodHandles.lookup(), "dispatch", type1(), -7349046713104547110L, handle1()), null);
            } catch (LinkageError e) {
                callSiteCache = CallSiteCache.keep(62, null, e);
            }
        }
        try {
            return (Vector3f) ((CallSite) callSiteCache.get()).getTarget().invokeExact(lhs, rhs);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Rebuilds forward from right and up in updateTracking, at cell 63.
     */
    private static Vector3f linkedCall35(Vector3f lhs, Vector3f rhs) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(63);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(63, CallSiteCache.site(handle0(), MethodHandles.lookup(), "perform", type1(), -6096903286812693941L, handle1()), null);
            } catch (LinkageError e) {
                callSiteCache = CallSiteCache.keep(63, null, e);
            }
        }
        try {
            return (Vector3f) ((CallSite) callSiteCache.get()).getTarget().invokeExact(lhs, rhs);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Rebuilds right after kicks, at cell 64.
     */
    private static Vector3f linkedCall36(Vector3f lhs, Vector3f rhs) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(64);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(64, CallSiteCache.site(handle0(), MethodHandles.lookup(), "apply", type1(), -8471252363263377099L, handle1()), null);
            } catch (LinkageError e) {
                callSiteCache = CallSiteCache.keep(64, null, e);
            }
        }
        try {
            return (Vector3f) ((CallSite) callSiteCache.get()).getTarget().invokeExact(lhs, rhs);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Rebuilds forward after kicks, at cell 65.
     */
    private static Vector3f linkedCall37(Vector3f lhs, Vector3f rhs) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(65);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(65, CallSiteCache.site(handle0(), MethodHandles.lookup(), "dispatch", type1(), 2992019225291024156L, handle1()), null);
            } catch (LinkageError e) {
                callSiteCache = CallSiteCache.keep(65, null, e);
            }
        }
        try {
            return (Vector3f) ((CallSite) callSiteCache.get()).getTarget().invokeExact(lhs, rhs);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Climb request call site for tracking state 1, at cell 66.
     */
    private static float linkedCall38(float value, float min, float max) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(66);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(66, CallSiteCache.site(handle0(), MethodHandles.lookup(), "invoke", type7(), -1499887804949992359L, handle7()), null);
            } catch (LinkageError e) {
                callSiteCache = CallSiteCache.keep(66, null, e);
            }
        }
        try {
            return (float) ((CallSite) callSiteCache.get()).getTarget().invokeExact(value, min, max);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Approach speed call site for tracking state 1, at cell 67.
     */
    private static float linkedCall39(float value, float min, float max) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(67);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(67, CallSiteCache.site(handle0(), MethodHandles.lookup(), "run", type7(), -6685448173772350508L, handle7()), null);
            } catch (LinkageError e) {
                callSiteCache = CallSiteCache.keep(67, null, e);
            }
        }
        try {
            return (float) ((CallSite) callSiteCache.get()).getTarget().invokeExact(value, min, max);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Approach speed call site for tracking state 2, at cell 68, the highest index in use.
     */
    private static float linkedCall40(float value, float min, float max) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(68);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(68, CallSiteCache.site(handle0(), MethodHandles.lookup(), "apply", type7(), -8364175889066866204L, handle7()), null);
            } catch (LinkageError e) {
                callSiteCache = CallSiteCache.keep(68, null, e);
            }
        }
        try {
            return (float) ((CallSite) callSiteCache.get()).getTarget().invokeExact(value, min, max);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    // Lazily links and caches the call sites and method handles that stand in for invokedynamic.
    private static final class CallSiteCache {
        /**
         * One slot per call site or handle, indices 0 through 68. A new call site needs a new
         * index and a larger array. Slots are written once and never cleared for the life of the
         * class.
         */
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(69);
        /**
         * Either the linked object or the error, never both as used here; get decides which one
         * the caller receives.
         */
        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet stores only the first result. A thread that lost the race discards its own
         * result and returns the winner's, so every caller shares one link per slot.
         */
        static CallSiteCache keep(int cellIndex, Object obj, LinkageError linkageError) {
            cells.compareAndSet(cellIndex, null, new CallSiteCache(obj, linkageError));
            return cells.get(cellIndex);
        }

        /**
         * A cached error is rethrown as the same instance on every call, so the failure is
         * permanent for this class's lifetime.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * Runs the bootstrap, then checks that it returned a CallSite whose target type equals the
         * requested type.
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object site = bootstrap.invokeWithArguments(args);
                if (!(site instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // args[2] is the requested MethodType, because every caller passes lookup, name,
                // type, key and handles in that order.
                if (((CallSite) site).getTarget().type().equals(args[2])) {
                    return site;
                }
                throw new WrongMethodTypeException();
            } catch (Error e) {
                throw e;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                throw new BootstrapMethodError();
            }
            try {
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Reuses an existing LinkageError cause as it is. Otherwise it builds the subtype that
         * matches the exception, with IncompatibleClassChangeError as the default, and attaches
         * the original cause, or the exception itself when there is none.
         */
        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            }
            Throwable cause = e;
            LinkageError linkageError = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
                linkageError = new IllegalAccessError(e.getMessage());
            }
            if (e instanceof NoSuchMethodException) {
                linkageError = new NoSuchMethodError(e.getMessage());
            }
            if (e instanceof NoSuchFieldException) {
                linkageError = new NoSuchFieldError(e.getMessage());
            }
            if (e.getCause() != null) {
                cause = e.getCause();
            }
            linkageError.initCause(cause);
            return linkageError;
        }

        /**
         * The unchecked cast lets any throwable, including checked ones, propagate without
         * wrapping. The declared return type exists only so that call sites can write throw.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
