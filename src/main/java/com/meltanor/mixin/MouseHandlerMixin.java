/*
 * Turns raw cursor positions from MouseHandler.onMove into inputs for a drone physics body, an
 * active munition or the gimbal camera; the injection never cancels, so onMove itself still runs.
 * Each call first decides whether input is grabbed. If not, it only records the position and marks
 * the baseline stale. The first grabbed move just sets a baseline. Later moves take the difference
 * from the last position, scale it by a cubic sensitivity curve, and route it either to the gimbal
 * or to the physics body and munition. The three unique fields carry this state between calls.
 */
package com.meltanor.mixin;

import com.meltanor.drone.InvokeDispatch;
import com.meltanor.drone.MeltaNorMod;
import com.meltanor.drone.GimbalCameraController;
import com.meltanor.drone.MunitionControl;
import com.meltanor.drone.PhysicsBody;
import com.meltanor.drone.TargetingScreen;

import net.minecraft.client.Minecraft;
import net.minecraft.client.MouseHandler;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(MouseHandler.class)
public class MouseHandlerMixin 
{
   @Shadow
   @Final
   private Minecraft f_91503_;
   /**
    * Last cursor x and y seen. Updated on every call, so each delta is measured from the previous
    * event.
    */
   @Unique
   private double meltanor$lastXpos = 0.0;
   @Unique
   private double meltanor$lastYpos = 0.0;
   /**
    * Starts true and is set true whenever input is not grabbed. The first grabbed move then takes
    * a fresh baseline instead of a jump measured from a stale position.
    */
   @Unique
   private boolean meltanor$needBaselineReset = true;

   @Inject(
      method = {"onMove"},
      at = {@At("HEAD")}
   )
   private void meltanor$captureRawMouseDelta(long window, double xpos, double ypos, CallbackInfo ci) 
   {
      Minecraft mc = this.f_91503_;
      PhysicsBody physics = mc.f_91074_ == null ? null : MeltaNorMod.getDroneState(mc.f_91074_.m_20148_());
      boolean munitionActive = MunitionControl.isMunitionActive() && !MunitionControl.isMunitionSuppressed();
      boolean gimbalActive = GimbalCameraController.isGimbalActive(mc);
      // An open screen blocks input unless the gimbal is active and the screen is a
      // TargetingScreen. With no screen nothing is blocked.
      boolean screenBlocked = mc.f_91080_ != null && (!gimbalActive || !(mc.f_91080_ instanceof TargetingScreen));
      // Input is grabbed only when some target exists (physics body, munition or gimbal), no
      // screen blocks it, and mc.m_91302_() is true.
      boolean grabbed = (physics != null || munitionActive || gimbalActive) && !screenBlocked && mc.m_91302_();

      if (!grabbed) 
      {
         this.meltanor$lastXpos = xpos;
         this.meltanor$lastYpos = ypos;
         this.meltanor$needBaselineReset = true;
         if (physics != null) 
         {
            // Rates are reset on every ungrabbed call as well as when a new baseline is taken.
            physics.resetRates();
         }

      } 
      else 
      {
         if (this.meltanor$needBaselineReset) 
         {
            this.meltanor$lastXpos = xpos;
            this.meltanor$lastYpos = ypos;
            this.meltanor$needBaselineReset = false;
            if (physics != null) 
            {
               physics.resetRates();
            }

         } 
         else 
         {
            double dx = xpos - this.meltanor$lastXpos;
            double dy = ypos - this.meltanor$lastYpos;
            this.meltanor$lastXpos = xpos;
            this.meltanor$lastYpos = ypos;
            // Sensitivity is a linear function of the game's sensitivity option, and pixelScale is
            // its cube times a further read factor. Doubling sensitivity therefore multiplies
            // pixelScale by eight.
            double sensitivity = (double)(Double)mc.f_91066_.m_231964_().m_231551_() * InvokeDispatch.readDouble(6127393947722828023L, -5374612499868248189L) + InvokeDispatch.readDouble(3502105492788920711L, 8253097692869577565L);
            double pixelScale = sensitivity * sensitivity * sensitivity * InvokeDispatch.readDouble(-380697869360918237L, -1307226113300051357L);
            // Gimbal input takes precedence: while it is active, the physics body and munition get
            // nothing from this move.
            if (gimbalActive) 
            {
               float gimbalYaw = (float)(dx * pixelScale * InvokeDispatch.readDouble(-7192200833803771921L, 5166460086634922875L));
               float gimbalPitch = (float)(dy * pixelScale * InvokeDispatch.readDouble(2549536432735648554L, 7056299059205919676L));
               GimbalCameraController.applyAxisInput(gimbalYaw, gimbalPitch);
            } 
            else 
            {
               float yaw = (float)(dx * pixelScale * InvokeDispatch.readDouble(-2840039761617625856L, 3679431297170285139L) * InvokeDispatch.readDouble(-1937446961061774171L, 3382270752312262695L));
               float pitch = (float)(dy * pixelScale * InvokeDispatch.readDouble(1327577235168648627L, 3805075059620119032L) * InvokeDispatch.readDouble(-8726631082972779742L, 2893219572452268841L));
               if (physics != null) 
               {
                  // Horizontal movement sets the yaw rate, and vertical movement sets the roll
                  // rate.
                  physics.setYawRate(yaw);
                  physics.setRollRate(pitch);
               }

               if (munitionActive) 
               {
                  // The munition gets the same scaled yaw and pitch, and can receive them on the
                  // same move as the physics body.
                  MunitionControl.applyMunitionAxisInput(yaw, pitch);
               }

            }
         }
      }
   }
}
