/*
 * Carries a damage-and-knockback request from a client to the server and applies it there after a
 * chain of checks. encode and decode write and read the nine fields in one fixed order, so the two
 * must change together. handle queues the work, checks the sender against a controller id, then
 * checks the target, the distance and the damage. It then damages and pushes the target along one
 * of three paths: Player, other LivingEntity, or any other Entity. The private helpers each link a
 * CallSite or MethodHandle on first use through InvokeDispatch.v5suI and cache it, or its
 * LinkageError, in a shared LinkCell.cells slot with a fixed index.
 */
package com.meltanor.drone;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkEvent;

/**
 * Every field is final and set only by the constructor, so a decoded packet cannot change while
 * the queued work reads it.
 */
public class KnockbackPacket {
    /**
     * Must equal the id that resolveUuid returns for the sending player, or handle drops the
     * packet.
     */
    private final UUID sourceId;
    /**
     * Looked up in the sender's ServerLevel with m_8791_; a packet that names the same id as
     * sourceId is dropped.
     */
    private final UUID targetId;
    /**
     * Comes from the client as sent: handle takes its absolute value, caps it, and rejects NaN or
     * values under a floor from InvokeDispatch.decodeFloat before using it.
     */
    private final float damage;
    /**
     * The three knockback components are used only when m_82556_ of the vector is finite and above
     * a threshold from InvokeDispatch.decodeDouble, and m_82541_ is applied before use.
     */
    private final float knockbackX;
    private final float knockbackY;
    private final float knockbackZ;
    private final double originX;
    private final double originY;
    private final double originZ;

    private static final float MAX_REACH = 60.0F;
    private static final float MAX_PUSH = 40.0F;
    private static final float MIN_DAMAGE = 5.0F;

    private static final double MAX_DISTANCE_SQ = 100.0D;

    public KnockbackPacket(
        UUID sourceId,
        UUID targetId,
        float damage,
        float knockbackX,
        float knockbackY,
        float knockbackZ,
        double originX,
        double originY,
        double originZ
    ) {
        // Stores the arguments as given, with no validation; all range checks happen in handle on
        // the server.
        this.sourceId = sourceId;
        this.targetId = targetId;
        this.damage = damage;
        this.knockbackX = knockbackX;
        this.knockbackY = knockbackY;
        this.knockbackZ = knockbackZ;
        this.originX = originX;
        this.originY = originY;
        this.originZ = originZ;
    }

    /**
     * Writes two UUIDs through m_130077_, then four floats, then three doubles; decode must read
     * them back in exactly this order, or every later field shifts.
     */
    public static void encode(KnockbackPacket packet, FriendlyByteBuf buffer) {
        buffer.m_130077_(packet.sourceId);
        buffer.m_130077_(packet.targetId);
        buffer.writeFloat(packet.damage);
        buffer.writeFloat(packet.knockbackX);
        buffer.writeFloat(packet.knockbackY);
        buffer.writeFloat(packet.knockbackZ);
        buffer.writeDouble(packet.originX);
        buffer.writeDouble(packet.originY);
        buffer.writeDouble(packet.originZ);
    }

    public static KnockbackPacket decode(FriendlyByteBuf buffer) {
        // Java evaluates constructor arguments left to right, so the reads line up with the
        // parameter order: sourceId, targetId, damage, the three knockback floats, then the three
        // origin doubles.
        return new KnockbackPacket(
            buffer.m_130259_(),
            buffer.m_130259_(),
            buffer.readFloat(),
            buffer.readFloat(),
            buffer.readFloat(),
            buffer.readFloat(),
            buffer.readDouble(),
            buffer.readDouble(),
            buffer.readDouble()
        );
    }

    public static void handle(KnockbackPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        // The lambda runs later as enqueued work, not inline in this call; game state is only
        // touched inside it.
        contextSupplier.get().enqueueWork(() -> {
            // A null sender means no server player is attached to this context, so nothing is
            // applied.
            ServerPlayer player = contextSupplier.get().getSender();
            if (player == null) {
                return;
            }

            ServerLevel world = player.m_284548_();
            // resolveUuid maps the sender's m_20148_ id through a linked call site; a null result,
            // or one that differs from sourceId, ends handling, so a packet only acts for the id
            // the sender resolves to.
            UUID controllerId = resolveUuid(player.m_20148_());
            if (controllerId == null || !controllerId.equals(packet.sourceId)) {
                return;
            }

            // The target must exist in the sender's own ServerLevel and pass m_6084_; entities in
            // other levels are not found by this lookup.
            Entity target = world.m_8791_(packet.targetId);
            if (target == null || !target.m_6084_()) {
                return;
            }

            // Rejects a packet whose target and source are the same id.
            if (packet.targetId.equals(packet.sourceId)) {
                return;
            }

            if (target instanceof DroneEntity && packet.targetId.equals(controllerId)) {
                return;
            }

            // GuidedProjectile targets are neither damaged nor pushed by this packet.
            if (target instanceof GuidedProjectile) {
                return;
            }

            // The m_20280_ value between sender and target must not exceed a bound from
            // InvokeDispatch.decodeDouble; a larger value drops the packet before any damage is
            // computed.
            if (player.m_20280_(target) > InvokeDispatch.decodeDouble(-8834045972826170354L, -1492344277899879075L)) {
                return;
            }

            // Math.abs makes a negative request positive, e.g. -12.5 becomes 12.5, and Math.min
            // caps it. A NaN survives both abs and min, which is why the next line tests for it
            // explicitly: NaN < floor is false, so NaN would otherwise pass.
            float damageAmount = Math.min(Math.abs(packet.damage), InvokeDispatch.decodeFloat(-1737801154, 3867360655788106729L));
            if (Float.isNaN(damageAmount) || damageAmount < InvokeDispatch.decodeFloat(-1457354802, 2895602101392238472L)) {
                return;
            }

            // checkHookEnabled goes through the call site built from the HookState handles; a
            // false result ends handling after all validation but before any damage.
            if (!checkHookEnabled()) {
                return;
            }

            float modifier = InvokeDispatch.decodeFloat(319597691, -6210868220595105362L);
            // finalDamage subtracts an offset from damageAmount, multiplies by modifier and by 2,
            // then caps the result; Math.min only bounds the upper end, and no lower bound is
            // applied here.
            float finalDamage = Math.min((damageAmount - InvokeDispatch.decodeFloat(-44141563, 5909053675990343140L)) * modifier * 2.0F,
                    InvokeDispatch.decodeFloat(-475198424, -6286582773654648960L));

            // When a drone is targeted and sourceId itself names a live DroneEntity in this level,
            // that source drone also takes finalDamage through m_6469_. This block does not
            // return, so the target is still handled by the branches below.
            if (target instanceof DroneEntity && world.m_8791_(packet.sourceId) instanceof DroneEntity drone) {
                if (drone.m_6084_()) {
                    drone.m_6469_(player.m_269291_().m_269515_(), finalDamage);
                }
            }

            // Players for which m_7500_ is true take neither damage nor knockback.
            if (target instanceof Player targetPlayer) {
                if (targetPlayer.m_7500_()) {
                    return;
                }
                if (targetPlayer instanceof ServerPlayer serverTarget) {
                    // The amount from computeReducedDamage only feeds the revive check; the damage
                    // actually dealt below is still finalDamage. A true result from
                    // tryReviveLiving ends handling with no damage and no knockback.
                    float reducedDamage = computeReducedDamage(serverTarget, finalDamage, player.m_269291_().m_269515_());
                    if (tryReviveLiving(serverTarget, reducedDamage)) {
                        return;
                    }
                }

                targetPlayer.m_6469_(player.m_269291_().m_269515_(), finalDamage);

                // Knockback strength is linear in damageAmount, built from an offset, a slope and
                // a base from InvokeDispatch.decodeFloat, and the next line caps it at 1.0F; e.g.
                // a computed 1.7F becomes 1.0F, while 0.4F passes unchanged.
                float knockbackModifier = (damageAmount - InvokeDispatch.decodeFloat(-1101148631, -544228446113634431L))
                        * InvokeDispatch.decodeFloat(-889237912, 4012555084338203278L)
                        + InvokeDispatch.decodeFloat(-105335346, -3686103610127034637L);
                knockbackModifier = Math.min(knockbackModifier, 1.0F);

                Vec3 direction = new Vec3(packet.knockbackX, packet.knockbackY, packet.knockbackZ);
                // Double.isFinite rejects NaN and infinite components before m_82541_ is applied;
                // a vector at or below the threshold skips knockback, although damage has already
                // been dealt.
                if (Double.isFinite(direction.m_82556_()) && direction.m_82556_() > InvokeDispatch.decodeDouble(50563933652082916L, -2710502494527045963L)) {
                    direction = direction.m_82541_();
                    // x and z are negated before m_147240_, so the horizontal push uses the
                    // reversed horizontal direction that was sent.
                    targetPlayer.m_147240_(knockbackModifier, -direction.f_82479_, -direction.f_82481_);
                    // The vertical part is applied separately: y times the strength times a factor
                    // from InvokeDispatch.decodeDouble is added to the m_20184_ value through
                    // m_82520_ and stored with m_20256_, after which f_19864_ is set to true.
                    double verticalBoost = direction.f_82480_ * knockbackModifier
                            * InvokeDispatch.decodeDouble(-8401277412189530773L, -420934199534456237L);
                    targetPlayer.m_20256_(targetPlayer.m_20184_().m_82520_(0.0D, verticalBoost, 0.0D));
                    targetPlayer.f_19864_ = true;
                }
                // Returning here keeps a Player from also entering the LivingEntity branch, since
                // Player is itself a LivingEntity.
                return;
            }

            if (target instanceof LivingEntity living) {
                // Non-player living targets go through checkRevive with the unreduced finalDamage;
                // a true result skips both damage and knockback.
                if (checkRevive(living, finalDamage)) {
                    return;
                }

                living.m_6469_(player.m_269291_().m_269515_(), finalDamage);

                // Same linear shape as the player branch, but with its own constants; the cap on
                // the next line also comes from InvokeDispatch.decodeFloat instead of 1.0F, and no
                // vertical boost is added.
                float knockbackModifier = (damageAmount - InvokeDispatch.decodeFloat(242444991, 6264277145456664054L))
                        * InvokeDispatch.decodeFloat(127358573, -7239854701571256113L)
                        + InvokeDispatch.decodeFloat(-779743157, -3177004588087315528L);
                knockbackModifier = Math.min(knockbackModifier, InvokeDispatch.decodeFloat(139421984, -476687293417819277L));

                Vec3 direction = new Vec3(packet.knockbackX, packet.knockbackY, packet.knockbackZ);
                if (Double.isFinite(direction.m_82556_()) && direction.m_82556_() > InvokeDispatch.decodeDouble(6979452013963139919L, 881306427208226479L)) {
                    direction = direction.m_82541_();
                    living.m_147240_(knockbackModifier, -direction.f_82479_, -direction.f_82481_);
                    living.f_19864_ = true;
                }
                return;
            }

            // Entities that are not LivingEntity try the damage bridge first, then the compat
            // path, and fall back to m_6469_ only when neither check returns true.
            if (matchesDamageBridge(target)) {
                applyBridgeDamage(target, finalDamage);
            } else if (isCompatibleDamageEntity(target)) {
                applyCompatDamage(target, finalDamage);
            } else {
                target.m_6469_(player.m_269291_().m_269515_(), finalDamage);
            }

            // This knockback runs whichever of the three damage paths was taken.
            Vec3 direction = new Vec3(packet.knockbackX, packet.knockbackY, packet.knockbackZ);
            if (Double.isFinite(direction.m_82556_()) && direction.m_82556_() > InvokeDispatch.decodeDouble(-7937829456908343381L, 7347376882229516567L)) {
                direction = direction.m_82541_();
                // targetVelocity has the same offset, slope and base shape, capped with Math.min;
                // the direction is scaled by it through m_82490_ and combined with the m_20184_
                // value through m_82549_ before m_20256_ stores it.
                float targetVelocity = Math.min((damageAmount - InvokeDispatch.decodeFloat(384538785, -6897365090609271929L))
                        * InvokeDispatch.decodeFloat(-473397582, 659360376251538250L)
                        + InvokeDispatch.decodeFloat(-1789273703, -4464349455743805423L),
                        InvokeDispatch.decodeFloat(717340557, -1050966275891571946L));
                target.m_20256_(target.m_20184_().m_82549_(direction.m_82490_(targetVelocity)));
                target.f_19864_ = true;
            }
        });

        // Runs as soon as enqueueWork returns, before the queued lambda has executed, so the
        // packet is marked handled even when the lambda later returns early.
        contextSupplier.get().setPacketHandled(true);
    }

    // Each call site below is linked lazily through the dispatch bootstrap and cached in its cell.
    private static UUID resolveUuid(UUID id) {
        // Cell 0 holds the CallSite; the first caller builds it from the bootstrap handle, the
        // type (UUID)UUID, a fixed long key and four MeltaNorMod handles. Which handle becomes the
        // target is decided inside InvokeDispatch.v5suI; LinkCell.site only checks that the
        // target's type matches.
        LinkCell linked = LinkCell.cells.get(0);
        if (linked == null) {
            try {
                linked = LinkCell.keep(0,
                        LinkCell.site(bootstrapHandle(), MethodHandles.lookup(), "run", uuidToUuidType(), 4447315902961730843L,
                        modUuidIntHandle(), modUuidCheckHandle(), modUuidMapHandle(), modFlagHandle()), null);
            } catch (LinkageError error) {
                // A linkage failure is cached as well, so every later call rethrows the same error
                // from linked.get() instead of retrying.
                linked = LinkCell.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact call type (UUID)UUID, hence the cast to UUID at the
            // call; any Throwable from the target is rethrown unchanged through LinkCell.pass.
            return (UUID) ((CallSite) linked.get()).getTarget().invokeExact(id);
        } catch (Throwable thrown) {
            throw LinkCell.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Cell 1 caches the handle to InvokeDispatch.v5suI that every call-site helper passes to
        // LinkCell.site; it is resolved once and shared.
        LinkCell linked = LinkCell.cells.get(1);
        if (linked == null) {
            try {
                linked = LinkCell.keep(1, MethodHandles.lookup().findStatic(InvokeDispatch.class, "v5suI", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // A reflective failure, such as a missing method, is turned by LinkCell.failure
                // into the matching LinkageError so it can be cached and rethrown like a link
                // error.
                linked = LinkCell.keep(1, null, LinkCell.failure(error));
            } catch (LinkageError error) {
                linked = LinkCell.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        // Bootstrap shape: lookup, name, requested MethodType, a long key and a MethodHandle
        // array, returning a CallSite.
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class, long.class,
                MethodHandle[].class};
        return MethodType.methodType(CallSite.class, parameters);
    }

    private static MethodType uuidToUuidType() {
        Class<?>[] parameters = {UUID.class};
        return MethodType.methodType(UUID.class, parameters);
    }

    private static MethodHandle modUuidIntHandle() {
        // Cells 2 to 5 hold MeltaNorMod static handles looked up with exact MethodTypes;
        // findStatic fails unless the declared signature matches, e.g. bindPilotBody must be
        // static with (UUID, int) void.
        LinkCell linked = LinkCell.cells.get(2);
        if (linked == null) {
            try {
                linked = LinkCell.keep(2, MethodHandles.lookup().findStatic(MeltaNorMod.class, "bindPilotBody", uuidIntToVoidType()), null);
            } catch (ReflectiveOperationException error) {
                linked = LinkCell.keep(2, null, LinkCell.failure(error));
            } catch (LinkageError error) {
                linked = LinkCell.keep(2, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType uuidIntToVoidType() {
        Class<?>[] parameters = {UUID.class, int.class};
        return MethodType.methodType(void.class, parameters);
    }

    private static MethodHandle modUuidCheckHandle() {
        LinkCell linked = LinkCell.cells.get(3);
        if (linked == null) {
            try {
                linked = LinkCell.keep(3, MethodHandles.lookup().findStatic(MeltaNorMod.class, "hasLinkedDrone", uuidToBooleanType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = LinkCell.keep(3, null, LinkCell.failure(error));
            } catch (LinkageError error) {
                linked = LinkCell.keep(3, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType uuidToBooleanType() {
        Class<?>[] parameters = {UUID.class};
        return MethodType.methodType(boolean.class, parameters);
    }

    private static MethodHandle modUuidMapHandle() {
        LinkCell linked = LinkCell.cells.get(4);
        if (linked == null) {
            try {
                linked = LinkCell.keep(4, MethodHandles.lookup().findStatic(MeltaNorMod.class, "linkedDrone", uuidToUuidType()), null);
            } catch (ReflectiveOperationException error) {
                linked = LinkCell.keep(4, null, LinkCell.failure(error));
            } catch (LinkageError error) {
                linked = LinkCell.keep(4, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodHandle modFlagHandle() {
        LinkCell linked = LinkCell.cells.get(5);
        if (linked == null) {
            try {
                linked = LinkCell.keep(5, MethodHandles.lookup().findStatic(MeltaNorMod.class, "setClearExplosionEntities", booleanToVoidType()), null);
            } catch (ReflectiveOperationException error) {
                linked = LinkCell.keep(5, null, LinkCell.failure(error));
            } catch (LinkageError error) {
                linked = LinkCell.keep(5, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType booleanToVoidType() {
        Class<?>[] parameters = {boolean.class};
        return MethodType.methodType(void.class, parameters);
    }

    private static boolean checkHookEnabled() {
        // Cell 6 is a zero-argument call site returning boolean, built from the four HookState
        // handles in cells 7 to 10. If the bootstrap returns a target of another type,
        // LinkCell.site throws WrongMethodTypeException, which is wrapped as BootstrapMethodError
        // and cached.
        LinkCell linked = LinkCell.cells.get(6);
        if (linked == null) {
            try {
                linked = LinkCell.keep(6,
                        LinkCell.site(bootstrapHandle(), MethodHandles.lookup(), "run", noArgsToBooleanType(), 6715572119497703876L,
                        hookFloatSetterHandle(), hookCheckHandle(), hookFloatGetterHandle(), hookCountHandle()), null);
            } catch (LinkageError error) {
                linked = LinkCell.keep(6, null, error);
            }
        }
        try {
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw LinkCell.pass(thrown);
        }
    }

    private static MethodType noArgsToBooleanType() {
        Class<?>[] parameters = {};
        return MethodType.methodType(boolean.class, parameters);
    }

    private static MethodHandle hookFloatSetterHandle() {
        LinkCell linked = LinkCell.cells.get(7);
        if (linked == null) {
            try {
                // setScale, isEnabled, getScale and getChangeCount must exist on HookState as
                // static methods with exactly the signatures built here.
                linked = LinkCell.keep(7, MethodHandles.lookup().findStatic(HookState.class, "setScale", floatToVoidType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = LinkCell.keep(7, null, LinkCell.failure(error));
            } catch (LinkageError error) {
                linked = LinkCell.keep(7, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType floatToVoidType() {
        Class<?>[] parameters = {float.class};
        return MethodType.methodType(void.class, parameters);
    }

    private static MethodHandle hookCheckHandle() {
        LinkCell linked = LinkCell.cells.get(8);
        if (linked == null) {
            try {
                linked = LinkCell.keep(8, MethodHandles.lookup().findStatic(HookState.class, "isEnabled", noArgsToBooleanType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = LinkCell.keep(8, null, LinkCell.failure(error));
            } catch (LinkageError error) {
                linked = LinkCell.keep(8, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodHandle hookFloatGetterHandle() {
        LinkCell linked = LinkCell.cells.get(9);
        if (linked == null) {
            try {
                linked = LinkCell.keep(9, MethodHandles.lookup().findStatic(HookState.class, "getScale", noArgsToFloatType()), null);
            } catch (ReflectiveOperationException error) {
                linked = LinkCell.keep(9, null, LinkCell.failure(error));
            } catch (LinkageError error) {
                linked = LinkCell.keep(9, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType noArgsToFloatType() {
        Class<?>[] parameters = {};
        return MethodType.methodType(float.class, parameters);
    }

    private static MethodHandle hookCountHandle() {
        LinkCell linked = LinkCell.cells.get(10);
        if (linked == null) {
            try {
                linked = LinkCell.keep(10, MethodHandles.lookup().findStatic(HookState.class, "getChangeCount", noArgsToIntType()), null);
            } catch (ReflectiveOperationException error) {
                linked = LinkCell.keep(10, null, LinkCell.failure(error));
            } catch (LinkageError error) {
                linked = LinkCell.keep(10, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType noArgsToIntType() {
        Class<?>[] parameters = {};
        return MethodType.methodType(int.class, parameters);
    }

    private static boolean tryReviveLiving(LivingEntity target, float amount) {
        // Cell 11 is a (LivingEntity, float) boolean call site built from the three ChestRevive
        // handles in cells 12 to 14; handle passes it the reduced damage for ServerPlayer targets.
        LinkCell linked = LinkCell.cells.get(11);
        if (linked == null) {
            try {
                linked = LinkCell.keep(11,
                        LinkCell.site(bootstrapHandle(), MethodHandles.lookup(), "invoke", livingFloatToBooleanType(), 6881037419648137836L,
                        revivePlayerCheckHandle(), reviveDamageHandle(), reviveLivingHandle()), null);
            } catch (LinkageError error) {
                linked = LinkCell.keep(11, null, error);
            }
        }
        try {
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(target, amount);
        } catch (Throwable thrown) {
            throw LinkCell.pass(thrown);
        }
    }

    private static MethodType livingFloatToBooleanType() {
        Class<?>[] parameters = {LivingEntity.class, float.class};
        return MethodType.methodType(boolean.class, parameters);
    }

    private static MethodHandle revivePlayerCheckHandle() {
        LinkCell linked = LinkCell.cells.get(12);
        if (linked == null) {
            try {
                // triggerRevive must be static, take exactly one ServerPlayer and return boolean.
                linked = LinkCell.keep(12, MethodHandles.lookup().findStatic(ChestRevive.class, "triggerRevive", serverPlayerToBooleanType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = LinkCell.keep(12, null, LinkCell.failure(error));
            } catch (LinkageError error) {
                linked = LinkCell.keep(12, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType serverPlayerToBooleanType() {
        Class<?>[] parameters = {ServerPlayer.class};
        return MethodType.methodType(boolean.class, parameters);
    }

    private static MethodHandle reviveDamageHandle() {
        LinkCell linked = LinkCell.cells.get(13);
        if (linked == null) {
            try {
                linked = LinkCell.keep(13, MethodHandles.lookup().findStatic(ChestRevive.class, "reducedDamage", playerDamageToFloatType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = LinkCell.keep(13, null, LinkCell.failure(error));
            } catch (LinkageError error) {
                linked = LinkCell.keep(13, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType playerDamageToFloatType() {
        Class<?>[] parameters = {ServerPlayer.class, float.class, DamageSource.class};
        return MethodType.methodType(float.class, parameters);
    }

    private static MethodHandle reviveLivingHandle() {
        LinkCell linked = LinkCell.cells.get(14);
        if (linked == null) {
            try {
                linked = LinkCell.keep(14, MethodHandles.lookup().findStatic(ChestRevive.class, "tryRevive", livingFloatToBooleanType()), null);
            } catch (ReflectiveOperationException error) {
                linked = LinkCell.keep(14, null, LinkCell.failure(error));
            } catch (LinkageError error) {
                linked = LinkCell.keep(14, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static float computeReducedDamage(ServerPlayer player, float amount, DamageSource source) {
        // Cell 15 takes the same three ChestRevive handles as cells 11 and 16, but in another
        // order and with another key; its target must have the type (ServerPlayer, float,
        // DamageSource) float.
        LinkCell linked = LinkCell.cells.get(15);
        if (linked == null) {
            try {
                linked = LinkCell.keep(15,
                        LinkCell.site(bootstrapHandle(), MethodHandles.lookup(), "run", playerDamageToFloatType(), 3302718025478754757L,
                        reviveLivingHandle(), revivePlayerCheckHandle(), reviveDamageHandle()), null);
            } catch (LinkageError error) {
                linked = LinkCell.keep(15, null, error);
            }
        }
        try {
            return (float) ((CallSite) linked.get()).getTarget().invokeExact(player, amount, source);
        } catch (Throwable thrown) {
            throw LinkCell.pass(thrown);
        }
    }

    private static boolean checkRevive(LivingEntity target, float amount) {
        // Cell 16 has the same type and the same handles as cell 11, differing in name, key and
        // handle order; handle uses it for non-player living targets with finalDamage.
        LinkCell linked = LinkCell.cells.get(16);
        if (linked == null) {
            try {
                linked = LinkCell.keep(16,
                        LinkCell.site(bootstrapHandle(), MethodHandles.lookup(), "apply", livingFloatToBooleanType(), -4820561933146663632L,
                        reviveDamageHandle(), revivePlayerCheckHandle(), reviveLivingHandle()), null);
            } catch (LinkageError error) {
                linked = LinkCell.keep(16, null, error);
            }
        }
        try {
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(target, amount);
        } catch (Throwable thrown) {
            throw LinkCell.pass(thrown);
        }
    }

    private static boolean matchesDamageBridge(Entity entity) {
        // Cell 17 is an (Entity) boolean call site over the EntityDamageBridge handles in cells 18
        // to 21; a true result routes the entity to applyBridgeDamage.
        LinkCell linked = LinkCell.cells.get(17);
        if (linked == null) {
            try {
                linked = LinkCell.keep(17,
                        LinkCell.site(bootstrapHandle(), MethodHandles.lookup(), "resolve", entityToBooleanType(), -2470211423543737769L,
                        bridgeSourceHandle(), bridgeEntityHandle(), bridgeDamageHandle(), bridgeSearchHandle()), null);
            } catch (LinkageError error) {
                linked = LinkCell.keep(17, null, error);
            }
        }
        try {
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(entity);
        } catch (Throwable thrown) {
            throw LinkCell.pass(thrown);
        }
    }

    private static MethodType entityToBooleanType() {
        Class<?>[] parameters = {Entity.class};
        return MethodType.methodType(boolean.class, parameters);
    }

    private static MethodHandle bridgeSourceHandle() {
        LinkCell linked = LinkCell.cells.get(18);
        if (linked == null) {
            try {
                linked = LinkCell.keep(18, MethodHandles.lookup().findStatic(EntityDamageBridge.class, "isHookedSource", damageSourceToBooleanType()), null);
            } catch (ReflectiveOperationException error) {
                linked = LinkCell.keep(18, null, LinkCell.failure(error));
            } catch (LinkageError error) {
                linked = LinkCell.keep(18, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType damageSourceToBooleanType() {
        Class<?>[] parameters = {DamageSource.class};
        return MethodType.methodType(boolean.class, parameters);
    }

    private static MethodHandle bridgeEntityHandle() {
        LinkCell linked = LinkCell.cells.get(19);
        if (linked == null) {
            try {
                linked = LinkCell.keep(19, MethodHandles.lookup().findStatic(EntityDamageBridge.class, "isTargetEntity", entityToBooleanType()), null);
            } catch (ReflectiveOperationException error) {
                linked = LinkCell.keep(19, null, LinkCell.failure(error));
            } catch (LinkageError error) {
                linked = LinkCell.keep(19, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodHandle bridgeDamageHandle() {
        LinkCell linked = LinkCell.cells.get(20);
        if (linked == null) {
            try {
                linked = LinkCell.keep(20, MethodHandles.lookup().findStatic(EntityDamageBridge.class, "accumulateAmount", entityFloatToBooleanType()), null);
            } catch (ReflectiveOperationException error) {
                linked = LinkCell.keep(20, null, LinkCell.failure(error));
            } catch (LinkageError error) {
                linked = LinkCell.keep(20, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType entityFloatToBooleanType() {
        Class<?>[] parameters = {Entity.class, float.class};
        return MethodType.methodType(boolean.class, parameters);
    }

    private static MethodHandle bridgeSearchHandle() {
        LinkCell linked = LinkCell.cells.get(21);
        if (linked == null) {
            try {
                // findTargetEntities must accept (Level, AABB) and return List; only the raw List
                // type is matched, not its element type.
                linked = LinkCell.keep(21, MethodHandles.lookup().findStatic(EntityDamageBridge.class, "findTargetEntities", levelBoxToListType()), null);
            } catch (ReflectiveOperationException error) {
                linked = LinkCell.keep(21, null, LinkCell.failure(error));
            } catch (LinkageError error) {
                linked = LinkCell.keep(21, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType levelBoxToListType() {
        Class<?>[] parameters = {Level.class, AABB.class};
        return MethodType.methodType(List.class, parameters);
    }

    private static boolean applyBridgeDamage(Entity entity, float amount) {
        // Cell 22 takes the isEnabled handle from cell 23 in place of the search handle that cell
        // 17 uses.
        LinkCell linked = LinkCell.cells.get(22);
        if (linked == null) {
            try {
                linked = LinkCell.keep(22,
                        LinkCell.site(bootstrapHandle(), MethodHandles.lookup(), "apply", entityFloatToBooleanType(), 826741093825305104L,
                        bridgeSourceHandle(), bridgeFlagHandle(), bridgeDamageHandle(), bridgeEntityHandle()), null);
            } catch (LinkageError error) {
                linked = LinkCell.keep(22, null, error);
            }
        }
        try {
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(entity, amount);
        } catch (Throwable thrown) {
            throw LinkCell.pass(thrown);
        }
    }

    private static MethodHandle bridgeFlagHandle() {
        LinkCell linked = LinkCell.cells.get(23);
        if (linked == null) {
            try {
                linked = LinkCell.keep(23, MethodHandles.lookup().findStatic(EntityDamageBridge.class, "isEnabled", noArgsToBooleanType()), null);
            } catch (ReflectiveOperationException error) {
                linked = LinkCell.keep(23, null, LinkCell.failure(error));
            } catch (LinkageError error) {
                linked = LinkCell.keep(23, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static boolean isCompatibleDamageEntity(Entity entity) {
        // Cell 24 links over the EntityCompat handles in cells 25 to 28; handle consults it only
        // when matchesDamageBridge returned false.
        LinkCell linked = LinkCell.cells.get(24);
        if (linked == null) {
            try {
                linked = LinkCell.keep(24,
                        LinkCell.site(bootstrapHandle(), MethodHandles.lookup(), "apply", entityToBooleanType(), 5445722505840864140L,
                        compatFlagHandle(), compatDamageHandle(), compatEntityHandle(), compatSearchHandle()), null);
            } catch (LinkageError error) {
                linked = LinkCell.keep(24, null, error);
            }
        }
        try {
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(entity);
        } catch (Throwable thrown) {
            throw LinkCell.pass(thrown);
        }
    }

    private static MethodHandle compatFlagHandle() {
        LinkCell linked = LinkCell.cells.get(25);
        if (linked == null) {
            try {
                linked = LinkCell.keep(25, MethodHandles.lookup().findStatic(EntityCompat.class, "isAvailable", noArgsToBooleanType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = LinkCell.keep(25, null, LinkCell.failure(error));
            } catch (LinkageError error) {
                linked = LinkCell.keep(25, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodHandle compatDamageHandle() {
        LinkCell linked = LinkCell.cells.get(26);
        if (linked == null) {
            try {
                linked = LinkCell.keep(26, MethodHandles.lookup().findStatic(EntityCompat.class, "reduceValue", entityFloatToBooleanType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = LinkCell.keep(26, null, LinkCell.failure(error));
            } catch (LinkageError error) {
                linked = LinkCell.keep(26, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodHandle compatEntityHandle() {
        LinkCell linked = LinkCell.cells.get(27);
        if (linked == null) {
            try {
                linked = LinkCell.keep(27, MethodHandles.lookup().findStatic(EntityCompat.class, "isCompatible", entityToBooleanType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = LinkCell.keep(27, null, LinkCell.failure(error));
            } catch (LinkageError error) {
                linked = LinkCell.keep(27, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodHandle compatSearchHandle() {
        LinkCell linked = LinkCell.cells.get(28);
        if (linked == null) {
            try {
                linked = LinkCell.keep(28, MethodHandles.lookup().findStatic(EntityCompat.class, "findEntities", levelBoxToListType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = LinkCell.keep(28, null, LinkCell.failure(error));
            } catch (LinkageError error) {
                linked = LinkCell.keep(28, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static boolean applyCompatDamage(Entity entity, float amount) {
        // Cell 29 is the last slot, because LinkCell.cells has exactly 30; a new call site needs
        // the array to grow.
        LinkCell linked = LinkCell.cells.get(29);
        if (linked == null) {
            try {
                linked = LinkCell.keep(29,
                        LinkCell.site(bootstrapHandle(), MethodHandles.lookup(), "invoke", entityFloatToBooleanType(), -3835943875168257710L,
                        compatSearchHandle(), compatDamageHandle(), compatEntityHandle(), compatFlagHandle()), null);
            } catch (LinkageError error) {
                linked = LinkCell.keep(29, null, error);
            }
        }
        try {
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(entity, amount);
        } catch (Throwable thrown) {
            throw LinkCell.pass(thrown);
        }
    }

    // Holds either a linked value or the linkage error, stored once per cell.
    private static final class LinkCell {
        /**
         * Thirty slots indexed 0 to 29, one per call site or handle; a slot stays null until first
         * use, and keep never replaces a filled slot.
         */
        static final AtomicReferenceArray<LinkCell> cells = new AtomicReferenceArray<>(30);
        final Object value;
        final LinkageError error;

        LinkCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet installs the new cell only if the slot is still empty. When two threads
         * race, the loser's cell is discarded and both return the winner's cell through cells.get,
         * so every caller sees one value.
         */
        static LinkCell keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new LinkCell(value, error));
            return cells.get(index);
        }

        Object get() {
            // A cached failure is rethrown on every access, so a slot that failed to link stays
            // failed from then on.
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                // args holds the lookup, name, MethodType, long key and handles, with the
                // bootstrap passed separately, so args[2] is the requested MethodType that the
                // CallSite target must equal.
                Object created = bootstrap.invokeWithArguments(args);
                if (!(created instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) created).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return created;
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                // Requires a bootstrap that takes at least two parameters, the first being a
                // Lookup; args[2] is then read as the expected Class.
                if (bootstrap.type().parameterCount() < 2
                    || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                Class<?> expectedType = (Class<?>) args[2];
                Object constant = bootstrap.invokeWithArguments(args);
                // identity(expectedType).invoke converts the bootstrap result to the expected
                // class, so a constant of the wrong class fails here and is wrapped in a
                // BootstrapMethodError below.
                return MethodHandles.identity(expectedType).invoke(constant);
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static LinkageError failure(ReflectiveOperationException error) {
            // A LinkageError already held as the cause is returned directly. Otherwise
            // IllegalAccessException maps to IllegalAccessError, NoSuchMethodException to
            // NoSuchMethodError, NoSuchFieldException to NoSuchFieldError, and anything else stays
            // IncompatibleClassChangeError.
            if (error.getCause() instanceof LinkageError linkageError) {
                return linkageError;
            }
            LinkageError result = new IncompatibleClassChangeError(error.getMessage());
            if (error instanceof IllegalAccessException) {
                result = new IllegalAccessError(error.getMessage());
            }
            if (error instanceof NoSuchMethodException) {
                result = new NoSuchMethodError(error.getMessage());
            }
            if (error instanceof NoSuchFieldException) {
                result = new NoSuchFieldError(error.getMessage());
            }
            // The cause is the root cause when there is one, else the reflective exception itself,
            // so the underlying message and stack remain reachable.
            result.initCause(error.getCause() != null ? error.getCause() : error);
            return result;
        }

        /**
         * The unchecked cast to T is erased at runtime, so any Throwable, checked or not, is
         * rethrown without wrapping. The method never returns; its RuntimeException return type
         * only lets callers write throw LinkCell.pass(...) to end a branch.
         */
        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable error) throws T {
            throw (T) error;
        }
    }
}
