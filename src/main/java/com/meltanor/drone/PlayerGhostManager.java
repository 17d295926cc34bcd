/*
 * Keeps one server-side PlayerMirrorEntity ghost per owning player UUID and handles the player's
 * return to it, the ghost's death and bulk removal. spawnGhost registers a ghost in the ghosts
 * map. savedPositions holds a five-value fallback {x, y, z, yaw, pitch} that returnPlayer uses
 * when no live ghost is left. Many steps go through private ...Site methods. Each lazily links a
 * CallSite through the bootstrap method on InvokeDispatch, caches it in a CallSiteLinker slot and
 * then calls its target with invokeExact. The ...Handle helpers resolve the MethodHandles passed
 * to those bootstraps with findStatic and cache them the same way.
 */
package com.meltanor.drone;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.annotation.Nullable;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.server.ServerLifecycleHooks;

public class PlayerGhostManager {

   /**
    * Maps owner UUID to that owner's registered ghost; spawnGhost refuses a second ghost while a
    * key exists, so there is at most one per owner. Entries leave through returnPlayer,
    * onGhostDied, discardGhost and clearAll, and updateGhost ignores any ghost whose owner has no
    * entry here.
    */
   private static final Map<UUID, PlayerMirrorEntity> ghosts = new ConcurrentHashMap<>();
   /**
    * Maps owner UUID to a fallback array laid out as {x, y, z, yaw, pitch}. savePosition and
    * onGhostDied write it, returnPlayer reads it, and spawnGhost and returnPlayer remove it. Yaw
    * and pitch are held as doubles and cast back to float on read.
    */
   private static final Map<UUID, double[]> savedPositions = new ConcurrentHashMap<>();

   // Remembers where the ghost stands so its owner can be returned there later.
   public static void savePosition(PlayerMirrorEntity ghost) {
      // A ghost with no owner UUID stores nothing; a later save for the same owner replaces the
      // earlier array.
      UUID playerUuid = ghost.getOwnerUuid();
      if (playerUuid != null) {
         Vec3 pos = ghost.m_20182_();
         // The index order 0 to 4 must match the reads in returnPlayer, where saved[3] becomes yaw
         // and saved[4] becomes pitch.
         savedPositions.put(playerUuid, new double[]{pos.f_82479_, pos.f_82480_, pos.f_82481_, ghost.m_146908_(), ghost.m_146909_()});
      }
   }

   // Sends the ghost's position to its owner.
   public static void sendPosition(PlayerMirrorEntity ghost) {
      // Each missing piece (owner, server, online player) ends the method silently without sending
      // anything.
      UUID playerUuid = ghost.getOwnerUuid();
      if (playerUuid == null) return;
      MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
      if (server == null) return;
      ServerPlayer player = server.m_6846_().m_11259_(playerUuid);
      if (player == null) return;
      Vec3 pos = ghost.m_20182_();
      // The packet goes only to the owner's connection, which is found by UUID through
      // m_6846_().m_11259_, and carries the ghost's position and both rotations.
      NetworkHandler.CHANNEL.send(
            PacketDistributor.PLAYER.with(() -> player),
            new SyncPositionPacket(pos.f_82479_, pos.f_82480_, pos.f_82481_, ghost.m_146908_(), ghost.m_146909_())
      );
   }

   // Leaves a ghost body at the player's position.
   public static void spawnGhost(Player player) {
      // Resolves through the linked call site in slot 0, typed Player to ServerPlayer; a null
      // result aborts the spawn before anything is created.
      ServerPlayer sp = resolveServerPlayer(player);
      if (sp == null) return;

      UUID ownerUuid = sp.m_20148_();
      // A second call while a ghost is registered does nothing, so the first ghost and its
      // position are kept.
      if (ghosts.containsKey(ownerUuid)) return;

      ServerLevel level = sp.m_284548_();
      // The ghost is placed at the player's coordinates and filled via copyFromPlayer before it
      // joins the level; its mirror flag comes from the linked call site in slot 6, keyed on the
      // player UUID.
      PlayerMirrorEntity ghost = new PlayerMirrorEntity(ModEntities.PILOT_BODY.get(), level);
      ghost.m_6034_(sp.m_20185_(), sp.m_20186_(), sp.m_20189_());
      ghost.copyFromPlayer(sp);
      ghost.setMirrorActive(canGhostSite(sp.m_20148_()));

      // When flag f_35934_ on the object from m_150110_() is set, the ghost gets m_20242_(true),
      // zero motion, a cleared f_19789_ and m_6853_(true) before it is added to the level.
      if (sp.m_150110_().f_35934_) {
         ghost.m_20242_(true);
         ghost.m_20256_(Vec3.f_82478_);
         ghost.f_19789_ = 0.0F;
         ghost.m_6853_(true);
      }

      // The entity is added to the level first and only then registered. The saved fallback is
      // dropped because the new ghost now marks the return point.
      level.m_7967_(ghost);
      ghosts.put(ownerUuid, ghost);
      savedPositions.remove(ownerUuid);
      // Passes the ghost position and a zero vector to the chunk call site in slot 9, whose
      // bootstrap receives only ChunkTicketManager handles.
      updateForcedChunksSite(level, ownerUuid, ghost.m_20182_(), Vec3.f_82478_);
   }

   // Moves the player back to the ghost (or the saved position) and removes the ghost.
   public static void returnPlayer(Player player) {
      // Uses its own linked call site (slot 14) with the same Player to ServerPlayer type as
      // spawnGhost's slot 0; null ends the method before any state changes.
      ServerPlayer sp = resolveReturnPlayerSite(player);
      if (sp == null) return;

      UUID ownerUuid = sp.m_20148_();
      // The ghost is taken out of the map before anything else, so it is no longer registered even
      // if a later step throws.
      PlayerMirrorEntity ghost = ghosts.remove(ownerUuid);

      Vec3 targetPos = null;
      // Starts from the player's current rotation; these values are used only if a target position
      // is found below.
      float yRot = sp.m_146908_();
      float xRot = sp.m_146909_();

      // A live ghost wins over the saved array. With neither, targetPos stays null and the player
      // is not moved, but the cleanup at the end still runs.
      if (ghost != null && ghost.m_6084_()) {
         targetPos = ghost.m_20182_();
         yRot = ghost.m_146908_();
         xRot = ghost.m_146909_();
      } else {
         double[] saved = savedPositions.get(ownerUuid);
         if (saved != null) {
            targetPos = new Vec3(saved[0], saved[1], saved[2]);
            yRot = (float) saved[3];
            xRot = (float) saved[4];
         }
      }

      if (targetPos != null) {
         // Passes the target's chunk coordinates to m_6325_ before teleporting. Flooring first
         // matters for negatives: x = -0.5 floors to -1 and -1 >> 4 is -1, while a plain int cast
         // would give 0 and chunk 0. For x = 31.9, 31 >> 4 gives 1.
         sp.m_284548_().m_6325_((int) Math.floor(targetPos.f_82479_) >> 4, (int) Math.floor(targetPos.f_82481_) >> 4);
         teleportPlayerSite(sp, targetPos, yRot, xRot);
      }

      // The ghost is removed from the world only after its position and rotation have been used
      // for the teleport.
      if (ghost != null && ghost.m_6084_()) {
         ghost.m_146870_();
      }

      // Both the fallback removal and the linked cleanup in slot 20 run on every path that got
      // past the player lookup.
      savedPositions.remove(ownerUuid);
      clearGhostSite(sp.m_284548_(), ownerUuid);
   }

   // Finds the first free spot for a player at or up to 64 blocks above the target.
   private static Vec3 findSafePosition(ServerLevel level, Vec3 target) {
      // The box size comes from the dimensions of entity type f_20532_; m_20393_ builds the box at
      // each candidate position.
      EntityDimensions dims = EntityType.f_20532_.m_20680_();
      AABB box = dims.m_20393_(target);
      // The unshifted test uses slot 23 and the raised tests use slot 26; both are linked call
      // sites typed (ServerLevel, AABB) to boolean.
      if (isAreaClearSite(level, box)) return target;
      // Tries y+1 through y+64 in order and returns the lowest clear one. For example, with a
      // target at y = 70, if 70 and 71 are blocked and 72 is clear, the result has y = 72.
      for (int i = 1; i <= 64; i++) {
         Vec3 candidate = target.m_82520_(0.0, i, 0.0);
         AABB candidateBox = dims.m_20393_(candidate);
         if (isAreaClearRetrySite(level, candidateBox)) return candidate;
      }
      // If all 65 boxes fail, the original target comes back unchanged rather than null, so
      // callers always receive a position.
      return target;
   }

   // True when no block collision shape intersects the box.
   private static boolean isAreaClear(ServerLevel level, AABB box) {
      // The null first argument passes no entity to m_186434_. The loop stops at the first shape
      // for which m_83281_ is false, and a box that yields no shapes at all counts as clear.
      for (VoxelShape shape : level.m_186434_(null, box)) {
         if (!shape.m_83281_()) return false;
      }
      return true;
   }

   // Teleports the player to a safe position and tells the clients about it.
   private static void teleportPlayer(ServerPlayer player, Vec3 pos, float yaw, float pitch) {
      UUID uuid = player.m_20148_();
      ServerLevel level = player.m_284548_();
      // The requested position is first adjusted through the linked call site in slot 27, typed
      // (ServerLevel, Vec3) to Vec3.
      Vec3 safePos = findSafePositionSite(level, pos);

      // Server-side movement is applied only while m_6084_ holds. The packets below are sent
      // either way, so clients still receive the adjusted position.
      if (player.m_6084_()) {
         // Sets position and rotation, then head and body yaw, then clears f_19789_ and motion.
         // Finally it pushes the same position and rotation through the player's connection
         // f_8906_ with m_9774_.
         player.m_19890_(safePos.f_82479_, safePos.f_82480_, safePos.f_82481_, yaw, pitch);
         player.m_146867_();
         player.m_5616_(yaw);
         player.m_5618_(yaw);
         player.f_19789_ = 0.0F;
         player.m_20256_(Vec3.f_82478_);
         player.f_8906_.m_9774_(safePos.f_82479_, safePos.f_82480_, safePos.f_82481_, yaw, pitch);
      }

      // The player itself receives a TeleportPacket directly on its own connection.
      NetworkHandler.CHANNEL.send(
            PacketDistributor.PLAYER.with(() -> player),
            new TeleportPacket(uuid, safePos.f_82479_, safePos.f_82480_, safePos.f_82481_, yaw, pitch)
      );
      // Forge's TargetPoint takes the player as the excluded receiver, so this NEAR send reaches
      // other nearby clients in the same dimension (from m_46472_). The range is a double produced
      // by InvokeDispatch.decodeDouble.
      PacketDistributor.TargetPoint teleportPoint = new PacketDistributor.TargetPoint(player, safePos.f_82479_, safePos.f_82480_,
            safePos.f_82481_, InvokeDispatch.decodeDouble(6318110855962814698L, 3750959228743935819L), level.m_46472_());
      NetworkHandler.CHANNEL.send(
            PacketDistributor.NEAR.with(() -> teleportPoint),
            new TeleportPacket(uuid, safePos.f_82479_, safePos.f_82480_, safePos.f_82481_, yaw, pitch)
      );
      // A second TargetPoint, with its own decoded range, bounds the PlayerPosePacket. That packet
      // carries false plus the same yaw and pitch as the teleport.
      PacketDistributor.TargetPoint posePoint = new PacketDistributor.TargetPoint(player, safePos.f_82479_, safePos.f_82480_,
            safePos.f_82481_, InvokeDispatch.decodeDouble(-7561873329493884070L, -3451129036871133333L), level.m_46472_());
      NetworkHandler.CHANNEL.send(
            PacketDistributor.NEAR.with(() -> posePoint),
            new PlayerPosePacket(uuid, false, yaw, pitch)
      );
      // The pose packet also goes to clients tracking the player entity, independent of the range
      // used above.
      NetworkHandler.CHANNEL.send(
            PacketDistributor.TRACKING_ENTITY.with(() -> player),
            new PlayerPosePacket(uuid, false, yaw, pitch)
      );
   }

   /**
    * Only forwards to slot 29. clearGhostStateHandle finds this method by name and (ServerLevel,
    * UUID) type through findStatic, so renaming it or changing its parameters breaks that lookup
    * at run time, not at compile time.
    */
   private static void clearGhostState(ServerLevel level, UUID playerUuid) {
      clearGhostStateSite(level, playerUuid);
   }

   // Keeps the chunks around a tracked ghost loaded.
   public static void updateGhost(PlayerMirrorEntity ghost) {
      // Skips ghosts with no owner, ghosts whose owner has no map entry (so a removed ghost stops
      // refreshing chunks) and ghosts outside a ServerLevel.
      UUID ownerUuid = ghost.getOwnerUuid();
      if (ownerUuid == null) return;
      if (!ghosts.containsKey(ownerUuid)) return;
      if (!(ghost.m_9236_() instanceof ServerLevel sl)) return;
      // Uses the same argument shape as spawnGhost's chunk update (position plus a zero vector)
      // but goes through a different linked call site, slot 30.
      updateGhostSite(sl, ownerUuid, ghost.m_20182_(), Vec3.f_82478_);
   }

   /**
    * Returns the argument itself when it already is a ServerPlayer; otherwise it returns the
    * current server's player-list lookup by UUID, or null when there is no server. It is reached
    * only through the handle that asServerPlayerHandle resolves by name and type.
    */
   @Nullable
   private static ServerPlayer asServerPlayer(Player player) {
      if (player instanceof ServerPlayer sp) return sp;
      MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
      if (server != null) {
         return server.m_6846_().m_11259_(player.m_20148_());
      }
      return null;
   }

   /**
    * A plain map read that returns null when the owner has no registered ghost, including after
    * returnPlayer, onGhostDied or discardGhost removed it.
    */
   @Nullable
   public static PlayerMirrorEntity getGhost(UUID ownerUuid) {
      return ghosts.get(ownerUuid);
   }

   // The ghost died: the player is pulled back, unlinked from the drone and killed with the ghost's damage source.
   public static void onGhostDied(PlayerMirrorEntity ghost) {
      // A ghost without an owner is ignored entirely; nothing is removed or restored.
      UUID playerUuid = ghost.getOwnerUuid();
      if (playerUuid == null) return;

      // Position, rotation and damage source are copied from the ghost before any state changes,
      // and everything below works from these copies.
      Vec3 pos = ghost.m_20182_();
      float yaw = ghost.m_146908_();
      float pitch = ghost.m_146909_();

      DamageSource ghostDamageSource = ghost.m_21225_();

      // The ghost is unregistered first, so updateGhost stops touching it at once; this happens
      // even when the owner is offline and the method returns further down.
      ghosts.remove(playerUuid);

      // The manual-control site (slot 31) runs with false before the player lookup, so it also
      // runs for an offline owner.
      setManualControlSite(playerUuid, false);

      MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
      // Without a server or an online owner, the rest is skipped, including the saved fallback
      // position and the drone reset.
      if (server == null) return;
      ServerPlayer player = server.m_6846_().m_11259_(playerUuid);
      if (player == null) return;

      // Clears f_19794_ and f_35935_, sets f_35936_ only when m_7500_ or m_5833_ is true, and then
      // calls m_6885_ on the player.
      player.f_19794_ = false;
      player.m_150110_().f_35935_ = false;
      player.m_150110_().f_35936_ = player.m_7500_() || player.m_5833_();
      player.m_6885_();

      ServerLevel level = player.m_284548_();
      // Uses the same floor-then-shift chunk computation as returnPlayer, done before the restore
      // site in slot 36 moves the player.
      level.m_6325_((int) Math.floor(pos.f_82479_) >> 4, (int) Math.floor(pos.f_82481_) >> 4);
      restorePlayerSite(player, pos, yaw, pitch);
      player.m_9233_();
      // Saved so that a later returnPlayer with no live ghost still has this spot as its fallback
      // target.
      savedPositions.put(playerUuid, new double[]{pos.f_82479_, pos.f_82480_, pos.f_82481_, yaw, pitch});

      // The controller UUID is taken from the Optional before unlinkDroneSite runs. An empty
      // Optional leaves it null and skips the drone reset below.
      UUID controllerUuid = (UUID) findLinkedControllerSite(playerUuid).orElse(null);
      unlinkDroneSite(playerUuid);
      player.m_6210_();

      if (controllerUuid != null) {
         // The drone is looked up by UUID in the player's level. Only a DroneEntity is reset, and
         // any other entity found under that id is left alone.
         net.minecraft.world.entity.Entity linkedDrone = level.m_8791_(controllerUuid);
         if (linkedDrone instanceof DroneEntity drone) {
            // Clears hold, owner, active and hover state and releases the drone's chunk ticket.
            drone.setHoldPosition(false);
            drone.setOwnerUuid(null);
            drone.setActive2(false);
            drone.setHovering(false);
            drone.releaseChunkTicket();
         }
      }

      // A non-null id is cleared through slot 50 first and then sent to the player in a
      // ValuePacket. A null id skips both steps.
      Integer remoteEntityId = getRemoteEntityIdSite(playerUuid);
      if (remoteEntityId != null) {
         clearRemoteEntityIdSite(playerUuid);
         NetworkHandler.CHANNEL.send(
               PacketDistributor.PLAYER.with(() -> player),
               new ValuePacket(remoteEntityId)
         );
      }
      // Chunk release (slot 52) and player cleanup (slot 53) run whether or not a drone or an id
      // was found.
      releaseChunkSite(level, playerUuid);
      clearPlayerSite(player);

      // An FpvHelmetItem on the head slot is replaced with ItemStack.f_41583_. If m_36054_ cannot
      // place the stack in the inventory, it is passed to m_36176_ with false.
      ItemStack igoggles = player.m_6844_(EquipmentSlot.HEAD);
      if (igoggles.m_41720_() instanceof FpvHelmetItem) {
         player.m_8061_(EquipmentSlot.HEAD, ItemStack.f_41583_);
         if (!player.m_150109_().m_36054_(igoggles)) {
            player.m_36176_(igoggles, false);
         }
      }

      // Damage is applied only while m_6084_ holds and f_35934_ is not set. It reuses the ghost's
      // own damage source, or one from level.m_269111_() when the ghost had none; each branch uses
      // a float from InvokeDispatch.decodeFloat as the amount.
      if (player.m_6084_() && !player.m_150110_().f_35934_) {
         if (ghostDamageSource != null) {
            player.m_6469_(ghostDamageSource, InvokeDispatch.decodeFloat(-854044914, 8952419209221630301L));
         } else {
            player.m_6469_(level.m_269111_().m_269264_(), InvokeDispatch.decodeFloat(1102668415, -1651020084546344600L));
         }

         // The server is fetched again here because the deferred task needs it both to schedule
         // itself and to look up the player later.
         MinecraftServer srv = ServerLifecycleHooks.getCurrentServer();
         if (srv != null) {
            // Two ticks later, put the player back at a safe spot near the ghost.
            srv.execute(() -> srv.execute(() -> {
               // The player is looked up again by UUID when the task runs, and nothing happens if
               // none is found. The position comes from the linked site in slot 57, fed the
               // ghost's pre-damage position captured at the top.
               ServerPlayer sp = srv.m_6846_().m_11259_(playerUuid);
               if (sp != null) {
                  Vec3 safe = findSafePositionRetrySite(sp.m_284548_(), pos);
                  sp.f_8906_.m_9774_(safe.f_82479_, safe.f_82480_, safe.f_82481_, yaw, pitch);
                  sp.m_146867_();
                  sp.m_9233_();
               }
            }));
         }
      }
   }

   // Removes the player's ghost without moving the player.
   public static void discardGhost(UUID ownerUuid) {
      // Unlike returnPlayer, this does not move the owner and leaves savedPositions alone, so a
      // later returnPlayer can still use an older saved position.
      PlayerMirrorEntity ghost = ghosts.remove(ownerUuid);
      if (ghost != null) {
         // The linked cleanup in slot 58 needs a ServerLevel; a ghost in any other level only gets
         // m_146870_.
         if (ghost.m_9236_() instanceof ServerLevel sl) {
            discardGhostSite(sl, ownerUuid);
         }
         ghost.m_146870_();
      }
   }

   // Removes every ghost.
   public static void clearAll() {
      // ConcurrentHashMap iteration tolerates changes made during the walk without throwing.
      // Entries whose ghost fails m_6084_ get no cleanup call but are still dropped by the clear
      // below.
      ghosts.forEach((uuid, ghost) -> {
         if (ghost.m_6084_()) {
            if (ghost.m_9236_() instanceof ServerLevel sl) {
               clearAllSite(sl, uuid);
            }
            ghost.m_146870_();
         }
      });
      // Drops live and dead entries alike; savedPositions is not touched here.
      ghosts.clear();
   }

   /**
    * Resolved by name in canGhostHandle (slot 7) and passed as a bootstrap argument for
    * canGhostSite.
    */
   private static boolean canGhost(UUID playerUuid) {
      return false;
   }

   /**
    * Caches one link outcome per slot: either a value (a CallSite or a MethodHandle) or the
    * LinkageError raised while linking. Indexes 0 to 59 are each used by exactly one Site or
    * Handle method in this class.
    */
   private static final class CallSiteLinker {
      /**
       * A new cached site needs an unused index and a larger array; an index of 60 or more throws
       * IndexOutOfBoundsException from the array access.
       */
      static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(60);

      /**
       * keep is always called either with a value and a null error or with a null value and an
       * error; get() relies on that split.
       */
      final Object value;
      final LinkageError error;

      CallSiteLinker(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      /**
       * compareAndSet installs only into an empty slot, and the read that follows returns whatever
       * the slot holds. When two threads link the same slot at once, both end up with the first
       * result, and a later outcome never overwrites an earlier one.
       */
      static CallSiteLinker keep(int cell, Object value, LinkageError error) {
         cells.compareAndSet(cell, null, new CallSiteLinker(value, error));
         return cells.get(cell);
      }

      Object get() {
         // A cached failure is rethrown on every later call, so a broken link is never retried
         // while the class is loaded.
         if (error != null) throw error;
         return value;
      }

      /**
       * The arguments are, in order: lookup, name, MethodType, a long and four handles. Index 2 is
       * therefore the expected type, and the returned CallSite's target must match it so that the
       * callers' invokeExact lines up.
       */
      static Object site(MethodHandle bootstrap, Object... arguments) {
         try {
            Object site = bootstrap.invokeWithArguments(arguments);
            // A non-CallSite result raises ClassCastException and a mismatched target type raises
            // WrongMethodTypeException. Neither is an Error, so the catch below wraps both in
            // BootstrapMethodError.
            if (!(site instanceof CallSite callSite)) throw new ClassCastException();
            if (!callSite.getTarget().type().equals(arguments[2])) throw new WrongMethodTypeException();
            return site;
         } catch (Error e) {
            throw e;
         } catch (Throwable t) {
            throw new BootstrapMethodError(t);
         }
      }

      static Object constant(MethodHandle bootstrap, Object... arguments) {
         try {
            if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
               throw new BootstrapMethodError();
            }
            return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
         } catch (Error e) {
            throw e;
         } catch (Throwable t) {
            throw new BootstrapMethodError(t);
         }
      }

      /**
       * Converts a reflective lookup failure into the matching LinkageError. A cause that already
       * is a LinkageError is returned as is. Otherwise IllegalAccessException maps to
       * IllegalAccessError, NoSuchMethodException to NoSuchMethodError, NoSuchFieldException to
       * NoSuchFieldError, and anything else to IncompatibleClassChangeError, keeping the message.
       * For example, a NoSuchMethodException without a cause yields a NoSuchMethodError whose
       * cause is that exception.
       */
      static LinkageError failure(ReflectiveOperationException e) {
         if (e.getCause() instanceof LinkageError cause) return cause;
         LinkageError result = new IncompatibleClassChangeError(e.getMessage());
         if (e instanceof IllegalAccessException) result = new IllegalAccessError(e.getMessage());
         if (e instanceof NoSuchMethodException) result = new NoSuchMethodError(e.getMessage());
         if (e instanceof NoSuchFieldException) result = new NoSuchFieldError(e.getMessage());
         result.initCause(e.getCause() == null ? e : e.getCause());
         return result;
      }

      /**
       * Rethrows any Throwable unchanged, checked ones included, by casting through the type
       * parameter. The declared RuntimeException return lets callers write throw pass(t) so the
       * compiler sees the branch end, although the method never returns normally.
       */
      static <T extends Throwable> RuntimeException pass(Throwable value) throws T {
         throw (T) value;
      }
   }

   /**
    * Links slot 0 on first use with the bootstrap name apply, the Player to ServerPlayer type, a
    * long and four handles, then invokes the target with p0. Link failures stay cached, and
    * exceptions from the target pass through pass unchanged.
    */
   private static ServerPlayer resolveServerPlayer(Player p0) {
      CallSiteLinker linker = CallSiteLinker.cells.get(0);
      if (linker == null) {
         try {
            linker = CallSiteLinker.keep(0, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "apply",
                  playerToServerPlayerType(), 7849732836358570388L, asServerPlayerHandle(),
                  spawnGhostHandle(), returnPlayerHandle(), discardGhostHandle()), null);
         } catch (LinkageError e) {
            linker = CallSiteLinker.keep(0, null, e);
         }
      }
      try {
         // invokeExact requires the static call types to equal the site type exactly, which is why
         // the Player argument and the ServerPlayer cast must stay as they are.
         return (ServerPlayer) ((CallSite) linker.get()).getTarget().invokeExact(p0);
      } catch (Throwable t) {
         throw CallSiteLinker.pass(t);
      }
   }

   /**
    * Resolves the static bootstrap v5suI on InvokeDispatch with bootstrapType and caches it in
    * slot 1. Every Site method calls this first, so a failure here is cached once and surfaces
    * from all of them.
    */
   private static MethodHandle bootstrapHandle() {
      CallSiteLinker linker = CallSiteLinker.cells.get(1);
      if (linker == null) {
         try {
            // findStatic failures arrive as ReflectiveOperationException and are converted by
            // failure, while LinkageErrors such as class-loading errors are cached as they are.
            linker = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(InvokeDispatch.class, "v5suI", bootstrapType()), null);
         } catch (ReflectiveOperationException e) {
            linker = CallSiteLinker.keep(1, null, CallSiteLinker.failure(e));
         } catch (LinkageError e) {
            linker = CallSiteLinker.keep(1, null, e);
         }
      }
      return (MethodHandle) linker.get();
   }

   /**
    * Lookup, String, MethodType, long and MethodHandle[] returning CallSite. This must line up
    * with the argument lists the Site methods build: lookup, name, type, long, then the handles.
    */
   private static MethodType bootstrapType() {
      Class<?>[] params = {MethodHandles.Lookup.class, String.class, MethodType.class, long.class, MethodHandle[].class};
      return MethodType.methodType(CallSite.class, params);
   }

   /**
    * Shared by slots 0 and 14 and by the asServerPlayer handle, so that handle matches the type
    * those two sites check.
    */
   private static MethodType playerToServerPlayerType() {
      Class<?>[] params = {Player.class};
      return MethodType.methodType(ServerPlayer.class, params);
   }

   /**
    * Slot 2 holds the private asServerPlayer. This class's own lookup has private access, so
    * findStatic can reach it.
    */
   private static MethodHandle asServerPlayerHandle() {
      CallSiteLinker linker = CallSiteLinker.cells.get(2);
      if (linker == null) {
         try {
            linker = CallSiteLinker.keep(2, MethodHandles.lookup().findStatic(PlayerGhostManager.class, "asServerPlayer", playerToServerPlayerType()), null);
         } catch (ReflectiveOperationException e) {
            linker = CallSiteLinker.keep(2, null, CallSiteLinker.failure(e));
         } catch (LinkageError e) {
            linker = CallSiteLinker.keep(2, null, e);
         }
      }
      return (MethodHandle) linker.get();
   }

   /**
    * Slot 3 holds spawnGhost as a Player-to-void handle; several bootstraps receive it as an
    * argument.
    */
   private static MethodHandle spawnGhostHandle() {
      CallSiteLinker linker = CallSiteLinker.cells.get(3);
      if (linker == null) {
         try {
            linker = CallSiteLinker.keep(3, MethodHandles.lookup().findStatic(PlayerGhostManager.class, "spawnGhost", playerVoidType()), null);
         } catch (ReflectiveOperationException e) {
            linker = CallSiteLinker.keep(3, null, CallSiteLinker.failure(e));
         } catch (LinkageError e) {
            linker = CallSiteLinker.keep(3, null, e);
         }
      }
      return (MethodHandle) linker.get();
   }

   /**
    * Matches spawnGhost, returnPlayer, MeltaNorMod.clearReturnPosition and the clearPlayerSite
    * call in slot 53.
    */
   private static MethodType playerVoidType() {
      Class<?>[] params = {Player.class};
      return MethodType.methodType(void.class, params);
   }

   /**
    * Slot 4 holds returnPlayer.
    */
   private static MethodHandle returnPlayerHandle() {
      CallSiteLinker linker = CallSiteLinker.cells.get(4);
      if (linker == null) {
         try {
            linker = CallSiteLinker.keep(4, MethodHandles.lookup().findStatic(PlayerGhostManager.class, "returnPlayer", playerVoidType()), null);
         } catch (ReflectiveOperationException e) {
            linker = CallSiteLinker.keep(4, null, CallSiteLinker.failure(e));
         } catch (LinkageError e) {
            linker = CallSiteLinker.keep(4, null, e);
         }
      }
      return (MethodHandle) linker.get();
   }

   /**
    * Slot 5 holds discardGhost, typed UUID to void.
    */
   private static MethodHandle discardGhostHandle() {
      CallSiteLinker linker = CallSiteLinker.cells.get(5);
      if (linker == null) {
         try {
            linker = CallSiteLinker.keep(5, MethodHandles.lookup().findStatic(PlayerGhostManager.class, "discardGhost", uuidVoidType()), null);
         } catch (ReflectiveOperationException e) {
            linker = CallSiteLinker.keep(5, null, CallSiteLinker.failure(e));
         } catch (LinkageError e) {
            linker = CallSiteLinker.keep(5, null, e);
         }
      }
      return (MethodHandle) linker.get();
   }

   /**
    * Matches discardGhost and the MeltaNorMod methods unbindPilotBody, scheduleUnlink,
    * markPendingRemoval and unlink. If one of those changes its parameter list, its findStatic
    * fails and the failure is cached.
    */
   private static MethodType uuidVoidType() {
      Class<?>[] params = {UUID.class};
      return MethodType.methodType(void.class, params);
   }

   /**
    * Slot 6 uses the bootstrap name resolve and the type UUID to boolean; spawnGhost feeds the
    * result to setMirrorActive.
    */
   private static boolean canGhostSite(UUID p0) {
      CallSiteLinker linker = CallSiteLinker.cells.get(6);
      if (linker == null) {
         try {
            linker = CallSiteLinker.keep(6, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "resolve",
                  uuidBooleanType(), 4209321102399753421L, canGhostHandle(), returnPlayerHandle(),
                  getGhostHandle(), spawnGhostHandle()), null);
         } catch (LinkageError e) {
            linker = CallSiteLinker.keep(6, null, e);
         }
      }
      try {
         // The (boolean) cast sets the return type of the invokeExact call, so it must stay
         // primitive to match the site type.
         return (boolean) ((CallSite) linker.get()).getTarget().invokeExact(p0);
      } catch (Throwable t) {
         throw CallSiteLinker.pass(t);
      }
   }

   /**
    * Matches canGhost and the MeltaNorMod handles isFlown, hasPilotBody, hasLinkedDrone and
    * removePendingRemoval.
    */
   private static MethodType uuidBooleanType() {
      Class<?>[] params = {UUID.class};
      return MethodType.methodType(boolean.class, params);
   }

   /**
    * Slot 7 holds canGhost.
    */
   private static MethodHandle canGhostHandle() {
      CallSiteLinker linker = CallSiteLinker.cells.get(7);
      if (linker == null) {
         try {
            linker = CallSiteLinker.keep(7, MethodHandles.lookup().findStatic(PlayerGhostManager.class, "canGhost", uuidBooleanType()), null);
         } catch (ReflectiveOperationException e) {
            linker = CallSiteLinker.keep(7, null, CallSiteLinker.failure(e));
         } catch (LinkageError e) {
            linker = CallSiteLinker.keep(7, null, e);
         }
      }
      return (MethodHandle) linker.get();
   }

   /**
    * Slot 8 holds getGhost, typed UUID to PlayerMirrorEntity.
    */
   private static MethodHandle getGhostHandle() {
      CallSiteLinker linker = CallSiteLinker.cells.get(8);
      if (linker == null) {
         try {
            linker = CallSiteLinker.keep(8, MethodHandles.lookup().findStatic(PlayerGhostManager.class, "getGhost", uuidGhostType()), null);
         } catch (ReflectiveOperationException e) {
            linker = CallSiteLinker.keep(8, null, CallSiteLinker.failure(e));
         } catch (LinkageError e) {
            linker = CallSiteLinker.keep(8, null, e);
         }
      }
      return (MethodHandle) linker.get();
   }

   private static MethodType uuidGhostType() {
      Class<?>[] params = {UUID.class};
      return MethodType.methodType(PlayerMirrorEntity.class, params);
   }

   /**
    * Slot 9 is typed (ServerLevel, UUID, Vec3, Vec3) to void and bootstrapped with four
    * ChunkTicketManager handles; spawnGhost is its only caller.
    */
   private static void updateForcedChunksSite(ServerLevel p0, UUID p1, Vec3 p2, Vec3 p3) {
      CallSiteLinker linker = CallSiteLinker.cells.get(9);
      if (linker == null) {
         try {
            linker = CallSiteLinker.keep(9, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "apply",
                  levelUuidVec2Type(), -6544816529841145503L, computeChunkTargetsHandle(),
                  applyChunkTicketsHandle(), updateForcedChunksHandle(), releaseForcedChunksHandle()), null);
         } catch (LinkageError e) {
            linker = CallSiteLinker.keep(9, null, e);
         }
      }
      try {
         ((CallSite) linker.get()).getTarget().invokeExact(p0, p1, p2, p3);
      } catch (Throwable t) {
         throw CallSiteLinker.pass(t);
      }
   }

   /**
    * Shared by slots 9 and 30 and by the four-argument ChunkTicketManager.update overload held in
    * slot 12.
    */
   private static MethodType levelUuidVec2Type() {
      Class<?>[] params = {ServerLevel.class, UUID.class, Vec3.class, Vec3.class};
      return MethodType.methodType(void.class, params);
   }

   /**
    * Slot 10 holds ChunkTicketManager.computeChunkTargets, which takes two vectors and an
    * FpvServerConfig and returns a Map.
    */
   private static MethodHandle computeChunkTargetsHandle() {
      CallSiteLinker linker = CallSiteLinker.cells.get(10);
      if (linker == null) {
         try {
            linker = CallSiteLinker.keep(10, MethodHandles.lookup().findStatic(ChunkTicketManager.class, "computeChunkTargets", vec2ChunkTargetsType()), null);
         } catch (ReflectiveOperationException e) {
            linker = CallSiteLinker.keep(10, null, CallSiteLinker.failure(e));
         } catch (LinkageError e) {
            linker = CallSiteLinker.keep(10, null, e);
         }
      }
      return (MethodHandle) linker.get();
   }

   private static MethodType vec2ChunkTargetsType() {
      Class<?>[] params = {Vec3.class, Vec3.class, FpvServerConfig.class};
      return MethodType.methodType(Map.class, params);
   }

   /**
    * Slot 11 holds the ChunkTicketManager.update overload that also takes an FpvServerConfig. Slot
    * 12 resolves another overload of the same name, and only the MethodType tells the two apart.
    */
   private static MethodHandle applyChunkTicketsHandle() {
      CallSiteLinker linker = CallSiteLinker.cells.get(11);
      if (linker == null) {
         try {
            linker = CallSiteLinker.keep(11, MethodHandles.lookup().findStatic(ChunkTicketManager.class, "update", levelUuidVec2ChunkType()), null);
         } catch (ReflectiveOperationException e) {
            linker = CallSiteLinker.keep(11, null, CallSiteLinker.failure(e));
         } catch (LinkageError e) {
            linker = CallSiteLinker.keep(11, null, e);
         }
      }
      return (MethodHandle) linker.get();
   }

   private static MethodType levelUuidVec2ChunkType() {
      Class<?>[] params = {ServerLevel.class, UUID.class, Vec3.class, Vec3.class, FpvServerConfig.class};
      return MethodType.methodType(void.class, params);
   }

   /**
    * Slot 12 holds the update overload without a config parameter.
    */
   private static MethodHandle updateForcedChunksHandle() {
      CallSiteLinker linker = CallSiteLinker.cells.get(12);
      if (linker == null) {
         try {
            linker = CallSiteLinker.keep(12, MethodHandles.lookup().findStatic(ChunkTicketManager.class, "update", levelUuidVec2Type()), null);
         } catch (ReflectiveOperationException e) {
            linker = CallSiteLinker.keep(12, null, CallSiteLinker.failure(e));
         } catch (LinkageError e) {
            linker = CallSiteLinker.keep(12, null, e);
         }
      }
      return (MethodHandle) linker.get();
   }

   /**
    * Slot 13 holds ChunkTicketManager.release, taking (ServerLevel, UUID).
    */
   private static MethodHandle releaseForcedChunksHandle() {
      CallSiteLinker linker = CallSiteLinker.cells.get(13);
      if (linker == null) {
         try {
            linker = CallSiteLinker.keep(13, MethodHandles.lookup().findStatic(ChunkTicketManager.class, "release", levelUuidType()), null);
         } catch (ReflectiveOperationException e) {
            linker = CallSiteLinker.keep(13, null, CallSiteLinker.failure(e));
         } catch (LinkageError e) {
            linker = CallSiteLinker.keep(13, null, e);
         }
      }
      return (MethodHandle) linker.get();
   }

   /**
    * Shared by release, clearGhostState and the sites in slots 20, 29, 52, 58 and 59.
    */
   private static MethodType levelUuidType() {
      Class<?>[] params = {ServerLevel.class, UUID.class};
      return MethodType.methodType(void.class, params);
   }

   /**
    * Slot 14 has the same type as slot 0 but its own long and a handle list that includes
    * savePosition.
    */
   private static ServerPlayer resolveReturnPlayerSite(Player p0) {
      CallSiteLinker linker = CallSiteLinker.cells.get(14);
      if (linker == null) {
         try {
            linker = CallSiteLinker.keep(14, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "apply",
                  playerToServerPlayerType(), 6478543787482884773L, asServerPlayerHandle(),
                  getGhostHandle(), returnPlayerHandle(), savePositionHandle()), null);
         } catch (LinkageError e2) {
            linker = CallSiteLinker.keep(14, null, e2);
         }
      }
      try {
         return (ServerPlayer) ((CallSite) linker.get()).getTarget().invokeExact(p0);
      } catch (Throwable t) {
         throw CallSiteLinker.pass(t);
      }
   }

   /**
    * Slot 15 holds savePosition.
    */
   private static MethodHandle savePositionHandle() {
      CallSiteLinker linker = CallSiteLinker.cells.get(15);
      if (linker == null) {
         try {
            linker = CallSiteLinker.keep(15, MethodHandles.lookup().findStatic(PlayerGhostManager.class, "savePosition", ghostVoidType()), null);
         } catch (ReflectiveOperationException e) {
            linker = CallSiteLinker.keep(15, null, CallSiteLinker.failure(e));
         } catch (LinkageError e) {
            linker = CallSiteLinker.keep(15, null, e);
         }
      }
      return (MethodHandle) linker.get();
   }

   /**
    * Matches savePosition, sendPosition, updateGhost and onGhostDied.
    */
   private static MethodType ghostVoidType() {
      Class<?>[] params = {PlayerMirrorEntity.class};
      return MethodType.methodType(void.class, params);
   }

   /**
    * Slot 16 uses the bootstrap name run and the type (ServerPlayer, Vec3, float, float) to void;
    * returnPlayer calls it only after a target was found.
    */
   private static void teleportPlayerSite(ServerPlayer p0, Vec3 p1, float p2, float p3) {
      CallSiteLinker linker = CallSiteLinker.cells.get(16);
      if (linker == null) {
         try {
            linker = CallSiteLinker.keep(16, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "run",
                  teleportType(), -3269060874866374445L, spawnGhostHandle(), teleportPlayerHandle(),
                  updateGhostHandle(), clearAllHandle()), null);
         } catch (LinkageError e2) {
            linker = CallSiteLinker.keep(16, null, e2);
         }
      }
      try {
         ((CallSite) linker.get()).getTarget().invokeExact(p0, p1, p2, p3);
      } catch (Throwable t) {
         throw CallSiteLinker.pass(t);
      }
   }

   /**
    * Also used by slot 36 and the teleportPlayer handle, so the rotation parameters must stay
    * primitive float in all three places.
    */
   private static MethodType teleportType() {
      Class<?>[] params = {ServerPlayer.class, Vec3.class, float.class, float.class};
      return MethodType.methodType(void.class, params);
   }

   /**
    * Slot 17 holds teleportPlayer.
    */
   private static MethodHandle teleportPlayerHandle() {
      CallSiteLinker linker = CallSiteLinker.cells.get(17);
      if (linker == null) {
         try {
            linker = CallSiteLinker.keep(17, MethodHandles.lookup().findStatic(PlayerGhostManager.class, "teleportPlayer", teleportType()), null);
         } catch (ReflectiveOperationException e) {
            linker = CallSiteLinker.keep(17, null, CallSiteLinker.failure(e));
         } catch (LinkageError e) {
            linker = CallSiteLinker.keep(17, null, e);
         }
      }
      return (MethodHandle) linker.get();
   }

   /**
    * Slot 18 holds updateGhost.
    */
   private static MethodHandle updateGhostHandle() {
      CallSiteLinker linker = CallSiteLinker.cells.get(18);
      if (linker == null) {
         try {
            linker = CallSiteLinker.keep(18, MethodHandles.lookup().findStatic(PlayerGhostManager.class, "updateGhost", ghostVoidType()), null);
         } catch (ReflectiveOperationException e) {
            linker = CallSiteLinker.keep(18, null, CallSiteLinker.failure(e));
         } catch (LinkageError e) {
            linker = CallSiteLinker.keep(18, null, e);
         }
      }
      return (MethodHandle) linker.get();
   }

   /**
    * Slot 19 holds clearAll, with a no-argument void type.
    */
   private static MethodHandle clearAllHandle() {
      CallSiteLinker linker = CallSiteLinker.cells.get(19);
      if (linker == null) {
         try {
            linker = CallSiteLinker.keep(19, MethodHandles.lookup().findStatic(PlayerGhostManager.class, "clearAll", voidType()), null);
         } catch (ReflectiveOperationException e) {
            linker = CallSiteLinker.keep(19, null, CallSiteLinker.failure(e));
         } catch (LinkageError e) {
            linker = CallSiteLinker.keep(19, null, e);
         }
      }
      return (MethodHandle) linker.get();
   }

   private static MethodType voidType() {
      Class<?>[] params = {};
      return MethodType.methodType(void.class, params);
   }

   /**
    * Slot 20 is returnPlayer's last step and takes the player's level and UUID.
    */
   private static void clearGhostSite(ServerLevel p0, UUID p1) {
      CallSiteLinker linker = CallSiteLinker.cells.get(20);
      if (linker == null) {
         try {
            linker = CallSiteLinker.keep(20, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "apply",
                  levelUuidType(), 8355545257906212854L, clearAllHandle(),
                  updateGhostHandle(), clearGhostStateHandle(), sendPositionHandle()), null);
         } catch (LinkageError e2) {
            linker = CallSiteLinker.keep(20, null, e2);
         }
      }
      try {
         ((CallSite) linker.get()).getTarget().invokeExact(p0, p1);
      } catch (Throwable t) {
         throw CallSiteLinker.pass(t);
      }
   }

   /**
    * Slot 21 holds clearGhostState.
    */
   private static MethodHandle clearGhostStateHandle() {
      CallSiteLinker linker = CallSiteLinker.cells.get(21);
      if (linker == null) {
         try {
            linker = CallSiteLinker.keep(21, MethodHandles.lookup().findStatic(PlayerGhostManager.class, "clearGhostState", levelUuidType()), null);
         } catch (ReflectiveOperationException e) {
            linker = CallSiteLinker.keep(21, null, CallSiteLinker.failure(e));
         } catch (LinkageError e) {
            linker = CallSiteLinker.keep(21, null, e);
         }
      }
      return (MethodHandle) linker.get();
   }

   /**
    * Slot 22 holds sendPosition.
    */
   private static MethodHandle sendPositionHandle() {
      CallSiteLinker linker = CallSiteLinker.cells.get(22);
      if (linker == null) {
         try {
            linker = CallSiteLinker.keep(22, MethodHandles.lookup().findStatic(PlayerGhostManager.class, "sendPosition", ghostVoidType()), null);
         } catch (ReflectiveOperationException e) {
            linker = CallSiteLinker.keep(22, null, CallSiteLinker.failure(e));
         } catch (LinkageError e) {
            linker = CallSiteLinker.keep(22, null, e);
         }
      }
      return (MethodHandle) linker.get();
   }

   /**
    * Slot 23 serves the first, unshifted box test in findSafePosition.
    */
   private static boolean isAreaClearSite(ServerLevel p0, AABB p1) {
      CallSiteLinker linker = CallSiteLinker.cells.get(23);
      if (linker == null) {
         try {
            linker = CallSiteLinker.keep(23, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "run",
                  levelAabbBooleanType(), -381161023520179697L, isAreaClearHandle(), spawnGhostHandle(),
                  sendPositionHandle(), onGhostDiedHandle()), null);
         } catch (LinkageError e2) {
            linker = CallSiteLinker.keep(23, null, e2);
         }
      }
      try {
         return (boolean) ((CallSite) linker.get()).getTarget().invokeExact(p0, p1);
      } catch (Throwable t) {
         throw CallSiteLinker.pass(t);
      }
   }

   /**
    * Matches isAreaClear's own signature.
    */
   private static MethodType levelAabbBooleanType() {
      Class<?>[] params = {ServerLevel.class, AABB.class};
      return MethodType.methodType(boolean.class, params);
   }

   /**
    * Slot 24 holds isAreaClear.
    */
   private static MethodHandle isAreaClearHandle() {
      CallSiteLinker linker = CallSiteLinker.cells.get(24);
      if (linker == null) {
         try {
            linker = CallSiteLinker.keep(24, MethodHandles.lookup().findStatic(PlayerGhostManager.class, "isAreaClear", levelAabbBooleanType()), null);
         } catch (ReflectiveOperationException e) {
            linker = CallSiteLinker.keep(24, null, CallSiteLinker.failure(e));
         } catch (LinkageError e) {
            linker = CallSiteLinker.keep(24, null, e);
         }
      }
      return (MethodHandle) linker.get();
   }

   /**
    * Slot 25 holds onGhostDied.
    */
   private static MethodHandle onGhostDiedHandle() {
      CallSiteLinker linker = CallSiteLinker.cells.get(25);
      if (linker == null) {
         try {
            linker = CallSiteLinker.keep(25, MethodHandles.lookup().findStatic(PlayerGhostManager.class, "onGhostDied", ghostVoidType()), null);
         } catch (ReflectiveOperationException e) {
            linker = CallSiteLinker.keep(25, null, CallSiteLinker.failure(e));
         } catch (LinkageError e) {
            linker = CallSiteLinker.keep(25, null, e);
         }
      }
      return (MethodHandle) linker.get();
   }

   /**
    * Slot 26 uses the bootstrap name perform and serves the raised boxes in findSafePosition's
    * loop, so it can run up to 64 times per search.
    */
   private static boolean isAreaClearRetrySite(ServerLevel p0, AABB p1) {
      CallSiteLinker linker = CallSiteLinker.cells.get(26);
      if (linker == null) {
         try {
            linker = CallSiteLinker.keep(26, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "perform",
                  levelAabbBooleanType(), -6458791592454184159L, isAreaClearHandle(),
                  savePositionHandle(), updateGhostHandle(), discardGhostHandle()), null);
         } catch (LinkageError e2) {
            linker = CallSiteLinker.keep(26, null, e2);
         }
      }
      try {
         return (boolean) ((CallSite) linker.get()).getTarget().invokeExact(p0, p1);
      } catch (Throwable t) {
         throw CallSiteLinker.pass(t);
      }
   }

   /**
    * Slot 27 is teleportPlayer's position adjustment and is separate from slot 57, which
    * onGhostDied's deferred task uses.
    */
   private static Vec3 findSafePositionSite(ServerLevel p0, Vec3 p1) {
      CallSiteLinker linker = CallSiteLinker.cells.get(27);
      if (linker == null) {
         try {
            linker = CallSiteLinker.keep(27, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "apply",
                  levelVec3Type(), -3049386097280986640L, savePositionHandle(), sendPositionHandle(),
                  findSafePositionHandle(), clearAllHandle()), null);
         } catch (LinkageError e2) {
            linker = CallSiteLinker.keep(27, null, e2);
         }
      }
      try {
         return (Vec3) ((CallSite) linker.get()).getTarget().invokeExact(p0, p1);
      } catch (Throwable t) {
         throw CallSiteLinker.pass(t);
      }
   }

   /**
    * Shared by findSafePosition and slots 27 and 57.
    */
   private static MethodType levelVec3Type() {
      Class<?>[] params = {ServerLevel.class, Vec3.class};
      return MethodType.methodType(Vec3.class, params);
   }

   /**
    * Slot 28 holds findSafePosition.
    */
   private static MethodHandle findSafePositionHandle() {
      CallSiteLinker linker = CallSiteLinker.cells.get(28);
      if (linker == null) {
         try {
            linker = CallSiteLinker.keep(28, MethodHandles.lookup().findStatic(PlayerGhostManager.class, "findSafePosition", levelVec3Type()), null);
         } catch (ReflectiveOperationException e) {
            linker = CallSiteLinker.keep(28, null, CallSiteLinker.failure(e));
         } catch (LinkageError e) {
            linker = CallSiteLinker.keep(28, null, e);
         }
      }
      return (MethodHandle) linker.get();
   }

   /**
    * Slot 29 is bootstrapped with the same four ChunkTicketManager handles as slot 9 but typed
    * (ServerLevel, UUID); clearGhostState is its only caller.
    */
   private static void clearGhostStateSite(ServerLevel p0, UUID p1) {
      CallSiteLinker linker = CallSiteLinker.cells.get(29);
      if (linker == null) {
         try {
            linker = CallSiteLinker.keep(29, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "perform",
                  levelUuidType(), -5292241517273108347L, computeChunkTargetsHandle(),
                  applyChunkTicketsHandle(), updateForcedChunksHandle(), releaseForcedChunksHandle()), null);
         } catch (LinkageError e2) {
            linker = CallSiteLinker.keep(29, null, e2);
         }
      }
      try {
         ((CallSite) linker.get()).getTarget().invokeExact(p0, p1);
      } catch (Throwable t) {
         throw CallSiteLinker.pass(t);
      }
   }

   /**
    * Slot 30 has the same type as slot 9 with the handles in a different order, and it runs on
    * every updateGhost call that passes the checks.
    */
   private static void updateGhostSite(ServerLevel p0, UUID p1, Vec3 p2, Vec3 p3) {
      CallSiteLinker linker = CallSiteLinker.cells.get(30);
      if (linker == null) {
         try {
            linker = CallSiteLinker.keep(30, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "resolve",
                  levelUuidVec2Type(), 5303240443697070768L, applyChunkTicketsHandle(),
                  updateForcedChunksHandle(), computeChunkTargetsHandle(), releaseForcedChunksHandle()), null);
         } catch (LinkageError e) {
            linker = CallSiteLinker.keep(30, null, e);
         }
      }
      try {
         ((CallSite) linker.get()).getTarget().invokeExact(p0, p1, p2, p3);
      } catch (Throwable t) {
         throw CallSiteLinker.pass(t);
      }
   }

   /**
    * Slot 31 is typed (UUID, boolean) to void and bootstrapped with four MeltaNorMod handles;
    * onGhostDied passes false.
    */
   private static void setManualControlSite(UUID p0, boolean p1) {
      CallSiteLinker linker = CallSiteLinker.cells.get(31);
      if (linker == null) {
         try {
            linker = CallSiteLinker.keep(31, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "perform",
                  uuidBooleanVoidType(), -803998717141203939L, clearRemoteEntityIdHandle(),
                  savePlayerReturnPositionHandle(), scheduleUnlinkHandle(), setManualControlHandle()), null);
         } catch (LinkageError e) {
            linker = CallSiteLinker.keep(31, null, e);
         }
      }
      try {
         ((CallSite) linker.get()).getTarget().invokeExact(p0, p1);
      } catch (Throwable t) {
         throw CallSiteLinker.pass(t);
      }
   }

   /**
    * Matches MeltaNorMod.setManualControl and slot 31.
    */
   private static MethodType uuidBooleanVoidType() {
      Class<?>[] params = {UUID.class, boolean.class};
      return MethodType.methodType(void.class, params);
   }

   /**
    * Slot 32 holds MeltaNorMod.unbindPilotBody, typed UUID to void.
    */
   private static MethodHandle clearRemoteEntityIdHandle() {
      CallSiteLinker linker = CallSiteLinker.cells.get(32);
      if (linker == null) {
         try {
            linker = CallSiteLinker.keep(32, MethodHandles.lookup().findStatic(MeltaNorMod.class, "unbindPilotBody", uuidVoidType()), null);
         } catch (ReflectiveOperationException e) {
            linker = CallSiteLinker.keep(32, null, CallSiteLinker.failure(e));
         } catch (LinkageError e) {
            linker = CallSiteLinker.keep(32, null, e);
         }
      }
      return (MethodHandle) linker.get();
   }

   /**
    * Slot 33 holds MeltaNorMod.setReturnPosition, which takes a Player and three doubles.
    */
   private static MethodHandle savePlayerReturnPositionHandle() {
      CallSiteLinker linker = CallSiteLinker.cells.get(33);
      if (linker == null) {
         try {
            linker = CallSiteLinker.keep(33, MethodHandles.lookup().findStatic(MeltaNorMod.class, "setReturnPosition", playerXyzType()), null);
         } catch (ReflectiveOperationException e) {
            linker = CallSiteLinker.keep(33, null, CallSiteLinker.failure(e));
         } catch (LinkageError e) {
            linker = CallSiteLinker.keep(33, null, e);
         }
      }
      return (MethodHandle) linker.get();
   }

   private static MethodType playerXyzType() {
      Class<?>[] params = {Player.class, double.class, double.class, double.class};
      return MethodType.methodType(void.class, params);
   }

   /**
    * Slot 34 holds MeltaNorMod.scheduleUnlink.
    */
   private static MethodHandle scheduleUnlinkHandle() {
      CallSiteLinker linker = CallSiteLinker.cells.get(34);
      if (linker == null) {
         try {
            linker = CallSiteLinker.keep(34, MethodHandles.lookup().findStatic(MeltaNorMod.class, "scheduleUnlink", uuidVoidType()), null);
         } catch (ReflectiveOperationException e) {
            linker = CallSiteLinker.keep(34, null, CallSiteLinker.failure(e));
         } catch (LinkageError e) {
            linker = CallSiteLinker.keep(34, null, e);
         }
      }
      return (MethodHandle) linker.get();
   }

   /**
    * Slot 35 holds MeltaNorMod.setManualControl.
    */
   private static MethodHandle setManualControlHandle() {
      CallSiteLinker linker = CallSiteLinker.cells.get(35);
      if (linker == null) {
         try {
            linker = CallSiteLinker.keep(35, MethodHandles.lookup().findStatic(MeltaNorMod.class, "setManualControl", uuidBooleanVoidType()), null);
         } catch (ReflectiveOperationException e) {
            linker = CallSiteLinker.keep(35, null, CallSiteLinker.failure(e));
         } catch (LinkageError e) {
            linker = CallSiteLinker.keep(35, null, e);
         }
      }
      return (MethodHandle) linker.get();
   }

   /**
    * Slot 36 has the same type as slot 16; onGhostDied uses it to place the player at the dead
    * ghost's position and rotation.
    */
   private static void restorePlayerSite(ServerPlayer p0, Vec3 p1, float p2, float p3) {
      CallSiteLinker linker = CallSiteLinker.cells.get(36);
      if (linker == null) {
         try {
            linker = CallSiteLinker.keep(36, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "perform",
                  teleportType(), -4103239329290461740L, clearAllHandle(), getGhostHandle(),
                  spawnGhostHandle(), teleportPlayerHandle()), null);
         } catch (LinkageError e2) {
            linker = CallSiteLinker.keep(36, null, e2);
         }
      }
      try {
         ((CallSite) linker.get()).getTarget().invokeExact(p0, p1, p2, p3);
      } catch (Throwable t) {
         throw CallSiteLinker.pass(t);
      }
   }

   /**
    * Slot 37 returns a raw Optional, which onGhostDied turns into a UUID with orElse(null) and a
    * cast.
    */
   private static Optional findLinkedControllerSite(UUID p0) {
      CallSiteLinker linker = CallSiteLinker.cells.get(37);
      if (linker == null) {
         try {
            linker = CallSiteLinker.keep(37, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "invoke",
                  uuidOptionalType(), 106116362523314560L, stopRemoteControlHandle(),
                  addPendingRemovalHandle(), setClearExplosionEntitiesHandle(), findLinkedControllerHandle()), null);
         } catch (LinkageError e2) {
            linker = CallSiteLinker.keep(37, null, e2);
         }
      }
      try {
         return (Optional) ((CallSite) linker.get()).getTarget().invokeExact(p0);
      } catch (Throwable t) {
         throw CallSiteLinker.pass(t);
      }
   }

   /**
    * Matches MeltaNorMod.getControlledDrone and slot 37.
    */
   private static MethodType uuidOptionalType() {
      Class<?>[] params = {UUID.class};
      return MethodType.methodType(Optional.class, params);
   }

   /**
    * Slot 38 holds MeltaNorMod.stopRemoteControl with a (ServerPlayer, boolean) to void type.
    */
   private static MethodHandle stopRemoteControlHandle() {
      CallSiteLinker linker = CallSiteLinker.cells.get(38);
      if (linker == null) {
         try {
            linker = CallSiteLinker.keep(38, MethodHandles.lookup().findStatic(MeltaNorMod.class, "stopRemoteControl", serverPlayerBooleanType()), null);
         } catch (ReflectiveOperationException e) {
            linker = CallSiteLinker.keep(38, null, CallSiteLinker.failure(e));
         } catch (LinkageError e) {
            linker = CallSiteLinker.keep(38, null, e);
         }
      }
      return (MethodHandle) linker.get();
   }

   /**
    * The boolean is the second parameter; the return type is void.
    */
   private static MethodType serverPlayerBooleanType() {
      Class<?>[] params = {ServerPlayer.class, boolean.class};
      return MethodType.methodType(void.class, params);
   }

   /**
    * Slot 39 holds MeltaNorMod.markPendingRemoval.
    */
   private static MethodHandle addPendingRemovalHandle() {
      CallSiteLinker linker = CallSiteLinker.cells.get(39);
      if (linker == null) {
         try {
            linker = CallSiteLinker.keep(39, MethodHandles.lookup().findStatic(MeltaNorMod.class, "markPendingRemoval", uuidVoidType()), null);
         } catch (ReflectiveOperationException e) {
            linker = CallSiteLinker.keep(39, null, CallSiteLinker.failure(e));
         } catch (LinkageError e) {
            linker = CallSiteLinker.keep(39, null, e);
         }
      }
      return (MethodHandle) linker.get();
   }

   /**
    * Slot 40 holds MeltaNorMod.setClearExplosionEntities, which takes a single boolean.
    */
   private static MethodHandle setClearExplosionEntitiesHandle() {
      CallSiteLinker linker = CallSiteLinker.cells.get(40);
      if (linker == null) {
         try {
            linker = CallSiteLinker.keep(40, MethodHandles.lookup().findStatic(MeltaNorMod.class, "setClearExplosionEntities", booleanVoidType()), null);
         } catch (ReflectiveOperationException e) {
            linker = CallSiteLinker.keep(40, null, CallSiteLinker.failure(e));
         } catch (LinkageError e) {
            linker = CallSiteLinker.keep(40, null, e);
         }
      }
      return (MethodHandle) linker.get();
   }

   private static MethodType booleanVoidType() {
      Class<?>[] params = {boolean.class};
      return MethodType.methodType(void.class, params);
   }

   /**
    * Slot 41 holds MeltaNorMod.getControlledDrone; the bootstraps of slots 37 and 46 both receive
    * it.
    */
   private static MethodHandle findLinkedControllerHandle() {
      CallSiteLinker linker = CallSiteLinker.cells.get(41);
      if (linker == null) {
         try {
            linker = CallSiteLinker.keep(41, MethodHandles.lookup().findStatic(MeltaNorMod.class, "getControlledDrone", uuidOptionalType()), null);
         } catch (ReflectiveOperationException e) {
            linker = CallSiteLinker.keep(41, null, CallSiteLinker.failure(e));
         } catch (LinkageError e) {
            linker = CallSiteLinker.keep(41, null, e);
         }
      }
      return (MethodHandle) linker.get();
   }

   /**
    * Slot 42 is typed UUID to void; onGhostDied calls it after reading the controller id.
    */
   private static void unlinkDroneSite(UUID p0) {
      CallSiteLinker linker = CallSiteLinker.cells.get(42);
      if (linker == null) {
         try {
            linker = CallSiteLinker.keep(42, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "perform",
                  uuidVoidType(), -275593688682386927L, stopRemoteControlHandle(),
                  setRemoteEntityIdHandle(), unlinkDroneHandle(), removePendingRemovalHandle()), null);
         } catch (LinkageError e2) {
            linker = CallSiteLinker.keep(42, null, e2);
         }
      }
      try {
         ((CallSite) linker.get()).getTarget().invokeExact(p0);
      } catch (Throwable t) {
         throw CallSiteLinker.pass(t);
      }
   }

   /**
    * Slot 43 holds MeltaNorMod.bindPilotBody, typed (UUID, int) to void.
    */
   private static MethodHandle setRemoteEntityIdHandle() {
      CallSiteLinker linker = CallSiteLinker.cells.get(43);
      if (linker == null) {
         try {
            linker = CallSiteLinker.keep(43, MethodHandles.lookup().findStatic(MeltaNorMod.class, "bindPilotBody", uuidIntVoidType()), null);
         } catch (ReflectiveOperationException e) {
            linker = CallSiteLinker.keep(43, null, CallSiteLinker.failure(e));
         } catch (LinkageError e) {
            linker = CallSiteLinker.keep(43, null, e);
         }
      }
      return (MethodHandle) linker.get();
   }

   private static MethodType uuidIntVoidType() {
      Class<?>[] params = {UUID.class, int.class};
      return MethodType.methodType(void.class, params);
   }

   /**
    * Slot 44 holds MeltaNorMod.unlink, which is also an argument to the bootstrap in slot 53.
    */
   private static MethodHandle unlinkDroneHandle() {
      CallSiteLinker linker = CallSiteLinker.cells.get(44);
      if (linker == null) {
         try {
            linker = CallSiteLinker.keep(44, MethodHandles.lookup().findStatic(MeltaNorMod.class, "unlink", uuidVoidType()), null);
         } catch (ReflectiveOperationException e) {
            linker = CallSiteLinker.keep(44, null, CallSiteLinker.failure(e));
         } catch (LinkageError e) {
            linker = CallSiteLinker.keep(44, null, e);
         }
      }
      return (MethodHandle) linker.get();
   }

   /**
    * Slot 45 holds MeltaNorMod.removePendingRemoval, which returns boolean.
    */
   private static MethodHandle removePendingRemovalHandle() {
      CallSiteLinker linker = CallSiteLinker.cells.get(45);
      if (linker == null) {
         try {
            linker = CallSiteLinker.keep(45, MethodHandles.lookup().findStatic(MeltaNorMod.class, "removePendingRemoval", uuidBooleanType()), null);
         } catch (ReflectiveOperationException e) {
            linker = CallSiteLinker.keep(45, null, CallSiteLinker.failure(e));
         } catch (LinkageError e) {
            linker = CallSiteLinker.keep(45, null, e);
         }
      }
      return (MethodHandle) linker.get();
   }

   /**
    * Slot 46 returns a boxed Integer so that null can mean no id; onGhostDied checks for that.
    */
   private static Integer getRemoteEntityIdSite(UUID p0) {
      CallSiteLinker linker = CallSiteLinker.cells.get(46);
      if (linker == null) {
         try {
            linker = CallSiteLinker.keep(46, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "perform",
                  uuidIntegerType(), 3771625826768007446L, findPlayerByEntityIdHandle(),
                  isRemoteControlledHandle(), getRemoteEntityIdHandle(), findLinkedControllerHandle()), null);
         } catch (LinkageError e2) {
            linker = CallSiteLinker.keep(46, null, e2);
         }
      }
      try {
         return (Integer) ((CallSite) linker.get()).getTarget().invokeExact(p0);
      } catch (Throwable t) {
         throw CallSiteLinker.pass(t);
      }
   }

   /**
    * Matches MeltaNorMod.pilotBodyId and slot 46. It must stay Integer rather than int, since a
    * primitive return could not carry null.
    */
   private static MethodType uuidIntegerType() {
      Class<?>[] params = {UUID.class};
      return MethodType.methodType(Integer.class, params);
   }

   /**
    * Slot 47 holds MeltaNorMod.playerOfPilotBody, typed int to UUID.
    */
   private static MethodHandle findPlayerByEntityIdHandle() {
      CallSiteLinker linker = CallSiteLinker.cells.get(47);
      if (linker == null) {
         try {
            linker = CallSiteLinker.keep(47, MethodHandles.lookup().findStatic(MeltaNorMod.class, "playerOfPilotBody", intUuidType()), null);
         } catch (ReflectiveOperationException e) {
            linker = CallSiteLinker.keep(47, null, CallSiteLinker.failure(e));
         } catch (LinkageError e) {
            linker = CallSiteLinker.keep(47, null, e);
         }
      }
      return (MethodHandle) linker.get();
   }

   private static MethodType intUuidType() {
      Class<?>[] params = {int.class};
      return MethodType.methodType(UUID.class, params);
   }

   /**
    * Slot 48 holds MeltaNorMod.isFlown.
    */
   private static MethodHandle isRemoteControlledHandle() {
      CallSiteLinker linker = CallSiteLinker.cells.get(48);
      if (linker == null) {
         try {
            linker = CallSiteLinker.keep(48, MethodHandles.lookup().findStatic(MeltaNorMod.class, "isFlown", uuidBooleanType()), null);
         } catch (ReflectiveOperationException e) {
            linker = CallSiteLinker.keep(48, null, CallSiteLinker.failure(e));
         } catch (LinkageError e) {
            linker = CallSiteLinker.keep(48, null, e);
         }
      }
      return (MethodHandle) linker.get();
   }

   /**
    * Slot 49 holds MeltaNorMod.pilotBodyId.
    */
   private static MethodHandle getRemoteEntityIdHandle() {
      CallSiteLinker linker = CallSiteLinker.cells.get(49);
      if (linker == null) {
         try {
            linker = CallSiteLinker.keep(49, MethodHandles.lookup().findStatic(MeltaNorMod.class, "pilotBodyId", uuidIntegerType()), null);
         } catch (ReflectiveOperationException e) {
            linker = CallSiteLinker.keep(49, null, CallSiteLinker.failure(e));
         } catch (LinkageError e) {
            linker = CallSiteLinker.keep(49, null, e);
         }
      }
      return (MethodHandle) linker.get();
   }

   /**
    * Slot 50 runs in onGhostDied before the id is sent to the client.
    */
   private static void clearRemoteEntityIdSite(UUID p0) {
      CallSiteLinker linker = CallSiteLinker.cells.get(50);
      if (linker == null) {
         try {
            linker = CallSiteLinker.keep(50, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "perform",
                  uuidVoidType(), 1429852143124285718L, addPendingRemovalHandle(),
                  stopRemoteControlByIdHandle(), clearRemoteEntityIdHandle(), scheduleUnlinkHandle()), null);
         } catch (LinkageError e2) {
            linker = CallSiteLinker.keep(50, null, e2);
         }
      }
      try {
         ((CallSite) linker.get()).getTarget().invokeExact(p0);
      } catch (Throwable t) {
         throw CallSiteLinker.pass(t);
      }
   }

   /**
    * Slot 51 holds MeltaNorMod.stopRemoteControlOfBody, which takes an int.
    */
   private static MethodHandle stopRemoteControlByIdHandle() {
      CallSiteLinker linker = CallSiteLinker.cells.get(51);
      if (linker == null) {
         try {
            linker = CallSiteLinker.keep(51, MethodHandles.lookup().findStatic(MeltaNorMod.class, "stopRemoteControlOfBody", intVoidType()), null);
         } catch (ReflectiveOperationException e) {
            linker = CallSiteLinker.keep(51, null, CallSiteLinker.failure(e));
         } catch (LinkageError e) {
            linker = CallSiteLinker.keep(51, null, e);
         }
      }
      return (MethodHandle) linker.get();
   }

   private static MethodType intVoidType() {
      Class<?>[] params = {int.class};
      return MethodType.methodType(void.class, params);
   }

   /**
    * Slot 52 runs in onGhostDied after the drone reset, on the player's level.
    */
   private static void releaseChunkSite(ServerLevel p0, UUID p1) {
      CallSiteLinker linker = CallSiteLinker.cells.get(52);
      if (linker == null) {
         try {
            linker = CallSiteLinker.keep(52, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "apply",
                  levelUuidType(), -2780282655590349960L, getGhostHandle(), updateGhostHandle(),
                  savePositionHandle(), clearGhostStateHandle()), null);
         } catch (LinkageError e2) {
            linker = CallSiteLinker.keep(52, null, e2);
         }
      }
      try {
         ((CallSite) linker.get()).getTarget().invokeExact(p0, p1);
      } catch (Throwable t) {
         throw CallSiteLinker.pass(t);
      }
   }

   /**
    * Slot 53 is typed on Player. onGhostDied passes a ServerPlayer, which works because p0's
    * static type here is Player, matching the site type for invokeExact.
    */
   private static void clearPlayerSite(Player p0) {
      CallSiteLinker linker = CallSiteLinker.cells.get(53);
      if (linker == null) {
         try {
            linker = CallSiteLinker.keep(53, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "perform",
                  playerVoidType(), 2885777563618296747L, unlinkDroneHandle(),
                  clearSavedReturnPositionHandle(), hasRemoteEntityIdHandle(), hasRemoteEntityIdAltHandle()), null);
         } catch (LinkageError e2) {
            linker = CallSiteLinker.keep(53, null, e2);
         }
      }
      try {
         ((CallSite) linker.get()).getTarget().invokeExact(p0);
      } catch (Throwable t) {
         throw CallSiteLinker.pass(t);
      }
   }

   /**
    * Slot 54 holds MeltaNorMod.clearReturnPosition.
    */
   private static MethodHandle clearSavedReturnPositionHandle() {
      CallSiteLinker linker = CallSiteLinker.cells.get(54);
      if (linker == null) {
         try {
            linker = CallSiteLinker.keep(54, MethodHandles.lookup().findStatic(MeltaNorMod.class, "clearReturnPosition", playerVoidType()), null);
         } catch (ReflectiveOperationException e) {
            linker = CallSiteLinker.keep(54, null, CallSiteLinker.failure(e));
         } catch (LinkageError e) {
            linker = CallSiteLinker.keep(54, null, e);
         }
      }
      return (MethodHandle) linker.get();
   }

   /**
    * Slot 55 holds MeltaNorMod.hasPilotBody.
    */
   private static MethodHandle hasRemoteEntityIdHandle() {
      CallSiteLinker linker = CallSiteLinker.cells.get(55);
      if (linker == null) {
         try {
            linker = CallSiteLinker.keep(55, MethodHandles.lookup().findStatic(MeltaNorMod.class, "hasPilotBody", uuidBooleanType()), null);
         } catch (ReflectiveOperationException e) {
            linker = CallSiteLinker.keep(55, null, CallSiteLinker.failure(e));
         } catch (LinkageError e) {
            linker = CallSiteLinker.keep(55, null, e);
         }
      }
      return (MethodHandle) linker.get();
   }

   /**
    * Slot 56 holds MeltaNorMod.hasLinkedDrone.
    */
   private static MethodHandle hasRemoteEntityIdAltHandle() {
      CallSiteLinker linker = CallSiteLinker.cells.get(56);
      if (linker == null) {
         try {
            linker = CallSiteLinker.keep(56, MethodHandles.lookup().findStatic(MeltaNorMod.class, "hasLinkedDrone", uuidBooleanType()), null);
         } catch (ReflectiveOperationException e) {
            linker = CallSiteLinker.keep(56, null, CallSiteLinker.failure(e));
         } catch (LinkageError e) {
            linker = CallSiteLinker.keep(56, null, e);
         }
      }
      return (MethodHandle) linker.get();
   }

   /**
    * Slot 57 uses the bootstrap name dispatch; only the deferred task in onGhostDied uses it.
    */
   private static Vec3 findSafePositionRetrySite(ServerLevel p0, Vec3 p1) {
      CallSiteLinker linker = CallSiteLinker.cells.get(57);
      if (linker == null) {
         try {
            linker = CallSiteLinker.keep(57, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "dispatch",
                  levelVec3Type(), -4042739787127418327L, updateGhostHandle(),
                  discardGhostHandle(), findSafePositionHandle(), getGhostHandle()), null);
         } catch (LinkageError e2) {
            linker = CallSiteLinker.keep(57, null, e2);
         }
      }
      try {
         return (Vec3) ((CallSite) linker.get()).getTarget().invokeExact(p0, p1);
      } catch (Throwable t) {
         throw CallSiteLinker.pass(t);
      }
   }

   /**
    * Slot 58 runs in discardGhost before the entity itself is discarded.
    */
   private static void discardGhostSite(ServerLevel p0, UUID p1) {
      CallSiteLinker linker = CallSiteLinker.cells.get(58);
      if (linker == null) {
         try {
            linker = CallSiteLinker.keep(58, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "resolve",
                  levelUuidType(), 445217272481215213L, sendPositionHandle(), onGhostDiedHandle(),
                  spawnGhostHandle(), clearGhostStateHandle()), null);
         } catch (LinkageError e2) {
            linker = CallSiteLinker.keep(58, null, e2);
         }
      }
      try {
         ((CallSite) linker.get()).getTarget().invokeExact(p0, p1);
      } catch (Throwable t) {
         throw CallSiteLinker.pass(t);
      }
   }

   /**
    * Slot 59 is the last index of the 60-entry array; clearAll calls it once for each ghost that
    * passes m_6084_.
    */
   private static void clearAllSite(ServerLevel p0, UUID p1) {
      CallSiteLinker linker = CallSiteLinker.cells.get(59);
      if (linker == null) {
         try {
            linker = CallSiteLinker.keep(59, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "resolve",
                  levelUuidType(), -2125761668805034255L, getGhostHandle(),
                  savePositionHandle(), clearGhostStateHandle(), returnPlayerHandle()), null);
         } catch (LinkageError e2) {
            linker = CallSiteLinker.keep(59, null, e2);
         }
      }
      try {
         ((CallSite) linker.get()).getTarget().invokeExact(p0, p1);
      } catch (Throwable t) {
         throw CallSiteLinker.pass(t);
      }
   }

}
