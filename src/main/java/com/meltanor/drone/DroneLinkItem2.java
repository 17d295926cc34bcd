/*
 * When used on a DroneEntity, calls its addBattery with a decoded amount, may use up one item and
 * sends the player a styled message; any other target returns PASS so other handlers can act.
 */
package com.meltanor.drone;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class DroneLinkItem2 extends Item {
    private static final float maxRange = 250f;

    public DroneLinkItem2(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult m_6880_(ItemStack stack, Player player, LivingEntity entity, InteractionHand hand) {
        if (!(entity instanceof DroneEntity drone)) return InteractionResult.PASS;
        // The drone is changed only when the level's f_46443_ flag is false; the result returned
        // below is derived from that same flag.
        if (!player.m_9236_().f_46443_) {
            drone.addBattery(InvokeDispatch.decodeFloat(-1986769636, 3315457956917540851L));
            // One item is used unless the player's f_35937_ ability flag is set.
            if (!player.m_150110_().f_35937_) stack.m_41774_(1);
            player.m_5661_(Component.m_237115_(InvokeDispatch.decodeString("3jkeRtn+iVQYH4YR9cHs83z5uQoI6uOqdqc5Tg==", 2342532964512485911L)).m_130948_(Style.f_131099_.m_178520_(InvokeDispatch.decodeInt(312438489, 4882151199237548414L))), true);
        }
        return InteractionResult.m_19078_(player.m_9236_().f_46443_);
    }
}
