/*
 * Contract for describing an entity's effect: one text description and a list of action options,
 * both computed from the entity, an action context and a player.
 */
package com.meltanor.drone;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

public interface EffectDescriber {
    Component getDescription(Entity entity, ActionContext actionContext, Player player);
    List<ActionOption> getEffects(Entity entity, ActionContext actionContext, Player player);
}
