/*
 * Replaces the background drawing of the local player's own inventory screen when the player is in
 * manual control, has a linked controller, or wears an FPV helmet whose linked drone is reported
 * unavailable. The renderBg hook asks meltanor$shouldOverride first. If it answers yes, the hook
 * cancels the vanilla method, draws the background texture itself and then draws the local player
 * into the model box through meltanor$renderPlayerInInventory. That helper rewrites the entity's
 * body, yaw, pitch and head fields, renders with PlayerRenderGuard disabled, and then writes the
 * saved values back.
 */
package com.meltanor.mixin;

import com.meltanor.drone.FpvHelmetItem;
import com.meltanor.drone.InvokeDispatch;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.EffectRenderingInventoryScreen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * 玩家打开自己的 InventoryScreen 时替换背景渲染（任一条件即可）：
 *  - 玩家处于手持模式
 *  - 玩家有已链接的遥控器
 *  - 玩家戴着已链接飞机的 FPV 头盔，且该飞机不可用
 * 渲染内容：背包背景，以及画在 [26,8]~[75,78] 区域的本体人物模型。
 * Mixin @Inject(at=HEAD, cancellable) 在原 renderBg 之前运行并取消它。
 */
@Mixin(InventoryScreen.class)
public abstract class InventoryPilotRenderMixin extends EffectRenderingInventoryScreen<InventoryMenu> {

    // constructor 不会真被调到，只为让 mixin compiler 接受 extends
    private InventoryPilotRenderMixin() {
        super(null, null, null);
    }

    /**
     * This runs at the head of renderBg on every frame; when the check is false it returns without
     * touching ci, so vanilla drawing goes ahead unchanged.
     */
    @Inject(method = "renderBg", at = @At("HEAD"), cancellable = true)
    private void meltanor$renderBg(GuiGraphics graphics, float partialTicks, int mouseX, int mouseY, CallbackInfo ci) {
        if (!meltanor$shouldOverride()) return;
        // 取消原版 renderBg
        ci.cancel();
        // 我们自己画背景
        int leftPos = this.f_97735_;
        int topPos = this.f_97736_;
        graphics.m_280218_(f_97725_, leftPos, topPos, 0, 0, this.f_97726_, this.f_97727_);
        // 在原版模型槽位 [26,8,75,78] 画我们自己的本体人物
        LocalPlayer mainPlayer = Minecraft.m_91087_().f_91074_;
        // The player is read again here, so a null player still stops drawing after the background
        // has been drawn.
        if (mainPlayer == null) return;
        // The box is 49 by 70 pixels, offset 26,8 from the screen corner; raw mouse x and y are
        // passed as the yaw and pitch offsets, with scale 30.
        meltanor$renderPlayerInInventory(graphics,
                leftPos + 26, topPos + 8,
                leftPos + 75, topPos + 78,
                30, mouseX, mouseY, mainPlayer);
    }

    /**
     * 按鼠标位置调整实体朝向后，在指定区域渲染实体；渲染后恢复被改动的朝向字段。
     */
    @Unique
    private static void meltanor$renderPlayerInInventory(GuiGraphics graphics,
                                                         int x1, int y1, int x2, int y2,
                                                         int scale,
                                                         float bodyYawOffset, float pitchOffset,
                                                         LivingEntity entity) {
        // For example, leftPos 100 gives x1 126 and x2 175, so xCenter is 150.5; it is truncated
        // to 150 when passed to the renderer.
        float xCenter = (float)(x1 + x2) / 2.0F;
        float yCenter = (float)(y1 + y2) / 2.0F;
        // 朝向鼠标方向
        float yawDiff = xCenter - bodyYawOffset;
        // The pitch reference is y1 + 20, a fixed point 20 pixels below the box top rather than
        // the box centre; with y1 108 and mouse y 100, pitchDiff is 28.
        float pitchDiff = (float)(y1 + 50 - 30) - pitchOffset;
        org.joml.Quaternionf bodyRot = new org.joml.Quaternionf().rotateZ(InvokeDispatch.decodeFloat(-1046591000, 3432552646512091139L));
        // cameraRot depends only on pitchDiff; it is folded into bodyRot and is also passed
        // separately to the renderer.
        org.joml.Quaternionf cameraRot = new org.joml.Quaternionf().rotateX(pitchDiff * InvokeDispatch.decodeFloat(-541097680, 5105225881113800414L));
        bodyRot.mul(cameraRot);
        // 保存被改字段恢复
        float bodyOrigin = entity.f_20883_;
        float yawOrigin = entity.m_146908_();
        float pitchOrigin = entity.m_146909_();
        float prevHeadYaw = entity.f_20886_;
        float currentHeadYaw = entity.f_20885_;
        // 按鼠标偏移设置身体、头部朝向与俯仰
        entity.f_20883_ = InvokeDispatch.decodeFloat(-1187468539, 4043551709191037904L) + yawDiff * InvokeDispatch.decodeFloat(176638264, -2673369135748624840L);
        entity.m_146922_(InvokeDispatch.decodeFloat(919614444, -6627940250157255538L) + yawDiff * InvokeDispatch.decodeFloat(-890751668, -37405394075594293L));
        entity.m_146926_(-pitchDiff * InvokeDispatch.decodeFloat(-1489551780, 6711146587878619537L));
        // Both head-yaw fields take the new yaw, so the head faces the same way as the body and
        // nothing interpolates between the old and new head yaw.
        entity.f_20885_ = entity.m_146908_();
        entity.f_20886_ = entity.m_146908_();
        // 渲染期间置位 PlayerRenderGuard，结束后复位
        com.meltanor.drone.PlayerRenderGuard.setDisabled(true);
        // The finally block clears the guard even if rendering throws, so the flag cannot stay set
        // after this call.
        try {
            InventoryScreen.m_280432_(graphics, (int)xCenter, y2, scale, bodyRot, cameraRot, entity);
        } finally {
            com.meltanor.drone.PlayerRenderGuard.setDisabled(false);
        }
        // 恢复
        entity.f_20883_ = bodyOrigin;
        entity.m_146922_(yawOrigin);
        entity.m_146926_(pitchOrigin);
        entity.f_20886_ = prevHeadYaw;
        entity.f_20885_ = currentHeadYaw;
    }

    /** 三选一触发：① 手持模式 ② 已链接遥控器 ③ 头盔链接的飞机不可用。 */
    @Unique
    private static boolean meltanor$shouldOverride() {
        // The checks return true at the first condition met; the helmet is inspected only when
        // neither manual control nor a linked controller applies.
        net.minecraft.world.entity.player.Player self = Minecraft.m_91087_().f_91074_;
        if (self == null) return false;
        if (com.meltanor.drone.MeltaNorMod.isManualControl(self.m_20148_())) return true;
        if (com.meltanor.drone.MeltaNorMod.findLinkedController(self.m_20148_()).isPresent()) return true;
        ItemStack helmet = self.m_6844_(EquipmentSlot.HEAD);
        // An empty head slot or any other item is not an FpvHelmetItem, so it yields false.
        if (!(helmet.m_41720_() instanceof FpvHelmetItem)) return false;
        // A helmet with no linked drone gives an empty Optional, and the method returns false.
        java.util.Optional<java.util.UUID> linked = FpvHelmetItem.getLinkedDrone(helmet);
        // 仅当链接的飞机不可用时，背包画面才显示本体人物模型。
        return linked.isPresent() && com.meltanor.drone.DroneLinkRegistry.isUnavailable(linked.get());
    }

}
