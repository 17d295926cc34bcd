/*
 * Implements an item that stores a paired drone's UUID and a channel byte in the stack's tag and
 * adds tooltip lines that depend on that state. In m_6883_, for a Player holder with a stored id,
 * it looks the id up on the ServerLevel and either passes the drone and player ids to linkSite or
 * clears the stored id. The public static accessors read and write the tag directly, while m_6883_
 * and m_7373_ reach them and ItemLinks through call sites built by an InvokeDispatch bootstrap.
 * Each site, method handle or link failure is created once and kept in an 18-slot CallSiteCache
 * array shared by all callers.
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

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

/**
 * Paired-drone controller.
 */
public class DroneLinkItem extends Item {

    public static final String linkedDroneKey = "LinkedDroneUUID";
    public static final String videoChannelKey = "VideoChannel";

    public DroneLinkItem(Properties properties) {
        super(properties);
    }

    /**
     * Returns PASS for every target and hand, leaving the stack and the target untouched.
     */
    @Override
    public InteractionResult m_6880_(ItemStack stack, Player player, LivingEntity target, InteractionHand hand) {
        return InteractionResult.PASS;
    }

    /**
     * Acts only when level.f_46443_ is false, the holder is a Player and the stack already holds a
     * drone id. If isLinkedSite reports the id as linked it stops; otherwise it looks the id up on
     * the ServerLevel. A null lookup result leaves the stored id in place, so the same check
     * repeats on each later call.
     */
    @Override
    public void m_6883_(ItemStack stack, Level level, Entity entity, int slotId, boolean isSelected) {
        if (level.f_46443_)
            return;
        if (!(entity instanceof Player player))
            return;

        // The result is a raw Optional; its static type must stay Optional because invokeExact
        // must match the site's (ItemStack)Optional type exactly.
        var linkedDrone = linkedDroneSite(stack);
        if (linkedDrone.isEmpty())
            return;

        // The cast is needed because the Optional is raw; a value of any other class would throw
        // ClassCastException here.
        var droneId = (UUID) linkedDrone.get();

        if (isLinkedSite(droneId))
            // User is paired with drone
            return;

        if (level instanceof ServerLevel serverLevel) {
            var droneEntity = serverLevel.m_8791_(droneId);
            // Linking needs a DroneEntity for which m_213877_() is false and m_6084_() is true;
            // any other non-null entity under that id clears the stack's id instead.
            if (droneEntity instanceof DroneEntity drone && !drone.m_213877_() && drone.m_6084_()) {
                // Pair user with drone if drone is alive
                linkSite(droneId, player.m_20148_());
            } else if (droneEntity != null) {
                // Entity is not a live drone, clear drone id
                clearLinkSite(stack);
            }
        }
    }

    /**
     * Adds two lines: first one whose key and colour depend on Screen.m_96638_(), then either a
     * channel line when a drone id is stored or a different keyed line when none is. With a stored
     * id and channel 3, the channel line gets the argument "R3".
     */
    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> text, TooltipFlag isAdvanced) {
        if (Screen.m_96638_()) {
            text.add(Component.m_237115_(InvokeDispatch.decodeString("YwI1MPtsN3E2vH1TDW+mmDvchf46JmmkreZZOQadUZuy1g==", 2119383008827348649L)).m_130940_(ChatFormatting.GRAY));
        } else {
            text.add(Component.m_237115_(InvokeDispatch.decodeString("lsNI+QMoWlayQKg0XwRIX2RrDUIHZjNe", -7291753711638059850L)).m_130940_(ChatFormatting.DARK_GRAY));
        }

        if (hasLinkSite(stack)) {
            var channel = videoChannelSite(stack);
            // The colour is the int from InvokeDispatch.mixInt on the two constants, applied to
            // the base style through m_178520_.
            text.add(Component.m_237110_(InvokeDispatch.decodeString("17aT3LIuRhty6fMZSPJ9CnVfyqUszR5Dxu5OYJnlwUCzpNU=", 2172712541337491077L), "R" + channel).m_130948_(Style.f_131099_.m_178520_(InvokeDispatch.mixInt(-1185464128, 4725468006620936086L))));
        } else {
            text.add(Component.m_237115_(InvokeDispatch.decodeString("8GCYbvXQALgiLSf99ru5r3ecmAopc1v2HuOZTK2BA1zvz/SR5r1N", 3274166512694493168L)).m_130948_(Style.f_131099_.m_178520_(InvokeDispatch.mixInt(-2071006583, 6272629392239669733L))));
        }
    }

    /** Reads the linked drone id, if any. */
    public static Optional<UUID> getLinkedDrone(ItemStack stack) {
        CompoundTag tag = stack.m_41783_();
        // A missing tag and a tag without the key both give an empty Optional; the key is checked
        // with m_128403_ before m_128342_ reads it.
        if (tag != null && tag.m_128403_(InvokeDispatch.decodeString("PfpaTsqGlBQtd6WhxiIV", -1701866625395275618L)))
            return Optional.of(tag.m_128342_(InvokeDispatch.decodeString("rBVcuBGUgxIUSCgV1hsn", -8531423675963943574L)));
        return Optional.empty();
    }

    /** Stores the linked drone id. */
    public static void setLinkedDrone(ItemStack stack, UUID droneId) {
        // Writes through m_41784_, whereas the readers use m_41783_ and handle a null tag
        // themselves.
        stack.m_41784_().m_128362_(InvokeDispatch.decodeString("sT6Nu4Ay3L+gtRuzS4ww", -3178154823633007180L), droneId);
    }

    /** Removes the linked drone id. */
    public static void clearLink(ItemStack stack) {
        CompoundTag tag = stack.m_41783_();
        // With no tag there is nothing to remove, so the call does nothing.
        if (tag != null) {
            tag.m_128473_(InvokeDispatch.decodeString("00MWF5YwfEXpZwz4ujY+", -1600716314712241954L));
        }
    }

    /** Whether a drone id is stored. */
    public static boolean hasLink(ItemStack itemStack) {
        // Goes through the call site in slot 17 rather than calling getLinkedDrone directly; true
        // exactly when that site returns a present Optional.
        return findLinkedSite(itemStack).isPresent();
    }

    /** Stores the video channel. */
    public static void setChannel(ItemStack stack, int channel) {
        // The (byte) cast keeps only the low eight bits: 300 is stored as 44 and 200 as -56, so
        // only 0 to 127 are stored unchanged.
        stack.m_41784_().m_128344_(InvokeDispatch.decodeString("Yqt6PVxR8uVh8hEL", 2384816934071798220L), (byte) channel);
    }

    /** Reads the video channel, 1 when unset. */
    public static int getChannel(ItemStack stack) {
        CompoundTag tag = stack.m_41783_();
        // Gives 1 both for a stack with no tag and for a tag lacking the key, so an unset stack
        // reports channel 1.
        if (tag != null && tag.m_128441_(InvokeDispatch.decodeString("BTeTy7FrhxTmoJtZ", 3184163135648055689L)))
            return tag.m_128445_(InvokeDispatch.decodeString("ZJegASR0dVHS98bY", 1025176510981645906L));
        return 1;
    }

    // Call sites below are linked lazily through the bootstrap and cached per slot.
    private static Optional linkedDroneSite(ItemStack stack) {
        CallSiteCache d = CallSiteCache.constCache.get(0);
        if (d == null) {
            try {
                d = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "apply", stackToOptionalType(), 6122552871345787719L, setVideoChannelHandle(), isLinkedHandle(), unlinkHandle(), getLinkedDroneHandle()), null);
            } catch (LinkageError e) {
                d = CallSiteCache.keep(0, null, e);
            }
        }
        try {
            // invokeExact needs the static types to match the site type exactly, so the (Optional)
            // cast and the ItemStack argument must stay as written; any throwable from the target
            // is rethrown unchanged by pass.
            return (Optional) ((CallSite) d.get()).getTarget().invokeExact(stack);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Resolves InvokeDispatch.v5suI with bootstrapType into slot 1, which every site builder
     * shares; a failed lookup is turned into a LinkageError by failure and stored, and get() then
     * throws it on each call.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteCache d = CallSiteCache.constCache.get(1);
        if (d == null) {
            try {
                d = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(InvokeDispatch.class, "v5suI", bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                d = CallSiteCache.keep(1, null, CallSiteCache.failure(e));
            } catch (LinkageError e) {
                d = CallSiteCache.keep(1, null, e);
            }
        }
        return (MethodHandle) d.get();
    }

    /**
     * Matches how site passes its arguments: a Lookup, a name, the site's MethodType, a long, then
     * the handles as a MethodHandle array, with a CallSite as result.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class, long.class,
                MethodHandle[].class};
        return MethodType.methodType(CallSite.class, parameters);
    }

    /**
     * Shared by slots 0 and 17 and by getLinkedDroneHandle, so it must match getLinkedDrone's
     * signature for findStatic to succeed.
     */
    private static MethodType stackToOptionalType() {
        Class<?>[] parameters = {ItemStack.class};
        return MethodType.methodType(Optional.class, parameters);
    }

    /**
     * Slot 2 holds a handle to setChannel(ItemStack, int); if stackIntToVoidType stops matching
     * that signature, findStatic throws NoSuchMethodException, which is stored as
     * NoSuchMethodError.
     */
    private static MethodHandle setVideoChannelHandle() {
        CallSiteCache d = CallSiteCache.constCache.get(2);
        if (d == null) {
            try {
                d = CallSiteCache.keep(2, MethodHandles.lookup().findStatic(DroneLinkItem.class, "setChannel", stackIntToVoidType()), null);
            } catch (ReflectiveOperationException e) {
                d = CallSiteCache.keep(2, null, CallSiteCache.failure(e));
            } catch (LinkageError e) {
                d = CallSiteCache.keep(2, null, e);
            }
        }
        return (MethodHandle) d.get();
    }

    private static MethodType stackIntToVoidType() {
        Class<?>[] parameters = {ItemStack.class, int.class};
        return MethodType.methodType(void.class, parameters);
    }

    /**
     * Slots 3, 4, 5, 13 and 14 follow the same pattern for hasLink, clearLink, getLinkedDrone,
     * setLinkedDrone and getChannel, each with the exact type of its method.
     */
    private static MethodHandle isLinkedHandle() {
        CallSiteCache d = CallSiteCache.constCache.get(3);
        if (d == null) {
            try {
                d = CallSiteCache.keep(3, MethodHandles.lookup().findStatic(DroneLinkItem.class, "hasLink", stackToBooleanType()), null);
            } catch (ReflectiveOperationException e) {
                d = CallSiteCache.keep(3, null, CallSiteCache.failure(e));
            } catch (LinkageError e) {
                d = CallSiteCache.keep(3, null, e);
            }
        }
        return (MethodHandle) d.get();
    }

    private static MethodType stackToBooleanType() {
        Class<?>[] parameters = {ItemStack.class};
        return MethodType.methodType(boolean.class, parameters);
    }

    private static MethodHandle unlinkHandle() {
        CallSiteCache d = CallSiteCache.constCache.get(4);
        if (d == null) {
            try {
                d = CallSiteCache.keep(4, MethodHandles.lookup().findStatic(DroneLinkItem.class, "clearLink", stackToVoidType()), null);
            } catch (ReflectiveOperationException e) {
                d = CallSiteCache.keep(4, null, CallSiteCache.failure(e));
            } catch (LinkageError e) {
                d = CallSiteCache.keep(4, null, e);
            }
        }
        return (MethodHandle) d.get();
    }

    private static MethodType stackToVoidType() {
        Class<?>[] parameters = {ItemStack.class};
        return MethodType.methodType(void.class, parameters);
    }

    private static MethodHandle getLinkedDroneHandle() {
        CallSiteCache d = CallSiteCache.constCache.get(5);
        if (d == null) {
            try {
                d = CallSiteCache.keep(5, MethodHandles.lookup().findStatic(DroneLinkItem.class, "getLinkedDrone", stackToOptionalType()), null);
            } catch (ReflectiveOperationException e) {
                d = CallSiteCache.keep(5, null, CallSiteCache.failure(e));
            } catch (LinkageError e) {
                d = CallSiteCache.keep(5, null, e);
            }
        }
        return (MethodHandle) d.get();
    }

    /**
     * Slot 6 holds a (UUID)boolean site named "invoke", built with handles into ItemLinks rather
     * than this class; the (boolean) cast must match that type for invokeExact.
     */
    private static boolean isLinkedSite(UUID droneId) {
        CallSiteCache d = CallSiteCache.constCache.get(6);
        if (d == null) {
            try {
                d = CallSiteCache.keep(6, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "invoke", uuidToBooleanType(), 4732483288051148657L, linkEntry(), unlinkEntry(), findLinkedEntity(), isLinkedEntry()), null);
            } catch (LinkageError e) {
                d = CallSiteCache.keep(6, null, e);
            }
        }
        try {
            return (boolean) ((CallSite) d.get()).getTarget().invokeExact(droneId);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static MethodType uuidToBooleanType() {
        Class<?>[] parameters = {UUID.class};
        return MethodType.methodType(boolean.class, parameters);
    }

    /**
     * Slots 7 to 10 hold handles to the static ItemLinks methods link(UUID, UUID), unlink(UUID),
     * findLinkedEntity(Level, ItemStack) and isLinked(UUID), each looked up with the type its
     * helper builds.
     */
    private static MethodHandle linkEntry() {
        CallSiteCache d = CallSiteCache.constCache.get(7);
        if (d == null) {
            try {
                d = CallSiteCache.keep(7, MethodHandles.lookup().findStatic(ItemLinks.class, "link", uuidUuidToVoidType()), null);
            } catch (ReflectiveOperationException e) {
                d = CallSiteCache.keep(7, null, CallSiteCache.failure(e));
            } catch (LinkageError e) {
                d = CallSiteCache.keep(7, null, e);
            }
        }
        return (MethodHandle) d.get();
    }

    private static MethodType uuidUuidToVoidType() {
        Class<?>[] parameters = {UUID.class, UUID.class};
        return MethodType.methodType(void.class, parameters);
    }

    private static MethodHandle unlinkEntry() {
        CallSiteCache d = CallSiteCache.constCache.get(8);
        if (d == null) {
            try {
                d = CallSiteCache.keep(8, MethodHandles.lookup().findStatic(ItemLinks.class, "unlink", uuidToVoidType()), null);
            } catch (ReflectiveOperationException e) {
                d = CallSiteCache.keep(8, null, CallSiteCache.failure(e));
            } catch (LinkageError e) {
                d = CallSiteCache.keep(8, null, e);
            }
        }
        return (MethodHandle) d.get();
    }

    private static MethodType uuidToVoidType() {
        Class<?>[] parameters = {UUID.class};
        return MethodType.methodType(void.class, parameters);
    }

    private static MethodHandle findLinkedEntity() {
        CallSiteCache d = CallSiteCache.constCache.get(9);
        if (d == null) {
            try {
                d = CallSiteCache.keep(9, MethodHandles.lookup().findStatic(ItemLinks.class, "findLinkedEntity", levelStackToOptionalType()), null);
            } catch (ReflectiveOperationException e) {
                d = CallSiteCache.keep(9, null, CallSiteCache.failure(e));
            } catch (LinkageError e) {
                d = CallSiteCache.keep(9, null, e);
            }
        }
        return (MethodHandle) d.get();
    }

    private static MethodType levelStackToOptionalType() {
        Class<?>[] parameters = {Level.class, ItemStack.class};
        return MethodType.methodType(Optional.class, parameters);
    }

    private static MethodHandle isLinkedEntry() {
        CallSiteCache d = CallSiteCache.constCache.get(10);
        if (d == null) {
            try {
                d = CallSiteCache.keep(10, MethodHandles.lookup().findStatic(ItemLinks.class, "isLinked", uuidToBooleanType()), null);
            } catch (ReflectiveOperationException e) {
                d = CallSiteCache.keep(10, null, CallSiteCache.failure(e));
            } catch (LinkageError e) {
                d = CallSiteCache.keep(10, null, e);
            }
        }
        return (MethodHandle) d.get();
    }

    /**
     * Slot 11 holds a (UUID, UUID)void site named "dispatch"; droneId and playerId reach the
     * target in that order.
     */
    private static void linkSite(UUID droneId, UUID playerId) {
        CallSiteCache d = CallSiteCache.constCache.get(11);
        if (d == null) {
            try {
                d = CallSiteCache.keep(11, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "dispatch", uuidUuidToVoidType(), 1632292143868440812L, unlinkEntry(), linkEntry(), findLinkedEntity(), isLinkedEntry()), null);
            } catch (LinkageError e) {
                d = CallSiteCache.keep(11, null, e);
            }
        }
        try {
            ((CallSite) d.get()).getTarget().invokeExact(droneId, playerId);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Slot 12 holds an (ItemStack)void site; it shares the name "apply" with slot 0 but differs in
     * type, constant and handle order, so it needs its own slot.
     */
    private static void clearLinkSite(ItemStack stack) {
        CallSiteCache d = CallSiteCache.constCache.get(12);
        if (d == null) {
            try {
                d = CallSiteCache.keep(12, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "apply", stackToVoidType(), -5544058419459296877L, unlinkHandle(), setLinkedDroneHandle(), isLinkedHandle(), getVideoChannelHandle()), null);
            } catch (LinkageError e) {
                d = CallSiteCache.keep(12, null, e);
            }
        }
        try {
            ((CallSite) d.get()).getTarget().invokeExact(stack);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static MethodHandle setLinkedDroneHandle() {
        CallSiteCache d = CallSiteCache.constCache.get(13);
        if (d == null) {
            try {
                d = CallSiteCache.keep(13, MethodHandles.lookup().findStatic(DroneLinkItem.class, "setLinkedDrone", stackUuidToVoidType()), null);
            } catch (ReflectiveOperationException e) {
                d = CallSiteCache.keep(13, null, CallSiteCache.failure(e));
            } catch (LinkageError e) {
                d = CallSiteCache.keep(13, null, e);
            }
        }
        return (MethodHandle) d.get();
    }

    private static MethodType stackUuidToVoidType() {
        Class<?>[] parameters = {ItemStack.class, UUID.class};
        return MethodType.methodType(void.class, parameters);
    }

    private static MethodHandle getVideoChannelHandle() {
        CallSiteCache d = CallSiteCache.constCache.get(14);
        if (d == null) {
            try {
                d = CallSiteCache.keep(14, MethodHandles.lookup().findStatic(DroneLinkItem.class, "getChannel", stackToIntType()), null);
            } catch (ReflectiveOperationException e) {
                d = CallSiteCache.keep(14, null, CallSiteCache.failure(e));
            } catch (LinkageError e) {
                d = CallSiteCache.keep(14, null, e);
            }
        }
        return (MethodHandle) d.get();
    }

    private static MethodType stackToIntType() {
        Class<?>[] parameters = {ItemStack.class};
        return MethodType.methodType(int.class, parameters);
    }

    /**
     * Slot 15 holds the (ItemStack)boolean site used by the tooltip; it differs from slot 17 in
     * type, constant and handles.
     */
    private static boolean hasLinkSite(ItemStack stack) {
        CallSiteCache d = CallSiteCache.constCache.get(15);
        if (d == null) {
            try {
                d = CallSiteCache.keep(15, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "invoke", stackToBooleanType(), 8012453807969897641L, setVideoChannelHandle(), isLinkedHandle(), setLinkedDroneHandle(), getVideoChannelHandle()), null);
            } catch (LinkageError e) {
                d = CallSiteCache.keep(15, null, e);
            }
        }
        try {
            return (boolean) ((CallSite) d.get()).getTarget().invokeExact(stack);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Slot 16 holds an (ItemStack)int site whose result is appended after "R" in the tooltip.
     */
    private static int videoChannelSite(ItemStack stack) {
        CallSiteCache d = CallSiteCache.constCache.get(16);
        if (d == null) {
            try {
                d = CallSiteCache.keep(16, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "apply", stackToIntType(), 5891525595771460643L, setLinkedDroneHandle(), unlinkHandle(), getVideoChannelHandle(), isLinkedHandle()), null);
            } catch (LinkageError e) {
                d = CallSiteCache.keep(16, null, e);
            }
        }
        try {
            return (int) ((CallSite) d.get()).getTarget().invokeExact(stack);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Slot 17 holds the (ItemStack)Optional site behind hasLink, built with getLinkedDroneHandle
     * first among its handles.
     */
    private static Optional findLinkedSite(ItemStack stack) {
        CallSiteCache d = CallSiteCache.constCache.get(17);
        if (d == null) {
            try {
                d = CallSiteCache.keep(17, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "invoke", stackToOptionalType(), -5150175465547278445L, getLinkedDroneHandle(), setLinkedDroneHandle(), getVideoChannelHandle(), unlinkHandle()), null);
            } catch (LinkageError e) {
                d = CallSiteCache.keep(17, null, e);
            }
        }
        try {
            return (Optional) ((CallSite) d.get()).getTarget().invokeExact(stack);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Holds either a resolved value or the LinkageError from resolving it; entries are immutable,
     * and keep only fills a slot that is still null.
     */
    private static final class CallSiteCache {
        /**
         * One slot per lazily built handle or call site, indexed 0 to 17; a new slot number needs
         * a larger size, or get and compareAndSet throw IndexOutOfBoundsException.
         */
        static final AtomicReferenceArray<CallSiteCache> constCache = new AtomicReferenceArray<>(18);
        final Object value;
        final LinkageError loadError;

        CallSiteCache(Object value, LinkageError loadError) {
            this.value = value;
            this.loadError = loadError;
        }

        /**
         * compareAndSet stores only while the slot is still null, and the slot is then re-read, so
         * threads racing on one index all return the first stored entry and drop their own.
         */
        static CallSiteCache keep(int idx, Object value, LinkageError loadError) {
            AtomicReferenceArray<CallSiteCache> cc = constCache;
            CallSiteCache c = new CallSiteCache(value, loadError);
            cc.compareAndSet(idx, null, c);
            return cc.get(idx);
        }

        /**
         * Throws the stored error instead of returning, so a slot that failed once fails the same
         * way on every later get.
         */
        Object get() {
            if (this.loadError != null) {
                throw this.loadError;
            }
            return this.value;
        }

        /**
         * args[0] is the Lookup, args[1] the name and args[2] the MethodType, so the check
         * compares the target's type with the type the caller asked for. A non-CallSite result or
         * a type mismatch throws ClassCastException or WrongMethodTypeException, which the second
         * catch wraps in BootstrapMethodError; Errors pass through unchanged.
         */
        static Object site(final MethodHandle bootstrap, Object... args) {
            try {
                Object cs = bootstrap.invokeWithArguments(args);
                if (!(cs instanceof CallSite))
                    throw new ClassCastException();
                CallSite cs2 = (CallSite) cs;
                MethodType mt = (MethodType) args[2];
                if (!cs2.getTarget().type().equals(mt))
                    throw new WrongMethodTypeException();
                return cs;
            } catch (Error t) {
                throw t;
            } catch (Throwable t2) {
                throw new BootstrapMethodError(t2);
            }
        }

        /**
         * Rejects a bootstrap with fewer than two parameters or a first parameter other than
         * Lookup, then treats args[2] as a Class and runs the bootstrap result through an identity
         * handle of that class, converting it to that type. Throwables other than Errors are
         * wrapped in BootstrapMethodError.
         */
        static Object constant(final MethodHandle bootstrap, Object... args) {
            if (bootstrap.type().parameterCount() < 2
                    || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                throw new BootstrapMethodError();
            }
            try {
                Class type = (Class) args[2];
                MethodHandle mh = MethodHandles.identity(type);
                return mh.invoke(bootstrap.invokeWithArguments(args));
            } catch (Error t) {
                throw t;
            } catch (Throwable t2) {
                throw new BootstrapMethodError(t2);
            }
        }

        /**
         * A LinkageError cause is returned as is; otherwise IllegalAccessException gives
         * IllegalAccessError, NoSuchMethodException gives NoSuchMethodError, NoSuchFieldException
         * gives NoSuchFieldError, and anything else IncompatibleClassChangeError. A
         * NoSuchMethodException with no cause becomes a NoSuchMethodError with the same message
         * whose cause is that exception.
         */
        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            }
            IncompatibleClassChangeError error = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
                error = new IllegalAccessError(e.getMessage());
            }
            if (e instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(e.getMessage());
            }
            if (e instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(e.getMessage());
            }
            error.initCause(e.getCause() == null ? e : e.getCause());
            return error;
        }

        // Rethrows any throwable without declaring it.
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            // The cast to T is erased, so the original throwable is thrown with its own type; the
            // RuntimeException return type only lets callers write throw pass(t).
            throw (T) throwable;
        }
    }
}
