/*
 * Adjusts the client render pass for drone viewing. While a session exists or a linked helmet is
 * worn, the projection matrix is rebuilt with a near plane taken from InvokeDispatch. On each
 * frame the head of render picks an active drone and may start RenderScaler's buffered pass. The
 * world draw is wrapped in ShaderManager beginWorld and endWorld, after the camera's orientation
 * is rebuilt from yaw and pitch. Before the GUI, the frame is copied into FramebufferCache,
 * ActionTargets are drawn and the scaler is finished. The two unique flags carry state from
 * render's head to its later hooks within one frame.
 */
package com.meltanor.mixin;

import com.meltanor.drone.ActionTargets;
import com.meltanor.drone.DroneLinkRegistry;
import com.meltanor.drone.MeltaNorMod;
import com.meltanor.drone.FrameCounter;
import com.meltanor.drone.ShaderManager;
import com.meltanor.drone.FpvHelmetItem;
import com.meltanor.drone.FramebufferCache;
import com.meltanor.drone.InvokeDispatch;
import com.meltanor.drone.RenderScaler;
import com.meltanor.drone.RotationUtil;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.Optional;
import java.util.UUID;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;

import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = GameRenderer.class, priority = 1100)
public class GameRendererMixin {
    /**
     * Shadowed Minecraft instance of the renderer; every hook reaches the player, options and
     * render targets through it.
     */
    @Shadow
    @Final
    Minecraft f_109059_;

    /**
     * Set at render's head when RenderScaler began a buffered pass. The GUI hook clears it, so the
     * finish at render's end only runs on frames where that hook was not reached.
     */
    @Unique
    private boolean meltanor$wasProcessing = false;

    /**
     * True when render's head found an active drone; only then does the frozen-frame step update
     * FramebufferCache.
     */
    @Unique
    private boolean meltanor$noSignalMode = false;

    @Inject(method = "getProjectionMatrix", at = @At("RETURN"), cancellable = true)
    private void meltanor$adjustNearPlane(double fov, CallbackInfoReturnable<Matrix4f> cir) {
        if (f_109059_.f_91074_ == null) return;
        // A session from MeltaNorMod is enough on its own; otherwise a helmet with a linked drone
        // also switches the matrix.
        boolean active = (MeltaNorMod.getSession(f_109059_.f_91074_.m_20148_()) != null);
        if (!active) {
            ItemStack head = f_109059_.f_91074_.m_6844_(EquipmentSlot.HEAD);
            if (head.m_41720_() instanceof FpvHelmetItem && FpvHelmetItem.getLinkedDrone(head).isPresent()) {
                active = true;
            }
        }
        if (!active) return;
        Matrix4f returnValue = cir.getReturnValue();
        float fovRadians = (float) (fov * InvokeDispatch.decodeDouble(9021604602907506572L, 5699331938409595942L) / InvokeDispatch.decodeDouble(8604463994165768513L, 3405473322006281010L));
        // In a perspective matrix m00 = f/aspect and m11 = f, so their ratio is the aspect. For
        // example, f = 2 with aspect 16/9 gives m00 = 1.125, and 2 / 1.125 = 1.778.
        float aspect = returnValue.m11() / returnValue.m00();
        float m22 = returnValue.m22();
        // Far plane recovered from the vanilla projection matrix
        float farPlane = returnValue.m32() / (m22 + 1.0f);
        Matrix4f adjustedMatrix = new Matrix4f()
                .setPerspective(fovRadians, aspect, InvokeDispatch.decodeFloat(136546575, 3318576804678472842L), farPlane);
        cir.setReturnValue(adjustedMatrix);
    }

    @Inject(method = "render", at = @At("HEAD"))
    private void meltanor$beforeRender(float partialTick, long nanoTime, boolean renderLevel, CallbackInfo ci) {
        // The frame counter advances on every frame, before any early return.
        FrameCounter.tick();

        // Flags and shader state are reset first, so nothing from the previous frame survives,
        // even when no player exists.
        meltanor$wasProcessing = false;
        meltanor$noSignalMode = false;
        ShaderManager.getInstance().reset();
        if (f_109059_.f_91074_ == null) return;
        UUID activeDrone = null;
        {
            // Drones are tried in order: the helmet's linked drone, then the controlled drone,
            // with both required to be in DroneLinkRegistry, and then RenderScaler's target
            // without that check.
            ItemStack head = f_109059_.f_91074_.m_6844_(EquipmentSlot.HEAD);
            if (head.m_41720_() instanceof FpvHelmetItem) {
                Optional<UUID> linked = FpvHelmetItem.getLinkedDrone(head);
                if (linked.isPresent() && DroneLinkRegistry.isRegistered(linked.get()))
                    activeDrone = linked.get();
            }
        }

        if (activeDrone == null) {
            Optional<UUID> controlling = MeltaNorMod.getControlledDrone(f_109059_.f_91074_.m_20148_());
            if (controlling.isPresent() && DroneLinkRegistry.isRegistered(controlling.get()))
                activeDrone = controlling.get();
        }

        if (activeDrone == null) {
            RenderScaler scaler = RenderScaler.getInstance();
            if (scaler.hasTarget() && scaler.getTargetDrone() != null)
                activeDrone = scaler.getTargetDrone();
        }

        // Apart from setting noSignalMode, this branch starts the scaler exactly as the
        // fallthrough below does.
        if (activeDrone != null) {
            meltanor$noSignalMode = true;
            RenderScaler scaler = RenderScaler.getInstance();
            // begin runs only when the scaler is enabled and the level is drawn this frame;
            // wasProcessing records whether it left the scaler buffering or pending.
            if (scaler.isEnabled() && renderLevel) {
                scaler.begin();
                meltanor$wasProcessing = scaler.isRenderingToBuffer() || scaler.isBufferPending();
            }
            return;
        }

        RenderScaler scaler = RenderScaler.getInstance();
        if (scaler.isEnabled() && renderLevel) {
            scaler.begin();
            meltanor$wasProcessing = scaler.isRenderingToBuffer() || scaler.isBufferPending();
        }
    }

    @Inject(method = "renderLevel", at = @At(value = "INVOKE", target = "Lnet/minecraft/client/renderer/LevelRenderer;renderLevel(Lcom/mojang/blaze3d/vertex/PoseStack;FJZLnet/minecraft/client/Camera;Lnet/minecraft/client/renderer/GameRenderer;Lnet/minecraft/client/renderer/LightTexture;Lorg/joml/Matrix4f;)V"))
    private void meltanor$beforeWorldRender(float partialTick, long nanoTime, PoseStack poseStack, CallbackInfo ci) {
        Camera camera = f_109059_.f_91063_.m_109153_();
        // The camera's rotation and its three axis vectors are all overwritten from one quaternion
        // built by RotationUtil, just before LevelRenderer.renderLevel reads them.
        org.joml.Quaternionf orientation = RotationUtil.fromYawPitch(camera.m_90590_(), camera.m_90589_());
        camera.m_253121_().set(orientation);
        camera.m_253058_().set(0, 0, 1).rotate(orientation);
        camera.m_253028_().set(0, 1, 0).rotate(orientation);
        camera.m_252775_().set(1, 0, 0).rotate(orientation);
        // Any exception from the accessor is swallowed, so the world still renders with the camera
        // changes above.
        try {
            ((EntityRenderDispatcherAccessor) f_109059_.m_91290_())
                    .meltanor$setCameraOrientation(new org.joml.Quaternionf(orientation));
        } catch (Exception ignored) {
        }
        // Paired with endWorld in the hook that follows, which fires right after the same
        // LevelRenderer.renderLevel call.
        ShaderManager.getInstance().beginWorld();
    }

    @Inject(method = "renderLevel", at = @At(value = "INVOKE", target = "Lnet/minecraft/client/renderer/LevelRenderer;renderLevel(Lcom/mojang/blaze3d/vertex/PoseStack;FJZLnet/minecraft/client/Camera;Lnet/minecraft/client/renderer/GameRenderer;Lnet/minecraft/client/renderer/LightTexture;Lorg/joml/Matrix4f;)V", shift = At.Shift.AFTER))
    private void meltanor$afterWorldRender(float partialTick, long nanoTime, PoseStack poseStack, CallbackInfo ci) {
        ShaderManager.getInstance().endWorld();
    }

    @Inject(method = "render", at = @At(value = "INVOKE", target = "Lnet/minecraft/client/gui/Gui;render(Lnet/minecraft/client/gui/GuiGraphics;F)V"))
    private void meltanor$beforeGui(float partialTick, long nanoTime, boolean renderLevel, CallbackInfo ci) {

        // ShaderManager is reset again before the GUI is drawn, separating the GUI from the world
        // pass.
        ShaderManager.getInstance().reset();

        // Frozen frames are processed before the scaler is finished below.
        meltanor$processFrozenFrames(renderLevel);

        RenderScaler scaler = RenderScaler.getInstance();
        // The GUI hook finishes the scaler whatever wasProcessing says; clearing the flag
        // afterwards keeps the end-of-render hook from finishing it a second time.
        if (scaler.isRenderingToBuffer() || scaler.isBufferPending()) {
            scaler.finish();
        }

        meltanor$wasProcessing = false;
    }

    @Unique
    private void meltanor$processFrozenFrames(boolean normalRenderLevel) {
        // Here the drone is chosen without the DroneLinkRegistry check used at render's head, and
        // the cache is updated only if it already holds an entry for that drone.
        if (meltanor$noSignalMode && normalRenderLevel) {
            UUID activeDrone = null;
            ItemStack helmet = f_109059_.f_91074_ != null
                    ? f_109059_.f_91074_.m_6844_(net.minecraft.world.entity.EquipmentSlot.HEAD)
                    : ItemStack.f_41583_;
            if (helmet.m_41720_() instanceof FpvHelmetItem) {
                activeDrone = FpvHelmetItem.getLinkedDrone(helmet).orElse(null);
            }
            if (activeDrone == null && f_109059_.f_91074_ != null) {
                activeDrone = MeltaNorMod.getControlledDrone(f_109059_.f_91074_.m_20148_()).orElse(null);
            }
            if (activeDrone == null) {
                RenderScaler scaler = RenderScaler.getInstance();
                if (scaler.hasTarget()) activeDrone = scaler.getTargetDrone();
            }
            if (activeDrone != null && FramebufferCache.getInstance().contains(activeDrone)) {
                FramebufferCache.getInstance().update(activeDrone, f_109059_.m_91385_());
            }
        }

        // ActionTargets are drawn whenever the level is drawn, whether or not a drone was found.
        if (normalRenderLevel) {
            ActionTargets.render(f_109059_.m_91385_());
        }
    }

    @Inject(method = "render", at = @At("RETURN"))
    private void meltanor$afterRender(float partialTick, long nanoTime, boolean renderLevel, CallbackInfo ci) {

        // When the f_92062_ option is set, the frozen-frame step also runs here at the end of
        // render.
        if (f_109059_.f_91066_.f_92062_) {
            meltanor$processFrozenFrames(renderLevel);
        }

        // Finishes only if the GUI hook did not already clear the flag this frame.
        if (meltanor$wasProcessing) {
            RenderScaler scaler = RenderScaler.getInstance();
            if (scaler.isRenderingToBuffer() || scaler.isBufferPending()) {
                scaler.finish();
            }
        }
        meltanor$wasProcessing = false;
    }

}
