package com.meltanor.drone;

import java.util.Optional;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

/**
 * The loitering munition (`loitering_munition`), placed by its item with its type, owner, fuel (litres) and the
 * rocket-pod masks (pods mounted, pods loaded).
 */
public class LoiteringMunitionEntity extends Entity {
    private static final EntityDataAccessor<String> TYPE = SynchedEntityData.m_135353_(LoiteringMunitionEntity.class, EntityDataSerializers.f_135030_);
    private static final EntityDataAccessor<Optional<UUID>> OWNER = SynchedEntityData.m_135353_(LoiteringMunitionEntity.class, EntityDataSerializers.f_135041_);
    private static final EntityDataAccessor<Float> FUEL = SynchedEntityData.m_135353_(LoiteringMunitionEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Byte> POD_MASK = SynchedEntityData.m_135353_(LoiteringMunitionEntity.class, EntityDataSerializers.f_135027_);
    private static final EntityDataAccessor<Byte> LOADED_MASK = SynchedEntityData.m_135353_(LoiteringMunitionEntity.class, EntityDataSerializers.f_135027_);
    private static final EntityDataAccessor<Boolean> ARMED = SynchedEntityData.m_135353_(LoiteringMunitionEntity.class, EntityDataSerializers.f_135035_);

    public LoiteringMunitionEntity(EntityType<? extends LoiteringMunitionEntity> type, Level level) {
        super(type, level);
    }

    @Override
    protected void m_8097_() {
        this.f_19804_.m_135372_(TYPE, "");
        this.f_19804_.m_135372_(OWNER, Optional.empty());
        this.f_19804_.m_135372_(FUEL, 0.0f);
        this.f_19804_.m_135372_(POD_MASK, (byte) 0);
        this.f_19804_.m_135372_(LOADED_MASK, (byte) 0);
        this.f_19804_.m_135372_(ARMED, false);
    }

    public void setOwner(String type, float yaw, UUID owner) {
        this.f_19804_.m_135381_(TYPE, type);
        this.f_19804_.m_135381_(OWNER, Optional.ofNullable(owner));
        m_146922_(yaw);
        this.f_19859_ = yaw;
    }

    public void setFuelLiters(double liters) {
        this.f_19804_.m_135381_(FUEL, (float) liters);
    }

    public double getFuel() {
        return this.f_19804_.m_135370_(FUEL);
    }

    public void setMasks(byte podMask, byte loadedMask) {
        this.f_19804_.m_135381_(POD_MASK, podMask);
        this.f_19804_.m_135381_(LOADED_MASK, loadedMask);
    }

    public boolean isArmed() {
        return this.f_19804_.m_135370_(ARMED);
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        this.f_19804_.m_135381_(TYPE, tag.m_128461_("Type"));
        if (tag.m_128403_("Owner")) this.f_19804_.m_135381_(OWNER, Optional.of(tag.m_128342_("Owner")));
        this.f_19804_.m_135381_(FUEL, tag.m_128457_("Fuel"));
        this.f_19804_.m_135381_(POD_MASK, tag.m_128445_("PodMask"));
        this.f_19804_.m_135381_(LOADED_MASK, tag.m_128445_("LoadedMask"));
        this.f_19804_.m_135381_(ARMED, tag.m_128471_("Armed"));
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        tag.m_128359_("Type", this.f_19804_.m_135370_(TYPE));
        this.f_19804_.m_135370_(OWNER).ifPresent(owner -> tag.m_128362_("Owner", owner));
        tag.m_128350_("Fuel", this.f_19804_.m_135370_(FUEL));
        tag.m_128344_("PodMask", this.f_19804_.m_135370_(POD_MASK));
        tag.m_128344_("LoadedMask", this.f_19804_.m_135370_(LOADED_MASK));
        tag.m_128379_("Armed", isArmed());
    }
}
