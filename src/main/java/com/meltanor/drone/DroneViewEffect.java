package com.meltanor.drone;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.pipeline.TextureTarget;
import com.mojang.blaze3d.shaders.Uniform;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;

import java.io.IOException;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReferenceArray;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.client.event.RegisterShadersEvent;

import org.lwjgl.opengl.GL11;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Screen effect driven by a smoothed distance to the nearest block or entity
 * in front of the camera.
 */
@OnlyIn(Dist.CLIENT)
public class DroneViewEffect implements OsdElement2 {
	private static final Logger logger = LoggerFactory
			.getLogger(DroneViewEffect.class);
	private static final DroneViewEffect INSTANCE = new DroneViewEffect();

	private static ShaderInstance shader;
	private static final float textureSize = 256.0f;

	private static final float minDistance = 2.0F;
	private static final float maxDistance = 30.0F;
	private static final float smoothingRate = 0.04f;

	private float smoothedDistance = InvokeDispatch.decodeFloat(-1735530381, -1153721360799951488L);
	private RenderTarget target;
	private int width;
	private int height;

	/** GL id of the main render target, captured by {@link #captureMainTarget()}. */
	private int mainTargetId = -1;

	// Timestamp of the previous smoothing step
	private long lastFrameNanos = 0;

	// Looked up by name through the invoke dispatcher
	public static DroneViewEffect getInstance() {
		return INSTANCE;
	}

	@Override
	public String getName() {
		return InvokeDispatch.decodeString("/TsYgzvy2in6xw7mlTQ=", 6051775444298729440L);
	}

	// Looked up by name through the invoke dispatcher
	public static void registerShaders(RegisterShadersEvent event) {
		try {
			event.registerShader(new ShaderInstance(
					event.getResourceProvider(),
					new ResourceLocation(InvokeDispatch.decodeString("dmAQlZ/8xgY=", -3427130425004887969L),
							InvokeDispatch.decodeString("/zAeS5c61pyGKBN732yNFACG4w==", -5463906021973449425L)),
					DefaultVertexFormat.f_85817_),
					s -> shader = s);
		} catch (IOException e) {
			// ignored; the effect stays disabled without a shader
		}
	}

	// Looked up by name through the invoke dispatcher
	public static ShaderInstance getShader() {
		return shader;
	}

	/**
	 * Caches the GL id of Minecraft's main render target.
	 */
	public void captureMainTarget() {
		final RenderTarget mainTarget = Minecraft.m_91087_().m_91385_();
		if (mainTarget != null) {
			this.mainTargetId = mainTarget.m_83980_();
		}
	}

	@Override
	public void render(RenderTarget source, RenderTarget dest, ThermalSettings settings) {
		if (shader != null && thermalState().isOverlayVisible()) {
			updateSmoothedDistance();
			settings.setThreshold(smoothedDistance);

			final int mainId = getMainTargetId();
			final float combined = InvokeDispatch.decodeFloat(1100490048, 711289353910425206L) * distanceScale();
			if (!renderEffect(source, dest, combined, mainId)) {
				// Fallback when the shader pass could not run
				blitFiltered(source, dest, GL11.GL_NEAREST);
			}
		} else {
			blitFilteredAlt(source, dest, GL11.GL_NEAREST);
		}
	}

	/**
	 * Runs the shader in two passes: source into the temporary target, then
	 * the temporary target into dest.
	 *
	 * @return {@code false} if there is no temporary target or no main-target id
	 */
	private boolean renderEffect(
		RenderTarget source,
		RenderTarget dest,
		float effectIntensity,
		int mainId
	) {
		ensureTarget(source.f_83915_, source.f_83916_);

		if (target == null || mainId <= 0) {
			return false;
		}

		final Minecraft mc = Minecraft.m_91087_();
		final float visRange = InvokeDispatch.decodeFloat(-1047293147, -5893703787163246891L);
		final float gammaScale =
			mc.f_91066_.m_193772_() * InvokeDispatch.decodeFloat(654006171, 7438386220928278018L)
				* InvokeDispatch.decodeFloat(1121197668, 1835793074889914540L);

		ShaderInstance shader = DroneViewEffect.shader;
		Uniform uScreenDir = shader.m_173348_(InvokeDispatch.decodeString("BtAV6aR1j5Ep", 8267873976301047743L));
		Uniform uViewParam = shader.m_173348_(InvokeDispatch.decodeString("h3hx4k0Gfg==", -3906498588139917469L));
		Uniform uThreshold = shader.m_173348_(InvokeDispatch.decodeString("El0GW9zGotQD1xMCtA==", 5362230346718697457L));
		Uniform uZoomScale = shader.m_173348_(InvokeDispatch.decodeString("MOYNhhRM58Q=", 1032869636983676993L));
		Uniform uEyeScale = shader.m_173348_(InvokeDispatch.decodeString("f9uX1RFsRrGF", -875317852514022081L));
		Uniform uGammaScale = shader.m_173348_(InvokeDispatch.decodeString("tloYmBJy8JU=", -5720404838331821658L));

		final float width = source.f_83915_;
		final float height = source.f_83916_;

		if (uScreenDir != null) {
			uScreenDir.m_7971_(1.0F, 0.0F);
		}
		if (uViewParam != null) {
			uViewParam.m_7971_(width, height);
		}
		if (uThreshold != null) {
			uThreshold.m_5985_(smoothedDistance);
		}
		if (uZoomScale != null) {
			uZoomScale.m_5985_(effectIntensity);
		}
		if (uEyeScale != null) {
			uEyeScale.m_5985_(visRange);
		}
		if (uGammaScale != null) {
			uGammaScale.m_5985_(gammaScale);
		}
		// Main target texture on unit 1
		RenderSystem.setShaderTexture(1, mainId);

		applyPass(source, target, shader);

		if (uScreenDir != null) {
			uScreenDir.m_7971_(0.0F, 1.0F);
		}
		RenderSystem.setShaderTexture(1, mainId);
		applyPassAlt(target, dest, shader);

		return true;
	}

	/** Returns the cached main-target ID, refreshing from Minecraft as fallback. */
	private int getMainTargetId() {
		int id = mainTargetId;
		if (id <= 0) {
			final RenderTarget mainFb = Minecraft.m_91087_().m_91385_();
			id = (mainFb != null) ? mainFb.m_83980_() : -1;
		}
		return id;
	}

	// Scale that grows with the current zoom relative to the highest zoom level.
	// Looked up by name through the invoke dispatcher.
	private static float getDistanceScale() {
		final float unscopedScale = zoomScale();
		if (unscopedScale <= 0.0F) return 1.0F;
		final ZoomController zc = zoomController();
		final float current = zc.getZoom();
		final float[] levels = zoomLevels();
		final float maxZoom = levels[levels.length - 1];
		if (maxZoom <= 1.0F) return 1.0F;
		final float t = Math.max(0.0F, Math.min(1.0F, (current - 1.0F) / (maxZoom - 1.0F)));
		return 1.0F + unscopedScale * t;
	}

	// ── Smoothed distance to what the camera faces ──────────────────────────
	private void updateSmoothedDistance() {
		final Minecraft mc = Minecraft.m_91087_();
		if (mc.f_91074_ == null || mc.f_91073_ == null) return;

		final java.util.UUID droneId = mc.f_91074_.m_20148_();
		final PhysicsBody body = physicsBodyFor(droneId);
		final Optional linked = linkedDroneFor(droneId);

		final net.minecraft.client.Camera mainCamera = mc.f_91063_.m_109153_();
		net.minecraft.world.phys.Vec3 droneEyePos;
		net.minecraft.world.phys.Vec3 lookDir;
		if (body != null && linked.isPresent()) {
			droneEyePos = mainCamera.m_90583_();
			// Ray along the body's forward axis, turned about its up axis
			final org.joml.Vector3f forward = body.getForward();
			body.getLeft();
			final org.joml.Vector3f up = body.getUp();
			final float yaw = zoomStep();
			final org.joml.Quaternionf yawQ =
				new org.joml.Quaternionf().rotationAxis(
					-yaw *
					InvokeDispatch.decodeFloat(-1350950859, -3171045144229863320L),
					up
				);
			final org.joml.Vector3f yawedForward = yawQ.transform(
				new org.joml.Vector3f(forward)
			);
			final net.minecraft.world.phys.Vec3 rayDir = new net.minecraft.world.phys.Vec3(
				yawedForward.x,
				yawedForward.y,
				yawedForward.z
			)
				.m_82541_();
			lookDir = rayDir;
		} else {
			droneEyePos = mainCamera.m_90583_();
			if (!controllerFor(droneId).isPresent()) {
				if (mc.f_91075_ == null) return;
			}
			lookDir = new net.minecraft.world.phys.Vec3(
				mainCamera.m_253058_().x,
				mainCamera.m_253058_().y,
				mainCamera.m_253058_().z
			);
		}

		final net.minecraft.world.phys.Vec3 rayEnd = droneEyePos.m_82549_(
			lookDir.m_82490_(InvokeDispatch.decodeDouble(4604063693713841531L, -5507166651584860881L))
		);
		net.minecraft.world.phys.HitResult blockHit =
			mc.f_91073_.m_45547_(
				new net.minecraft.world.level.ClipContext(
					droneEyePos,
					rayEnd,
					net.minecraft.world.level.ClipContext.Block.OUTLINE,
					net.minecraft.world.level.ClipContext.Fluid.NONE,
					mc.f_91074_
				)
			);
		float targetDist;
		if (blockHit.m_6662_() == net.minecraft.world.phys.HitResult.Type.BLOCK) {
			targetDist = (float) droneEyePos.m_82554_(blockHit.m_82450_());
		} else {
			targetDist = InvokeDispatch.decodeFloat(-1754638870, -8410736718017217872L);
		}

		// Nearer entities count too, except the linked one and mirror entities.
		java.util.UUID linkedDrone = (java.util.UUID) linked.orElse(null);
		if (linkedDrone == null) {
			net.minecraft.world.item.ItemStack helmet =
				mc.f_91074_.m_6844_(net.minecraft.world.entity.EquipmentSlot.HEAD);
			if (
				helmet.m_41720_() instanceof
				FpvHelmetItem
			) {
				final Optional fromStack = linkedDroneFromStack(helmet);
				if (fromStack.isPresent()) {
					linkedDrone = (java.util.UUID) fromStack.get();
				}
			}
		}
		final java.util.UUID finalLinked = linkedDrone;
		final net.minecraft.world.phys.EntityHitResult entityHit =
			net.minecraft.world.entity.projectile.ProjectileUtil.m_37287_(
				mc.f_91074_,
				droneEyePos,
				rayEnd,
				new net.minecraft.world.phys.AABB(droneEyePos, rayEnd).m_82400_(1.0),
				e ->
					!e.m_5833_() &&
					e.m_6087_() &&
					(finalLinked == null || !e.m_20148_().equals(finalLinked)) &&
					!(
						e instanceof
						PlayerMirrorEntity
					),
				InvokeDispatch.decodeDouble(64906930275871129L, -8075746198500843512L)
			);
		if (entityHit != null) {
			final float entityDist = (float) droneEyePos.m_82554_(entityHit.m_82450_());
			if (entityDist >= minDistance) {
				targetDist = Math.min(targetDist, entityDist);
			}
		}

		targetDist = Math.max(targetDist, minDistance);

		// Frame-rate independent exponential smoothing (uses real wall-clock time)
		final long nowNanos = System.nanoTime();
		final float dt;
		if (lastFrameNanos == 0) {
			dt = InvokeDispatch.decodeFloat(1066479008, -6606352502094631417L);
		} else {
			final float rawDt = (nowNanos - lastFrameNanos) / InvokeDispatch.decodeFloat(248482657, -2871055196626802019L);
			dt = Math.min(rawDt, InvokeDispatch.decodeFloat(662677451, -818822261339086182L));
		}
		lastFrameNanos = nowNanos;

		final float alpha = 1.0f -
		(float) Math.exp(InvokeDispatch.decodeFloat(-333861458, 5686762894395154656L) * dt);
		smoothedDistance += (targetDist - smoothedDistance) * alpha;
	}

	// ── Target management ──────────────────────────────────────────────────
	private void ensureTarget(int width, int height) {
		if (target != null && this.width == width && this.height == height) return;

		if (target != null) {
			target.m_83930_();
		}

		this.width = width;
		this.height = height;

		try {
			target = new TextureTarget(width, height, false, Minecraft.f_91002_);
			target.m_83931_(0.0F, 0.0F, 0.0F, 1.0F);
		} catch (Exception e) {
			target = null;
		}
	}

	public float getSmoothedDistance() {
		return smoothedDistance;
	}

	@Override
	public void reset() {
		if (target != null) {
			target.m_83930_();
			target = null;
		}
		mainTargetId = -1;
		// Drop the smoothing timestamp so the next step starts fresh
		lastFrameNanos = 0;
	}

	private static ThermalState thermalState() {
		CallSiteCache cached = CallSiteCache.cells.get(0);
		if (cached == null) {
			try {
				cached = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "dispatch", thermalStateType(), -7891374012769892644L, thermalStateGetterHandle()), null);
			} catch (LinkageError e) {
				cached = CallSiteCache.keep(0, null, e);
			}
		}
		try {
			return (ThermalState) ((CallSite) cached.get()).getTarget().invokeExact();
		} catch (final Throwable t) {
			throw CallSiteCache.pass(t);
		}
	}

	private static MethodHandle bootstrapHandle() {
		CallSiteCache cached = CallSiteCache.cells.get(1);
		if (cached == null) {
			try {
				cached = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(InvokeDispatch.class, "v5suI", bootstrapType()), null);
			} catch (ReflectiveOperationException e) {
				cached = CallSiteCache.keep(1, null, CallSiteCache.failure(e));
			} catch (LinkageError e) {
				cached = CallSiteCache.keep(1, null, e);
			}
		}
		return (MethodHandle) cached.get();
	}

	private static MethodType bootstrapType() {
		final Class<?>[] parameterTypes = new Class<?>[5];
		parameterTypes[0] = MethodHandles.Lookup.class;
		parameterTypes[1] = String.class;
		parameterTypes[2] = MethodType.class;
		parameterTypes[3] = long.class;
		parameterTypes[4] = MethodHandle[].class;
		return MethodType.methodType(CallSite.class, parameterTypes);
	}

	private static MethodType thermalStateType() {
		final Class<?>[] parameterTypes = new Class<?>[0];
		return MethodType.methodType(ThermalState.class, parameterTypes);
	}

	private static MethodHandle thermalStateGetterHandle() {
		CallSiteCache cached = CallSiteCache.cells.get(2);
		if (cached == null) {
			try {
				cached = CallSiteCache.keep(2, MethodHandles.lookup().findStatic(ThermalState.class, "getInstance", thermalStateType()), null);
			} catch (ReflectiveOperationException e) {
				cached = CallSiteCache.keep(2, null, CallSiteCache.failure(e));
			} catch (LinkageError e) {
				cached = CallSiteCache.keep(2, null, e);
			}
		}
		return (MethodHandle) cached.get();
	}

	private static float distanceScale() {
		CallSiteCache cached = CallSiteCache.cells.get(3);
		if (cached == null) {
			try {
				cached = CallSiteCache.keep(3, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "perform", floatType(), -1900775586402131610L, registerShaderHandle(), instanceGetterHandle(), distanceScaleHandle(), shaderGetterHandle()), null);
			} catch (LinkageError e) {
				cached = CallSiteCache.keep(3, null, e);
			}
		}
		try {
			return (float) ((CallSite) cached.get()).getTarget().invokeExact();
		} catch (final Throwable t) {
			throw CallSiteCache.pass(t);
		}
	}

	private static MethodType floatType() {
		final Class<?>[] parameterTypes = new Class<?>[0];
		return MethodType.methodType(float.class, parameterTypes);
	}

	private static MethodHandle registerShaderHandle() {
		CallSiteCache cached = CallSiteCache.cells.get(4);
		if (cached == null) {
			try {
				cached = CallSiteCache.keep(4, MethodHandles.lookup().findStatic(DroneViewEffect.class, "registerShaders", registerShaderType()), null);
			} catch (ReflectiveOperationException e) {
				cached = CallSiteCache.keep(4, null, CallSiteCache.failure(e));
			} catch (LinkageError e) {
				cached = CallSiteCache.keep(4, null, e);
			}
		}
		return (MethodHandle) cached.get();
	}

	private static MethodType registerShaderType() {
		final Class<?>[] parameterTypes = new Class<?>[1];
		parameterTypes[0] = RegisterShadersEvent.class;
		return MethodType.methodType(void.class, parameterTypes);
	}

	private static MethodHandle instanceGetterHandle() {
		CallSiteCache cached = CallSiteCache.cells.get(5);
		if (cached == null) {
			try {
				cached = CallSiteCache.keep(5, MethodHandles.lookup().findStatic(DroneViewEffect.class, "getInstance", instanceType()), null);
			} catch (ReflectiveOperationException e) {
				cached = CallSiteCache.keep(5, null, CallSiteCache.failure(e));
			} catch (LinkageError e) {
				cached = CallSiteCache.keep(5, null, e);
			}
		}
		return (MethodHandle) cached.get();
	}

	private static MethodType instanceType() {
		final Class<?>[] parameterTypes = new Class<?>[0];
		return MethodType.methodType(DroneViewEffect.class, parameterTypes);
	}

	private static MethodHandle distanceScaleHandle() {
		CallSiteCache cached = CallSiteCache.cells.get(6);
		if (cached == null) {
			try {
				cached = CallSiteCache.keep(6, MethodHandles.lookup().findStatic(DroneViewEffect.class, "getDistanceScale", floatType()), null);
			} catch (ReflectiveOperationException e) {
				cached = CallSiteCache.keep(6, null, CallSiteCache.failure(e));
			} catch (LinkageError e) {
				cached = CallSiteCache.keep(6, null, e);
			}
		}
		return (MethodHandle) cached.get();
	}

	private static MethodHandle shaderGetterHandle() {
		CallSiteCache cached = CallSiteCache.cells.get(7);
		if (cached == null) {
			try {
				cached = CallSiteCache.keep(7, MethodHandles.lookup().findStatic(DroneViewEffect.class, "getShader", shaderType()), null);
			} catch (ReflectiveOperationException e) {
				cached = CallSiteCache.keep(7, null, CallSiteCache.failure(e));
			} catch (LinkageError e) {
				cached = CallSiteCache.keep(7, null, e);
			}
		}
		return (MethodHandle) cached.get();
	}

	private static MethodType shaderType() {
		final Class<?>[] parameterTypes = new Class<?>[0];
		return MethodType.methodType(ShaderInstance.class, parameterTypes);
	}

	private static void blitFiltered(RenderTarget source, RenderTarget target, int filter) {
		CallSiteCache cached = CallSiteCache.cells.get(8);
		if (cached == null) {
			try {
				cached = CallSiteCache.keep(8, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "apply", blitType(), 1932484043977973948L, applyPassHandle(), blitHandle()), null);
			} catch (LinkageError e) {
				cached = CallSiteCache.keep(8, null, e);
			}
		}
		try {
			((CallSite) cached.get()).getTarget().invokeExact(source, target, filter);
		} catch (final Throwable t) {
			throw CallSiteCache.pass(t);
		}
	}

	private static MethodType blitType() {
		final Class<?>[] parameterTypes = new Class<?>[3];
		parameterTypes[0] = RenderTarget.class;
		parameterTypes[1] = RenderTarget.class;
		parameterTypes[2] = int.class;
		return MethodType.methodType(void.class, parameterTypes);
	}

	private static MethodHandle applyPassHandle() {
		CallSiteCache cached = CallSiteCache.cells.get(9);
		if (cached == null) {
			try {
				cached = CallSiteCache.keep(9, MethodHandles.lookup().findStatic(PostProcessUtil.class, "applyShaderPass", applyPassType()), null);
			} catch (ReflectiveOperationException e) {
				cached = CallSiteCache.keep(9, null, CallSiteCache.failure(e));
			} catch (LinkageError e) {
				cached = CallSiteCache.keep(9, null, e);
			}
		}
		return (MethodHandle) cached.get();
	}

	private static MethodType applyPassType() {
		final Class<?>[] parameterTypes = new Class<?>[3];
		parameterTypes[0] = RenderTarget.class;
		parameterTypes[1] = RenderTarget.class;
		parameterTypes[2] = ShaderInstance.class;
		return MethodType.methodType(void.class, parameterTypes);
	}

	private static MethodHandle blitHandle() {
		CallSiteCache cached = CallSiteCache.cells.get(10);
		if (cached == null) {
			try {
				cached = CallSiteCache.keep(10, MethodHandles.lookup().findStatic(PostProcessUtil.class, "blitFramebuffer", blitType()), null);
			} catch (ReflectiveOperationException e) {
				cached = CallSiteCache.keep(10, null, CallSiteCache.failure(e));
			} catch (LinkageError e) {
				cached = CallSiteCache.keep(10, null, e);
			}
		}
		return (MethodHandle) cached.get();
	}

	private static void blitFilteredAlt(RenderTarget source, RenderTarget target, int filter) {
		CallSiteCache cached = CallSiteCache.cells.get(11);
		if (cached == null) {
			try {
				cached = CallSiteCache.keep(11, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "invoke", blitType(), -4615678340484972689L, applyPassHandle(), blitHandle()), null);
			} catch (LinkageError e) {
				cached = CallSiteCache.keep(11, null, e);
			}
		}
		try {
			((CallSite) cached.get()).getTarget().invokeExact(source, target, filter);
		} catch (final Throwable t) {
			throw CallSiteCache.pass(t);
		}
	}

	private static void applyPass(RenderTarget source, RenderTarget target, ShaderInstance shader) {
		CallSiteCache cached = CallSiteCache.cells.get(12);
		if (cached == null) {
			try {
				cached = CallSiteCache.keep(12, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "run", applyPassType(), 3138765934554997234L, blitHandle(), applyPassHandle()), null);
			} catch (LinkageError e) {
				cached = CallSiteCache.keep(12, null, e);
			}
		}
		try {
			((CallSite) cached.get()).getTarget().invokeExact(source, target, shader);
		} catch (final Throwable t) {
			throw CallSiteCache.pass(t);
		}
	}

	private static void applyPassAlt(RenderTarget source, RenderTarget target, ShaderInstance shader) {
		CallSiteCache cached = CallSiteCache.cells.get(13);
		if (cached == null) {
			try {
				cached = CallSiteCache.keep(13, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "perform", applyPassType(), -5681365741475288210L, blitHandle(), applyPassHandle()), null);
			} catch (LinkageError e) {
				cached = CallSiteCache.keep(13, null, e);
			}
		}
		try {
			((CallSite) cached.get()).getTarget().invokeExact(source, target, shader);
		} catch (final Throwable t) {
			throw CallSiteCache.pass(t);
		}
	}

	private static float zoomScale() {
		CallSiteCache cached = CallSiteCache.cells.get(14);
		if (cached == null) {
			try {
				cached = CallSiteCache.keep(14, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "apply", floatType(), -5553442438215142272L, propellerCountHandle(), targetFloatHandle(), hasBatteryHandle(), batterySlotHandle()), null);
			} catch (LinkageError e) {
				cached = CallSiteCache.keep(14, null, e);
			}
		}
		try {
			return (float) ((CallSite) cached.get()).getTarget().invokeExact();
		} catch (final Throwable t) {
			throw CallSiteCache.pass(t);
		}
	}

	private static MethodHandle propellerCountHandle() {
		CallSiteCache cached = CallSiteCache.cells.get(15);
		if (cached == null) {
			try {
				cached = CallSiteCache.keep(15, MethodHandles.lookup().findStatic(ActionTargets.class, "getCamZ", doubleType()), null);
			} catch (ReflectiveOperationException e) {
				cached = CallSiteCache.keep(15, null, CallSiteCache.failure(e));
			} catch (LinkageError e) {
				cached = CallSiteCache.keep(15, null, e);
			}
		}
		return (MethodHandle) cached.get();
	}

	private static MethodType doubleType() {
		final Class<?>[] parameterTypes = new Class<?>[0];
		return MethodType.methodType(double.class, parameterTypes);
	}

	private static MethodHandle targetFloatHandle() {
		CallSiteCache cached = CallSiteCache.cells.get(16);
		if (cached == null) {
			try {
				cached = CallSiteCache.keep(16, MethodHandles.lookup().findStatic(ActionTargets.class, "getZoom", floatType()), null);
			} catch (ReflectiveOperationException e) {
				cached = CallSiteCache.keep(16, null, CallSiteCache.failure(e));
			} catch (LinkageError e) {
				cached = CallSiteCache.keep(16, null, e);
			}
		}
		return (MethodHandle) cached.get();
	}

	private static MethodHandle hasBatteryHandle() {
		CallSiteCache cached = CallSiteCache.cells.get(17);
		if (cached == null) {
			try {
				cached = CallSiteCache.keep(17, MethodHandles.lookup().findStatic(ActionTargets.class, "getCamX", doubleType()), null);
			} catch (ReflectiveOperationException e) {
				cached = CallSiteCache.keep(17, null, CallSiteCache.failure(e));
			} catch (LinkageError e) {
				cached = CallSiteCache.keep(17, null, e);
			}
		}
		return (MethodHandle) cached.get();
	}

	private static MethodHandle batterySlotHandle() {
		CallSiteCache cached = CallSiteCache.cells.get(18);
		if (cached == null) {
			try {
				cached = CallSiteCache.keep(18, MethodHandles.lookup().findStatic(ActionTargets.class, "isActive", booleanType()), null);
			} catch (ReflectiveOperationException e) {
				cached = CallSiteCache.keep(18, null, CallSiteCache.failure(e));
			} catch (LinkageError e) {
				cached = CallSiteCache.keep(18, null, e);
			}
		}
		return (MethodHandle) cached.get();
	}

	private static MethodType booleanType() {
		final Class<?>[] parameterTypes = new Class<?>[0];
		return MethodType.methodType(boolean.class, parameterTypes);
	}

	private static ZoomController zoomController() {
		CallSiteCache cached = CallSiteCache.cells.get(19);
		if (cached == null) {
			try {
				cached = CallSiteCache.keep(19, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "invoke", zoomControllerType(), 3262030316715550167L, zoomControllerHandle()), null);
			} catch (LinkageError e) {
				cached = CallSiteCache.keep(19, null, e);
			}
		}
		try {
			return (ZoomController) ((CallSite) cached.get()).getTarget().invokeExact();
		} catch (final Throwable t) {
			throw CallSiteCache.pass(t);
		}
	}

	private static MethodType zoomControllerType() {
		final Class<?>[] parameterTypes = new Class<?>[0];
		return MethodType.methodType(ZoomController.class, parameterTypes);
	}

	private static MethodHandle zoomControllerHandle() {
		CallSiteCache cached = CallSiteCache.cells.get(20);
		if (cached == null) {
			try {
				cached = CallSiteCache.keep(20, MethodHandles.lookup().findStatic(ZoomController.class, "getInstance", zoomControllerType()), null);
			} catch (ReflectiveOperationException e) {
				cached = CallSiteCache.keep(20, null, CallSiteCache.failure(e));
			} catch (LinkageError e) {
				cached = CallSiteCache.keep(20, null, e);
			}
		}
		return (MethodHandle) cached.get();
	}

	private static float[] zoomLevels() {
		CallSiteCache cached = CallSiteCache.cells.get(21);
		if (cached == null) {
			try {
				cached = CallSiteCache.keep(21, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "dispatch", floatArrayType(), 5647851200589089906L, stateValueHandle(), flagValueHandle(), sizeValueHandle(), levelsHandle()), null);
			} catch (LinkageError e) {
				cached = CallSiteCache.keep(21, null, e);
			}
		}
		try {
			return (float[]) ((CallSite) cached.get()).getTarget().invokeExact();
		} catch (final Throwable t) {
			throw CallSiteCache.pass(t);
		}
	}

	private static MethodType floatArrayType() {
		final Class<?>[] parameterTypes = new Class<?>[0];
		return MethodType.methodType(float[].class, parameterTypes);
	}

	private static MethodHandle stateValueHandle() {
		CallSiteCache cached = CallSiteCache.cells.get(22);
		if (cached == null) {
			try {
				cached = CallSiteCache.keep(22, MethodHandles.lookup().findStatic(ActionTargets.class, "getFov", doubleType()), null);
			} catch (ReflectiveOperationException e) {
				cached = CallSiteCache.keep(22, null, CallSiteCache.failure(e));
			} catch (LinkageError e) {
				cached = CallSiteCache.keep(22, null, e);
			}
		}
		return (MethodHandle) cached.get();
	}

	private static MethodHandle flagValueHandle() {
		CallSiteCache cached = CallSiteCache.cells.get(23);
		if (cached == null) {
			try {
				cached = CallSiteCache.keep(23, MethodHandles.lookup().findStatic(ActionTargets.class, "isDroneMissing", booleanType()), null);
			} catch (ReflectiveOperationException e) {
				cached = CallSiteCache.keep(23, null, CallSiteCache.failure(e));
			} catch (LinkageError e) {
				cached = CallSiteCache.keep(23, null, e);
			}
		}
		return (MethodHandle) cached.get();
	}

	private static MethodHandle sizeValueHandle() {
		CallSiteCache cached = CallSiteCache.cells.get(24);
		if (cached == null) {
			try {
				cached = CallSiteCache.keep(24, MethodHandles.lookup().findStatic(ActionTargets.class, "getFov", doubleType()), null);
			} catch (ReflectiveOperationException e) {
				cached = CallSiteCache.keep(24, null, CallSiteCache.failure(e));
			} catch (LinkageError e) {
				cached = CallSiteCache.keep(24, null, e);
			}
		}
		return (MethodHandle) cached.get();
	}

	private static MethodHandle levelsHandle() {
		CallSiteCache cached = CallSiteCache.cells.get(25);
		if (cached == null) {
			try {
				cached = CallSiteCache.keep(25, MethodHandles.lookup().findStatic(ActionTargets.class, "getZoomLevels", floatArrayType()), null);
			} catch (ReflectiveOperationException e) {
				cached = CallSiteCache.keep(25, null, CallSiteCache.failure(e));
			} catch (LinkageError e) {
				cached = CallSiteCache.keep(25, null, e);
			}
		}
		return (MethodHandle) cached.get();
	}

	private static PhysicsBody physicsBodyFor(UUID owner) {
		CallSiteCache cached = CallSiteCache.cells.get(26);
		if (cached == null) {
			try {
				cached = CallSiteCache.keep(26, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "invoke", droneStateType(), -9175752608892933100L, droneStateHandle(), setClearExplosionHandle(), releasePlayerDroneHandle(), remoteControlledHandle()), null);
			} catch (LinkageError e) {
				cached = CallSiteCache.keep(26, null, e);
			}
		}
		try {
			return (PhysicsBody) ((CallSite) cached.get()).getTarget().invokeExact(owner);
		} catch (final Throwable t) {
			throw CallSiteCache.pass(t);
		}
	}

	private static MethodType droneStateType() {
		final Class<?>[] parameterTypes = new Class<?>[1];
		parameterTypes[0] = UUID.class;
		return MethodType.methodType(PhysicsBody.class, parameterTypes);
	}

	private static MethodHandle droneStateHandle() {
		CallSiteCache cached = CallSiteCache.cells.get(27);
		if (cached == null) {
			try {
				cached = CallSiteCache.keep(27, MethodHandles.lookup().findStatic(MeltaNorMod.class, "getDroneState", droneStateType()), null);
			} catch (ReflectiveOperationException e) {
				cached = CallSiteCache.keep(27, null, CallSiteCache.failure(e));
			} catch (LinkageError e) {
				cached = CallSiteCache.keep(27, null, e);
			}
		}
		return (MethodHandle) cached.get();
	}

	private static MethodHandle setClearExplosionHandle() {
		CallSiteCache cached = CallSiteCache.cells.get(28);
		if (cached == null) {
			try {
				cached = CallSiteCache.keep(28, MethodHandles.lookup().findStatic(MeltaNorMod.class, "setClearExplosionEntities", booleanVoidType()), null);
			} catch (ReflectiveOperationException e) {
				cached = CallSiteCache.keep(28, null, CallSiteCache.failure(e));
			} catch (LinkageError e) {
				cached = CallSiteCache.keep(28, null, e);
			}
		}
		return (MethodHandle) cached.get();
	}

	private static MethodType booleanVoidType() {
		final Class<?>[] parameterTypes = new Class<?>[1];
		parameterTypes[0] = boolean.class;
		return MethodType.methodType(void.class, parameterTypes);
	}

	private static MethodHandle releasePlayerDroneHandle() {
		CallSiteCache cached = CallSiteCache.cells.get(29);
		if (cached == null) {
			try {
				cached = CallSiteCache.keep(29, MethodHandles.lookup().findStatic(MeltaNorMod.class, "stopFlight", playerVoidType()), null);
			} catch (ReflectiveOperationException e) {
				cached = CallSiteCache.keep(29, null, CallSiteCache.failure(e));
			} catch (LinkageError e) {
				cached = CallSiteCache.keep(29, null, e);
			}
		}
		return (MethodHandle) cached.get();
	}

	private static MethodType playerVoidType() {
		final Class<?>[] parameterTypes = new Class<?>[1];
		parameterTypes[0] = Player.class;
		return MethodType.methodType(void.class, parameterTypes);
	}

	private static MethodHandle remoteControlledHandle() {
		CallSiteCache cached = CallSiteCache.cells.get(30);
		if (cached == null) {
			try {
				cached = CallSiteCache.keep(30, MethodHandles.lookup().findStatic(MeltaNorMod.class, "isFlown", uuidBooleanType()), null);
			} catch (ReflectiveOperationException e) {
				cached = CallSiteCache.keep(30, null, CallSiteCache.failure(e));
			} catch (LinkageError e) {
				cached = CallSiteCache.keep(30, null, e);
			}
		}
		return (MethodHandle) cached.get();
	}

	private static MethodType uuidBooleanType() {
		final Class<?>[] parameterTypes = new Class<?>[1];
		parameterTypes[0] = UUID.class;
		return MethodType.methodType(boolean.class, parameterTypes);
	}

	private static Optional linkedDroneFor(UUID playerId) {
		CallSiteCache cached = CallSiteCache.cells.get(31);
		if (cached == null) {
			try {
				cached = CallSiteCache.keep(31, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "perform", uuidOptionalType(), 284347534687237393L, findDroneEntityHandle(), findLinkedControllerHandle(), recordChunkHandle(), findControllerOfHandle()), null);
			} catch (LinkageError e) {
				cached = CallSiteCache.keep(31, null, e);
			}
		}
		try {
			return (Optional) ((CallSite) cached.get()).getTarget().invokeExact(playerId);
		} catch (final Throwable t) {
			throw CallSiteCache.pass(t);
		}
	}

	private static MethodType uuidOptionalType() {
		final Class<?>[] parameterTypes = new Class<?>[1];
		parameterTypes[0] = UUID.class;
		return MethodType.methodType(Optional.class, parameterTypes);
	}

	private static MethodHandle findDroneEntityHandle() {
		CallSiteCache cached = CallSiteCache.cells.get(32);
		if (cached == null) {
			try {
				cached = CallSiteCache.keep(32, MethodHandles.lookup().findStatic(MeltaNorMod.class, "findDroneEntity", uuidOptionalType()), null);
			} catch (ReflectiveOperationException e) {
				cached = CallSiteCache.keep(32, null, CallSiteCache.failure(e));
			} catch (LinkageError e) {
				cached = CallSiteCache.keep(32, null, e);
			}
		}
		return (MethodHandle) cached.get();
	}

	private static MethodHandle findLinkedControllerHandle() {
		CallSiteCache cached = CallSiteCache.cells.get(33);
		if (cached == null) {
			try {
				cached = CallSiteCache.keep(33, MethodHandles.lookup().findStatic(MeltaNorMod.class, "getControlledDrone", uuidOptionalType()), null);
			} catch (ReflectiveOperationException e) {
				cached = CallSiteCache.keep(33, null, CallSiteCache.failure(e));
			} catch (LinkageError e) {
				cached = CallSiteCache.keep(33, null, e);
			}
		}
		return (MethodHandle) cached.get();
	}

	private static MethodHandle recordChunkHandle() {
		CallSiteCache cached = CallSiteCache.cells.get(34);
		if (cached == null) {
			try {
				cached = CallSiteCache.keep(34, MethodHandles.lookup().findStatic(MeltaNorMod.class, "rememberChunk", uuidDoubleDoubleType()), null);
			} catch (ReflectiveOperationException e) {
				cached = CallSiteCache.keep(34, null, CallSiteCache.failure(e));
			} catch (LinkageError e) {
				cached = CallSiteCache.keep(34, null, e);
			}
		}
		return (MethodHandle) cached.get();
	}

	private static MethodType uuidDoubleDoubleType() {
		final Class<?>[] parameterTypes = new Class<?>[3];
		parameterTypes[0] = UUID.class;
		parameterTypes[1] = double.class;
		parameterTypes[2] = double.class;
		return MethodType.methodType(void.class, parameterTypes);
	}

	private static MethodHandle findControllerOfHandle() {
		CallSiteCache cached = CallSiteCache.cells.get(35);
		if (cached == null) {
			try {
				cached = CallSiteCache.keep(35, MethodHandles.lookup().findStatic(MeltaNorMod.class, "pilotOf", uuidReturnType()), null);
			} catch (ReflectiveOperationException e) {
				cached = CallSiteCache.keep(35, null, CallSiteCache.failure(e));
			} catch (LinkageError e) {
				cached = CallSiteCache.keep(35, null, e);
			}
		}
		return (MethodHandle) cached.get();
	}

	private static MethodType uuidReturnType() {
		final Class<?>[] parameterTypes = new Class<?>[1];
		parameterTypes[0] = UUID.class;
		return MethodType.methodType(UUID.class, parameterTypes);
	}

	private static float zoomStep() {
		CallSiteCache cached = CallSiteCache.cells.get(36);
		if (cached == null) {
			try {
				cached = CallSiteCache.keep(36, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "invoke", floatType(), -2046387362541325095L, viewIntHandle(), viewFloatHandle(), viewValueHandle(), viewFlagHandle()), null);
			} catch (LinkageError e) {
				cached = CallSiteCache.keep(36, null, e);
			}
		}
		try {
			return (float) ((CallSite) cached.get()).getTarget().invokeExact();
		} catch (final Throwable t) {
			throw CallSiteCache.pass(t);
		}
	}

	private static MethodHandle viewIntHandle() {
		CallSiteCache cached = CallSiteCache.cells.get(37);
		if (cached == null) {
			try {
				cached = CallSiteCache.keep(37, MethodHandles.lookup().findStatic(DroneControls.class, "getMode", intType()), null);
			} catch (ReflectiveOperationException e) {
				cached = CallSiteCache.keep(37, null, CallSiteCache.failure(e));
			} catch (LinkageError e) {
				cached = CallSiteCache.keep(37, null, e);
			}
		}
		return (MethodHandle) cached.get();
	}

	private static MethodType intType() {
		final Class<?>[] parameterTypes = new Class<?>[0];
		return MethodType.methodType(int.class, parameterTypes);
	}

	private static MethodHandle viewFloatHandle() {
		CallSiteCache cached = CallSiteCache.cells.get(38);
		if (cached == null) {
			try {
				cached = CallSiteCache.keep(38, MethodHandles.lookup().findStatic(DroneControls.class, "failsafeFactor", floatType()), null);
			} catch (ReflectiveOperationException e) {
				cached = CallSiteCache.keep(38, null, CallSiteCache.failure(e));
			} catch (LinkageError e) {
				cached = CallSiteCache.keep(38, null, e);
			}
		}
		return (MethodHandle) cached.get();
	}

	private static MethodHandle viewValueHandle() {
		CallSiteCache cached = CallSiteCache.cells.get(39);
		if (cached == null) {
			try {
				cached = CallSiteCache.keep(39, MethodHandles.lookup().findStatic(DroneControls.class, "getTrim", floatType()), null);
			} catch (ReflectiveOperationException e) {
				cached = CallSiteCache.keep(39, null, CallSiteCache.failure(e));
			} catch (LinkageError e) {
				cached = CallSiteCache.keep(39, null, e);
			}
		}
		return (MethodHandle) cached.get();
	}

	private static MethodHandle viewFlagHandle() {
		CallSiteCache cached = CallSiteCache.cells.get(40);
		if (cached == null) {
			try {
				cached = CallSiteCache.keep(40, MethodHandles.lookup().findStatic(DroneControls.class, "isFailsafe", booleanType()), null);
			} catch (ReflectiveOperationException e) {
				cached = CallSiteCache.keep(40, null, CallSiteCache.failure(e));
			} catch (LinkageError e) {
				cached = CallSiteCache.keep(40, null, e);
			}
		}
		return (MethodHandle) cached.get();
	}

	private static Optional controllerFor(UUID droneId) {
		CallSiteCache cached = CallSiteCache.cells.get(41);
		if (cached == null) {
			try {
				cached = CallSiteCache.keep(41, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "perform", uuidOptionalType(), -2848440492893822563L, bindDroneHandle(), releaseRemoteHandle(), moveDroneHandle(), findDroneEntityHandle()), null);
			} catch (LinkageError e) {
				cached = CallSiteCache.keep(41, null, e);
			}
		}
		try {
			return (Optional) ((CallSite) cached.get()).getTarget().invokeExact(droneId);
		} catch (final Throwable t) {
			throw CallSiteCache.pass(t);
		}
	}

	private static MethodHandle bindDroneHandle() {
		CallSiteCache cached = CallSiteCache.cells.get(42);
		if (cached == null) {
			try {
				cached = CallSiteCache.keep(42, MethodHandles.lookup().findStatic(MeltaNorMod.class, "startFlight", playerDroneVoidType()), null);
			} catch (ReflectiveOperationException e) {
				cached = CallSiteCache.keep(42, null, CallSiteCache.failure(e));
			} catch (LinkageError e) {
				cached = CallSiteCache.keep(42, null, e);
			}
		}
		return (MethodHandle) cached.get();
	}

	private static MethodType playerDroneVoidType() {
		final Class<?>[] parameterTypes = new Class<?>[2];
		parameterTypes[0] = Player.class;
		parameterTypes[1] = DroneEntity.class;
		return MethodType.methodType(void.class, parameterTypes);
	}

	private static MethodHandle releaseRemoteHandle() {
		CallSiteCache cached = CallSiteCache.cells.get(43);
		if (cached == null) {
			try {
				cached = CallSiteCache.keep(43, MethodHandles.lookup().findStatic(MeltaNorMod.class, "markPendingRemoval", uuidVoidType()), null);
			} catch (ReflectiveOperationException e) {
				cached = CallSiteCache.keep(43, null, CallSiteCache.failure(e));
			} catch (LinkageError e) {
				cached = CallSiteCache.keep(43, null, e);
			}
		}
		return (MethodHandle) cached.get();
	}

	private static MethodType uuidVoidType() {
		final Class<?>[] parameterTypes = new Class<?>[1];
		parameterTypes[0] = UUID.class;
		return MethodType.methodType(void.class, parameterTypes);
	}

	private static MethodHandle moveDroneHandle() {
		CallSiteCache cached = CallSiteCache.cells.get(44);
		if (cached == null) {
			try {
				cached = CallSiteCache.keep(44, MethodHandles.lookup().findStatic(MeltaNorMod.class, "moveDrone", uuidQuadVoidType()), null);
			} catch (ReflectiveOperationException e) {
				cached = CallSiteCache.keep(44, null, CallSiteCache.failure(e));
			} catch (LinkageError e) {
				cached = CallSiteCache.keep(44, null, e);
			}
		}
		return (MethodHandle) cached.get();
	}

	private static MethodType uuidQuadVoidType() {
		final Class<?>[] parameterTypes = new Class<?>[4];
		parameterTypes[0] = UUID.class;
		parameterTypes[1] = double.class;
		parameterTypes[2] = double.class;
		parameterTypes[3] = double.class;
		return MethodType.methodType(void.class, parameterTypes);
	}

	private static Optional linkedDroneFromStack(ItemStack stack) {
		CallSiteCache cached = CallSiteCache.cells.get(45);
		if (cached == null) {
			try {
				cached = CallSiteCache.keep(45, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "perform", itemStackOptionalType(), -1593906221198510705L, linkedDroneHandle(), videoChannelHandle(), unlinkDroneHandle(), setLinkedDroneHandle()), null);
			} catch (LinkageError e) {
				cached = CallSiteCache.keep(45, null, e);
			}
		}
		try {
			return (Optional) ((CallSite) cached.get()).getTarget().invokeExact(stack);
		} catch (final Throwable t) {
			throw CallSiteCache.pass(t);
		}
	}

	private static MethodType itemStackOptionalType() {
		final Class<?>[] parameterTypes = new Class<?>[1];
		parameterTypes[0] = ItemStack.class;
		return MethodType.methodType(Optional.class, parameterTypes);
	}

	private static MethodHandle linkedDroneHandle() {
		CallSiteCache cached = CallSiteCache.cells.get(46);
		if (cached == null) {
			try {
				cached = CallSiteCache.keep(46, MethodHandles.lookup().findStatic(FpvHelmetItem.class, "getLinkedDrone", itemStackOptionalType()), null);
			} catch (ReflectiveOperationException e) {
				cached = CallSiteCache.keep(46, null, CallSiteCache.failure(e));
			} catch (LinkageError e) {
				cached = CallSiteCache.keep(46, null, e);
			}
		}
		return (MethodHandle) cached.get();
	}

	private static MethodHandle videoChannelHandle() {
		CallSiteCache cached = CallSiteCache.cells.get(47);
		if (cached == null) {
			try {
				cached = CallSiteCache.keep(47, MethodHandles.lookup().findStatic(FpvHelmetItem.class, "getChannel", itemStackIntType()), null);
			} catch (ReflectiveOperationException e) {
				cached = CallSiteCache.keep(47, null, CallSiteCache.failure(e));
			} catch (LinkageError e) {
				cached = CallSiteCache.keep(47, null, e);
			}
		}
		return (MethodHandle) cached.get();
	}

	private static MethodType itemStackIntType() {
		final Class<?>[] parameterTypes = new Class<?>[1];
		parameterTypes[0] = ItemStack.class;
		return MethodType.methodType(int.class, parameterTypes);
	}

	private static MethodHandle unlinkDroneHandle() {
		CallSiteCache cached = CallSiteCache.cells.get(48);
		if (cached == null) {
			try {
				cached = CallSiteCache.keep(48, MethodHandles.lookup().findStatic(FpvHelmetItem.class, "unlinkChannel", itemStackIntVoidType()), null);
			} catch (ReflectiveOperationException e) {
				cached = CallSiteCache.keep(48, null, CallSiteCache.failure(e));
			} catch (LinkageError e) {
				cached = CallSiteCache.keep(48, null, e);
			}
		}
		return (MethodHandle) cached.get();
	}

	private static MethodType itemStackIntVoidType() {
		final Class<?>[] parameterTypes = new Class<?>[2];
		parameterTypes[0] = ItemStack.class;
		parameterTypes[1] = int.class;
		return MethodType.methodType(void.class, parameterTypes);
	}

	private static MethodHandle setLinkedDroneHandle() {
		CallSiteCache cached = CallSiteCache.cells.get(49);
		if (cached == null) {
			try {
				cached = CallSiteCache.keep(49, MethodHandles.lookup().findStatic(FpvHelmetItem.class, "setLinkedDrone", itemStackUuidVoidType()), null);
			} catch (ReflectiveOperationException e) {
				cached = CallSiteCache.keep(49, null, CallSiteCache.failure(e));
			} catch (LinkageError e) {
				cached = CallSiteCache.keep(49, null, e);
			}
		}
		return (MethodHandle) cached.get();
	}

	private static MethodType itemStackUuidVoidType() {
		final Class<?>[] parameterTypes = new Class<?>[2];
		parameterTypes[0] = ItemStack.class;
		parameterTypes[1] = UUID.class;
		return MethodType.methodType(void.class, parameterTypes);
	}

	private static final class CallSiteCache {
		static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<CallSiteCache>(50);
		final Object value;
		final LinkageError error;

		CallSiteCache(Object value, LinkageError error) {
			this.value = value;
			this.error = error;
		}

		static CallSiteCache keep(int index, Object value, LinkageError error) {
			cells.compareAndSet(index, null, new CallSiteCache(value, error));
			return cells.get(index);
		}

		Object get() {
			if (this.error != null) {
				throw this.error;
			} else {
				return this.value;
			}
		}

		static Object site(final MethodHandle bootstrap, final Object... args) {
			try {
				final Object result = bootstrap.invokeWithArguments(args);
				if (result instanceof CallSite) {
					if (!((CallSite) result).getTarget().type().equals(args[2])) {
						throw new WrongMethodTypeException();
					}

					return result;
				}

				throw new ClassCastException();
			} catch (final Error e) {
				throw e;
			} catch (final Throwable t) {
				throw new BootstrapMethodError(t);
			}
		}

		static Object constant(final MethodHandle bootstrap, final Object... args) {
			try {
				if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
					throw new BootstrapMethodError();
				}

				return MethodHandles.identity((Class) args[2]).invoke(bootstrap.invokeWithArguments(args));
			} catch (final Error e) {
				throw e;
			} catch (final Throwable t) {
				throw new BootstrapMethodError(t);
			}
		}

		static LinkageError failure(final ReflectiveOperationException e) {
			if (e.getCause() instanceof LinkageError) {
				return (LinkageError) e.getCause();
			}

			LinkageError result = new IncompatibleClassChangeError(e.getMessage());
			if (e instanceof IllegalAccessException) {
				result = new IllegalAccessError(e.getMessage());
			}

			if (e instanceof NoSuchMethodException) {
				result = new NoSuchMethodError(e.getMessage());
			}

			if (e instanceof NoSuchFieldException) {
				result = new NoSuchFieldError(e.getMessage());
			}

			result.initCause(e.getCause() == null ? e : e.getCause());
			return result;
		}

		@SuppressWarnings("unchecked")
		static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
			throw (T) t;
		}
	}
}
