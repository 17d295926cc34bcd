package com.meltanor.drone;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

/**
 * The "droneAttachService" of ServiceRegistry: a point where a drone attaches. It describes itself by its
 * translation key and offers no menu options, so it has nothing to execute.
 */
public final class DroneAttachHandler implements EffectDescriber, EntityActionHandler {
    @Override
    public Component getDescription(Entity entity, ActionContext context, Player player) {
        String key = context.descriptionKey();
        return key != null && !key.isEmpty() ? Component.m_237115_(key) : Component.m_237119_();
    }

    @Override
    public List<ActionOption> getEffects(Entity entity, ActionContext context, Player player) {
        return List.of();
    }

    @Override
    public boolean execute(ServerPlayer player, Entity entity, ActionContext context, String action) {
        return false;
    }
}
