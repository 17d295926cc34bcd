package com.meltanor.drone;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * The launch ramp (`ramp`), placed by the ramp item on top of a block. A fixed-wing drone taken from the player's
 * inventory can be installed on it; removing the ramp gives back the ramp and the installed drone.
 */
public class RampEntity extends Entity {
    private static final EntityDataAccessor<String> INSTALLED_DRONE = SynchedEntityData.m_135353_(RampEntity.class, EntityDataSerializers.f_135030_);

    public RampEntity(EntityType<? extends RampEntity> type, Level level) {
        super(type, level);
    }

    @Override
    protected void m_8097_() {
        this.f_19804_.m_135372_(INSTALLED_DRONE, "");
    }

    public boolean hasInstalledDrone() {
        return !getInstalledDrone().isEmpty();
    }

    /** The id of the installed drone type, or "". */
    public String getInstalledDrone() {
        return this.f_19804_.m_135370_(INSTALLED_DRONE);
    }

    /** Installs a drone of this type, taking its item from the player (not in creative). */
    public boolean install(String droneId, Player player) {
        if (hasInstalledDrone()) return false;
        Item item = ModItems.getDroneByName(droneId);
        ItemStack stack = ModItems.findInventoryStack(player, item);
        if (stack == null && !player.m_150110_().f_35937_) return false;
        if (stack != null && !player.m_150110_().f_35937_) stack.m_41774_(1);
        this.f_19804_.m_135381_(INSTALLED_DRONE, droneId);
        return true;
    }

    /** Takes the ramp down: the ramp item and the installed drone go back to the player. */
    public boolean removeRamp(Player player) {
        if (!player.m_150110_().f_35937_) {
            player.m_150109_().m_36054_(new ItemStack(ModItems.RAMP.get()));
            if (hasInstalledDrone()) player.m_150109_().m_36054_(new ItemStack(ModItems.getDroneByName(getInstalledDrone())));
        }
        m_146870_();
        return true;
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        this.f_19804_.m_135381_(INSTALLED_DRONE, tag.m_128461_("InstalledDrone"));
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        tag.m_128359_("InstalledDrone", getInstalledDrone());
    }
}
