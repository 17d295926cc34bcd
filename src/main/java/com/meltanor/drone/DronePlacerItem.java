/*
 * Implements an item that, used on the top face of a block, spawns a RampEntity at the clicked
 * point with the player's yaw and uses up one item unless the player's f_35937_ ability flag is
 * set; it also adds a tooltip line whose key and colour depend on Screen.m_96638_().
 */
package com.meltanor.drone;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * Places a {@link RampEntity} on top of a block.
 */
public class DronePlacerItem extends Item {

    public DronePlacerItem(Properties properties) {
        super(properties);
    }

    /**
     * A null player fails the use and any face other than UP passes. Spawning happens only while
     * level.f_46443_ is false, and the result comes from InteractionResult.m_19078_ given that
     * flag, so both sides return a result for a top-face use.
     */
    @Override
    public InteractionResult m_6225_(UseOnContext context) {
        Level level = context.m_43725_();
        Player player = context.m_43723_();
        if (player == null) {
            return InteractionResult.FAIL;
        }

        // Only top of block
        Direction hitDir = context.m_43719_();
        if (hitDir != Direction.UP) {
            return InteractionResult.PASS;
        }

        if (!level.f_46443_) {
            Vec3 spawnPos = context.m_43720_();

            // Place ramp
            RampEntity ramp = (RampEntity) ((EntityType) ModEntities.RAMP.get()).m_20615_(level);
            // If m_20615_ returns null, nothing is placed and no item is used up, yet the same
            // result is still returned.
            if (ramp != null) {
                float yaw = player.m_146908_();
                // The clicked point is used directly as the position, with pitch 0 and the
                // player's yaw.
                ramp.m_7678_(spawnPos.f_82479_, spawnPos.f_82480_, spawnPos.f_82481_, yaw, 0f);
                // Current and previous yaw are set to the same value, so the ramp starts with no
                // difference between them.
                ramp.m_146922_(yaw);
                ramp.f_19859_ = yaw; // Set yRotO (previous Y rotation)

                level.m_7967_(ramp); // Add entity to world
                if (!player.m_150110_().f_35937_) { // Consume item if not creative
                    context.m_43722_().m_41774_(1);
                }
            }
        }

        return InteractionResult.m_19078_(level.f_46443_);
    }

    /**
     * Only one line is added; Screen.m_96638_() picks between two keys, shown grey or dark grey.
     */
    @Override
    public void m_7373_(ItemStack stack, @Nullable Level levelr, List<Component> text, TooltipFlag flag) {
        if (Screen.m_96638_()) {
            text.add(Component.m_237115_(InvokeDispatch.decodeString("6ft2ZpsJ8FKhT6cbAeIWQ/hV+zwlp3+x", 9029170637068722046L)).m_130940_(ChatFormatting.GRAY));
        } else {
            text.add(Component.m_237115_(InvokeDispatch.decodeString("AVDsBNI5McVDtJRnxy9DZfF6qg8QolnS", 2518542564363275409L)).m_130940_(ChatFormatting.DARK_GRAY));
        }
    }
}
