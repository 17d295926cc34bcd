/*
 * An item whose stack tag holds a linked drone UUID and a channel byte. Through m_7203_ it sends a
 * DroneSeatPacket for that UUID. In m_6883_, on the server, it resolves the drone and either links
 * it to the holding player or clears the tag. It also builds a tooltip from the link state.
 * Several of these steps run through call sites built on first use: the bootstrap
 * InvokeDispatch.v5suI receives a name, a MethodType, a long and four method handles, and each
 * call then invokes the target with invokeExact. The Linkage slots store every built site, handle
 * or resolution error, so later calls reuse that one outcome.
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
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

// Remote item that stores the UUID of its linked drone and a video channel.
// The tooltip shows the exit key label while shift is held, and the channel when linked.
public class DroneRemoteItem extends Item {

    public static final String linkedDroneUuidKey = "LinkedDroneUUID";
    public static final String videoChannelKey = "VideoChannel";

    public DroneRemoteItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult m_6880_(ItemStack itemstack, Player player, LivingEntity livingEntity, InteractionHand hand) {
        // Returns PASS for every input without reading the stack, player or entity.
        return InteractionResult.PASS;
    }

    /** Right-click with a linked controller: the client asks the server to take control of its drone, as the goggles do. */
    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        // Reads the tag directly through getLinkedDrone rather than through a call site; a stack
        // without a tag or key gives an empty Optional.
        Optional<UUID> drone = getLinkedDrone(stack);
        if (drone.isEmpty()) {
            // With no linked drone, the stack goes back through m_19098_ and no packet is built.
            return InteractionResultHolder.m_19098_(stack);
        }
        // The packet is sent via sendToServer only when level.f_46443_ is true; otherwise nothing
        // is sent and only the holder is returned.
        if (level.f_46443_) NetworkHandler.CHANNEL.sendToServer(new DroneSeatPacket(drone.get()));
        // The same f_46443_ flag is handed to m_19092_, so the returned holder differs between the
        // two values of that flag.
        return InteractionResultHolder.m_19092_(stack, level.f_46443_);
    }

    @Override
    public void m_6883_(ItemStack stack, Level level, Entity entity, int slotId, boolean isSelected) {
        // Returns at once when f_46443_ is true or the holder is not a Player; the pattern binds
        // player for the link call further down.
        if (level.f_46443_ || !(entity instanceof Player player)) {
            return;
        }

        // The UUID comes from call site 0 instead of a direct getLinkedDrone call; an empty result
        // ends the method.
        Optional<UUID> linkedOpt = readLinkedUuidSite(stack);
        if (linkedOpt.isEmpty()) {
            return;
        }

        UUID linkedUuid = linkedOpt.get();
        // When call site 6 returns true for this UUID the method stops, so the world lookup below
        // runs only while that check is false.
        if (isLinkedSite(linkedUuid)) {
            return;
        }

        // Only a ServerLevel is used for the lookup; any other Level leaves the tag and the link
        // as they are.
        if (level instanceof ServerLevel serverLevel) {
            // A null result matches neither branch below, so the stack keeps its UUID while it
            // resolves to no entity.
            Entity resolved = serverLevel.m_8791_(linkedUuid);
            // The link needs a DroneEntity for which m_213877_ is false and m_6884_ is true; a
            // drone failing either test falls to the clearing branch.
            if (resolved instanceof DroneEntity drone && !drone.m_213877_() && drone.m_6084_()) {
                // Passes the drone UUID first and the player UUID from m_20148_ second, in the
                // order of the (UUID, UUID) void type of call site 11.
                linkSite(linkedUuid, player.m_20148_());
            } else if (resolved != null) {
                // Any non-null entity that fails the test above, whether a drone failing a check
                // or another type, makes call site 12 run on the stack.
                clearLinkedDroneSite(stack);
            }
        }
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> lines, TooltipFlag flag) {
        // The branch depends on Screen.m_96638_(): the first line takes the string from
        // exitKeyLabelSite as its argument and is GRAY, the other has no argument and is
        // DARK_GRAY.
        if (Screen.m_96638_()) {
            lines.add(Component.m_237110_(InvokeDispatch.decodeString("8b99B69fqVw54sfHnIkKoSJDKAie5v8L10S/eKJv7r1Lvg==",
                    -5504776258381147616L), exitKeyLabelSite()).m_130940_(ChatFormatting.GRAY));
        } else {
            lines.add(Component.m_237115_(InvokeDispatch.decodeString("DZ7q4/jnlC3Ck+s3l4RdRN0T1DxZImNI", -4503292833694115268L))
                    .m_130940_(ChatFormatting.DARK_GRAY));
        }

        // Link state comes from call site 20 and the number from call site 21, not from hasLink
        // and getChannel directly.
        if (hasLinkedDroneSite(stack)) {
            int channel = videoChannelSite(stack);
            // The channel is prefixed with R, so channel 3 is passed as R3; the style call takes
            // an int computed by InvokeDispatch.mixInt.
            lines.add(Component.m_237110_(InvokeDispatch.decodeString("sizV/ie/a1CCuJOJV+PZxfpMBjN5U1WT/iPuqI69dUhKEjM=",
                    8831144275195454696L), "R" + channel)
                    .m_130948_(Style.f_131099_.m_178520_(InvokeDispatch.mixInt(-2035599139, -1905558041312984686L))));
        } else {
            // The unlinked line gets its own mixInt result for the same style call.
            lines.add(Component.m_237115_(InvokeDispatch.decodeString("wPUIVxgUEQ3JVr6HkCujgh3TV7asVPDVPFXa+XT4dWVFvFokCzsu",
                    7988561178793281L))
                    .m_130948_(Style.f_131099_.m_178520_(InvokeDispatch.mixInt(1597725942, -5513538275507561210L))));
        }
    }

    public static Optional<UUID> getLinkedDrone(ItemStack stack) {
        // m_41783_ may return null, as the check shows, so a stack with no tag reads as unlinked
        // instead of failing.
        CompoundTag tag = stack.m_41783_();
        // A present Optional comes only when the presence check passes; the value is then read
        // with m_128342_.
        if (tag != null && tag.m_128403_(InvokeDispatch.decodeString("36mC6MCzzATrNgcZkF63", 436865333243204169L))) {
            return Optional.of(tag.m_128342_(InvokeDispatch.decodeString("tE1TFEIc+sC8Y67h2vVb", -6192465267213822085L)));
        }
        return Optional.empty();
    }

    public static void setLinkedDrone(ItemStack stack, UUID uuid) {
        // Writes through m_41784_, whose result is used without a null check, unlike the reads,
        // which go through m_41783_.
        stack.m_41784_().m_128362_(InvokeDispatch.decodeString("1S/kKByJPgR4pdya3Scb", -1223814036198590577L), uuid);
    }

    public static void clearLink(ItemStack stack) {
        CompoundTag tag = stack.m_41783_();
        // With no tag there is nothing to remove, so the method returns without creating one.
        if (tag != null) {
            tag.m_128473_(InvokeDispatch.decodeString("3ZRoX8oZrm7wUqjegQwV", -5506912468873740852L));
        }
    }

    public static boolean hasLink(ItemStack stack) {
        // Goes through call site 22 and is true only when the Optional it returns is present; the
        // handle in cell 13 points back at this method.
        return linkedUuidPresentSite(stack).isPresent();
    }

    public static void setChannel(ItemStack stack, int channel) {
        // The int is narrowed to a byte before storing, so values outside -128 to 127 wrap: 300 is
        // stored as 44 and 200 as -56.
        stack.m_41784_().m_128344_(InvokeDispatch.decodeString("E7elc8WayfKN7Re9", 2464346175150413402L), (byte) channel);
    }

    public static int getChannel(ItemStack stack) {
        CompoundTag tag = stack.m_41783_();
        // Returns the stored value only when the stack has a tag and the check on it passes;
        // otherwise the default is 1.
        if (tag != null && tag.m_128441_(InvokeDispatch.decodeString("8liymizGCQ1sZBQe", -4112611446287176821L))) {
            return tag.m_128445_(InvokeDispatch.decodeString("6f9NO/NrLZkFVsIz", 2376591562300195441L));
        }
        return 1;
    }

    // ------------------------------------------------------------------
    // Call sites, resolved lazily through the bootstrap in InvokeDispatch.
    // ------------------------------------------------------------------

    @SuppressWarnings("unchecked")
    private static Optional<UUID> readLinkedUuidSite(ItemStack stack) {
        // Cell 0 holds this site once built; a null slot means no outcome has been stored yet.
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                // Builds the site from the bootstrap with the name perform, the (ItemStack) to
                // Optional type, a long and four handles, each resolved through its own cell
                // first.
                linked = Linkage.keep(0,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "perform", stackToOptionalType(), 4218308924359244953L,
                        clearLinkedDroneHandle(), getLinkedDroneUuidHandle(), setVideoChannelHandle(), getVideoChannelHandle()), null);
            } catch (LinkageError error) {
                // Any LinkageError is stored here, whether a cached one rethrown by
                // bootstrapHandle or a BootstrapMethodError from site. After that, every later
                // call rethrows that same error instead of retrying. Other Errors leave the slot
                // empty.
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the call type to equal the site type exactly; the Optional cast
            // and single ItemStack argument match stackToOptionalType, and changing either throws
            // WrongMethodTypeException.
            return (Optional<UUID>) ((CallSite) linked.get()).getTarget().invokeExact(stack);
        } catch (Throwable thrown) {
            // pass rethrows whatever the target threw, checked exceptions included, without
            // wrapping; the throw keyword only satisfies the compiler, since pass never returns.
            throw Linkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                // InvokeDispatch.v5suI must be static with exactly the bootstrapType signature;
                // every call site in this class shares this cell-1 handle.
                linked = Linkage.keep(1, MethodHandles.lookup().findStatic(InvokeDispatch.class, "v5suI", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // Reflective failures become the matching LinkageError through failure, so a cell
                // only ever stores LinkageError instances.
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        // Once the lookup has failed, this throws the cached error on every call.
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        // Lookup, name, MethodType, the long and a MethodHandle array, returning CallSite;
        // findStatic succeeds only if v5suI declares exactly these parameters.
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class, long.class,
                MethodHandle[].class};
        return MethodType.methodType(CallSite.class, parameters);
    }

    /**
     * A new MethodType is made on each call; site compares types with equals, which is structural,
     * so separate instances still match.
     */
    private static MethodType stackToOptionalType() {
        Class<?>[] parameters = {ItemStack.class};
        return MethodType.methodType(Optional.class, parameters);
    }

    private static MethodHandle clearLinkedDroneHandle() {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                // Resolves the public clearLink by name and type, so renaming it or changing its
                // parameters makes this lookup fail with a cached NoSuchMethodError.
                linked = Linkage.keep(2, MethodHandles.lookup().findStatic(DroneRemoteItem.class, "clearLink", stackToVoidType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(2, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType stackToVoidType() {
        Class<?>[] parameters = {ItemStack.class};
        return MethodType.methodType(void.class, parameters);
    }

    private static MethodHandle getLinkedDroneUuidHandle() {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                // Points at getLinkedDrone; cells 0 and 22 both pass this handle to the bootstrap.
                linked = Linkage.keep(3, MethodHandles.lookup().findStatic(DroneRemoteItem.class, "getLinkedDrone", stackToOptionalType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(3, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodHandle setVideoChannelHandle() {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                // The lookup type has an int parameter, matching setChannel's declared int, not
                // the byte it stores.
                linked = Linkage.keep(4, MethodHandles.lookup().findStatic(DroneRemoteItem.class, "setChannel", stackIntToVoidType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(4, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType stackIntToVoidType() {
        Class<?>[] parameters = {ItemStack.class, int.class};
        return MethodType.methodType(void.class, parameters);
    }

    private static MethodHandle getVideoChannelHandle() {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                // Points at getChannel with the (ItemStack) to int type.
                linked = Linkage.keep(5, MethodHandles.lookup().findStatic(DroneRemoteItem.class, "getChannel", stackToIntType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(5, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType stackToIntType() {
        Class<?>[] parameters = {ItemStack.class};
        return MethodType.methodType(int.class, parameters);
    }

    private static boolean isLinkedSite(UUID uuid) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "apply", uuidToBooleanType(), 5744498797212283730L,
                        linkHandle(), isLinkedHandle(), findLinkedEntityHandle(), unlinkHandle()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        try {
            // The boolean cast and single UUID argument make the call type equal to
            // uuidToBooleanType.
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(uuid);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodType uuidToBooleanType() {
        Class<?>[] parameters = {UUID.class};
        return MethodType.methodType(boolean.class, parameters);
    }

    private static MethodHandle linkHandle() {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                // ItemLinks.link must be a static method taking two UUIDs and returning void.
                linked = Linkage.keep(7, MethodHandles.lookup().findStatic(ItemLinks.class, "link", uuidUuidToVoidType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(7, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(7, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType uuidUuidToVoidType() {
        Class<?>[] parameters = {UUID.class, UUID.class};
        return MethodType.methodType(void.class, parameters);
    }

    private static MethodHandle isLinkedHandle() {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                // Reuses uuidToBooleanType, so ItemLinks.isLinked must take one UUID and return
                // boolean.
                linked = Linkage.keep(8, MethodHandles.lookup().findStatic(ItemLinks.class, "isLinked", uuidToBooleanType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(8, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(8, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodHandle findLinkedEntityHandle() {
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                // ItemLinks.findLinkedEntity is looked up as (Level, ItemStack) to Optional.
                linked = Linkage.keep(9, MethodHandles.lookup().findStatic(ItemLinks.class, "findLinkedEntity", levelStackToOptionalType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(9, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(9, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType levelStackToOptionalType() {
        Class<?>[] parameters = {Level.class, ItemStack.class};
        return MethodType.methodType(Optional.class, parameters);
    }

    private static MethodHandle unlinkHandle() {
        Linkage linked = Linkage.cells.get(10);
        if (linked == null) {
            try {
                // ItemLinks.unlink is looked up as (UUID) to void.
                linked = Linkage.keep(10, MethodHandles.lookup().findStatic(ItemLinks.class, "unlink", uuidToVoidType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(10, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(10, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType uuidToVoidType() {
        Class<?>[] parameters = {UUID.class};
        return MethodType.methodType(void.class, parameters);
    }

    private static void linkSite(UUID droneUuid, UUID playerUuid) {
        Linkage linked = Linkage.cells.get(11);
        if (linked == null) {
            try {
                // Uses the name apply and the same four ItemLinks handles as cell 6, in another
                // order, with the (UUID, UUID) void type and a different long, so it is a separate
                // site in its own cell.
                linked = Linkage.keep(11,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "apply", uuidUuidToVoidType(), -4982004156286143609L,
                        isLinkedHandle(), findLinkedEntityHandle(), unlinkHandle(), linkHandle()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(11, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(droneUuid, playerUuid);
        } catch (Throwable thrown) {
            // As at every site, the target's exceptions leave through pass unchanged.
            throw Linkage.pass(thrown);
        }
    }

    private static void clearLinkedDroneSite(ItemStack stack) {
        Linkage linked = Linkage.cells.get(12);
        if (linked == null) {
            try {
                // Named dispatch with the (ItemStack) to void type; its four handles point at this
                // class's tag accessors.
                linked = Linkage.keep(12,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "dispatch", stackToVoidType(), -3561430548485508517L,
                        hasLinkedDroneHandle(), getVideoChannelHandle(), clearLinkedDroneHandle(), setLinkedDroneUuidHandle()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(12, null, error);
            }
        }
        // Called as a statement, so the call type returns void and matches stackToVoidType.
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(stack);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodHandle hasLinkedDroneHandle() {
        Linkage linked = Linkage.cells.get(13);
        if (linked == null) {
            try {
                // Points at hasLink, which itself goes through the site in cell 22.
                linked = Linkage.keep(13, MethodHandles.lookup().findStatic(DroneRemoteItem.class, "hasLink", stackToBooleanType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(13, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(13, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType stackToBooleanType() {
        Class<?>[] parameters = {ItemStack.class};
        return MethodType.methodType(boolean.class, parameters);
    }

    private static MethodHandle setLinkedDroneUuidHandle() {
        Linkage linked = Linkage.cells.get(14);
        if (linked == null) {
            try {
                // Points at setLinkedDrone with the (ItemStack, UUID) to void type.
                linked = Linkage.keep(14, MethodHandles.lookup().findStatic(DroneRemoteItem.class, "setLinkedDrone", stackUuidToVoidType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(14, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(14, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType stackUuidToVoidType() {
        Class<?>[] parameters = {ItemStack.class, UUID.class};
        return MethodType.methodType(void.class, parameters);
    }

    private static String exitKeyLabelSite() {
        Linkage linked = Linkage.cells.get(15);
        if (linked == null) {
            try {
                // Takes no arguments and returns String; all four handles point at CallSiteLinks.
                linked = Linkage.keep(15,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "perform", noneToStringType(), -4383339088052559795L,
                        keyCodeNameHandle(), bindKeyHandle(), exitBindingNameHandle(), resetBindingsHandle()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(15, null, error);
            }
        }
        try {
            // Called only from the tooltip branch, so a failure cached in cell 15 is rethrown each
            // time that line is built.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodType noneToStringType() {
        Class<?>[] parameters = {};
        return MethodType.methodType(String.class, parameters);
    }

    private static MethodHandle keyCodeNameHandle() {
        Linkage linked = Linkage.cells.get(16);
        if (linked == null) {
            try {
                // CallSiteLinks.keyName is looked up as (int) to String.
                linked = Linkage.keep(16, MethodHandles.lookup().findStatic(CallSiteLinks.class, "keyName", intToStringType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(16, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(16, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType intToStringType() {
        Class<?>[] parameters = {int.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static MethodHandle bindKeyHandle() {
        Linkage linked = Linkage.cells.get(17);
        if (linked == null) {
            try {
                // CallSiteLinks.bind is looked up as (ArmId, int) to boolean.
                linked = Linkage.keep(17, MethodHandles.lookup().findStatic(CallSiteLinks.class, "bind", armIdIntToBooleanType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(17, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(17, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType armIdIntToBooleanType() {
        Class<?>[] parameters = {ArmId.class, int.class};
        return MethodType.methodType(boolean.class, parameters);
    }

    private static MethodHandle exitBindingNameHandle() {
        Linkage linked = Linkage.cells.get(18);
        if (linked == null) {
            try {
                // CallSiteLinks.exitKeyLabel shares the () to String type with the site in cell
                // 15.
                linked = Linkage.keep(18, MethodHandles.lookup().findStatic(CallSiteLinks.class, "exitKeyLabel", noneToStringType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(18, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(18, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodHandle resetBindingsHandle() {
        Linkage linked = Linkage.cells.get(19);
        if (linked == null) {
            try {
                // CallSiteLinks.saveBindings is looked up as () to void.
                linked = Linkage.keep(19, MethodHandles.lookup().findStatic(CallSiteLinks.class, "saveBindings", noneToVoidType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(19, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(19, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType noneToVoidType() {
        Class<?>[] parameters = {};
        return MethodType.methodType(void.class, parameters);
    }

    private static boolean hasLinkedDroneSite(ItemStack stack) {
        Linkage linked = Linkage.cells.get(20);
        if (linked == null) {
            try {
                // Named resolve with the (ItemStack) to boolean type. It receives hasLink,
                // setChannel, clearLink and setLinkedDrone.
                linked = Linkage.keep(20,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "resolve", stackToBooleanType(), -568199650901111393L,
                        hasLinkedDroneHandle(), setVideoChannelHandle(), clearLinkedDroneHandle(), setLinkedDroneUuidHandle()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(20, null, error);
            }
        }
        try {
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(stack);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static int videoChannelSite(ItemStack stack) {
        Linkage linked = Linkage.cells.get(21);
        if (linked == null) {
            try {
                // Shares the name perform with cell 0 but has the (ItemStack) to int type and
                // another long.
                linked = Linkage.keep(21,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "perform", stackToIntType(), -5897089600471523650L,
                        clearLinkedDroneHandle(), getVideoChannelHandle(), setLinkedDroneUuidHandle(), hasLinkedDroneHandle()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(21, null, error);
            }
        }
        try {
            // The int cast keeps the call type equal to stackToIntType.
            return (int) ((CallSite) linked.get()).getTarget().invokeExact(stack);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static Optional linkedUuidPresentSite(ItemStack stack) {
        Linkage linked = Linkage.cells.get(22);
        if (linked == null) {
            try {
                // Shares the name dispatch with cell 12 but is typed (ItemStack) to Optional; the
                // raw Optional return still erases to that exact type for invokeExact.
                linked = Linkage.keep(22,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "dispatch", stackToOptionalType(), -6406884019822764965L,
                        getLinkedDroneUuidHandle(), setLinkedDroneUuidHandle(), getVideoChannelHandle(), clearLinkedDroneHandle()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(22, null, error);
            }
        }
        try {
            return (Optional) ((CallSite) linked.get()).getTarget().invokeExact(stack);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    // Caches each resolved call site or method handle, or the error that prevented resolving it.
    private static final class Linkage {
        /**
         * 23 slots, one per helper above, indexes 0 to 22; a new helper needs its own index and a
         * larger array.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(23);
        /**
         * Every keep call in this class passes either a value with a null error or a null value
         * with an error.
         */
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            // compareAndSet fills only an empty slot, so when threads race, the first stored entry
            // wins and every caller returns it; a later builder's object is discarded.
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) {
                // An entry holding an error rethrows that same LinkageError instance on every
                // call.
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                // The arguments are the lookup, the name, the MethodType at index 2, the long and
                // the handles, in that order.
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    // This ClassCastException and the WrongMethodTypeException below are not
                    // Errors, so the catch wraps them in BootstrapMethodError, which callers store
                    // as a LinkageError.
                    throw new ClassCastException();
                }
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error error) {
                // Errors pass through unwrapped, so a cached lookup error keeps its own type.
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                // Rejects a bootstrap with fewer than two parameters or with a first parameter
                // other than Lookup.
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // Runs the bootstrap and passes its result through identity for the Class at
                // arguments[2], so a result that does not convert to that class fails and is
                // wrapped in BootstrapMethodError.
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException thrown) {
            // An existing LinkageError cause is returned as it is; otherwise the error type
            // follows the exception type, with IncompatibleClassChangeError as the fallback.
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException) {
                error = new IllegalAccessError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchMethodException) {
                // For example, findStatic on a missing method throws NoSuchMethodException, which
                // becomes a NoSuchMethodError with the same message.
                error = new NoSuchMethodError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(thrown.getMessage());
            }
            // The cause is set to the exception's own cause when there is one, otherwise to the
            // exception itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
