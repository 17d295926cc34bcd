/*
 * Handles a one-byte client request to move the helmet's video channel. The server takes the stack
 * from the head slot, or else the one from m_21205_. It collects the current channel plus the
 * channels whose drone is found in the level and flying, then steps forward or backward with
 * wrap-around. It writes the new channel and drone UUID to the stack, binds the pilot to that
 * drone, hands over a pilot already flying through LinkedHelmetPacket, and sends the channel back
 * in a ChatMessagePacket. Stack and pilot access goes through private helpers that link a call
 * site on first use and cache it, or its link error, in LinkCell's shared 22-slot array.
 */
package com.meltanor.drone;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

/**
 * Asks the server to switch the helmet's video channel to the next or previous channel
 * whose linked drone is flying.
 */
public class ChannelSwitchPacket {
    private final int direction; // positive steps forward, otherwise backward

    public ChannelSwitchPacket(int direction) {
        this.direction = direction;
    }

    /**
     * Only the low 8 bits cross the wire, so values outside -128..127 wrap: 200 is written as the
     * byte -56, read back as -56 and steps backward.
     */
    public static void encode(ChannelSwitchPacket msg, net.minecraft.network.FriendlyByteBuf buf) {
        buf.writeByte(msg.direction);
    }

    public static ChannelSwitchPacket decode(net.minecraft.network.FriendlyByteBuf buf) {
        // readByte is signed, so -1 arrives as -1 and the sign that picks the direction survives
        // the round trip.
        return new ChannelSwitchPacket(buf.readByte());
    }

    /**
     * The switch runs as work queued on the network context, where the server world may be
     * touched, while the packet is marked handled at once, before that work runs.
     */
    public static void handle(ChannelSwitchPacket msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            // getSender gives null when no player sent the packet, and then there is nothing to
            // switch.
            if (player == null) return;

            // The stack for EquipmentSlot.HEAD is tried first and the one from m_21205_ second; if
            // neither holds an FpvHelmetItem the request is dropped.
            ItemStack helmet = player.m_6844_(EquipmentSlot.HEAD);
            if (!(helmet.m_41720_() instanceof FpvHelmetItem)) {
                helmet = player.m_21205_();
                if (!(helmet.m_41720_() instanceof FpvHelmetItem)) return;
            }
            // Both reads go through linked call sites, so a failed link surfaces here as a thrown
            // LinkageError inside the queued work.
            int currentCh = currentChannel(helmet);
            java.util.Map<Integer, UUID> linked = linkedDrones(helmet);
            // With zero or one linked channel there is nowhere to step to.
            if (linked.size() <= 1) return;

            ServerLevel level = player.m_284548_();
            // The sorted set lets higher and lower return the neighbours of the current channel
            // directly.
            java.util.TreeSet<Integer> activeChannels = new java.util.TreeSet<>();
            for (java.util.Map.Entry<Integer, UUID> e : linked.entrySet()) {
                int ch = e.getKey();
                // The current channel counts even if its drone is not flying, so stepping starts
                // from it; other channels count only when m_8791_ finds a DroneEntity for the UUID
                // and isFlying is true.
                if (ch == currentCh) { activeChannels.add(ch); continue; }
                if (level.m_8791_(e.getValue()) instanceof DroneEntity drone && drone.isFlying()) activeChannels.add(ch);
            }
            if (activeChannels.size() <= 1) return; // no other channel has a flying drone

            int target;
            // Example with active {1, 3, 5}: from 3 forward gives 5 and backward gives 1; from 5
            // forward higher is null and it wraps to first, 1; from 1 backward it wraps to last,
            // 5. A direction of 0 takes the backward branch.
            if (msg.direction > 0) {
                Integer next = activeChannels.higher(currentCh);
                target = next != null ? next : activeChannels.first();
            } else {
                Integer previous = activeChannels.lower(currentCh);
                target = previous != null ? previous : activeChannels.last();
            }
            // Guard so a wrap landing on the current channel neither rewrites the stack nor
            // resends the message.
            if (target == currentCh) return;

            UUID droneUuid = linked.get(target);
            // Stops when the map holds no UUID for the chosen channel.
            if (droneUuid == null) return;

            // Channel, then drone UUID, go onto the helmet stack; after that bindPilot pairs the
            // drone with the player's UUID from m_20148_, drone first and pilot second.
            storeChannel(helmet, target);
            storeDrone(helmet, droneUuid);
            bindPilot(droneUuid, player.m_20148_());
            // While flying, the switch also moves the pilot from the drone flown now to the new channel's drone.
            UUID flown = MeltaNorMod.linkedDrone(player.m_20148_());
            if (flown != null) LinkedHelmetPacket.handle(new LinkedHelmetPacket(flown, droneUuid), ctx);

            // Only this player is told the new channel number.
            NetworkHandler.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new ChatMessagePacket(target));
        });
        // Called outside the queued lambda, so it happens before the switch itself runs.
        ctx.get().setPacketHandled(true);
    }

    // The calls below are linked on first use through the dispatch bootstrap; the resulting
    // call site or link failure is cached per cell.

    private static int currentChannel(ItemStack stack) {
        // Gets the channel from the call site in cell 0, built once from the bootstrap with the
        // name "run", the type (ItemStack)int, a long constant and four FpvHelmetItem handles.
        LinkCell linked = LinkCell.cells.get(0);
        if (linked == null) {
            try {
                // A helper whose lookup failed rethrows its cached LinkageError while these
                // arguments are evaluated, so the catch below stores it as this cell's failure
                // too; site turns other non-Error throwables into BootstrapMethodError, itself a
                // LinkageError.
                linked = LinkCell.keep(0,
                        LinkCell.site(bootstrapHandle(), MethodHandles.lookup(), "run", stackIntType(), 6950471755343877544L,
                        helmetStackHandle(), helmetIntHandle(), helmetListHandle(), helmetOptionalHandle()), null);
            } catch (LinkageError error) {
                linked = LinkCell.keep(0, null, error);
            }
        }
        try {
            // The (int) cast is part of the exact call type; without it invokeExact would see
            // (ItemStack)Object and throw WrongMethodTypeException. site has already checked that
            // the target type is (ItemStack)int.
            return (int) ((CallSite) linked.get()).getTarget().invokeExact(stack);
        } catch (Throwable thrown) {
            // A cached link error from get, or anything the target throws, leaves through pass
            // unchanged and unwrapped.
            throw LinkCell.pass(thrown);
        }
    }

    /**
     * Cell 1 holds the static InvokeDispatch.v5suI found with bootstrapType; all four call-site
     * helpers use it, so if this lookup fails each of them fails with the same error.
     */
    private static MethodHandle bootstrapHandle() {
        LinkCell linked = LinkCell.cells.get(1);
        if (linked == null) {
            try {
                linked = LinkCell.keep(1, MethodHandles.lookup().findStatic(InvokeDispatch.class, "v5suI", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // failure turns the reflective exception into a LinkageError, so every cell stores
                // only LinkageError failures.
                linked = LinkCell.keep(1, null, LinkCell.failure(error));
            } catch (LinkageError error) {
                linked = LinkCell.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Bootstrap shape: lookup, name, requested call type, a long and a MethodHandle array,
     * returning a CallSite.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class, long.class,
                MethodHandle[].class};
        return MethodType.methodType(CallSite.class, parameters);
    }

    /**
     * (ItemStack)int serves both as currentChannel's call type and as the lookup type of
     * getChannel.
     */
    private static MethodType stackIntType() {
        Class<?>[] parameters = {ItemStack.class};
        return MethodType.methodType(int.class, parameters);
    }

    /**
     * Cell 2: static FpvHelmetItem.clearChannels, (ItemStack)void.
     */
    private static MethodHandle helmetStackHandle() {
        LinkCell linked = LinkCell.cells.get(2);
        if (linked == null) {
            try {
                linked = LinkCell.keep(2, MethodHandles.lookup().findStatic(FpvHelmetItem.class, "clearChannels", stackVoidType()), null);
            } catch (ReflectiveOperationException error) {
                linked = LinkCell.keep(2, null, LinkCell.failure(error));
            } catch (LinkageError error) {
                linked = LinkCell.keep(2, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * (ItemStack)void, shared by the clearChannels and clearLink lookups.
     */
    private static MethodType stackVoidType() {
        Class<?>[] parameters = {ItemStack.class};
        return MethodType.methodType(void.class, parameters);
    }

    /**
     * Cell 3: FpvHelmetItem.getChannel, looked up with the same type as currentChannel's call
     * site.
     */
    private static MethodHandle helmetIntHandle() {
        LinkCell linked = LinkCell.cells.get(3);
        if (linked == null) {
            try {
                linked = LinkCell.keep(3, MethodHandles.lookup().findStatic(FpvHelmetItem.class, "getChannel", stackIntType()), null);
            } catch (ReflectiveOperationException error) {
                linked = LinkCell.keep(3, null, LinkCell.failure(error));
            } catch (LinkageError error) {
                linked = LinkCell.keep(3, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Cell 4: FpvHelmetItem.getLinkedChannels; the currentChannel and storeDrone sites both get
     * it, but it is resolved only once.
     */
    private static MethodHandle helmetListHandle() {
        LinkCell linked = LinkCell.cells.get(4);
        if (linked == null) {
            try {
                linked = LinkCell.keep(4, MethodHandles.lookup().findStatic(FpvHelmetItem.class, "getLinkedChannels", stackListType()), null);
            } catch (ReflectiveOperationException error) {
                linked = LinkCell.keep(4, null, LinkCell.failure(error));
            } catch (LinkageError error) {
                linked = LinkCell.keep(4, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * findStatic needs the declared return type exactly, so the raw List class is used here.
     */
    private static MethodType stackListType() {
        Class<?>[] parameters = {ItemStack.class};
        return MethodType.methodType(List.class, parameters);
    }

    /**
     * Cell 5: FpvHelmetItem.getChannelDrone, (ItemStack, int)Optional.
     */
    private static MethodHandle helmetOptionalHandle() {
        LinkCell linked = LinkCell.cells.get(5);
        if (linked == null) {
            try {
                linked = LinkCell.keep(5, MethodHandles.lookup().findStatic(FpvHelmetItem.class, "getChannelDrone", stackIntOptionalType()), null);
            } catch (ReflectiveOperationException error) {
                linked = LinkCell.keep(5, null, LinkCell.failure(error));
            } catch (LinkageError error) {
                linked = LinkCell.keep(5, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType stackIntOptionalType() {
        Class<?>[] parameters = {ItemStack.class, int.class};
        return MethodType.methodType(Optional.class, parameters);
    }

    /**
     * Cell 6: a site named "perform" typed (ItemStack)Map; handle reads the raw Map unchecked as a
     * channel-to-UUID map.
     */
    private static Map linkedDrones(ItemStack stack) {
        LinkCell linked = LinkCell.cells.get(6);
        if (linked == null) {
            try {
                linked = LinkCell.keep(6,
                        LinkCell.site(bootstrapHandle(), MethodHandles.lookup(), "perform", stackMapType(), -8826529905744771497L,
                        helmetIntUuidHandle(), helmetMapHandle(), helmetMapSetHandle(), helmetIntSetHandle()), null);
            } catch (LinkageError error) {
                linked = LinkCell.keep(6, null, error);
            }
        }
        try {
            // The (Map) cast keeps the exact call type (ItemStack)Map that invokeExact needs.
            return (Map) ((CallSite) linked.get()).getTarget().invokeExact(stack);
        } catch (Throwable thrown) {
            throw LinkCell.pass(thrown);
        }
    }

    private static MethodType stackMapType() {
        Class<?>[] parameters = {ItemStack.class};
        return MethodType.methodType(Map.class, parameters);
    }

    /**
     * Cell 7: FpvHelmetItem.linkChannel, (ItemStack, int, UUID)void.
     */
    private static MethodHandle helmetIntUuidHandle() {
        LinkCell linked = LinkCell.cells.get(7);
        if (linked == null) {
            try {
                linked = LinkCell.keep(7, MethodHandles.lookup().findStatic(FpvHelmetItem.class, "linkChannel", stackIntUuidVoidType()), null);
            } catch (ReflectiveOperationException error) {
                linked = LinkCell.keep(7, null, LinkCell.failure(error));
            } catch (LinkageError error) {
                linked = LinkCell.keep(7, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType stackIntUuidVoidType() {
        Class<?>[] parameters = {ItemStack.class, int.class, UUID.class};
        return MethodType.methodType(void.class, parameters);
    }

    /**
     * Cell 8: getLinkedDrones, passed to both the linkedDrones and storeChannel sites.
     */
    private static MethodHandle helmetMapHandle() {
        LinkCell linked = LinkCell.cells.get(8);
        if (linked == null) {
            try {
                linked = LinkCell.keep(8, MethodHandles.lookup().findStatic(FpvHelmetItem.class, "getLinkedDrones", stackMapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = LinkCell.keep(8, null, LinkCell.failure(error));
            } catch (LinkageError error) {
                linked = LinkCell.keep(8, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Cell 9: setLinkedDrones, taking the stack and a raw Map.
     */
    private static MethodHandle helmetMapSetHandle() {
        LinkCell linked = LinkCell.cells.get(9);
        if (linked == null) {
            try {
                linked = LinkCell.keep(9, MethodHandles.lookup().findStatic(FpvHelmetItem.class, "setLinkedDrones", stackMapVoidType()), null);
            } catch (ReflectiveOperationException error) {
                linked = LinkCell.keep(9, null, LinkCell.failure(error));
            } catch (LinkageError error) {
                linked = LinkCell.keep(9, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType stackMapVoidType() {
        Class<?>[] parameters = {ItemStack.class, Map.class};
        return MethodType.methodType(void.class, parameters);
    }

    /**
     * Cell 10: FpvHelmetItem.setChannel, (ItemStack, int)void, also passed to the storeChannel
     * site.
     */
    private static MethodHandle helmetIntSetHandle() {
        LinkCell linked = LinkCell.cells.get(10);
        if (linked == null) {
            try {
                linked = LinkCell.keep(10, MethodHandles.lookup().findStatic(FpvHelmetItem.class, "setChannel", stackIntVoidType()), null);
            } catch (ReflectiveOperationException error) {
                linked = LinkCell.keep(10, null, LinkCell.failure(error));
            } catch (LinkageError error) {
                linked = LinkCell.keep(10, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * (ItemStack, int)void serves as the storeChannel call type and as the lookup type of
     * setChannel and dOfFwvo.
     */
    private static MethodType stackIntVoidType() {
        Class<?>[] parameters = {ItemStack.class, int.class};
        return MethodType.methodType(void.class, parameters);
    }

    /**
     * Writes the channel through cell 11, a site named "run" typed (ItemStack, int)void.
     */
    private static void storeChannel(ItemStack stack, int channel) {
        LinkCell linked = LinkCell.cells.get(11);
        if (linked == null) {
            try {
                linked = LinkCell.keep(11,
                        LinkCell.site(bootstrapHandle(), MethodHandles.lookup(), "run", stackIntVoidType(), 5268971700622430588L,
                        helmetSecondStackHandle(), helmetMapHandle(), helmetIntSetHandle(), helmetSecondIntSetHandle()), null);
            } catch (LinkageError error) {
                linked = LinkCell.keep(11, null, error);
            }
        }
        // Used as a statement with no cast, the call gets a void return, which matches the site's
        // (ItemStack, int)void exactly.
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(stack, channel);
        } catch (Throwable thrown) {
            throw LinkCell.pass(thrown);
        }
    }

    /**
     * Cell 12: FpvHelmetItem.clearLink, (ItemStack)void.
     */
    private static MethodHandle helmetSecondStackHandle() {
        LinkCell linked = LinkCell.cells.get(12);
        if (linked == null) {
            try {
                linked = LinkCell.keep(12, MethodHandles.lookup().findStatic(FpvHelmetItem.class, "clearLink", stackVoidType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = LinkCell.keep(12, null, LinkCell.failure(error));
            } catch (LinkageError error) {
                linked = LinkCell.keep(12, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Cell 13: FpvHelmetItem.dOfFwvo, (ItemStack, int)void, shared by the storeChannel and
     * storeDrone sites.
     */
    private static MethodHandle helmetSecondIntSetHandle() {
        LinkCell linked = LinkCell.cells.get(13);
        if (linked == null) {
            try {
                linked = LinkCell.keep(13, MethodHandles.lookup().findStatic(FpvHelmetItem.class, "dOfFwvo", stackIntVoidType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = LinkCell.keep(13, null, LinkCell.failure(error));
            } catch (LinkageError error) {
                linked = LinkCell.keep(13, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Writes the drone UUID through cell 14, a site named "invoke" typed (ItemStack, UUID)void.
     */
    private static void storeDrone(ItemStack stack, UUID droneId) {
        LinkCell linked = LinkCell.cells.get(14);
        if (linked == null) {
            try {
                linked = LinkCell.keep(14,
                        LinkCell.site(bootstrapHandle(), MethodHandles.lookup(), "invoke", stackUuidVoidType(), -4555472851233191929L,
                        helmetSecondIntSetHandle(), helmetListHandle(), helmetUuidSetHandle(), helmetBooleanHandle()), null);
            } catch (LinkageError error) {
                linked = LinkCell.keep(14, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(stack, droneId);
        } catch (Throwable thrown) {
            throw LinkCell.pass(thrown);
        }
    }

    private static MethodType stackUuidVoidType() {
        Class<?>[] parameters = {ItemStack.class, UUID.class};
        return MethodType.methodType(void.class, parameters);
    }

    /**
     * Cell 15: setLinkedDrone, (ItemStack, UUID)void.
     */
    private static MethodHandle helmetUuidSetHandle() {
        LinkCell linked = LinkCell.cells.get(15);
        if (linked == null) {
            try {
                linked = LinkCell.keep(15, MethodHandles.lookup().findStatic(FpvHelmetItem.class, "setLinkedDrone", stackUuidVoidType()), null);
            } catch (ReflectiveOperationException error) {
                linked = LinkCell.keep(15, null, LinkCell.failure(error));
            } catch (LinkageError error) {
                linked = LinkCell.keep(15, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Cell 16: hasLink, (ItemStack)boolean.
     */
    private static MethodHandle helmetBooleanHandle() {
        LinkCell linked = LinkCell.cells.get(16);
        if (linked == null) {
            try {
                linked = LinkCell.keep(16, MethodHandles.lookup().findStatic(FpvHelmetItem.class, "hasLink", stackBooleanType()), null);
            } catch (ReflectiveOperationException error) {
                linked = LinkCell.keep(16, null, LinkCell.failure(error));
            } catch (LinkageError error) {
                linked = LinkCell.keep(16, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType stackBooleanType() {
        Class<?>[] parameters = {ItemStack.class};
        return MethodType.methodType(boolean.class, parameters);
    }

    /**
     * Cell 17 holds a site typed (UUID, UUID)void, built from four ItemLinks handles.
     */
    private static void bindPilot(UUID droneId, UUID pilotId) {
        LinkCell linked = LinkCell.cells.get(17);
        if (linked == null) {
            try {
                linked = LinkCell.keep(17,
                        LinkCell.site(bootstrapHandle(), MethodHandles.lookup(), "run", uuidPairVoidType(), -8874627488167818243L,
                        linksPairHandle(), linksSingleHandle(), linksLookupHandle(), linksCheckHandle()), null);
            } catch (LinkageError error) {
                linked = LinkCell.keep(17, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(droneId, pilotId);
        } catch (Throwable thrown) {
            throw LinkCell.pass(thrown);
        }
    }

    private static MethodType uuidPairVoidType() {
        Class<?>[] parameters = {UUID.class, UUID.class};
        return MethodType.methodType(void.class, parameters);
    }

    /**
     * Cell 18: ItemLinks.link, looked up with the same (UUID, UUID)void type.
     */
    private static MethodHandle linksPairHandle() {
        LinkCell linked = LinkCell.cells.get(18);
        if (linked == null) {
            try {
                linked = LinkCell.keep(18, MethodHandles.lookup().findStatic(ItemLinks.class, "link", uuidPairVoidType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = LinkCell.keep(18, null, LinkCell.failure(error));
            } catch (LinkageError error) {
                linked = LinkCell.keep(18, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Cell 19: ItemLinks.unlink, (UUID)void.
     */
    private static MethodHandle linksSingleHandle() {
        LinkCell linked = LinkCell.cells.get(19);
        if (linked == null) {
            try {
                linked = LinkCell.keep(19, MethodHandles.lookup().findStatic(ItemLinks.class, "unlink", uuidVoidType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = LinkCell.keep(19, null, LinkCell.failure(error));
            } catch (LinkageError error) {
                linked = LinkCell.keep(19, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType uuidVoidType() {
        Class<?>[] parameters = {UUID.class};
        return MethodType.methodType(void.class, parameters);
    }

    /**
     * Cell 20: ItemLinks.findLinkedEntity, (Level, ItemStack)Optional.
     */
    private static MethodHandle linksLookupHandle() {
        LinkCell linked = LinkCell.cells.get(20);
        if (linked == null) {
            try {
                linked = LinkCell.keep(20, MethodHandles.lookup().findStatic(ItemLinks.class, "findLinkedEntity", levelStackOptionalType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = LinkCell.keep(20, null, LinkCell.failure(error));
            } catch (LinkageError error) {
                linked = LinkCell.keep(20, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * findStatic needs Level exactly as declared; a subclass such as ServerLevel would not match.
     */
    private static MethodType levelStackOptionalType() {
        Class<?>[] parameters = {Level.class, ItemStack.class};
        return MethodType.methodType(Optional.class, parameters);
    }

    /**
     * Cell 21 is the highest index in use, so cells needs at least 22 slots; it holds
     * ItemLinks.isLinked, (UUID)boolean.
     */
    private static MethodHandle linksCheckHandle() {
        LinkCell linked = LinkCell.cells.get(21);
        if (linked == null) {
            try {
                linked = LinkCell.keep(21, MethodHandles.lookup().findStatic(ItemLinks.class, "isLinked", uuidBooleanType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = LinkCell.keep(21, null, LinkCell.failure(error));
            } catch (LinkageError error) {
                linked = LinkCell.keep(21, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType uuidBooleanType() {
        Class<?>[] parameters = {UUID.class};
        return MethodType.methodType(boolean.class, parameters);
    }

    /**
     * One cached link result, either a value or the LinkageError it failed with; once stored in
     * cells it is never replaced.
     */
    private static final class LinkCell {
        /**
         * Indexes 0 to 21 each belong to exactly one helper; a new linked call needs a fresh index
         * and a larger array.
         */
        static final AtomicReferenceArray<LinkCell> cells = new AtomicReferenceArray<>(22);
        final Object value;
        final LinkageError error;

        LinkCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet keeps only the first result for a cell; if two threads link at once, both
         * get back the stored winner and the other result is dropped.
         */
        static LinkCell keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new LinkCell(value, error));
            return cells.get(cell);
        }

        /**
         * A cached failure is thrown again on every use, so a failed link is never retried.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Calls the bootstrap with (lookup, name, type, long, handles...) and checks what it
         * returns before that is cached.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // arguments[2] is the requested MethodType; a target of any other type would break
                // the later invokeExact, so it is rejected here.
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error error) {
                // Errors pass through as they are; any other throwable, including the two check
                // exceptions above, becomes a BootstrapMethodError, so callers need only catch
                // LinkageError.
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Same bootstrap call for a constant: it rejects a bootstrap with fewer than two
         * parameters or whose first is not Lookup, then passes the result through identity of
         * arguments[2] as a Class, which casts or unboxes it to that class.
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Maps a reflective lookup failure to a LinkageError: a LinkageError cause is reused as
         * is, otherwise the exception type picks IllegalAccessError, NoSuchMethodError,
         * NoSuchFieldError, or by default IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException) {
                error = new IllegalAccessError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(thrown.getMessage());
            }
            // The new error keeps the original cause, or the exception itself when there is none,
            // so the lookup detail stays in the trace.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Rethrows any Throwable, checked ones included, without wrapping, since the cast to T is
         * erased; the RuntimeException return type lets callers write throw pass(...) so the
         * compiler sees the method end.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
