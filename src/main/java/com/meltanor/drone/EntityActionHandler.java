/*
 * Contract for a callback that runs an action on an entity for a player, given an ActionContext
 * and an interaction type string, and returns a boolean.
 */
package com.meltanor.drone;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

public interface EntityActionHandler {
    boolean execute(ServerPlayer player, Entity entity, ActionContext context, String interactionType);
}
