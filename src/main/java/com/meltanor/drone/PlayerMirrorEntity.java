/*
 * A living entity stands in for a player's body. copyFromPlayer takes a snapshot of the player's
 * equipment, rotation fields and motion, and three synced data entries carry the owner's UUID,
 * name and an active flag, which are also written to and read from NBT. On the server, each tick
 * hands the entity to PlayerGhostManager, periodically sends its position, and discards the entity
 * once the manager maps its owner to a different one. Damage is refused while the online owner has
 * the f_35934_ ability flag set, and damage that leaves m_21224_ true runs a lazily linked call
 * site with the owner's UUID.
 */
package com.meltanor.drone;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * 玩家虚影实体 - 玩家的镜像。
 */
public class PlayerMirrorEntity extends LivingEntity {

    /**
     * Synced entries registered against this class. Their defaults (empty, empty string, false)
     * are set in m_8097_, so a mirror that never saw copyFromPlayer or NBT has no owner and is not
     * active.
     */
    private static final EntityDataAccessor<Optional<UUID>> ownerUuidData =
            SynchedEntityData.m_135353_(PlayerMirrorEntity.class, EntityDataSerializers.f_135041_);
    private static final EntityDataAccessor<String> ownerNameData =
            SynchedEntityData.m_135353_(PlayerMirrorEntity.class, EntityDataSerializers.f_135030_);
    private static final EntityDataAccessor<Boolean> mirrorActiveData =
            SynchedEntityData.m_135353_(PlayerMirrorEntity.class, EntityDataSerializers.f_135035_);

    /**
     * Armour is kept here: index 0 is FEET, 1 LEGS, 2 CHEST and 3 HEAD, matching both switches
     * below. The hands live in the two fields that follow. All start as ItemStack.f_41583_.
     */
    private final NonNullList<ItemStack> armorItems = NonNullList.m_122780_(4, ItemStack.f_41583_);
    private ItemStack mainHandItem = ItemStack.f_41583_;
    private ItemStack offHandItem = ItemStack.f_41583_;

    /**
     * Counters for the server-side work in m_8119_. With intervals of 100 and 20, the owner check
     * runs on ticks 100, 200, … and the position send on ticks 20, 40, …. They are not written by
     * m_7380_, so both restart from zero after a reload.
     */
    private int ownerCheckTicks = 0;
    private static final int OWNER_CHECK_INTERVAL = 100;
    private int syncTicks = 0;
    private static final int SYNC_INTERVAL = 20;

    public PlayerMirrorEntity(EntityType<? extends PlayerMirrorEntity> type, Level level) {
        super(type, level);
    }

    /**
     * Starts from the LivingEntity base attribute set and overrides two entries: f_22276_ gets a
     * value from InvokeDispatch.decodeDouble and f_22279_ gets 0.0.
     */
    public static AttributeSupplier.Builder createAttributes() {
        return LivingEntity.m_21183_()
                .m_22268_(Attributes.f_22276_, InvokeDispatch.decodeDouble(-3725179510095169066L, 1764175032228293978L))
                .m_22268_(Attributes.f_22279_, 0.0D);
    }

    /**
     * Defines the three synced entries after super has defined its own. getOwnerUuid and the other
     * accessors read entries that must already be defined here.
     */
    @Override
    protected void m_8097_() {
        super.m_8097_();
        this.f_19804_.m_135372_(ownerUuidData, Optional.empty());
        this.f_19804_.m_135372_(ownerNameData, "");
        this.f_19804_.m_135372_(mirrorActiveData, false);
    }

    /**
     * Takes a one-time snapshot of the player. The UUID and profile name go into synced data, and
     * the name is also passed to m_6593_. The four armour slots and both hands go through m_8061_,
     * so they land in the fields above. The rotation values, the fields f_19859_ through f_20884_,
     * velocity, f_19789_ and the m_6853_ flag are taken from the player. Nothing here keeps the
     * two linked afterwards.
     */
    public void copyFromPlayer(Player player) {
        this.f_19804_.m_135381_(ownerUuidData, Optional.of(player.m_20148_()));
        this.f_19804_.m_135381_(ownerNameData, player.m_36316_().getName());
        this.m_6593_(Component.m_237113_(player.m_36316_().getName()));
        this.m_20340_(true);
        for (int i = 0; i < 4; i++) {
            // i + 2 walks EquipmentSlot.values() from index 2 to 5, skipping the first two
            // constants. In the declared order MAINHAND, OFFHAND, FEET, LEGS, CHEST, HEAD, that
            // yields the four armour slots; for example, i = 0 picks FEET.
            EquipmentSlot slot = EquipmentSlot.values()[i + 2];
            this.m_8061_(slot, player.m_6844_(slot).m_41777_());
        }
        this.m_8061_(EquipmentSlot.MAINHAND, player.m_21205_().m_41777_());
        this.m_8061_(EquipmentSlot.OFFHAND, player.m_21206_().m_41777_());
        this.m_146922_(player.m_146908_());
        this.m_146926_(player.m_146909_());
        this.f_19859_ = player.f_19859_;
        this.f_19860_ = player.f_19860_;
        this.f_20885_ = player.f_20885_;
        this.f_20886_ = player.f_20886_;
        this.f_20883_ = player.f_20883_;
        this.f_20884_ = player.f_20884_;
        this.m_20256_(player.m_20184_());
        this.f_19789_ = player.f_19789_;
        this.m_6853_(player.m_20096_());
    }

    /**
     * Null when no owner was recorded. The tick, damage, save and m_5829_ paths all skip their
     * owner-specific step in that case.
     */
    @Nullable
    public UUID getOwnerUuid() { return this.f_19804_.m_135370_(ownerUuidData).orElse(null); }
    public String getOwnerName() { return this.f_19804_.m_135370_(ownerNameData); }
    public boolean isMirrorActive() { return this.f_19804_.m_135370_(mirrorActiveData); }
    public void setMirrorActive(boolean value) { this.f_19804_.m_135381_(mirrorActiveData, value); }

    /**
     * Server-side work runs only when the level's f_46443_ flag is false. Each tick passes the
     * entity first to updateGhost and then to savePosition, in that order.
     */
    @Override
    public void m_8119_() {
        super.m_8119_();
        if (!this.m_9236_().f_46443_) {
            PlayerGhostManager.updateGhost(this);
            PlayerGhostManager.savePosition(this);

            this.syncTicks++;
            if (this.syncTicks >= SYNC_INTERVAL) {
                this.syncTicks = 0;
                PlayerGhostManager.sendPosition(this);
            }

            // If the manager's record for this owner is null or another entity, this instance is
            // no longer the registered one and calls m_146870_ on itself. An entity without an
            // owner UUID never removes itself this way.
            this.ownerCheckTicks++;
            if (this.ownerCheckTicks >= OWNER_CHECK_INTERVAL) {
                this.ownerCheckTicks = 0;
                UUID ownerUuid = getOwnerUuid();
                if (ownerUuid != null) {
                    PlayerMirrorEntity ghost = PlayerGhostManager.getGhost(ownerUuid);
                    if (ghost != this) {
                        this.m_146870_();
                    }
                }
            }
        }
    }

    /**
     * On the client, or when m_20068_ is true, the inherited movement runs unchanged. Otherwise
     * the entity moves by its own current velocity and then damps it. Horizontal components are
     * multiplied by drag, which is a decoded constant, or, when m_20096_ is true, the friction of
     * the block at m_20099_ times a decoded factor. The vertical component has a decoded value
     * subtracted and is then scaled by another decoded factor.
     */
    @Override
    public void m_7023_(Vec3 movement) {
        if (this.m_9236_().f_46443_ || this.m_20068_()) {
            super.m_7023_(movement);
            return;
        }
        this.m_6478_(MoverType.SELF, this.m_20184_());
        Vec3 motion = this.m_20184_();
        double drag = InvokeDispatch.decodeDouble(-7212892972360254024L, 6208418207639522912L);
        if (this.m_20096_()) {
            BlockPos pos = this.m_20099_();
            drag = this.m_9236_().m_8055_(pos).getFriction(this.m_9236_(), pos, this);
            drag *= InvokeDispatch.decodeIntDouble(1851903608, 7287964933092862854L);
        }
        this.m_20334_(motion.f_82479_ * drag, (motion.f_82480_ - InvokeDispatch.decodeDouble(-6730359052705034813L, -2417266162056891738L)) * InvokeDispatch.decodeDouble(-2226585964359259103L, 7582758170415065528L), motion.f_82481_ * drag);
        this.m_267651_(false);
    }

    /**
     * Returns false without calling super while the owner is online on this server with f_35934_
     * set in m_150110_. Otherwise super decides, and if m_21224_ then reports true and an owner
     * exists, invokeSite runs with (ownerUuid, false) after super has returned.
     */
    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        UUID ownerUuid = getOwnerUuid();
        if (ownerUuid != null && this.m_9236_() instanceof ServerLevel serverLevel) {
            ServerPlayer owner = serverLevel.m_7654_().m_6846_().m_11259_(ownerUuid);
            if (owner != null && owner.m_150110_().f_35934_) return false;
        }
        boolean result = super.m_6469_(source, amount);
        if (this.m_21224_() && ownerUuid != null) {
            invokeSite(ownerUuid, false);
        }
        return result;
    }

    /** The body died: PlayerGhostManager brings the player back and kills them with the same damage. */
    @Override
    public void m_6667_(DamageSource source) {
        super.m_6667_(source);
        // Guarded by the same level flag as the tick, so onGhostDied is reached only in the
        // server-side case, after super has run.
        if (!this.m_9236_().f_46443_) {
            PlayerGhostManager.onGhostDied(this);
        }
    }

    @Override
    public Iterable<ItemStack> m_6168_() { return armorItems; }

    /**
     * Maps each of the six EquipmentSlot constants onto the storage above, in the same index
     * layout that m_8061_ writes.
     */
    @Override
    public ItemStack m_6844_(EquipmentSlot slot) {
        return switch (slot) {
            case MAINHAND -> mainHandItem;
            case OFFHAND -> offHandItem;
            case FEET -> armorItems.get(0);
            case LEGS -> armorItems.get(1);
            case CHEST -> armorItems.get(2);
            case HEAD -> armorItems.get(3);
        };
    }

    @Override
    public void m_8061_(EquipmentSlot slot, ItemStack stack) {
        switch (slot) {
            case MAINHAND -> mainHandItem = stack;
            case OFFHAND -> offHandItem = stack;
            case FEET -> armorItems.set(0, stack);
            case LEGS -> armorItems.set(1, stack);
            case CHEST -> armorItems.set(2, stack);
            case HEAD -> armorItems.set(3, stack);
        }
    }

    /**
     * Always reports the right arm, whichever arm the copied player used.
     */
    @Override
    public HumanoidArm m_5737_() { return HumanoidArm.RIGHT; }

    /**
     * Returns false on every path; the owner lookup repeats the damage check, but both branches
     * end in false.
     */
    @Override
    public boolean m_6094_() {
        UUID ownerUuid = getOwnerUuid();
        if (ownerUuid != null && this.m_9236_() instanceof ServerLevel serverLevel) {
            ServerPlayer owner = serverLevel.m_7654_().m_6846_().m_11259_(ownerUuid);
            if (owner != null && owner.m_150110_().f_35934_) return false;
        }
        return false;
    }

    /**
     * Same owner lookup as the damage check: false while the online owner has f_35934_ set,
     * otherwise whatever super returns. An offline owner or no owner falls through to super.
     */
    @Override
    public boolean m_5829_() {
        UUID ownerUuid = getOwnerUuid();
        if (ownerUuid != null && this.m_9236_() instanceof ServerLevel serverLevel) {
            ServerPlayer owner = serverLevel.m_7654_().m_6846_().m_11259_(ownerUuid);
            if (owner != null && owner.m_150110_().f_35934_) return false;
        }
        return super.m_5829_();
    }

    /**
     * Empty body, so the inherited m_6138_ behaviour does not run for this entity.
     */
    @Override
    protected void m_6138_() {}

    /**
     * Writes the owner UUID only when one is set; the name and active flag are always written.
     * Keys come from InvokeDispatch.decodeString.
     */
    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        UUID ownerUuid = getOwnerUuid();
        if (ownerUuid != null) tag.m_128362_(InvokeDispatch.decodeString("H5J8HL3CthUs", -364925641459703249L), ownerUuid);
        tag.m_128359_(InvokeDispatch.decodeString("J5OsX8W8NUdp", -4168199874295319845L), getOwnerName());
        tag.m_128379_(InvokeDispatch.decodeString("Tc+zlAyVgBC8", -2053929719759903807L), isMirrorActive());
    }

    /**
     * Each entry is restored only when its key is present, checked with m_128403_ for the UUID and
     * m_128441_ for the others. An absent key leaves the value from m_8097_ or from copyFromPlayer
     * untouched.
     */
    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        if (tag.m_128403_(InvokeDispatch.decodeString("oW39CtC67bqW", 2884580305581254033L)))
            this.f_19804_.m_135381_(ownerUuidData, Optional.of(tag.m_128342_(InvokeDispatch.decodeString("Q9YxeMowynIR", 3531850836181908845L))));
        if (tag.m_128441_(InvokeDispatch.decodeString("aEGsyLyG0agb", -9027441015905210818L)))
            this.f_19804_.m_135381_(ownerNameData, tag.m_128461_(InvokeDispatch.decodeString("vipteVm+Kvwk", 4776571770463541161L)));
        if (tag.m_128441_(InvokeDispatch.decodeString("U81wAwTIbehi", 7404426689258805625L)))
            this.f_19804_.m_135381_(mirrorActiveData, tag.m_128471_(InvokeDispatch.decodeString("V9rWttyCB6Qz", 4569292893786463751L)));
    }

    @Override
    public boolean m_20151_() { return true; }

    // 通过引导方法链接调用点（只链接一次并缓存），再以 (UUID, boolean) 调用其目标
    private static void invokeSite(UUID uuid, boolean flag) {
        try {
            // Slot 0 caches the linking outcome. The slot-1 bootstrap is called with a Lookup for
            // this class, the name "invoke", the (UUID, boolean)void type, a long constant and the
            // four MeltaNorMod handles from slots 2 to 5. A LinkageError is stored instead of a
            // site, so later calls rethrow it from cell.get() rather than relinking.
            CallSiteLinkCell cell = CallSiteLinkCell.cells.get(0);
            if (cell == null) {
                try {
                    cell = CallSiteLinkCell.keep(0, CallSiteLinkCell.site(bootstrapHandle(), MethodHandles.lookup(), "invoke", uuidBooleanType(), 6230170016084854859L, addPendingRemovalHandle(), setRemoteEntityIdHandle(), stopRemoteControlHandle(), setManualControlHandle()), null);
                } catch (LinkageError error) {
                    cell = CallSiteLinkCell.keep(0, null, error);
                }
            }
            CallSite site = (CallSite) cell.get();
            // invokeExact needs the static argument types to match (UUID, boolean)void exactly;
            // CallSiteLinkCell.site has already checked the target's type against that.
            site.getTarget().invokeExact(uuid, flag);
        } catch (Throwable throwable) {
            // Any Throwable, checked ones included, leaves through pass unchanged; the throw
            // keyword only satisfies the compiler, since pass never returns.
            throw CallSiteLinkCell.pass(throwable);
        }
    }

    /**
     * Resolves the static v5suI on InvokeDispatch with the bootstrapType signature and caches it
     * in slot 1. A ReflectiveOperationException becomes a LinkageError through failure, and either
     * error is cached, so the lookup is not retried.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkCell cell = CallSiteLinkCell.cells.get(1);
        if (cell == null) {
            try {
                cell = CallSiteLinkCell.keep(1, MethodHandles.lookup().findStatic(InvokeDispatch.class, "v5suI", bootstrapType()), null);
            } catch (ReflectiveOperationException cause) {
                cell = CallSiteLinkCell.keep(1, null, CallSiteLinkCell.failure(cause));
            } catch (LinkageError error) {
                cell = CallSiteLinkCell.keep(1, null, error);
            }
        }
        return (MethodHandle) cell.get();
    }

    /**
     * The bootstrap signature returns a CallSite. invokeSite supplies a Lookup, a String, a
     * MethodType and a long, then the four handles.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class, long.class, MethodHandle[].class};
        return MethodType.methodType(CallSite.class, parameters);
    }

    private static MethodType uuidBooleanType() {
        Class<?>[] parameters = {UUID.class, boolean.class};
        return MethodType.methodType(void.class, parameters);
    }

    /**
     * Slots 2 to 5 each hold one static MeltaNorMod method resolved the same way:
     * markPendingRemoval(UUID), bindPilotBody(UUID, int), stopRemoteControlOfBody(int) and
     * setManualControl(UUID, boolean). They are only handed to the bootstrap; this class never
     * calls them directly.
     */
    private static MethodHandle addPendingRemovalHandle() {
        CallSiteLinkCell cell = CallSiteLinkCell.cells.get(2);
        if (cell == null) {
            try {
                cell = CallSiteLinkCell.keep(2, MethodHandles.lookup().findStatic(MeltaNorMod.class, "markPendingRemoval", uuidType()), null);
            } catch (ReflectiveOperationException cause) {
                cell = CallSiteLinkCell.keep(2, null, CallSiteLinkCell.failure(cause));
            } catch (LinkageError error) {
                cell = CallSiteLinkCell.keep(2, null, error);
            }
        }
        return (MethodHandle) cell.get();
    }

    private static MethodType uuidType() {
        Class<?>[] parameters = {UUID.class};
        return MethodType.methodType(void.class, parameters);
    }

    private static MethodHandle setRemoteEntityIdHandle() {
        CallSiteLinkCell cell = CallSiteLinkCell.cells.get(3);
        if (cell == null) {
            try {
                cell = CallSiteLinkCell.keep(3, MethodHandles.lookup().findStatic(MeltaNorMod.class, "bindPilotBody", uuidIntType()), null);
            } catch (ReflectiveOperationException cause) {
                cell = CallSiteLinkCell.keep(3, null, CallSiteLinkCell.failure(cause));
            } catch (LinkageError error) {
                cell = CallSiteLinkCell.keep(3, null, error);
            }
        }
        return (MethodHandle) cell.get();
    }

    private static MethodType uuidIntType() {
        Class<?>[] parameters = {UUID.class, int.class};
        return MethodType.methodType(void.class, parameters);
    }

    private static MethodHandle stopRemoteControlHandle() {
        CallSiteLinkCell cell = CallSiteLinkCell.cells.get(4);
        if (cell == null) {
            try {
                cell = CallSiteLinkCell.keep(4, MethodHandles.lookup().findStatic(MeltaNorMod.class, "stopRemoteControlOfBody", intType()), null);
            } catch (ReflectiveOperationException cause) {
                cell = CallSiteLinkCell.keep(4, null, CallSiteLinkCell.failure(cause));
            } catch (LinkageError error) {
                cell = CallSiteLinkCell.keep(4, null, error);
            }
        }
        return (MethodHandle) cell.get();
    }

    private static MethodType intType() {
        Class<?>[] parameters = {int.class};
        return MethodType.methodType(void.class, parameters);
    }

    private static MethodHandle setManualControlHandle() {
        CallSiteLinkCell cell = CallSiteLinkCell.cells.get(5);
        if (cell == null) {
            try {
                cell = CallSiteLinkCell.keep(5, MethodHandles.lookup().findStatic(MeltaNorMod.class, "setManualControl", uuidBooleanType()), null);
            } catch (ReflectiveOperationException cause) {
                cell = CallSiteLinkCell.keep(5, null, CallSiteLinkCell.failure(cause));
            } catch (LinkageError error) {
                cell = CallSiteLinkCell.keep(5, null, error);
            }
        }
        return (MethodHandle) cell.get();
    }

    /**
     * Write-once cache of six slots, indexed 0 to 5 as used above. Each cell holds either a
     * resolved value or the LinkageError met while resolving it.
     */
    private static final class CallSiteLinkCell {
        static final AtomicReferenceArray<CallSiteLinkCell> cells = new AtomicReferenceArray<>(6);
        final Object value;
        final LinkageError error;

        CallSiteLinkCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet keeps only the first cell stored for an id. A thread that loses the race
         * gets the winner's cell from the re-read, so all callers share one result even when two
         * resolve at once.
         */
        static CallSiteLinkCell keep(int id, Object value, LinkageError error) {
            cells.compareAndSet(id, null, new CallSiteLinkCell(value, error));
            return cells.get(id);
        }

        /**
         * Rethrows the cached error on each call, so a failed link keeps failing the same way.
         */
        Object get() {
            if (error != null) throw error;
            return value;
        }

        /**
         * arguments[2] is the MethodType from invokeSite, and the returned CallSite's target must
         * have exactly that type. A ClassCastException, WrongMethodTypeException or any other
         * non-Error throwable is wrapped in BootstrapMethodError, while Errors pass through
         * unchanged, so invokeSite's LinkageError handler can cache either.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object result = bootstrap.invokeWithArguments(arguments);
                if (!(result instanceof CallSite)) throw new ClassCastException();
                if (!((CallSite) result).getTarget().type().equals(arguments[2])) throw new WrongMethodTypeException();
                return result;
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class)
                    throw new BootstrapMethodError();
                Object result = bootstrap.invokeWithArguments(arguments);
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(result);
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * An underlying LinkageError is returned as is. Otherwise IllegalAccessException,
         * NoSuchMethodException and NoSuchFieldException map to IllegalAccessError,
         * NoSuchMethodError and NoSuchFieldError, and anything else maps to
         * IncompatibleClassChangeError. The message is kept, and the cause is set to the
         * underlying cause, or to the exception itself when there is none.
         */
        static LinkageError failure(ReflectiveOperationException cause) {
            if (cause.getCause() instanceof LinkageError) return (LinkageError) cause.getCause();
            LinkageError error = new IncompatibleClassChangeError(cause.getMessage());
            if (cause instanceof IllegalAccessException) error = new IllegalAccessError(cause.getMessage());
            if (cause instanceof NoSuchMethodException) error = new NoSuchMethodError(cause.getMessage());
            if (cause instanceof NoSuchFieldException) error = new NoSuchFieldError(cause.getMessage());
            error.initCause(cause.getCause() == null ? cause : cause.getCause());
            return error;
        }

        /**
         * Throws its argument unchanged. The cast to T is erased, so the compiler sees no checked
         * exception and callers can rethrow checked Throwables without declaring or wrapping them;
         * it never actually returns.
         */
        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
