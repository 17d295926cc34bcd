/*
 * Handles a client request to move the sender's control from one drone (partnerId) to another
 * (deviceId) on the server. encode and decode write and read the two UUIDs in a fixed order, and
 * handle defers its work through enqueueWork. That work checks that the sender carries a helmet or
 * remote linked to the target, releases the previous drone if it is linked too, links the new one,
 * moves the player to it and sends position and pose packets. Calls into the other classes go
 * through call sites built lazily by a shared bootstrap handle and cached in a 26-slot array, one
 * slot per handle or site, where a linkage failure is cached and rethrown.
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
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

/**
 * The packet carries exactly two UUIDs: the drone being released and the drone being taken over.
 */
public class LinkedHelmetPacket {
    /**
     * Drone the sender is leaving; it is only acted on when the sender also holds an item linked
     * to it.
     */
    private final UUID partnerId;
    /**
     * Drone the sender wants to control; every step of handle requires a linked item for this id.
     */
    private final UUID deviceId;

    public LinkedHelmetPacket(UUID partnerId, UUID deviceId) {
        this.partnerId = partnerId;
        this.deviceId = deviceId;
    }

    /**
     * Writes partnerId first and deviceId second; decode must read in the same order, or the two
     * ids arrive swapped.
     */
    public static void encode(LinkedHelmetPacket packet, FriendlyByteBuf buffer) {
        buffer.m_130077_(packet.partnerId);
        buffer.m_130077_(packet.deviceId);
    }

    public static LinkedHelmetPacket decode(FriendlyByteBuf buffer) {
        // Java evaluates constructor arguments left to right, so the first UUID read becomes
        // partnerId and the second becomes deviceId, matching encode.
        return new LinkedHelmetPacket(buffer.m_130259_(), buffer.m_130259_());
    }

    /**
     * The lambda only runs when the context executes the queued work, while setPacketHandled below
     * runs at once. The packet is therefore marked handled before any of the checks or changes
     * inside the lambda take place.
     */
    public static void handle(LinkedHelmetPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        contextSupplier.get().enqueueWork(() -> {
            ServerPlayer sender = contextSupplier.get().getSender();
            // With no sending server player there is no one to link, so the request is dropped
            // without a reply.
            if (sender == null) return;

            // A player can only take over a drone that their worn helmet or a remote in their
            // inventory is linked to; any other deviceId ends the work with no reply packet.
            if (!callHasLinkedItem(sender, packet.deviceId)) {
                return;
            }

            ServerLevel level = sender.m_284548_();

            // A loaded DroneEntity that is not flying blocks the switch. If the id resolves to no
            // entity or to a non-drone, the check passes and control still proceeds.
            Entity deviceEntity = level.m_8791_(packet.deviceId);
            if (deviceEntity instanceof DroneEntity deviceDrone && !deviceDrone.isFlying()) {
                return;
            }

            // Handle releasing from current drone
            if (callHasLinkedItem(sender, packet.partnerId)) {
                // The partner's hover, hold and active2 flags are cleared only when it is loaded
                // as a DroneEntity, but the chunk release below runs whether or not the entity was
                // found.
                Entity partnerEntity = level.m_8791_(packet.partnerId);
                if (partnerEntity instanceof DroneEntity partnerDrone) {
                    partnerDrone.setHovering(false);
                    partnerDrone.setHoldPosition(false);
                    partnerDrone.setActive2(false);
                }

                // The level is fetched again from the sender rather than reusing the local level
                // variable; both come from the same call.
                callReleaseChunkTicket(packet.partnerId, sender.m_284548_());
            }

            // Take control of new drone
            callLinkDrone(sender.m_20148_(), packet.deviceId);
            
            // The drone is looked up again after linking instead of reusing deviceEntity from the
            // earlier check.
            Entity newDrone = level.m_8791_(packet.deviceId);
            if (newDrone instanceof DroneEntity droneEntity) {
                droneEntity.setHoldPosition(true);
                droneEntity.snapOutOfBlock();
                // Places the sender at the drone's three coordinates and passes two of the
                // sender's own values back for the last two arguments.
                sender.m_19890_(droneEntity.m_20185_(), droneEntity.m_20186_(), droneEntity.m_20189_(), sender.m_146908_(), sender.m_146909_());
                sender.m_146867_();
                // Only the sender receives the drone's coordinates, with the flag set to true.
                NetworkHandler.CHANNEL.send(PacketDistributor.PLAYER.with(() -> sender), new EntityPositionPacket(packet.deviceId, droneEntity.m_20185_(), droneEntity.m_20186_(), droneEntity.m_20189_(), true));
            } else {
                // When no drone entity was found, the sender still gets a reply, with zero
                // coordinates and the flag false.
                NetworkHandler.CHANNEL.send(PacketDistributor.PLAYER.with(() -> sender), new EntityPositionPacket(packet.deviceId, 0, 0, 0, false));
            }

            // Sent to players tracking the sender, carrying the sender's UUID and true. This runs
            // on both branches above.
            NetworkHandler.CHANNEL.send(PacketDistributor.TRACKING_ENTITY.with(() -> sender), new PlayerPosePacket(sender.m_20148_(), true));
        });
        contextSupplier.get().setPacketHandled(true);
    }

    /**
     * Checks the head slot first and then every inventory slot, returning on the first match. A
     * helmet matches when deviceId is among the values of its linked-drone map; keys are ignored.
     * A remote matches when its Optional is present and equal. Helmets in the inventory and
     * remotes in the head slot are not checked. handle never calls this directly: it is passed as
     * a handle when the slot-11 call site is built.
     */
    private static boolean hasLinkedItem(ServerPlayer player, UUID deviceId) {
        ItemStack helmet = player.m_6844_(EquipmentSlot.HEAD);
        if (helmet.m_41720_() instanceof FpvHelmetItem && callLinkedDrones(helmet).containsValue(deviceId)) return true;

        Inventory inv = player.m_150109_();
        // The loop bound is the inventory's size, so every slot index from zero up to that size is
        // visited.
        for (int i = 0; i < inv.m_6643_(); i++) {
            ItemStack stack = inv.m_8020_(i);
            if (stack.m_41720_() instanceof DroneRemoteItem) {
                Optional<UUID> uuidOpt = callLinkedDroneUuid(stack);
                if (uuidOpt.isPresent() && uuidOpt.get().equals(deviceId)) return true;
            }
        }
        return false;
    }

    /**
     * On first use this builds the slot-0 call site from the shared bootstrap handle. The site is
     * named "invoke" and typed (ItemStack)Map, with a fixed long and four FpvHelmetItem handles as
     * further arguments. Each later call reuses the cached site and invokes its target with the
     * stack.
     */
    private static Map callLinkedDrones(ItemStack stack) {
        CallSiteCache linked = CallSiteCache.cells.get(0);
        // Two threads may both see an empty slot and build a site. keep stores only the first one,
        // and both callers go on with that stored entry.
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "invoke", linkedDronesType(), 8065575755311389102L, setDronePositionHandle(), unlinkDroneHandle(), linkDroneStackHandle(), getLinkedDronesHandle()), null);
            } catch (LinkageError position) {
                linked = CallSiteCache.keep(0, null, position);
            }
        }
        try {
            // invokeExact needs the call's static type to equal the target type exactly. The (Map)
            // cast and the ItemStack argument give (ItemStack)Map, which site has already checked
            // against the target.
            return (Map) ((CallSite) linked.get()).getTarget().invokeExact(stack);
        } catch (Throwable bootstrap) {
            // pass rethrows the original throwable unchanged, checked or not. The throw keyword
            // only tells the compiler the method ends here.
            throw CallSiteCache.pass(bootstrap);
        }
    }

    /**
     * Slot 1 holds the bootstrap handle shared by all four call sites. It is the static v5suI
     * method of InvokeDispatch with the type from bootstrapType. A failed lookup is cached, so
     * every site build after that fails with the same error.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteCache linked = CallSiteCache.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(InvokeDispatch.class, "v5suI", bootstrapType()), null);
            } catch (ReflectiveOperationException recursive) {
                // failure maps the reflective exception to a LinkageError so it fits the cache and
                // is rethrown by get on each later use.
                linked = CallSiteCache.keep(1, null, CallSiteCache.failure(recursive));
            } catch (LinkageError recursive) {
                linked = CallSiteCache.keep(1, null, recursive);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        // The parameters are lookup, name, requested MethodType and a long, followed by an array
        // of handles; the return type is CallSite. The MethodType sits at index 2, which site
        // relies on for its type check.
        Class<?>[] parameters = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class, long.class, MethodHandle[].class};
        return MethodType.methodType(CallSite.class, parameters);
    }

    /**
     * Used both as the type of the slot-0 site and to look up getLinkedDrones in slot 5, so both
     * must stay (ItemStack)Map.
     */
    private static MethodType linkedDronesType() {
        Class<?>[] parameters = new Class[]{ItemStack.class};
        return MethodType.methodType(Map.class, parameters);
    }

    /**
     * Slot 2 holds FpvHelmetItem.setLastDronePos as (ItemStack, double, double, double)void. This
     * class only passes it as a bootstrap argument for the slot-0 site and never invokes it.
     */
    private static MethodHandle setDronePositionHandle() {
        CallSiteCache linked = CallSiteCache.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(2, MethodHandles.lookup().findStatic(FpvHelmetItem.class, "setLastDronePos", setDronePositionType()), null);
            } catch (ReflectiveOperationException position) {
                linked = CallSiteCache.keep(2, null, CallSiteCache.failure(position));
            } catch (LinkageError position) {
                linked = CallSiteCache.keep(2, null, position);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType setDronePositionType() {
        Class<?>[] parameters = new Class[]{ItemStack.class, double.class, double.class, double.class};
        return MethodType.methodType(Void.TYPE, parameters);
    }

    /**
     * Slot 3 holds FpvHelmetItem.unlinkChannel as (ItemStack, int)void, passed only as a slot-0
     * bootstrap argument.
     */
    private static MethodHandle unlinkDroneHandle() {
        CallSiteCache linked = CallSiteCache.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(3, MethodHandles.lookup().findStatic(FpvHelmetItem.class, "unlinkChannel", unlinkDroneType()), null);
            } catch (ReflectiveOperationException position) {
                linked = CallSiteCache.keep(3, null, CallSiteCache.failure(position));
            } catch (LinkageError position) {
                linked = CallSiteCache.keep(3, null, position);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType unlinkDroneType() {
        Class<?>[] parameters = new Class[]{ItemStack.class, int.class};
        return MethodType.methodType(Void.TYPE, parameters);
    }

    /**
     * Slot 4 holds FpvHelmetItem.linkChannel as (ItemStack, int, UUID)void, passed only as a
     * slot-0 bootstrap argument.
     */
    private static MethodHandle linkDroneStackHandle() {
        CallSiteCache linked = CallSiteCache.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(4, MethodHandles.lookup().findStatic(FpvHelmetItem.class, "linkChannel", linkDroneStackType()), null);
            } catch (ReflectiveOperationException position) {
                linked = CallSiteCache.keep(4, null, CallSiteCache.failure(position));
            } catch (LinkageError position) {
                linked = CallSiteCache.keep(4, null, position);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType linkDroneStackType() {
        Class<?>[] parameters = new Class[]{ItemStack.class, int.class, UUID.class};
        return MethodType.methodType(Void.TYPE, parameters);
    }

    /**
     * Slot 5 holds FpvHelmetItem.getLinkedDrones. Its type comes from linkedDronesType, the same
     * type as the slot-0 site.
     */
    private static MethodHandle getLinkedDronesHandle() {
        CallSiteCache linked = CallSiteCache.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(5, MethodHandles.lookup().findStatic(FpvHelmetItem.class, "getLinkedDrones", linkedDronesType()), null);
            } catch (ReflectiveOperationException position) {
                linked = CallSiteCache.keep(5, null, CallSiteCache.failure(position));
            } catch (LinkageError position) {
                linked = CallSiteCache.keep(5, null, position);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Builds and caches the slot-6 site, named "run" and typed (ItemStack)Optional, with four
     * DroneRemoteItem handles as arguments. The raw Optional is returned as the target gives it;
     * hasLinkedItem checks isPresent before reading it.
     */
    private static Optional callLinkedDroneUuid(ItemStack stack) {
        CallSiteCache linked = CallSiteCache.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(6, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "run", optionalUuidType(), 4762023552655976210L, getLinkedDroneUuidHandle(), setLinkedDroneUuidHandle(), getVideoChannelHandle(), clearLinkedDroneHandle()), null);
            } catch (LinkageError position) {
                linked = CallSiteCache.keep(6, null, position);
            }
        }
        try {
            // The (Optional) cast makes the exact call type (ItemStack)Optional, equal to the site
            // type checked when the site was built.
            return (Optional) ((CallSite) linked.get()).getTarget().invokeExact(stack);
        } catch (Throwable bootstrap) {
            throw CallSiteCache.pass(bootstrap);
        }
    }

    /**
     * Shared by the slot-6 site and the getLinkedDrone lookup in slot 7, so the two types stay
     * identical.
     */
    private static MethodType optionalUuidType() {
        Class<?>[] parameters = new Class[]{ItemStack.class};
        return MethodType.methodType(Optional.class, parameters);
    }

    /**
     * Slot 7 holds DroneRemoteItem.getLinkedDrone as (ItemStack)Optional.
     */
    private static MethodHandle getLinkedDroneUuidHandle() {
        CallSiteCache linked = CallSiteCache.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(7, MethodHandles.lookup().findStatic(DroneRemoteItem.class, "getLinkedDrone", optionalUuidType()), null);
            } catch (ReflectiveOperationException position) {
                linked = CallSiteCache.keep(7, null, CallSiteCache.failure(position));
            } catch (LinkageError position) {
                linked = CallSiteCache.keep(7, null, position);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Slot 8 holds DroneRemoteItem.setLinkedDrone as (ItemStack, UUID)void, passed only as a
     * slot-6 bootstrap argument.
     */
    private static MethodHandle setLinkedDroneUuidHandle() {
        CallSiteCache linked = CallSiteCache.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(8, MethodHandles.lookup().findStatic(DroneRemoteItem.class, "setLinkedDrone", setLinkedDroneUuidType()), null);
            } catch (ReflectiveOperationException position) {
                linked = CallSiteCache.keep(8, null, CallSiteCache.failure(position));
            } catch (LinkageError position) {
                linked = CallSiteCache.keep(8, null, position);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType setLinkedDroneUuidType() {
        Class<?>[] parameters = new Class[]{ItemStack.class, UUID.class};
        return MethodType.methodType(Void.TYPE, parameters);
    }

    /**
     * Slot 9 holds DroneRemoteItem.getChannel as (ItemStack)int, passed only as a slot-6 bootstrap
     * argument.
     */
    private static MethodHandle getVideoChannelHandle() {
        CallSiteCache linked = CallSiteCache.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(9, MethodHandles.lookup().findStatic(DroneRemoteItem.class, "getChannel", getVideoChannelType()), null);
            } catch (ReflectiveOperationException position) {
                linked = CallSiteCache.keep(9, null, CallSiteCache.failure(position));
            } catch (LinkageError position) {
                linked = CallSiteCache.keep(9, null, position);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType getVideoChannelType() {
        Class<?>[] parameters = new Class[]{ItemStack.class};
        return MethodType.methodType(Integer.TYPE, parameters);
    }

    /**
     * Slot 10 holds DroneRemoteItem.clearLink as (ItemStack)void, passed only as a slot-6
     * bootstrap argument.
     */
    private static MethodHandle clearLinkedDroneHandle() {
        CallSiteCache linked = CallSiteCache.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(10, MethodHandles.lookup().findStatic(DroneRemoteItem.class, "clearLink", clearLinkedDroneType()), null);
            } catch (ReflectiveOperationException position) {
                linked = CallSiteCache.keep(10, null, CallSiteCache.failure(position));
            } catch (LinkageError position) {
                linked = CallSiteCache.keep(10, null, position);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType clearLinkedDroneType() {
        Class<?>[] parameters = new Class[]{ItemStack.class};
        return MethodType.methodType(Void.TYPE, parameters);
    }

    /**
     * Builds and caches the slot-11 site, named "apply" and typed (ServerPlayer, UUID)boolean. Its
     * arguments are this class's own handle, encode, hasLinkedItem and decode handles. handle
     * calls this twice per packet, once for deviceId and once for partnerId.
     */
    private static boolean callHasLinkedItem(ServerPlayer player, UUID deviceId) {
        CallSiteCache linked = CallSiteCache.cells.get(11);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(11, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "apply", hasLinkedItemType(), -3628235049526412676L, handlePacketHandle(), encodeHandle(), hasLinkedItemHandle(), decodeHandle()), null);
            } catch (LinkageError position) {
                linked = CallSiteCache.keep(11, null, position);
            }
        }
        try {
            // The primitive (boolean) cast sets the call's return type to boolean. A boxed Boolean
            // cast would not match the site type and invokeExact would throw.
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(player, deviceId);
        } catch (Throwable bootstrap) {
            throw CallSiteCache.pass(bootstrap);
        }
    }

    /**
     * Shared by the slot-11 site and the private hasLinkedItem lookup in slot 14.
     */
    private static MethodType hasLinkedItemType() {
        Class<?>[] parameters = new Class[]{ServerPlayer.class, UUID.class};
        return MethodType.methodType(Boolean.TYPE, parameters);
    }

    /**
     * Slot 12 holds this class's public static handle method as (LinkedHelmetPacket,
     * Supplier)void.
     */
    private static MethodHandle handlePacketHandle() {
        CallSiteCache linked = CallSiteCache.cells.get(12);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(12, MethodHandles.lookup().findStatic(LinkedHelmetPacket.class, "handle", handlePacketType()), null);
            } catch (ReflectiveOperationException position) {
                linked = CallSiteCache.keep(12, null, CallSiteCache.failure(position));
            } catch (LinkageError position) {
                linked = CallSiteCache.keep(12, null, position);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType handlePacketType() {
        Class<?>[] parameters = new Class[]{LinkedHelmetPacket.class, Supplier.class};
        return MethodType.methodType(Void.TYPE, parameters);
    }

    /**
     * Slot 13 holds encode as (LinkedHelmetPacket, FriendlyByteBuf)void.
     */
    private static MethodHandle encodeHandle() {
        CallSiteCache linked = CallSiteCache.cells.get(13);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(13, MethodHandles.lookup().findStatic(LinkedHelmetPacket.class, "encode", encodeType()), null);
            } catch (ReflectiveOperationException position) {
                linked = CallSiteCache.keep(13, null, CallSiteCache.failure(position));
            } catch (LinkageError position) {
                linked = CallSiteCache.keep(13, null, position);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType encodeType() {
        Class<?>[] parameters = new Class[]{LinkedHelmetPacket.class, FriendlyByteBuf.class};
        return MethodType.methodType(Void.TYPE, parameters);
    }

    /**
     * Slot 14 holds the private hasLinkedItem. The lookup is created inside this class, so it has
     * private access and can find it.
     */
    private static MethodHandle hasLinkedItemHandle() {
        CallSiteCache linked = CallSiteCache.cells.get(14);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(14, MethodHandles.lookup().findStatic(LinkedHelmetPacket.class, "hasLinkedItem", hasLinkedItemType()), null);
            } catch (ReflectiveOperationException position) {
                linked = CallSiteCache.keep(14, null, CallSiteCache.failure(position));
            } catch (LinkageError position) {
                linked = CallSiteCache.keep(14, null, position);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Slot 15 holds decode as (FriendlyByteBuf)LinkedHelmetPacket.
     */
    private static MethodHandle decodeHandle() {
        CallSiteCache linked = CallSiteCache.cells.get(15);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(15, MethodHandles.lookup().findStatic(LinkedHelmetPacket.class, "decode", decodeType()), null);
            } catch (ReflectiveOperationException position) {
                linked = CallSiteCache.keep(15, null, CallSiteCache.failure(position));
            } catch (LinkageError position) {
                linked = CallSiteCache.keep(15, null, position);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType decodeType() {
        Class<?>[] parameters = new Class[]{FriendlyByteBuf.class};
        return MethodType.methodType(LinkedHelmetPacket.class, parameters);
    }

    /**
     * Builds and caches the slot-16 site, named "run" and typed (UUID, ServerLevel)void, with four
     * MeltaNorMod handles as arguments. handle calls it only for a partner drone the sender is
     * linked to.
     */
    private static void callReleaseChunkTicket(UUID droneId, ServerLevel level) {
        CallSiteCache linked = CallSiteCache.cells.get(16);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(16, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "run", releaseChunkTicketType(), 606599473833870467L, releaseChunkTicketHandle(), stopRemoteControlHandle(), clearSavedReturnPositionHandle(), isManualControlHandle()), null);
            } catch (LinkageError position) {
                linked = CallSiteCache.keep(16, null, position);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(droneId, level);
        } catch (Throwable bootstrap) {
            throw CallSiteCache.pass(bootstrap);
        }
    }

    /**
     * Shared by the slot-16 site and the releaseChunk lookup in slot 17.
     */
    private static MethodType releaseChunkTicketType() {
        Class<?>[] parameters = new Class[]{UUID.class, ServerLevel.class};
        return MethodType.methodType(Void.TYPE, parameters);
    }

    private static MethodHandle releaseChunkTicketHandle() {
        CallSiteCache linked = CallSiteCache.cells.get(17);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(17, MethodHandles.lookup().findStatic(MeltaNorMod.class, "releaseChunk", releaseChunkTicketType()), null);
            } catch (ReflectiveOperationException position) {
                linked = CallSiteCache.keep(17, null, CallSiteCache.failure(position));
            } catch (LinkageError position) {
                linked = CallSiteCache.keep(17, null, position);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Slot 18 holds MeltaNorMod.stopRemoteControl as (ServerPlayer, boolean)void, passed only as a
     * slot-16 bootstrap argument.
     */
    private static MethodHandle stopRemoteControlHandle() {
        CallSiteCache linked = CallSiteCache.cells.get(18);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(18, MethodHandles.lookup().findStatic(MeltaNorMod.class, "stopRemoteControl", stopRemoteControlType()), null);
            } catch (ReflectiveOperationException position) {
                linked = CallSiteCache.keep(18, null, CallSiteCache.failure(position));
            } catch (LinkageError position) {
                linked = CallSiteCache.keep(18, null, position);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType stopRemoteControlType() {
        Class<?>[] parameters = new Class[]{ServerPlayer.class, boolean.class};
        return MethodType.methodType(Void.TYPE, parameters);
    }

    /**
     * Slot 19 holds MeltaNorMod.clearReturnPosition as (Player)void, passed only as a slot-16
     * bootstrap argument.
     */
    private static MethodHandle clearSavedReturnPositionHandle() {
        CallSiteCache linked = CallSiteCache.cells.get(19);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(19, MethodHandles.lookup().findStatic(MeltaNorMod.class, "clearReturnPosition", clearSavedReturnPositionType()), null);
            } catch (ReflectiveOperationException position) {
                linked = CallSiteCache.keep(19, null, CallSiteCache.failure(position));
            } catch (LinkageError position) {
                linked = CallSiteCache.keep(19, null, position);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType clearSavedReturnPositionType() {
        Class<?>[] parameters = new Class[]{Player.class};
        return MethodType.methodType(Void.TYPE, parameters);
    }

    /**
     * Slot 20 holds MeltaNorMod.isManualControl as (UUID)boolean, passed only as a slot-16
     * bootstrap argument.
     */
    private static MethodHandle isManualControlHandle() {
        CallSiteCache linked = CallSiteCache.cells.get(20);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(20, MethodHandles.lookup().findStatic(MeltaNorMod.class, "isManualControl", isManualControlType()), null);
            } catch (ReflectiveOperationException position) {
                linked = CallSiteCache.keep(20, null, CallSiteCache.failure(position));
            } catch (LinkageError position) {
                linked = CallSiteCache.keep(20, null, position);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType isManualControlType() {
        Class<?>[] parameters = new Class[]{UUID.class};
        return MethodType.methodType(Boolean.TYPE, parameters);
    }

    /**
     * Builds and caches the slot-21 site, named "dispatch" and typed (UUID, UUID)void, with four
     * MeltaNorMod handles. handle passes the sender's UUID first and the target drone's UUID
     * second.
     */
    private static void callLinkDrone(UUID playerId, UUID droneId) {
        CallSiteCache linked = CallSiteCache.cells.get(21);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(21, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "dispatch", linkDronePairType(), 8180513774080758743L, linkDronePairHandle(), savePlayerReturnPositionHandle(), releaseRemoteEntityHandle(), findPlayerByEntityIdHandle()), null);
            } catch (LinkageError position) {
                linked = CallSiteCache.keep(21, null, position);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(playerId, droneId);
        } catch (Throwable bootstrap) {
            throw CallSiteCache.pass(bootstrap);
        }
    }

    /**
     * Shared by the slot-21 site and the link lookup in slot 22; both take two UUIDs and return
     * void.
     */
    private static MethodType linkDronePairType() {
        Class<?>[] parameters = new Class[]{UUID.class, UUID.class};
        return MethodType.methodType(Void.TYPE, parameters);
    }

    private static MethodHandle linkDronePairHandle() {
        CallSiteCache linked = CallSiteCache.cells.get(22);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(22, MethodHandles.lookup().findStatic(MeltaNorMod.class, "link", linkDronePairType()), null);
            } catch (ReflectiveOperationException position) {
                linked = CallSiteCache.keep(22, null, CallSiteCache.failure(position));
            } catch (LinkageError position) {
                linked = CallSiteCache.keep(22, null, position);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Slot 23 holds MeltaNorMod.setReturnPosition as (Player, double, double, double)void.
     */
    private static MethodHandle savePlayerReturnPositionHandle() {
        CallSiteCache linked = CallSiteCache.cells.get(23);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(23, MethodHandles.lookup().findStatic(MeltaNorMod.class, "setReturnPosition", savePlayerReturnPositionType()), null);
            } catch (ReflectiveOperationException position) {
                linked = CallSiteCache.keep(23, null, CallSiteCache.failure(position));
            } catch (LinkageError position) {
                linked = CallSiteCache.keep(23, null, position);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType savePlayerReturnPositionType() {
        Class<?>[] parameters = new Class[]{Player.class, double.class, double.class, double.class};
        return MethodType.methodType(Void.TYPE, parameters);
    }

    /**
     * Slot 24 holds MeltaNorMod.releasePilotBody as (UUID)void.
     */
    private static MethodHandle releaseRemoteEntityHandle() {
        CallSiteCache linked = CallSiteCache.cells.get(24);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(24, MethodHandles.lookup().findStatic(MeltaNorMod.class, "releasePilotBody", releaseRemoteEntityType()), null);
            } catch (ReflectiveOperationException position) {
                linked = CallSiteCache.keep(24, null, CallSiteCache.failure(position));
            } catch (LinkageError position) {
                linked = CallSiteCache.keep(24, null, position);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType releaseRemoteEntityType() {
        Class<?>[] parameters = new Class[]{UUID.class};
        return MethodType.methodType(Void.TYPE, parameters);
    }

    /**
     * Slot 25 holds MeltaNorMod.playerOfPilotBody, which takes an int and returns a UUID.
     */
    private static MethodHandle findPlayerByEntityIdHandle() {
        CallSiteCache linked = CallSiteCache.cells.get(25);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(25, MethodHandles.lookup().findStatic(MeltaNorMod.class, "playerOfPilotBody", findPlayerByEntityIdType()), null);
            } catch (ReflectiveOperationException position) {
                linked = CallSiteCache.keep(25, null, CallSiteCache.failure(position));
            } catch (LinkageError position) {
                linked = CallSiteCache.keep(25, null, position);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType findPlayerByEntityIdType() {
        Class<?>[] parameters = new Class[]{int.class};
        return MethodType.methodType(UUID.class, parameters);
    }

    // Lazily links method handles and call sites, caching each result or linkage error in its own slot.
    private static final class CallSiteCache {
        /**
         * Each slot index is fixed to one handle or site in this class, using indexes 0 to 25.
         * Adding another needs an unused index and a larger array.
         */
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray(26);
        /**
         * Either a MethodHandle or a CallSite; null whenever error is set.
         */
        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet installs the new entry only if the slot is still empty. The method then
         * returns whatever the slot holds, so a thread that lost the race drops its own result,
         * even a success, and adopts the stored one, even a cached error.
         */
        static CallSiteCache keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteCache(value, error));
            return (CallSiteCache) cells.get(cell);
        }

        /**
         * A cached error is rethrown as the same instance on every call, and a slot that once
         * failed is never linked again.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * arguments[0] is the lookup, [1] the name and [2] the requested MethodType. The result
         * must be a CallSite whose target type equals that MethodType exactly. Errors pass through
         * unchanged. Any other throwable, including the ClassCastException and
         * WrongMethodTypeException thrown here, is wrapped in BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrapMethod, Object... arguments) {
            try {
                Object made = bootstrapMethod.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error error) {
                throw error;
            } catch (Throwable bootstrap) {
                throw new BootstrapMethodError(bootstrap);
            }
        }

        /**
         * Requires a bootstrap with at least two parameters and a Lookup first, or it throws
         * BootstrapMethodError. The bootstrap result then goes through an identity handle for the
         * class in arguments[2], so a value that cannot be converted to that class surfaces as
         * BootstrapMethodError.
         */
        static Object constant(MethodHandle bootstrapMethod, Object... arguments) {
            try {
                if (bootstrapMethod.type().parameterCount() < 2 || bootstrapMethod.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class) arguments[2]).invoke(bootstrapMethod.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable bootstrap) {
                throw new BootstrapMethodError(bootstrap);
            }
        }

        /**
         * A LinkageError cause is returned as is. Otherwise the exception is mapped by kind to
         * IllegalAccessError, NoSuchMethodError or NoSuchFieldError, falling back to
         * IncompatibleClassChangeError. For example, a NoSuchMethodException with no cause becomes
         * a NoSuchMethodError with the same message, and that exception as its cause.
         */
        static LinkageError failure(ReflectiveOperationException exception) {
            if (exception.getCause() instanceof LinkageError) {
                return (LinkageError) exception.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(exception.getMessage());
            if (exception instanceof IllegalAccessException) {
                error = new IllegalAccessError(exception.getMessage());
            }
            if (exception instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(exception.getMessage());
            }
            if (exception instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(exception.getMessage());
            }
            // The underlying cause is kept when there is one, and otherwise the reflective
            // exception itself, so the stack trace still shows the original lookup failure.
            error.initCause(exception.getCause() == null ? exception : exception.getCause());
            return error;
        }

        /**
         * At each call site T is inferred as RuntimeException, so the compiler needs no throws
         * clause. The cast is erased, so the original throwable is thrown as is. The
         * RuntimeException return type only lets callers write throw pass(...).
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
