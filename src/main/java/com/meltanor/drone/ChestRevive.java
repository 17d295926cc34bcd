/*
 * Decides whether a lethal hit on a chestplate wearer should set off the chestplate's revive
 * charge, and if so runs it. tryRevive checks the chest slot, the config and the damage, then
 * finds the owning ServerPlayer and hands it to perform. triggerRevive looks up the ammo
 * definition named by the chestplate's bone reference and empties the chest slot. It detonates an
 * explosion at the wearer, or at the wearer's live mirror entity, and sends a label packet to
 * nearby clients. Calls into other classes go through lazily linked call sites and method handles,
 * which are kept in the 22 shared cells of CallSiteCache.
 */
package com.meltanor.drone;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.List;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReferenceArray;

import net.minecraft.nbt.ListTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.CombatRules;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.server.ServerLifecycleHooks;

public final class ChestRevive {

    private ChestRevive() {}

    /**
     * Проверяет, срабатывает ли нагрудник при смертельном уроне.
     *
     * @param entity получатель урона
     * @param damage входящий урон
     * @return true если заряд нагрудника сработал
     */
    public static boolean tryRevive(LivingEntity entity, float damage) {

        // Only the server side acts: a null entity, or a level whose f_46443_ flag is set, never
        // triggers the charge.
        if (entity == null || entity.m_9236_().f_46443_) return false;

        ItemStack chest = entity.m_6844_(EquipmentSlot.CHEST);
        // The item in the chest slot must be an ArmorItem2 whose config is enabled; an empty slot
        // or any other item returns false.
        if (!(chest.m_41720_() instanceof ArmorItem2 armor)) return false;
        if (!armor.getConfig().isEnabled()) return false;

        // Only a hit that reaches the entity's current health counts as lethal: with 8 health, 7.5
        // damage returns false while 8 or 12 goes on. The damage is compared as passed in, without
        // reducedDamage.
        if (damage < entity.m_21223_()) return false;

        // Resolved through the call site in cell 0, whose bootstrap receives handles to
        // reducedDamage, tryRevive, triggerRevive and resolvePlayer. A null result, for example an
        // offline owner, ends the check with false.
        ServerPlayer player = resolvePlayerSite(entity);
        if (player == null) return false;
        // The result of tryRevive is whatever the cell 6 call site returns for this player.
        return perform(player);
    }

    /**
     * A ServerPlayer is returned as is. A PlayerMirrorEntity maps to its owner through the
     * server's player list by UUID, giving null when the UUID or the server is missing or the
     * owner is not online. Any other entity gives null.
     */
    private static ServerPlayer resolvePlayer(LivingEntity entity) {
        if (entity instanceof ServerPlayer sp) {
            return sp;
        }
        if (entity instanceof PlayerMirrorEntity ghost) {
            UUID ownerUuid = ghost.getOwnerUuid();
            MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
            if (ownerUuid != null && server != null) {
                return server.m_6846_().m_11259_(ownerUuid);
            }
        }
        return null;
    }

    /**
     * Estimates how much of baseDamage would get through the player's defences, applying three
     * reductions in a fixed order and never returning less than 0.
     */
    public static float reducedDamage(net.minecraft.server.level.ServerPlayer player, float baseDamage, net.minecraft.world.damagesource.DamageSource source) {
        float dmg = baseDamage;
        // First m_6103_ is taken off, capped at the damage itself: with 10 damage and 4 from
        // m_6103_ the result is 6, and with 15 it is 0 rather than -5.
        dmg -= Math.min(player.m_6103_(), dmg);
        // Next the player's armor value and the Attributes.f_22285_ attribute are applied through
        // CombatRules.
        dmg = CombatRules.m_19272_(dmg, player.m_21230_(), (float) player.m_21133_(Attributes.f_22285_));
        // Last, the enchantment protection that the worn armor gives against this source is
        // applied; a total of 0 or less skips this step.
        int protection = EnchantmentHelper.m_44856_(player.m_6168_(), source);
        if (protection > 0) {
            dmg = CombatRules.m_19269_(dmg, protection);
        }
        return Math.max(dmg, 0f);
    }

    /**
     * Fires the charge for a player and returns true once the explosion and packet have been sent.
     * It returns false only for a null player, a chest item that is not ArmorItem2, or a config
     * with no bone reference.
     */
    public static boolean triggerRevive(ServerPlayer player) {
        if (player == null) return false;

        ItemStack chest = player.m_6844_(EquipmentSlot.CHEST);
        if (!(chest.m_41720_() instanceof ArmorItem2 armor)) return false;

        // The bone reference's id selects the ammo definition and is also sent in the label
        // packet.
        Optional<BoneRef> boneRef = armor.getConfig().getBoneRef();
        if (boneRef.isEmpty()) return false;

        String id = boneRef.get().getId();
        // The ammo definition comes from the cell 7 call site, whose bootstrap receives the
        // WeaponRegistry handles in cells 8 to 11.
        AmmoType def = lookupProjectileSite(id);

        net.minecraft.server.level.ServerLevel level = player.m_284548_();

        // The mirror entity is looked up by the player's UUID through the cell 12 call site. It is
        // used only when it exists and m_6084_ reports it alive.
        PlayerMirrorEntity ghost = ownerLookupSite(player.m_20148_());
        boolean ghostActive = ghost != null && ghost.m_6084_();
        // The explosion is centred on the live mirror entity if there is one, otherwise on the
        // player.
        net.minecraft.world.entity.Entity explosionSource = ghostActive ? (net.minecraft.world.entity.Entity) ghost : (net.minecraft.world.entity.Entity) player;
        // The blast point is raised from the source's position by the source's height times a
        // fixed factor, so a taller entity gets a higher blast point.
        Vec3 pos = explosionSource.m_20182_().m_82520_(0, (double) explosionSource.m_20206_() * InvokeDispatch.decodeDouble(-2730238806726784346L, -4238514868905617507L), 0);

        // The definition's radius becomes the blast power and its integer damage the fire value
        // passed to detonate.
        float power = def.getRadius();
        int fire = def.getDamage();
        // Both chest slots are emptied before the blast. Any tryRevive check made while the
        // explosion runs then finds no ArmorItem2 and returns false.
        player.m_8061_(EquipmentSlot.CHEST, ItemStack.f_41583_);
        if (ghostActive) {
            ghost.m_8061_(EquipmentSlot.CHEST, ItemStack.f_41583_);
        }

        // The player is passed as the blame for the explosion even when the blast is centred on
        // the mirror entity. Block breaking and the label come from the ammo definition.
        def.getExplosion().detonate(
                level,
                pos,
                power,
                fire,
                player,
                true,
                null,
                def.breaksBlocks(),
                def.getLabel(),
                false
        );

        // The label packet is sent with the blast coordinates through the cell 17 call site.
        sendSite(level, pos.f_82479_, pos.f_82480_, pos.f_82481_, new LabelPacket(id, pos));

        // Without a live mirror entity the wearer dies after the blast. If m_6673_ reports
        // immunity to the source, or the ability flag f_35934_ is set, the player is left
        // untouched.
        if (!ghostActive) {
            net.minecraft.world.damagesource.DamageSource dmgSrc = level.m_269111_().m_269036_(null, null);
            if (!player.m_6673_(dmgSrc)
                    && !player.m_150110_().f_35934_) {
                // Health is set to 0 before m_6667_ runs with the same source.
                player.m_21153_(0f);
                player.m_6667_(dmgSrc);
            }
        }

        return true;
    }

    /**
     * Every *Site method follows the same pattern. The first call builds the call site and stores
     * it, or stores the LinkageError, in its cell through keep. Later calls reuse the cell, so a
     * failed link throws the same error on every call.
     */
    private static ServerPlayer resolvePlayerSite(LivingEntity entity) {
        CallSiteCache cache = CallSiteCache.cells.get(0);
        if (cache == null) {
            try {
                // The bootstrap receives the lookup, a name, the expected MethodType, a long and
                // the extra handles. site rejects a target whose type differs from that
                // MethodType.
                cache = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "resolve",
                        MethodType.methodType(ServerPlayer.class, LivingEntity.class), 6609054987374219326L,
                        reducedDamageHandle(), tryReviveHandle(), triggerReviveHandle(), resolvePlayerHandle()), null);
            } catch (LinkageError __linkageFailure) {
                // A failing bootstrapHandle lands here as well, because its cached error is thrown
                // while the arguments are being built.
                cache = CallSiteCache.keep(0, null, __linkageFailure);
            }
        }
        try {
            // invokeExact needs the cast return type and the argument types to match the
            // MethodType above exactly. Changing one without the other causes a
            // WrongMethodTypeException at call time.
            return (ServerPlayer) ((CallSite) cache.get()).getTarget().invokeExact(entity);
        } catch (Throwable __propagate) {
            // propagate rethrows any Throwable unchanged, including checked ones, without
            // wrapping.
            throw CallSiteCache.propagate(__propagate);
        }
    }

    /**
     * Linked in cell 6 with handles to tryRevive, reducedDamage and triggerRevive.
     */
    private static boolean perform(ServerPlayer player) {
        CallSiteCache cache = CallSiteCache.cells.get(6);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(6, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "perform",
                        MethodType.methodType(boolean.class, ServerPlayer.class), 8501778251689717459L,
                        tryReviveHandle(), reducedDamageHandle(), triggerReviveHandle()), null);
            } catch (LinkageError __linkageFailure) {
                cache = CallSiteCache.keep(6, null, __linkageFailure);
            }
        }
        try {
            return (boolean) ((CallSite) cache.get()).getTarget().invokeExact(player);
        } catch (Throwable __propagate) {
            throw CallSiteCache.propagate(__propagate);
        }
    }

    /**
     * Linked in cell 7. A missing definition comes back as null here, and triggerRevive does not
     * check for it.
     */
    private static AmmoType lookupProjectileSite(String id) {
        CallSiteCache cache = CallSiteCache.cells.get(7);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(7, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "run",
                        MethodType.methodType(AmmoType.class, String.class), 5926584047249837626L,
                        getAmmoHandle(), getExtrasHandle(), loadNbtHandle(), getAttachmentsHandle()), null);
            } catch (LinkageError __linkageFailure) {
                cache = CallSiteCache.keep(7, null, __linkageFailure);
            }
        }
        try {
            return (AmmoType) ((CallSite) cache.get()).getTarget().invokeExact(id);
        } catch (Throwable __propagate) {
            throw CallSiteCache.propagate(__propagate);
        }
    }

    /**
     * Linked in cell 12 with the PlayerGhostManager handles in cells 13 to 16.
     */
    private static PlayerMirrorEntity ownerLookupSite(UUID ownerUuid) {
        CallSiteCache cache = CallSiteCache.cells.get(12);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(12, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "apply",
                        MethodType.methodType(PlayerMirrorEntity.class, UUID.class), 5359750275125853268L,
                        getGhostHandle(), returnPlayerHandle(), clearAllHandle(), onGhostDiedHandle()), null);
            } catch (LinkageError __linkageFailure) {
                cache = CallSiteCache.keep(12, null, __linkageFailure);
            }
        }
        try {
            return (PlayerMirrorEntity) ((CallSite) cache.get()).getTarget().invokeExact(ownerUuid);
        } catch (Throwable __propagate) {
            throw CallSiteCache.propagate(__propagate);
        }
    }

    /**
     * Linked in cell 17 with the NetworkHandler handles in cells 18 to 21. The packet slot of the
     * MethodType is Object.
     */
    private static void sendSite(ServerLevel level, double x, double y, double z, LabelPacket pkt) {
        CallSiteCache cache = CallSiteCache.cells.get(17);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(17, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "resolve",
                        MethodType.methodType(void.class, ServerLevel.class, double.class, double.class, double.class, Object.class), -290555622120229821L,
                        sendToNearbyHandle(), sendToNearbyRadiusHandle(), registerMessagesHandle(), sendToPlayerHandle()), null);
            } catch (LinkageError __linkageFailure) {
                cache = CallSiteCache.keep(17, null, __linkageFailure);
            }
        }
        // The packet is cast to Object so that the invokeExact call matches the Object parameter
        // in the MethodType.
        try {
            ((CallSite) cache.get()).getTarget().invokeExact(level, x, y, z, (Object) pkt);
        } catch (Throwable __propagate) {
            throw CallSiteCache.propagate(__propagate);
        }
    }

    /**
     * Handle to the static bootstrap method InvokeDispatch.v5suI, which every call site above
     * uses. It is cached in cell 1.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteCache cache = CallSiteCache.cells.get(1);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(InvokeDispatch.class, "v5suI", MethodType.methodType(CallSite.class, MethodHandles.Lookup.class, String.class, MethodType.class, long.class, MethodHandle[].class)), null);
            } catch (ReflectiveOperationException __linkageFailure) {
                // A reflective failure is first turned into the matching LinkageError so that it
                // can be cached and rethrown by get.
                cache = CallSiteCache.keep(1, null, CallSiteCache.failure(__linkageFailure));
            } catch (LinkageError __linkageFailure) {
                cache = CallSiteCache.keep(1, null, __linkageFailure);
            }
        }
        return (MethodHandle) cache.get();
    }

    /**
     * Each *Handle method resolves one static method by exact name and MethodType on first use and
     * caches it, or the failure, in its own cell. A signature change in the target class shows up
     * as a NoSuchMethodError on first use.
     */
    private static MethodHandle reducedDamageHandle() {
        CallSiteCache cache = CallSiteCache.cells.get(2);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(2, MethodHandles.lookup().findStatic(ChestRevive.class, "reducedDamage", MethodType.methodType(float.class, ServerPlayer.class, float.class, DamageSource.class)), null);
            } catch (ReflectiveOperationException __linkageFailure) {
                cache = CallSiteCache.keep(2, null, CallSiteCache.failure(__linkageFailure));
            } catch (LinkageError __linkageFailure) {
                cache = CallSiteCache.keep(2, null, __linkageFailure);
            }
        }
        return (MethodHandle) cache.get();
    }

    /**
     * Cell 3 holds the handle to tryRevive.
     */
    private static MethodHandle tryReviveHandle() {
        CallSiteCache cache = CallSiteCache.cells.get(3);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(3, MethodHandles.lookup().findStatic(ChestRevive.class, "tryRevive", MethodType.methodType(boolean.class, LivingEntity.class, float.class)), null);
            } catch (ReflectiveOperationException __linkageFailure) {
                cache = CallSiteCache.keep(3, null, CallSiteCache.failure(__linkageFailure));
            } catch (LinkageError __linkageFailure) {
                cache = CallSiteCache.keep(3, null, __linkageFailure);
            }
        }
        return (MethodHandle) cache.get();
    }

    /**
     * Cell 4 holds the handle to triggerRevive.
     */
    private static MethodHandle triggerReviveHandle() {
        CallSiteCache cache = CallSiteCache.cells.get(4);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(4, MethodHandles.lookup().findStatic(ChestRevive.class, "triggerRevive", MethodType.methodType(boolean.class, ServerPlayer.class)), null);
            } catch (ReflectiveOperationException __linkageFailure) {
                cache = CallSiteCache.keep(4, null, CallSiteCache.failure(__linkageFailure));
            } catch (LinkageError __linkageFailure) {
                cache = CallSiteCache.keep(4, null, __linkageFailure);
            }
        }
        return (MethodHandle) cache.get();
    }

    /**
     * Cell 5 holds the handle to the private resolvePlayer, which the lookup made inside this
     * class can reach.
     */
    private static MethodHandle resolvePlayerHandle() {
        CallSiteCache cache = CallSiteCache.cells.get(5);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(5, MethodHandles.lookup().findStatic(ChestRevive.class, "resolvePlayer", MethodType.methodType(ServerPlayer.class, LivingEntity.class)), null);
            } catch (ReflectiveOperationException __linkageFailure) {
                cache = CallSiteCache.keep(5, null, CallSiteCache.failure(__linkageFailure));
            } catch (LinkageError __linkageFailure) {
                cache = CallSiteCache.keep(5, null, __linkageFailure);
            }
        }
        return (MethodHandle) cache.get();
    }

    /**
     * Cells 8 to 11 hold handles to the WeaponRegistry statics getAmmo, getExtraAttachments,
     * loadAmmo and getAttachments.
     */
    private static MethodHandle getAmmoHandle() {
        CallSiteCache cache = CallSiteCache.cells.get(8);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(8, MethodHandles.lookup().findStatic(WeaponRegistry.class, "getAmmo", MethodType.methodType(AmmoType.class, String.class)), null);
            } catch (ReflectiveOperationException __linkageFailure) {
                cache = CallSiteCache.keep(8, null, CallSiteCache.failure(__linkageFailure));
            } catch (LinkageError __linkageFailure) {
                cache = CallSiteCache.keep(8, null, __linkageFailure);
            }
        }
        return (MethodHandle) cache.get();
    }

    private static MethodHandle getExtrasHandle() {
        CallSiteCache cache = CallSiteCache.cells.get(9);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(9, MethodHandles.lookup().findStatic(WeaponRegistry.class, "getExtraAttachments", MethodType.methodType(List.class, String.class)), null);
            } catch (ReflectiveOperationException __linkageFailure) {
                cache = CallSiteCache.keep(9, null, CallSiteCache.failure(__linkageFailure));
            } catch (LinkageError __linkageFailure) {
                cache = CallSiteCache.keep(9, null, __linkageFailure);
            }
        }
        return (MethodHandle) cache.get();
    }

    private static MethodHandle loadNbtHandle() {
        CallSiteCache cache = CallSiteCache.cells.get(10);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(10, MethodHandles.lookup().findStatic(WeaponRegistry.class, "loadAmmo", MethodType.methodType(void.class, ListTag.class)), null);
            } catch (ReflectiveOperationException __linkageFailure) {
                cache = CallSiteCache.keep(10, null, CallSiteCache.failure(__linkageFailure));
            } catch (LinkageError __linkageFailure) {
                cache = CallSiteCache.keep(10, null, __linkageFailure);
            }
        }
        return (MethodHandle) cache.get();
    }

    private static MethodHandle getAttachmentsHandle() {
        CallSiteCache cache = CallSiteCache.cells.get(11);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(11, MethodHandles.lookup().findStatic(WeaponRegistry.class, "getAttachments", MethodType.methodType(List.class, String.class)), null);
            } catch (ReflectiveOperationException __linkageFailure) {
                cache = CallSiteCache.keep(11, null, CallSiteCache.failure(__linkageFailure));
            } catch (LinkageError __linkageFailure) {
                cache = CallSiteCache.keep(11, null, __linkageFailure);
            }
        }
        return (MethodHandle) cache.get();
    }

    /**
     * Cells 13 to 16 hold handles to the PlayerGhostManager statics.
     */
    private static MethodHandle getGhostHandle() {
        CallSiteCache cache = CallSiteCache.cells.get(13);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(13, MethodHandles.lookup().findStatic(PlayerGhostManager.class, "getGhost", MethodType.methodType(PlayerMirrorEntity.class, UUID.class)), null);
            } catch (ReflectiveOperationException __linkageFailure) {
                cache = CallSiteCache.keep(13, null, CallSiteCache.failure(__linkageFailure));
            } catch (LinkageError __linkageFailure) {
                cache = CallSiteCache.keep(13, null, __linkageFailure);
            }
        }
        return (MethodHandle) cache.get();
    }

    private static MethodHandle returnPlayerHandle() {
        CallSiteCache cache = CallSiteCache.cells.get(14);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(14, MethodHandles.lookup().findStatic(PlayerGhostManager.class, "returnPlayer", MethodType.methodType(void.class, Player.class)), null);
            } catch (ReflectiveOperationException __linkageFailure) {
                cache = CallSiteCache.keep(14, null, CallSiteCache.failure(__linkageFailure));
            } catch (LinkageError __linkageFailure) {
                cache = CallSiteCache.keep(14, null, __linkageFailure);
            }
        }
        return (MethodHandle) cache.get();
    }

    private static MethodHandle clearAllHandle() {
        CallSiteCache cache = CallSiteCache.cells.get(15);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(15, MethodHandles.lookup().findStatic(PlayerGhostManager.class, "clearAll", MethodType.methodType(void.class)), null);
            } catch (ReflectiveOperationException __linkageFailure) {
                cache = CallSiteCache.keep(15, null, CallSiteCache.failure(__linkageFailure));
            } catch (LinkageError __linkageFailure) {
                cache = CallSiteCache.keep(15, null, __linkageFailure);
            }
        }
        return (MethodHandle) cache.get();
    }

    private static MethodHandle onGhostDiedHandle() {
        CallSiteCache cache = CallSiteCache.cells.get(16);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(16, MethodHandles.lookup().findStatic(PlayerGhostManager.class, "onGhostDied", MethodType.methodType(void.class, PlayerMirrorEntity.class)), null);
            } catch (ReflectiveOperationException __linkageFailure) {
                cache = CallSiteCache.keep(16, null, CallSiteCache.failure(__linkageFailure));
            } catch (LinkageError __linkageFailure) {
                cache = CallSiteCache.keep(16, null, __linkageFailure);
            }
        }
        return (MethodHandle) cache.get();
    }

    /**
     * Cells 18 to 21 hold handles to the NetworkHandler statics. sendToNearby matches the shape of
     * the cell 17 call site.
     */
    private static MethodHandle sendToNearbyHandle() {
        CallSiteCache cache = CallSiteCache.cells.get(18);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(18, MethodHandles.lookup().findStatic(NetworkHandler.class, "sendToNearby", MethodType.methodType(void.class, ServerLevel.class, double.class, double.class, double.class, Object.class)), null);
            } catch (ReflectiveOperationException __linkageFailure) {
                cache = CallSiteCache.keep(18, null, CallSiteCache.failure(__linkageFailure));
            } catch (LinkageError __linkageFailure) {
                cache = CallSiteCache.keep(18, null, __linkageFailure);
            }
        }
        return (MethodHandle) cache.get();
    }

    private static MethodHandle sendToNearbyRadiusHandle() {
        CallSiteCache cache = CallSiteCache.cells.get(19);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(19, MethodHandles.lookup().findStatic(NetworkHandler.class, "sendToNearbyWithRadius", MethodType.methodType(void.class, ServerLevel.class, double.class, double.class, double.class, double.class, Object.class)), null);
            } catch (ReflectiveOperationException __linkageFailure) {
                cache = CallSiteCache.keep(19, null, CallSiteCache.failure(__linkageFailure));
            } catch (LinkageError __linkageFailure) {
                cache = CallSiteCache.keep(19, null, __linkageFailure);
            }
        }
        return (MethodHandle) cache.get();
    }

    private static MethodHandle registerMessagesHandle() {
        CallSiteCache cache = CallSiteCache.cells.get(20);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(20, MethodHandles.lookup().findStatic(NetworkHandler.class, "registerMessages", MethodType.methodType(void.class)), null);
            } catch (ReflectiveOperationException __linkageFailure) {
                cache = CallSiteCache.keep(20, null, CallSiteCache.failure(__linkageFailure));
            } catch (LinkageError __linkageFailure) {
                cache = CallSiteCache.keep(20, null, __linkageFailure);
            }
        }
        return (MethodHandle) cache.get();
    }

    private static MethodHandle sendToPlayerHandle() {
        CallSiteCache cache = CallSiteCache.cells.get(21);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(21, MethodHandles.lookup().findStatic(NetworkHandler.class, "sendToPlayer", MethodType.methodType(void.class, ServerPlayer.class, Object.class)), null);
            } catch (ReflectiveOperationException __linkageFailure) {
                cache = CallSiteCache.keep(21, null, CallSiteCache.failure(__linkageFailure));
            } catch (LinkageError __linkageFailure) {
                cache = CallSiteCache.keep(21, null, __linkageFailure);
            }
        }
        return (MethodHandle) cache.get();
    }

    // Кэш лениво связанных call site и method handle; ошибка связывания запоминается и бросается повторно.
    private static final class CallSiteCache {
        /**
         * Cell indices are fixed per member: 0 and 6, 7, 12 and 17 are call sites, 1 is the
         * bootstrap handle, and the rest are target handles. A new entry needs a free index and a
         * larger array.
         */
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(22);

        /**
         * Exactly one of value and error is meant to be set. When error is set, get throws it
         * instead of returning value.
         */
        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * Only the first result stored in a cell is kept. A thread that loses the race gets the
         * winner's entry back and drops its own, so all callers share one call site or one error.
         */
        static CallSiteCache keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteCache(value, error));
            return cells.get(cell);
        }

        /**
         * The stored error is rethrown on every call, so a link failure is permanent for the cell.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Calls a bootstrap whose first parameter is a Lookup and casts the result to the Class
         * passed as args[2]. Any other shape throws BootstrapMethodError.
         */
        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
                    return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
                }
                throw new BootstrapMethodError();
            } catch (Error error) {
                throw error;
            } catch (Throwable cause) {
                throw new BootstrapMethodError(cause);
            }
        }

        /**
         * Runs the bootstrap with the given arguments and accepts only a CallSite whose target
         * type equals args[2], the expected MethodType.
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite site)) {
                    // The ClassCastException and WrongMethodTypeException thrown here are not
                    // Errors. The catch below wraps them in BootstrapMethodError, so the caller's
                    // LinkageError handler caches them.
                    throw new ClassCastException();
                }
                if (!site.getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return site;
            } catch (Error error) {
                throw error;
            } catch (Throwable cause) {
                throw new BootstrapMethodError(cause);
            }
        }

        /**
         * Maps a reflective lookup failure to a LinkageError. A LinkageError already set as the
         * cause is returned directly.
         */
        static LinkageError failure(ReflectiveOperationException cause) {
            if (cause.getCause() instanceof LinkageError error) {
                return error;
            }

            // IncompatibleClassChangeError is the default. Access, missing method and missing
            // field failures get the matching Error subclass.
            LinkageError error = new IncompatibleClassChangeError(cause.getMessage());
            if (cause instanceof IllegalAccessException) {
                error = new IllegalAccessError(cause.getMessage());
            }
            if (cause instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(cause.getMessage());
            }
            if (cause instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(cause.getMessage());
            }
            // The cause is the underlying cause when there is one, otherwise the reflective
            // exception itself.
            error.initCause(cause.getCause() == null ? cause : cause.getCause());
            return error;
        }

        /**
         * Throws the given Throwable unchecked. The RuntimeException return type lets callers
         * write throw propagate(...), but the method never returns.
         */
        static <T extends Throwable> RuntimeException propagate(Throwable cause) throws T {
            throw (T) cause;
        }
    }


}
