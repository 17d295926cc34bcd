package com.meltanor.drone;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.nbt.ByteTag;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ArmorMaterials;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import software.bernie.geckolib.animatable.GeoItem;
import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.util.GeckoLibUtil;

public class FpvHelmetItem extends ArmorItem implements GeoItem {

    private final AnimatableInstanceCache animatableCache = GeckoLibUtil.createInstanceCache(this);

    public static final String TAG_LINKED_DRONE_UUID = "LinkedDroneUUID";

    public static final String TAG_VIDEO_CHANNEL = "VideoChannel";
    public static final String TAG_DRONE_LAST_POS_X = "DroneLastPosX";
    public static final String TAG_DRONE_LAST_POS_Y = "DroneLastPosY";
    public static final String TAG_DRONE_LAST_POS_Z = "DroneLastPosZ";

    private static final String TAG_LINKED_CHANNELS = "LinkedChannels";

    private static final String TAG_LINKED_DRONES = "LinkedDrones";

    public FpvHelmetItem(Item.Properties properties) {
        super(ArmorMaterials.LEATHER, ArmorItem.Type.HELMET, properties);
    }

    /**
     * The helmet can only be worn on the head while a linked drone allows it.
     */
    @Override
    public boolean canEquip(ItemStack stack, EquipmentSlot armorType, net.minecraft.world.entity.Entity entity) {
        if (armorType != EquipmentSlot.HEAD || !(entity instanceof Player player)) {
            return false;
        }

        // Prevent equipping if no drone is linked
        java.util.Optional<UUID> droneUUID = resolveLinkedDrone(stack);
        if (droneUUID.isEmpty()) {
            return false;
        }

        // Drone must be flying (in use) to allow FPV
        if (player.m_9236_().f_46443_) {
            java.util.Optional<DroneEntity> droneEntity = invokeClientDrone(player, droneUUID.get());
            if (droneEntity.isPresent()) {
                return droneEntity.get().isFlying();
            }
            return true;
        } else {
            if (player.m_9236_() instanceof ServerLevel serverLevel) {
                Entity droneEntity = serverLevel.m_8791_(droneUUID.get());
                if (droneEntity instanceof DroneEntity drone) {
                    return drone.isFlying();
                }
            }
            // If not loaded, check if it's at least linked
            if (resolveControllerLink(droneUUID.get())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Right-click in hand → equip the helmet if the linked drone allows it.
     */
    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);

        java.util.Optional<UUID> droneUUIDOpt = runGetLinkedDrone(stack);
        if (droneUUIDOpt.isEmpty()) {
            if (level.f_46443_) {
                player.m_5661_(Component.m_237115_(InvokeDispatch.decodeString("T5ydVVaZTmFM0R3TtsK13SWzV+7IFdWVbWrFYEQBgHxVgsS4", -2733332406412370747L)).m_130948_(Style.f_131099_.m_178520_(InvokeDispatch.mixInt(-1848492943, -1488767750150615842L))), true);
            }
            return InteractionResultHolder.m_19100_(stack);
        }

        // Try to find the drone to check flying state
        DroneEntity drone = null;
        if (level.f_46443_) {
            java.util.Optional<DroneEntity> droneEntity = applyClientDrone(player, droneUUIDOpt.get());
            if (droneEntity.isPresent()) {
                drone = droneEntity.get();
            }
        } else if (level instanceof ServerLevel serverLevel) {
            Entity entity = serverLevel.m_8791_(droneUUIDOpt.get());
            if (entity instanceof DroneEntity d) {
                drone = d;
            }
        }

        if (drone != null) {
            if (!drone.isFlying()) {
                if (level.f_46443_) {
                    player.m_5661_(Component.m_237115_(InvokeDispatch.decodeString("EOD1EFJkpq/jTKUdw14+Ueto2MRrf18ROStd48j83C8QCSOe", -5925336374555074185L)).m_130948_(Style.f_131099_.m_178520_(InvokeDispatch.mixInt(755276213, 3259749566099395020L))), true);
                }
                return InteractionResultHolder.m_19100_(stack);
            }
        } else {
            // Drone not loaded — check if it's at least linked
            if (!level.f_46443_ && !runLinkValid(droneUUIDOpt.get())) {
                player.m_5661_(Component.m_237115_(InvokeDispatch.decodeString("C6nbYvjpJVI8pSrLMy0GfPsDsZqLOFkCvPGQkwyGpBAnAvdQQxLsRiA=", 279958150487284193L)).m_130948_(Style.f_131099_.m_178520_(InvokeDispatch.mixInt(1425724112, -3315125239706063537L))), true);
                return InteractionResultHolder.m_19100_(stack);
            }
        }

        // Vanilla armor behavior: equip the helmet; the client asks the server to take control of the drone
        if (level.f_46443_) NetworkHandler.CHANNEL.sendToServer(new DroneSeatPacket(droneUUIDOpt.get()));
        return super.m_7203_(level, player, hand);
    }

    /**
     * Interacting with an entity while holding the helmet does nothing.
     */
    @Override
    public InteractionResult m_6880_(ItemStack stack, Player player, LivingEntity interactionTarget, InteractionHand usedHand) {
        return InteractionResult.PASS;
    }

    /**
     * Server tick: migrate legacy link, validate links.
     */
    @Override
    public void m_6883_(ItemStack stack, Level level, net.minecraft.world.entity.Entity entity, int slotId, boolean isSelected) {
        if (level.f_46443_ || !(entity instanceof Player player)) return;

        // Migrate legacy single-channel link.
        invokeMigrateLink(stack);

        // Read linked drones map
        Map<Integer, UUID> droneMap = applyLinkedDrones(stack);
        if (droneMap.isEmpty()) return;

        // Get the player's currently used drone UUID
        UUID usedDroneId = invokeOwnerUuid(player.m_20148_());

        // Validate all links — remove stale ones
        boolean changed = false;
        var iterator = droneMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Integer, UUID> entry = iterator.next();
            UUID droneId = entry.getValue();

            if (runDroneAbsent(droneId)) continue;

            // Skip validation for the drone the player is currently using
            if (usedDroneId != null && usedDroneId.equals(droneId)) continue;

            if (level instanceof ServerLevel serverLevel) {
                Entity droneEntity = serverLevel.m_8791_(droneId);
                if (droneEntity instanceof DroneEntity drone && !drone.m_213877_() && drone.m_6084_()) {
                    resolveRelinkOwner(droneId, player.m_20148_());
                    continue;
                }
                if (droneEntity != null) {
                    iterator.remove();
                    changed = true;
                    continue;
                }
                // Entity not loaded — keep the link, as the remotes do
            }
        }

        if (changed) {
            performSetLinks(stack, droneMap);
            // Update active channel if it's no longer valid
            int channel = performFirstKey(stack);
            if (!droneMap.containsKey(channel)) {
                if (!droneMap.isEmpty()) {
                    // Use smallest channel as fallback
                    Map<Integer, UUID> sorted = new TreeMap<>(droneMap);
                    Map.Entry<Integer, UUID> first = ((TreeMap<Integer, UUID>) sorted).firstEntry();
                    resolveSetChannel(stack, first.getKey());
                    runSetLinked(stack, first.getValue());
                } else {
                    dispatchClearLink(stack);
                }
            }
        }
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        if (Screen.m_96638_()) {
            tooltip.add(Component.m_237110_(InvokeDispatch.decodeString("+3fs+Xg7F7eL9HIkCG3e5PgTDEU+kes53KE25lNcwg==", 6562306045854354040L), applyBindingName()).m_130940_(ChatFormatting.GRAY));
        } else {
            tooltip.add(Component.m_237115_(InvokeDispatch.decodeString("09sXJCIMTt671qStD7CCj0ur1n3PhBfj", 3227123341207687775L)).m_130940_(ChatFormatting.DARK_GRAY));
        }

        Map<Integer, UUID> droneMap = applyLinkMap(stack);
        if (!droneMap.isEmpty()) {
            // Channels are listed in ascending order
            StringBuilder channelStr = new StringBuilder();
            boolean first = true;
            for (int ch : new TreeMap<>(droneMap).keySet()) {
                if (!first) channelStr.append(InvokeDispatch.decodeString("ETI=", -6444674175363323787L));
                channelStr.append("R").append(ch);
                first = false;
            }
            tooltip.add(Component.m_237110_(InvokeDispatch.decodeString("Izbd+5SxPYok+iTFR880334tALChl/XeI/83ix31GDg=", -1124453798938476713L), channelStr.toString()).m_130948_(Style.f_131099_.m_178520_(InvokeDispatch.mixInt(1020043468, -6928891966115618669L))));

            java.util.Optional<UUID> droneUUID = performFindDrone(stack);
            if (droneUUID.isPresent() && level != null) {
                DroneEntity drone = null;
                if (level.f_46443_) {
                    java.util.Optional<DroneEntity> droneEntity = performFindEntity(droneUUID.get());
                    if (droneEntity.isPresent()) {
                        drone = droneEntity.get();
                    }
                } else if (level instanceof ServerLevel serverLevel) {
                    Entity entity = serverLevel.m_8791_(droneUUID.get());
                    if (entity instanceof DroneEntity d) {
                        drone = d;
                    }
                }

                if (drone != null) {
                    if (!drone.isFlying()) {
                        tooltip.add(Component.m_237115_(InvokeDispatch.decodeString("TlR508XFhVL+v2nx7pTzB+AgktvmA/p/vmpb0lYzsEjmqrs/", -135714942761580223L)).m_130948_(Style.f_131099_.m_178520_(InvokeDispatch.mixInt(-1789686664, 1986731037509994143L)).m_131136_(true)));
                    } else {
                        tooltip.add(Component.m_237115_(InvokeDispatch.decodeString("E6+ADCimh7u1hp7un1fPvjGiPSposx5wXm+pk1CbRA==", -4848161034211717283L)).m_130948_(Style.f_131099_.m_178520_(InvokeDispatch.mixInt(-2101770499, -4258179464123777174L))));
                    }
                } else {
                    tooltip.add(Component.m_237115_(InvokeDispatch.decodeString("ByPRxI+nyBrhLmL7aCErIZkydj65ejF1bm6OZ+X8mp7l9mksmPOCbuA=", 3807095559957737359L)).m_130948_(Style.f_131099_.m_178520_(InvokeDispatch.mixInt(1501633398, 2392987993700988450L))));
                }
            }

        } else {
            tooltip.add(Component.m_237115_(InvokeDispatch.decodeString("opLrI69Orw1RT2IoyXmtCqKAvT1g2ijuiZS1CTekiLoV4cqi", 6608929934083845043L)).m_130948_(Style.f_131099_.m_178520_(InvokeDispatch.mixInt(1422759626, -2915585772321114748L))));
        }
    }

    // === NBT Helpers ===

    public static Optional<UUID> getLinkedDrone(ItemStack stack) {
        var tag = stack.m_41783_();
        if (tag == null || !tag.m_128403_(InvokeDispatch.decodeString("eVd1hrI1ubAtP7D2G/Hi", -88645646582765498L))) {
            return Optional.empty();
        }
        return Optional.of(tag.m_128342_(InvokeDispatch.decodeString("MwrnsomZhdeuLG3o7pyR", -4469378852062863886L)));
    }

    public static void setLinkedDrone(ItemStack stack, UUID droneUUID) {
        stack.m_41784_().m_128362_(InvokeDispatch.decodeString("nc1tCU5cPJRa1AOr8duj", 2602141102078786106L), droneUUID);
    }

    public static void clearLink(ItemStack stack) {
        var tag = stack.m_41783_();
        if (tag != null) {
            tag.m_128473_(InvokeDispatch.decodeString("u09gNuvXc0Xjz8qVbOul", -5704099249321804579L));
            tag.m_128473_(InvokeDispatch.decodeString("5IHRMbu55P+EqlkAy9I=", -4645718893002689272L));
            tag.m_128473_(InvokeDispatch.decodeString("U0Aq7FxYfqyQovgE", -2835540332898473952L));
        }
    }

    public static boolean hasLink(ItemStack stack) {
        Map<Integer, UUID> drones = runLinkedDronesOf(stack);
        if (!drones.isEmpty()) return true;
        return performHasLink(stack).isPresent();
    }

    public static void setLastDronePos(ItemStack stack, double x, double y, double z) {
        CompoundTag tag = stack.m_41784_();
        tag.m_128347_(InvokeDispatch.decodeString("1J8R1/JJ54qv0Eo8oQ==", -3776863593283033156L), x);
        tag.m_128347_(InvokeDispatch.decodeString("lORTbgSnJNm07nN5jQ==", -143707931681421329L), y);
        tag.m_128347_(InvokeDispatch.decodeString("XbzU4g9YhsD2z90DHQ==", -2107706600165343265L), z);
    }

    // ==================== Multi-Channel Linking System ====================

    /**
     * Sets the active video channel.
     */
    public static void setChannel(ItemStack stack, int channel) {
        stack.m_41784_().m_128344_(InvokeDispatch.decodeString("uclvvSnd1lh7fEoS", -782081470670676187L), (byte) channel);
    }

    /**
     * Gets the active video channel. Defaults to 1.
     */
    public static int getChannel(ItemStack stack) {
        var tag = stack.m_41783_();
        if (tag == null || !tag.m_128441_(InvokeDispatch.decodeString("FO2Ecj+DrMjlROm2", 4087626662330539351L))) {
            return 1;
        }
        return tag.m_128445_(InvokeDispatch.decodeString("xsR1+xBtoVISaOQu", 48014540710955276L));
    }

    /**
     * Gets a map of channel number → drone UUID for all linked channels.
     * Returns a new HashMap on every call; unparsable entries are skipped.
     */
    public static Map<Integer, UUID> getLinkedDrones(ItemStack stack) {
        var tag = stack.m_41783_();
        if (tag == null) return new HashMap<>();
        if (!tag.m_128425_(InvokeDispatch.decodeString("iMOCp08CQGQbZzIW", -3796691328919317730L), 10)) { // 10 = CompoundTag
            return new HashMap<>();
        }
        CompoundTag dronesTag = tag.m_128469_(InvokeDispatch.decodeString("xPGMVvJqoAAlpWqp", 897498249475708496L));
        Map<Integer, UUID> result = new HashMap<>();
        for (String key : dronesTag.m_128431_()) {
            try {
                int channel = Integer.parseInt(key);
                UUID droneUUID = UUID.fromString(dronesTag.m_128461_(key));
                result.put(channel, droneUUID);
            } catch (Exception ignored) {}
        }
        return result;
    }

    /**
     * Bulk-set all linked drones from a map. Overwrites existing data.
     */
    public static void setLinkedDrones(ItemStack stack, Map<Integer, UUID> drones) {
        CompoundTag tag = stack.m_41784_();
        CompoundTag dronesTag = new CompoundTag();
        for (Map.Entry<Integer, UUID> entry : drones.entrySet()) {
            dronesTag.m_128359_(String.valueOf(entry.getKey()), entry.getValue().toString());
        }
        tag.m_128365_(InvokeDispatch.decodeString("rc8eRjyfcS6a6Sv7", -6639716310895158073L), dronesTag);
    }

    /**
     * Links a drone to a specific channel on this helmet.
     * If the channel already has a drone, it is overwritten.
     */
    public static void linkChannel(ItemStack stack, int channel, UUID droneUUID) {
        Map<Integer, UUID> drones = resolveLinkMap(stack);
        drones.put(channel, droneUUID);
        invokeStoreLinks(stack, drones);
        invokeSetLinked(stack, droneUUID);
        runSetChannel(stack, channel);
    }

    /**
     * Unlinks a specific channel from this helmet.
     */
    public static void unlinkChannel(ItemStack stack, int channel) {
        Map<Integer, UUID> drones = invokeLinkMap(stack);
        drones.remove(channel);
        performStoreLinks(stack, drones);
    }

    /**
     * Gets the linked drone UUID for a specific channel.
     */
    public static Optional<UUID> getChannelDrone(ItemStack stack, int channel) {
        return Optional.ofNullable((UUID) applyDroneMap(stack).get(channel));
    }

    /**
     * Gets a list of all channels that have linked drones.
     */
    public static List<Integer> getLinkedChannels(ItemStack stack) {
        Map<Integer, UUID> map = runLinkedMap(stack);
        if (!map.isEmpty()) {
            return new ArrayList<>(new TreeMap<>(map).keySet());
        }
        // Fallback: read the channel list from NBT
        var tag = stack.m_41783_();
        if (tag != null && tag.m_128425_(InvokeDispatch.decodeString("LA+d4u+fEk2BU+g8oA0=", 7555974242787696320L), 9)) { // 9 = ListTag
            ListTag list = tag.m_128437_(InvokeDispatch.decodeString("MTwWLbbWduGPcDUEWJU=", -5157280377151035585L), 1); // 1 = Byte tag
            List<Integer> channels = new ArrayList<>();
            for (int i = 0; i < list.size(); i++) {
                channels.add((int) ((ByteTag) list.get(i)).m_7063_());
            }
            return channels;
        }
        // Last resort: a single channel
        List<Integer> result = new ArrayList<>();
        result.add(dispatchLegacyChannel(stack));
        return result;
    }

    /**
     * Does nothing.
     */
    @Deprecated
    public static void dOfFwvo(ItemStack stack, int channel) {
    }


    /**
     * Clears all linked channels, disconnecting from all drones.
     */
    public static void clearChannels(ItemStack stack) {
        var tag = stack.m_41783_();
        if (tag != null) {
            tag.m_128473_(InvokeDispatch.decodeString("rPZmcrvOUHUVUte7n0o=", 2868538690485922325L));
            tag.m_128473_(InvokeDispatch.decodeString("AM/aMjm8e2UzHiwr", 8992810176474721425L));
        }
    }

    // ==================== Legacy Migration ====================

    /**
     * Migrate old single-drone link data into the multi-channel map,
     * unless the map already exists.
     */
    private static void migrateLegacyLink(ItemStack stack) {
        CompoundTag tag = stack.m_41783_();
        if (tag == null) return;

        // Already have multi-channel data? No migration needed.
        if (tag.m_128425_(InvokeDispatch.decodeString("TPwWoTNz5ufG7Y0C", -6965240466493607874L), 10)) return;

        // Check for legacy single-drone data
        if (tag.m_128403_(InvokeDispatch.decodeString("Gy9K8ob9eS9M39tVGU8o", -6192488928975016481L))) {
            UUID droneUUID = tag.m_128342_(InvokeDispatch.decodeString("GGLeCU2svvfvtNInQCm8", -5149227247943001376L));
            int channel = resolveFirstChannel(stack);
            Map<Integer, UUID> drones = new HashMap<>();
            drones.put(channel, droneUUID);
            invokeSetLinkedMap(stack, drones);
            // Remove legacy key
            tag.m_128473_(InvokeDispatch.decodeString("Mv8/Z8pktAHJ7gqq0QA=", 4145308938686326467L));
        }
    }

    // === Client Extensions ===

    public void initializeClient(Consumer<IClientItemExtensions> consumer) {
        consumer.accept(new IClientItemExtensions() {
            private FpvHelmetRenderer armorModel;

            @Override @NotNull
            public HumanoidModel<?> getHumanoidArmorModel(LivingEntity entity, ItemStack stack, EquipmentSlot slot, HumanoidModel<?> defaultModel) {
                if (this.armorModel == null) {
                    this.armorModel = new FpvHelmetRenderer();
                }
                this.armorModel.prepForRender(entity, stack, slot, defaultModel);
                return this.armorModel;
            }
        });
    }

    // === GeckoLib Animation ===

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // No animation controllers are registered.
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return this.animatableCache;
    }

    // ==================== dynamic call sites ====================
    private static java.util.Optional resolveLinkedDrone(net.minecraft.world.item.ItemStack stack) {
        CallSiteCell c = CallSiteCell.cells.get(0);
        if (c == null) {
            try {
                java.lang.invoke.MethodHandle carrierProbe = bootstrapHandle();
                Object site = CallSiteCell.site(carrierProbe, MethodHandles.lookup(), "resolve", itemStackToOptionalType(), 5545950305087962063L, hasLinkedDroneHandle(), linkDroneHandle(), clearLinkDataHandle(), getLinkedDroneHandle());
                c = CallSiteCell.keep(0, site, null);
            } catch (LinkageError bootstrapFailure) {
                c = CallSiteCell.keep(0, null, bootstrapFailure);
            }
        }

        try {
            return (java.util.Optional) ((CallSite) c.get()).getTarget().invokeExact(stack);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }

    }

    private static java.lang.invoke.MethodHandle bootstrapHandle() {
        CallSiteCell ensured = CallSiteCell.cells.get(1);
        if (ensured == null) {
            try {
                ensured = CallSiteCell.keep(1, MethodHandles.lookup().findStatic(InvokeDispatch.class, "v5suI", bootstrapType()), null);
            } catch (ReflectiveOperationException missing) {
                ensured = CallSiteCell.keep(1, null, CallSiteCell.failure(missing));
            } catch (LinkageError missing) {
                ensured = CallSiteCell.keep(1, null, missing);
            }
        }
        return (java.lang.invoke.MethodHandle) ensured.get();

    }

    private static java.lang.invoke.MethodType bootstrapType() {
        Class<?>[] thorn = new Class<?>[] { MethodHandles.Lookup.class, String.class, MethodType.class, long.class, java.lang.invoke.MethodHandle[].class };
        return MethodType.methodType(CallSite.class, thorn);
    }

    private static java.lang.invoke.MethodType itemStackToOptionalType() {
        Class<?>[] thorn = new Class<?>[] { net.minecraft.world.item.ItemStack.class };
        return MethodType.methodType(java.util.Optional.class, thorn);
    }

    private static java.lang.invoke.MethodHandle hasLinkedDroneHandle() {
        CallSiteCell h = CallSiteCell.cells.get(2);
        if (h == null) {
            try {
                h = CallSiteCell.keep(2, MethodHandles.lookup().findStatic(FpvHelmetItem.class, "hasLink", itemStackToBooleanType()), null);
            } catch (ReflectiveOperationException missing) {
                h = CallSiteCell.keep(2, null, CallSiteCell.failure(missing));
            } catch (LinkageError missing) {
                h = CallSiteCell.keep(2, null, missing);
            }
        }
        return (java.lang.invoke.MethodHandle) h.get();

    }

    private static java.lang.invoke.MethodType itemStackToBooleanType() {
        Class<?>[] thorn = new Class<?>[] { net.minecraft.world.item.ItemStack.class };
        return MethodType.methodType(boolean.class, thorn);
    }

    private static java.lang.invoke.MethodHandle linkDroneHandle() {
        CallSiteCell h = CallSiteCell.cells.get(3);
        if (h == null) {
            try {
                h = CallSiteCell.keep(3, MethodHandles.lookup().findStatic(FpvHelmetItem.class, "linkChannel", itemStackIntUuidToVoidType()), null);
            } catch (ReflectiveOperationException missing) {
                h = CallSiteCell.keep(3, null, CallSiteCell.failure(missing));
            } catch (LinkageError missing) {
                h = CallSiteCell.keep(3, null, missing);
            }
        }
        return (java.lang.invoke.MethodHandle) h.get();

    }

    private static java.lang.invoke.MethodType itemStackIntUuidToVoidType() {
        Class<?>[] thorn = new Class<?>[] { net.minecraft.world.item.ItemStack.class, int.class, UUID.class };
        return MethodType.methodType(void.class, thorn);
    }

    private static java.lang.invoke.MethodHandle clearLinkDataHandle() {
        CallSiteCell h = CallSiteCell.cells.get(4);
        if (h == null) {
            try {
                h = CallSiteCell.keep(4, MethodHandles.lookup().findStatic(FpvHelmetItem.class, "clearLink", itemStackToVoidType()), null);
            } catch (ReflectiveOperationException missing) {
                h = CallSiteCell.keep(4, null, CallSiteCell.failure(missing));
            } catch (LinkageError missing) {
                h = CallSiteCell.keep(4, null, missing);
            }
        }
        return (java.lang.invoke.MethodHandle) h.get();

    }

    private static java.lang.invoke.MethodType itemStackToVoidType() {
        Class<?>[] thorn = new Class<?>[] { net.minecraft.world.item.ItemStack.class };
        return MethodType.methodType(void.class, thorn);
    }

    private static java.lang.invoke.MethodHandle getLinkedDroneHandle() {
        CallSiteCell h = CallSiteCell.cells.get(5);
        if (h == null) {
            try {
                h = CallSiteCell.keep(5, MethodHandles.lookup().findStatic(FpvHelmetItem.class, "getLinkedDrone", itemStackToOptionalType()), null);
            } catch (ReflectiveOperationException missing) {
                h = CallSiteCell.keep(5, null, CallSiteCell.failure(missing));
            } catch (LinkageError missing) {
                h = CallSiteCell.keep(5, null, missing);
            }
        }
        return (java.lang.invoke.MethodHandle) h.get();

    }

    private static java.util.Optional invokeClientDrone(net.minecraft.world.entity.player.Player player, UUID uuid) {
        CallSiteCell c = CallSiteCell.cells.get(6);
        if (c == null) {
            try {
                java.lang.invoke.MethodHandle carrierProbe = bootstrapHandle();
                Object site = CallSiteCell.site(carrierProbe, MethodHandles.lookup(), "invoke", playerUuidToOptionalType(), -1196735249974388101L, clientDroneVec3Handle(), clientFindDroneHandle(), clientGetInputHandle(), clientSetBoolHandle());
                c = CallSiteCell.keep(6, site, null);
            } catch (LinkageError bootstrapFailure) {
                c = CallSiteCell.keep(6, null, bootstrapFailure);
            }
        }

        try {
            return (java.util.Optional) ((CallSite) c.get()).getTarget().invokeExact(player, uuid);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }

    }

    private static java.lang.invoke.MethodType playerUuidToOptionalType() {
        Class<?>[] thorn = new Class<?>[] { net.minecraft.world.entity.player.Player.class, UUID.class };
        return MethodType.methodType(java.util.Optional.class, thorn);
    }

    private static java.lang.invoke.MethodHandle clientDroneVec3Handle() {
        CallSiteCell h = CallSiteCell.cells.get(7);
        if (h == null) {
            try {
                h = CallSiteCell.keep(7, MethodHandles.lookup().findStatic(ClientDroneLookup.class, "setBodyPosition", uuidVec3FloatsToVoidType()), null);
            } catch (ReflectiveOperationException missing) {
                h = CallSiteCell.keep(7, null, CallSiteCell.failure(missing));
            } catch (LinkageError missing) {
                h = CallSiteCell.keep(7, null, missing);
            }
        }
        return (java.lang.invoke.MethodHandle) h.get();

    }

    private static java.lang.invoke.MethodType uuidVec3FloatsToVoidType() {
        Class<?>[] thorn = new Class<?>[] { UUID.class, Vec3.class, float.class, float.class };
        return MethodType.methodType(void.class, thorn);
    }

    private static java.lang.invoke.MethodHandle clientFindDroneHandle() {
        CallSiteCell h = CallSiteCell.cells.get(8);
        if (h == null) {
            try {
                h = CallSiteCell.keep(8, MethodHandles.lookup().findStatic(ClientDroneLookup.class, "findClientDrone", playerUuidToOptionalType()), null);
            } catch (ReflectiveOperationException missing) {
                h = CallSiteCell.keep(8, null, CallSiteCell.failure(missing));
            } catch (LinkageError missing) {
                h = CallSiteCell.keep(8, null, missing);
            }
        }
        return (java.lang.invoke.MethodHandle) h.get();

    }

    private static java.lang.invoke.MethodHandle clientGetInputHandle() {
        CallSiteCell h = CallSiteCell.cells.get(9);
        if (h == null) {
            try {
                h = CallSiteCell.keep(9, MethodHandles.lookup().findStatic(ClientDroneLookup.class, "findClientDrone", uuidToOptionalType()), null);
            } catch (ReflectiveOperationException missing) {
                h = CallSiteCell.keep(9, null, CallSiteCell.failure(missing));
            } catch (LinkageError missing) {
                h = CallSiteCell.keep(9, null, missing);
            }
        }
        return (java.lang.invoke.MethodHandle) h.get();

    }

    private static java.lang.invoke.MethodType uuidToOptionalType() {
        Class<?>[] thorn = new Class<?>[] { UUID.class };
        return MethodType.methodType(java.util.Optional.class, thorn);
    }

    private static java.lang.invoke.MethodHandle clientSetBoolHandle() {
        CallSiteCell h = CallSiteCell.cells.get(10);
        if (h == null) {
            try {
                h = CallSiteCell.keep(10, MethodHandles.lookup().findStatic(ClientDroneLookup.class, "setViewing", uuidBooleanToVoidType()), null);
            } catch (ReflectiveOperationException missing) {
                h = CallSiteCell.keep(10, null, CallSiteCell.failure(missing));
            } catch (LinkageError missing) {
                h = CallSiteCell.keep(10, null, missing);
            }
        }
        return (java.lang.invoke.MethodHandle) h.get();

    }

    private static java.lang.invoke.MethodType uuidBooleanToVoidType() {
        Class<?>[] thorn = new Class<?>[] { UUID.class, boolean.class };
        return MethodType.methodType(void.class, thorn);
    }

    private static boolean resolveControllerLink(UUID uuid) {
        CallSiteCell c = CallSiteCell.cells.get(11);
        if (c == null) {
            try {
                java.lang.invoke.MethodHandle carrierProbe = bootstrapHandle();
                Object site = CallSiteCell.site(carrierProbe, MethodHandles.lookup(), "resolve", uuidToBooleanType(), 2672752469282732310L, itemUnlinkHandle(), findLinkedEntityHandle(), itemLinkHandle(), isLinkedHandle());
                c = CallSiteCell.keep(11, site, null);
            } catch (LinkageError bootstrapFailure) {
                c = CallSiteCell.keep(11, null, bootstrapFailure);
            }
        }

        try {
            return (boolean) ((CallSite) c.get()).getTarget().invokeExact(uuid);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }

    }

    private static java.lang.invoke.MethodType uuidToBooleanType() {
        Class<?>[] thorn = new Class<?>[] { UUID.class };
        return MethodType.methodType(boolean.class, thorn);
    }

    private static java.lang.invoke.MethodHandle itemUnlinkHandle() {
        CallSiteCell h = CallSiteCell.cells.get(12);
        if (h == null) {
            try {
                h = CallSiteCell.keep(12, MethodHandles.lookup().findStatic(ItemLinks.class, "unlink", uuidToVoidType()), null);
            } catch (ReflectiveOperationException missing) {
                h = CallSiteCell.keep(12, null, CallSiteCell.failure(missing));
            } catch (LinkageError missing) {
                h = CallSiteCell.keep(12, null, missing);
            }
        }
        return (java.lang.invoke.MethodHandle) h.get();

    }

    private static java.lang.invoke.MethodType uuidToVoidType() {
        Class<?>[] thorn = new Class<?>[] { UUID.class };
        return MethodType.methodType(void.class, thorn);
    }

    private static java.lang.invoke.MethodHandle findLinkedEntityHandle() {
        CallSiteCell h = CallSiteCell.cells.get(13);
        if (h == null) {
            try {
                h = CallSiteCell.keep(13, MethodHandles.lookup().findStatic(ItemLinks.class, "findLinkedEntity", levelItemStackToOptionalType()), null);
            } catch (ReflectiveOperationException missing) {
                h = CallSiteCell.keep(13, null, CallSiteCell.failure(missing));
            } catch (LinkageError missing) {
                h = CallSiteCell.keep(13, null, missing);
            }
        }
        return (java.lang.invoke.MethodHandle) h.get();

    }

    private static java.lang.invoke.MethodType levelItemStackToOptionalType() {
        Class<?>[] thorn = new Class<?>[] { net.minecraft.world.level.Level.class, net.minecraft.world.item.ItemStack.class };
        return MethodType.methodType(java.util.Optional.class, thorn);
    }

    private static java.lang.invoke.MethodHandle itemLinkHandle() {
        CallSiteCell h = CallSiteCell.cells.get(14);
        if (h == null) {
            try {
                h = CallSiteCell.keep(14, MethodHandles.lookup().findStatic(ItemLinks.class, "link", uuidPairToVoidType()), null);
            } catch (ReflectiveOperationException missing) {
                h = CallSiteCell.keep(14, null, CallSiteCell.failure(missing));
            } catch (LinkageError missing) {
                h = CallSiteCell.keep(14, null, missing);
            }
        }
        return (java.lang.invoke.MethodHandle) h.get();

    }

    private static java.lang.invoke.MethodType uuidPairToVoidType() {
        Class<?>[] thorn = new Class<?>[] { UUID.class, UUID.class };
        return MethodType.methodType(void.class, thorn);
    }

    private static java.lang.invoke.MethodHandle isLinkedHandle() {
        CallSiteCell h = CallSiteCell.cells.get(15);
        if (h == null) {
            try {
                h = CallSiteCell.keep(15, MethodHandles.lookup().findStatic(ItemLinks.class, "isLinked", uuidToBooleanType()), null);
            } catch (ReflectiveOperationException missing) {
                h = CallSiteCell.keep(15, null, CallSiteCell.failure(missing));
            } catch (LinkageError missing) {
                h = CallSiteCell.keep(15, null, missing);
            }
        }
        return (java.lang.invoke.MethodHandle) h.get();

    }

    private static java.util.Optional runGetLinkedDrone(net.minecraft.world.item.ItemStack stack) {
        CallSiteCell c = CallSiteCell.cells.get(16);
        if (c == null) {
            try {
                java.lang.invoke.MethodHandle carrierProbe = bootstrapHandle();
                Object site = CallSiteCell.site(carrierProbe, MethodHandles.lookup(), "run", itemStackToOptionalType(), -8997291376560593418L, setVideoChannelHandle(), getLinkedDroneHandle(), clearLinkedChannelsHandle(), setLinkedDronesHandle());
                c = CallSiteCell.keep(16, site, null);
            } catch (LinkageError bootstrapFailure) {
                c = CallSiteCell.keep(16, null, bootstrapFailure);
            }
        }

        try {
            return (java.util.Optional) ((CallSite) c.get()).getTarget().invokeExact(stack);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }

    }

    private static java.lang.invoke.MethodHandle setVideoChannelHandle() {
        CallSiteCell h = CallSiteCell.cells.get(17);
        if (h == null) {
            try {
                h = CallSiteCell.keep(17, MethodHandles.lookup().findStatic(FpvHelmetItem.class, "setChannel", itemStackIntToVoidType()), null);
            } catch (ReflectiveOperationException missing) {
                h = CallSiteCell.keep(17, null, CallSiteCell.failure(missing));
            } catch (LinkageError missing) {
                h = CallSiteCell.keep(17, null, missing);
            }
        }
        return (java.lang.invoke.MethodHandle) h.get();

    }

    private static java.lang.invoke.MethodType itemStackIntToVoidType() {
        Class<?>[] thorn = new Class<?>[] { net.minecraft.world.item.ItemStack.class, int.class };
        return MethodType.methodType(void.class, thorn);
    }

    private static java.lang.invoke.MethodHandle clearLinkedChannelsHandle() {
        CallSiteCell h = CallSiteCell.cells.get(18);
        if (h == null) {
            try {
                h = CallSiteCell.keep(18, MethodHandles.lookup().findStatic(FpvHelmetItem.class, "clearChannels", itemStackToVoidType()), null);
            } catch (ReflectiveOperationException missing) {
                h = CallSiteCell.keep(18, null, CallSiteCell.failure(missing));
            } catch (LinkageError missing) {
                h = CallSiteCell.keep(18, null, missing);
            }
        }
        return (java.lang.invoke.MethodHandle) h.get();

    }

    private static java.lang.invoke.MethodHandle setLinkedDronesHandle() {
        CallSiteCell h = CallSiteCell.cells.get(19);
        if (h == null) {
            try {
                h = CallSiteCell.keep(19, MethodHandles.lookup().findStatic(FpvHelmetItem.class, "setLinkedDrones", itemStackMapToVoidType()), null);
            } catch (ReflectiveOperationException missing) {
                h = CallSiteCell.keep(19, null, CallSiteCell.failure(missing));
            } catch (LinkageError missing) {
                h = CallSiteCell.keep(19, null, missing);
            }
        }
        return (java.lang.invoke.MethodHandle) h.get();

    }

    private static java.lang.invoke.MethodType itemStackMapToVoidType() {
        Class<?>[] thorn = new Class<?>[] { net.minecraft.world.item.ItemStack.class, java.util.Map.class };
        return MethodType.methodType(void.class, thorn);
    }

    private static java.util.Optional applyClientDrone(net.minecraft.world.entity.player.Player player, UUID uuid) {
        CallSiteCell c = CallSiteCell.cells.get(20);
        if (c == null) {
            try {
                java.lang.invoke.MethodHandle carrierProbe = bootstrapHandle();
                Object site = CallSiteCell.site(carrierProbe, MethodHandles.lookup(), "apply", playerUuidToOptionalType(), 3648102495497695120L, clientDroneForPlayerHandle(), clientGetDroneHandle(), clientFindDroneHandle(), clientInBoundsHandle());
                c = CallSiteCell.keep(20, site, null);
            } catch (LinkageError bootstrapFailure) {
                c = CallSiteCell.keep(20, null, bootstrapFailure);
            }
        }

        try {
            return (java.util.Optional) ((CallSite) c.get()).getTarget().invokeExact(player, uuid);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }

    }

    private static java.lang.invoke.MethodHandle clientDroneForPlayerHandle() {
        CallSiteCell h = CallSiteCell.cells.get(21);
        if (h == null) {
            try {
                h = CallSiteCell.keep(21, MethodHandles.lookup().findStatic(ClientDroneLookup.class, "sessionFor", uuidPlayerToBodyType()), null);
            } catch (ReflectiveOperationException missing) {
                h = CallSiteCell.keep(21, null, CallSiteCell.failure(missing));
            } catch (LinkageError missing) {
                h = CallSiteCell.keep(21, null, missing);
            }
        }
        return (java.lang.invoke.MethodHandle) h.get();

    }

    private static java.lang.invoke.MethodType uuidPlayerToBodyType() {
        Class<?>[] thorn = new Class<?>[] { UUID.class, net.minecraft.world.entity.player.Player.class };
        return MethodType.methodType(PhysicsBody.class, thorn);
    }

    private static java.lang.invoke.MethodHandle clientGetDroneHandle() {
        CallSiteCell h = CallSiteCell.cells.get(22);
        if (h == null) {
            try {
                h = CallSiteCell.keep(22, MethodHandles.lookup().findStatic(ClientDroneLookup.class, "findDrone", uuidToOptionalType()), null);
            } catch (ReflectiveOperationException missing) {
                h = CallSiteCell.keep(22, null, CallSiteCell.failure(missing));
            } catch (LinkageError missing) {
                h = CallSiteCell.keep(22, null, missing);
            }
        }
        return (java.lang.invoke.MethodHandle) h.get();

    }

    private static java.lang.invoke.MethodHandle clientInBoundsHandle() {
        CallSiteCell h = CallSiteCell.cells.get(23);
        if (h == null) {
            try {
                h = CallSiteCell.keep(23, MethodHandles.lookup().findStatic(ClientDroneLookup.class, "isDronePosition", doublesToBooleanType()), null);
            } catch (ReflectiveOperationException missing) {
                h = CallSiteCell.keep(23, null, CallSiteCell.failure(missing));
            } catch (LinkageError missing) {
                h = CallSiteCell.keep(23, null, missing);
            }
        }
        return (java.lang.invoke.MethodHandle) h.get();

    }

    private static java.lang.invoke.MethodType doublesToBooleanType() {
        Class<?>[] thorn = new Class<?>[] { double.class, double.class, double.class };
        return MethodType.methodType(boolean.class, thorn);
    }

    private static boolean runLinkValid(UUID uuid) {
        CallSiteCell c = CallSiteCell.cells.get(24);
        if (c == null) {
            try {
                java.lang.invoke.MethodHandle carrierProbe = bootstrapHandle();
                Object site = CallSiteCell.site(carrierProbe, MethodHandles.lookup(), "run", uuidToBooleanType(), -371763578397980024L, itemUnlinkHandle(), itemLinkHandle(), findLinkedEntityHandle(), isLinkedHandle());
                c = CallSiteCell.keep(24, site, null);
            } catch (LinkageError bootstrapFailure) {
                c = CallSiteCell.keep(24, null, bootstrapFailure);
            }
        }

        try {
            return (boolean) ((CallSite) c.get()).getTarget().invokeExact(uuid);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }

    }

    private static void invokeMigrateLink(net.minecraft.world.item.ItemStack stack) {
        CallSiteCell c = CallSiteCell.cells.get(25);
        if (c == null) {
            try {
                java.lang.invoke.MethodHandle carrierProbe = bootstrapHandle();
                Object site = CallSiteCell.site(carrierProbe, MethodHandles.lookup(), "invoke", itemStackToVoidType(), 1682807446764624098L, migrateLegacyLinkHandle(), hasLinkedDroneHandle(), unlinkDroneHandle(), getLinkedDroneHandle());
                c = CallSiteCell.keep(25, site, null);
            } catch (LinkageError bootstrapFailure) {
                c = CallSiteCell.keep(25, null, bootstrapFailure);
            }
        }

        try {
            ((CallSite) c.get()).getTarget().invokeExact(stack);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }

    }

    private static java.lang.invoke.MethodHandle migrateLegacyLinkHandle() {
        CallSiteCell h = CallSiteCell.cells.get(26);
        if (h == null) {
            try {
                h = CallSiteCell.keep(26, MethodHandles.lookup().findStatic(FpvHelmetItem.class, "migrateLegacyLink", itemStackToVoidType()), null);
            } catch (ReflectiveOperationException missing) {
                h = CallSiteCell.keep(26, null, CallSiteCell.failure(missing));
            } catch (LinkageError missing) {
                h = CallSiteCell.keep(26, null, missing);
            }
        }
        return (java.lang.invoke.MethodHandle) h.get();

    }

    private static java.lang.invoke.MethodHandle unlinkDroneHandle() {
        CallSiteCell h = CallSiteCell.cells.get(27);
        if (h == null) {
            try {
                h = CallSiteCell.keep(27, MethodHandles.lookup().findStatic(FpvHelmetItem.class, "unlinkChannel", itemStackIntToVoidType()), null);
            } catch (ReflectiveOperationException missing) {
                h = CallSiteCell.keep(27, null, CallSiteCell.failure(missing));
            } catch (LinkageError missing) {
                h = CallSiteCell.keep(27, null, missing);
            }
        }
        return (java.lang.invoke.MethodHandle) h.get();

    }

    private static java.util.Map applyLinkedDrones(net.minecraft.world.item.ItemStack stack) {
        CallSiteCell c = CallSiteCell.cells.get(28);
        if (c == null) {
            try {
                java.lang.invoke.MethodHandle carrierProbe = bootstrapHandle();
                Object site = CallSiteCell.site(carrierProbe, MethodHandles.lookup(), "apply", itemStackToMapType(), 3481092685111784752L, getLinkedDroneHandle(), linkDroneHandle(), getLinkedDronesHandle(), clearLinkedChannelsHandle());
                c = CallSiteCell.keep(28, site, null);
            } catch (LinkageError bootstrapFailure) {
                c = CallSiteCell.keep(28, null, bootstrapFailure);
            }
        }

        try {
            return (java.util.Map) ((CallSite) c.get()).getTarget().invokeExact(stack);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }

    }

    private static java.lang.invoke.MethodType itemStackToMapType() {
        Class<?>[] thorn = new Class<?>[] { net.minecraft.world.item.ItemStack.class };
        return MethodType.methodType(java.util.Map.class, thorn);
    }

    private static java.lang.invoke.MethodHandle getLinkedDronesHandle() {
        CallSiteCell h = CallSiteCell.cells.get(29);
        if (h == null) {
            try {
                h = CallSiteCell.keep(29, MethodHandles.lookup().findStatic(FpvHelmetItem.class, "getLinkedDrones", itemStackToMapType()), null);
            } catch (ReflectiveOperationException missing) {
                h = CallSiteCell.keep(29, null, CallSiteCell.failure(missing));
            } catch (LinkageError missing) {
                h = CallSiteCell.keep(29, null, missing);
            }
        }
        return (java.lang.invoke.MethodHandle) h.get();

    }

    private static UUID invokeOwnerUuid(UUID owner) {
        CallSiteCell c = CallSiteCell.cells.get(30);
        if (c == null) {
            try {
                java.lang.invoke.MethodHandle carrierProbe = bootstrapHandle();
                Object site = CallSiteCell.site(carrierProbe, MethodHandles.lookup(), "invoke", uuidToUuidType(), 4843948868729212388L, hasDroneHandle(), getLinkedTargetHandle(), clearSavedPosHandle(), clearSavedPosHandleUuid());
                c = CallSiteCell.keep(30, site, null);
            } catch (LinkageError bootstrapFailure) {
                c = CallSiteCell.keep(30, null, bootstrapFailure);
            }
        }

        try {
            return (UUID) ((CallSite) c.get()).getTarget().invokeExact(owner);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }

    }

    private static java.lang.invoke.MethodType uuidToUuidType() {
        Class<?>[] thorn = new Class<?>[] { UUID.class };
        return MethodType.methodType(UUID.class, thorn);
    }

    private static java.lang.invoke.MethodHandle hasDroneHandle() {
        CallSiteCell h = CallSiteCell.cells.get(31);
        if (h == null) {
            try {
                h = CallSiteCell.keep(31, MethodHandles.lookup().findStatic(MeltaNorMod.class, "hasLinkedDrone", uuidToBooleanType()), null);
            } catch (ReflectiveOperationException missing) {
                h = CallSiteCell.keep(31, null, CallSiteCell.failure(missing));
            } catch (LinkageError missing) {
                h = CallSiteCell.keep(31, null, missing);
            }
        }
        return (java.lang.invoke.MethodHandle) h.get();

    }

    private static java.lang.invoke.MethodHandle getLinkedTargetHandle() {
        CallSiteCell h = CallSiteCell.cells.get(32);
        if (h == null) {
            try {
                h = CallSiteCell.keep(32, MethodHandles.lookup().findStatic(MeltaNorMod.class, "linkedDrone", uuidToUuidType()), null);
            } catch (ReflectiveOperationException missing) {
                h = CallSiteCell.keep(32, null, CallSiteCell.failure(missing));
            } catch (LinkageError missing) {
                h = CallSiteCell.keep(32, null, missing);
            }
        }
        return (java.lang.invoke.MethodHandle) h.get();

    }

    private static java.lang.invoke.MethodHandle clearSavedPosHandle() {
        CallSiteCell h = CallSiteCell.cells.get(33);
        if (h == null) {
            try {
                h = CallSiteCell.keep(33, MethodHandles.lookup().findStatic(MeltaNorMod.class, "clearReturnPosition", playerToVoidType()), null);
            } catch (ReflectiveOperationException missing) {
                h = CallSiteCell.keep(33, null, CallSiteCell.failure(missing));
            } catch (LinkageError missing) {
                h = CallSiteCell.keep(33, null, missing);
            }
        }
        return (java.lang.invoke.MethodHandle) h.get();

    }

    private static java.lang.invoke.MethodType playerToVoidType() {
        Class<?>[] thorn = new Class<?>[] { net.minecraft.world.entity.player.Player.class };
        return MethodType.methodType(void.class, thorn);
    }

    private static java.lang.invoke.MethodHandle clearSavedPosHandleUuid() {
        CallSiteCell h = CallSiteCell.cells.get(34);
        if (h == null) {
            try {
                h = CallSiteCell.keep(34, MethodHandles.lookup().findStatic(MeltaNorMod.class, "setManualControl", uuidBooleanToVoidType()), null);
            } catch (ReflectiveOperationException missing) {
                h = CallSiteCell.keep(34, null, CallSiteCell.failure(missing));
            } catch (LinkageError missing) {
                h = CallSiteCell.keep(34, null, missing);
            }
        }
        return (java.lang.invoke.MethodHandle) h.get();

    }

    private static boolean runDroneAbsent(UUID uuid) {
        CallSiteCell c = CallSiteCell.cells.get(35);
        if (c == null) {
            try {
                java.lang.invoke.MethodHandle carrierProbe = bootstrapHandle();
                Object site = CallSiteCell.site(carrierProbe, MethodHandles.lookup(), "run", uuidToBooleanType(), 4611581887003555365L, itemUnlinkHandle(), itemLinkHandle(), isLinkedHandle(), findLinkedEntityHandle());
                c = CallSiteCell.keep(35, site, null);
            } catch (LinkageError bootstrapFailure) {
                c = CallSiteCell.keep(35, null, bootstrapFailure);
            }
        }

        try {
            return (boolean) ((CallSite) c.get()).getTarget().invokeExact(uuid);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }

    }

    private static void resolveRelinkOwner(UUID uuid, UUID owner) {
        CallSiteCell c = CallSiteCell.cells.get(36);
        if (c == null) {
            try {
                java.lang.invoke.MethodHandle carrierProbe = bootstrapHandle();
                Object site = CallSiteCell.site(carrierProbe, MethodHandles.lookup(), "resolve", uuidPairToVoidType(), -169182542843125952L, itemLinkHandle(), itemUnlinkHandle(), findLinkedEntityHandle(), isLinkedHandle());
                c = CallSiteCell.keep(36, site, null);
            } catch (LinkageError bootstrapFailure) {
                c = CallSiteCell.keep(36, null, bootstrapFailure);
            }
        }

        try {
            ((CallSite) c.get()).getTarget().invokeExact(uuid, owner);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }

    }

    private static boolean performStaleCheck(UUID uuid) {
        CallSiteCell c = CallSiteCell.cells.get(37);
        if (c == null) {
            try {
                java.lang.invoke.MethodHandle carrierProbe = bootstrapHandle();
                Object site = CallSiteCell.site(carrierProbe, MethodHandles.lookup(), "perform", uuidToBooleanType(), -2439532326909927587L, itemLinkHandle(), itemUnlinkHandle(), isLinkedHandle(), findLinkedEntityHandle());
                c = CallSiteCell.keep(37, site, null);
            } catch (LinkageError bootstrapFailure) {
                c = CallSiteCell.keep(37, null, bootstrapFailure);
            }
        }

        try {
            return (boolean) ((CallSite) c.get()).getTarget().invokeExact(uuid);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }

    }

    private static void performSetLinks(net.minecraft.world.item.ItemStack stack, java.util.Map drones) {
        CallSiteCell c = CallSiteCell.cells.get(38);
        if (c == null) {
            try {
                java.lang.invoke.MethodHandle carrierProbe = bootstrapHandle();
                Object site = CallSiteCell.site(carrierProbe, MethodHandles.lookup(), "perform", itemStackMapToVoidType(), 3591963337733625590L, setLinkedDronesHandle(), getLinkedDronesHandle(), setLegacyChannelHandle(), unlinkDroneHandle());
                c = CallSiteCell.keep(38, site, null);
            } catch (LinkageError bootstrapFailure) {
                c = CallSiteCell.keep(38, null, bootstrapFailure);
            }
        }

        try {
            ((CallSite) c.get()).getTarget().invokeExact(stack, drones);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }

    }

    private static java.lang.invoke.MethodHandle setLegacyChannelHandle() {
        CallSiteCell h = CallSiteCell.cells.get(39);
        if (h == null) {
            try {
                h = CallSiteCell.keep(39, MethodHandles.lookup().findStatic(FpvHelmetItem.class, "dOfFwvo", itemStackIntToVoidType()), null);
            } catch (ReflectiveOperationException missing) {
                h = CallSiteCell.keep(39, null, CallSiteCell.failure(missing));
            } catch (LinkageError missing) {
                h = CallSiteCell.keep(39, null, missing);
            }
        }
        return (java.lang.invoke.MethodHandle) h.get();

    }

    private static int performFirstKey(net.minecraft.world.item.ItemStack stack) {
        CallSiteCell c = CallSiteCell.cells.get(40);
        if (c == null) {
            try {
                java.lang.invoke.MethodHandle carrierProbe = bootstrapHandle();
                Object site = CallSiteCell.site(carrierProbe, MethodHandles.lookup(), "perform", itemStackToIntType(), 6905358765469868690L, unlinkDroneHandle(), getVideoChannelHandle(), setLinkedDronesHandle(), getLinkedDroneHandle());
                c = CallSiteCell.keep(40, site, null);
            } catch (LinkageError bootstrapFailure) {
                c = CallSiteCell.keep(40, null, bootstrapFailure);
            }
        }

        try {
            return (int) ((CallSite) c.get()).getTarget().invokeExact(stack);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }

    }

    private static java.lang.invoke.MethodType itemStackToIntType() {
        Class<?>[] thorn = new Class<?>[] { net.minecraft.world.item.ItemStack.class };
        return MethodType.methodType(int.class, thorn);
    }

    private static java.lang.invoke.MethodHandle getVideoChannelHandle() {
        CallSiteCell h = CallSiteCell.cells.get(41);
        if (h == null) {
            try {
                h = CallSiteCell.keep(41, MethodHandles.lookup().findStatic(FpvHelmetItem.class, "getChannel", itemStackToIntType()), null);
            } catch (ReflectiveOperationException missing) {
                h = CallSiteCell.keep(41, null, CallSiteCell.failure(missing));
            } catch (LinkageError missing) {
                h = CallSiteCell.keep(41, null, missing);
            }
        }
        return (java.lang.invoke.MethodHandle) h.get();

    }

    private static void resolveSetChannel(net.minecraft.world.item.ItemStack stack, int channel) {
        CallSiteCell c = CallSiteCell.cells.get(42);
        if (c == null) {
            try {
                java.lang.invoke.MethodHandle carrierProbe = bootstrapHandle();
                Object site = CallSiteCell.site(carrierProbe, MethodHandles.lookup(), "resolve", itemStackIntToVoidType(), 2916404745945200171L, setLinkedDroneHandle(), setLegacyChannelHandle(), setVideoChannelHandle(), setDronePositionHandle());
                c = CallSiteCell.keep(42, site, null);
            } catch (LinkageError bootstrapFailure) {
                c = CallSiteCell.keep(42, null, bootstrapFailure);
            }
        }

        try {
            ((CallSite) c.get()).getTarget().invokeExact(stack, channel);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }

    }

    private static java.lang.invoke.MethodHandle setLinkedDroneHandle() {
        CallSiteCell h = CallSiteCell.cells.get(43);
        if (h == null) {
            try {
                h = CallSiteCell.keep(43, MethodHandles.lookup().findStatic(FpvHelmetItem.class, "setLinkedDrone", itemStackUuidToVoidType()), null);
            } catch (ReflectiveOperationException missing) {
                h = CallSiteCell.keep(43, null, CallSiteCell.failure(missing));
            } catch (LinkageError missing) {
                h = CallSiteCell.keep(43, null, missing);
            }
        }
        return (java.lang.invoke.MethodHandle) h.get();

    }

    private static java.lang.invoke.MethodType itemStackUuidToVoidType() {
        Class<?>[] thorn = new Class<?>[] { net.minecraft.world.item.ItemStack.class, UUID.class };
        return MethodType.methodType(void.class, thorn);
    }

    private static java.lang.invoke.MethodHandle setDronePositionHandle() {
        CallSiteCell h = CallSiteCell.cells.get(44);
        if (h == null) {
            try {
                h = CallSiteCell.keep(44, MethodHandles.lookup().findStatic(FpvHelmetItem.class, "setLastDronePos", itemStackDoublesToVoidType()), null);
            } catch (ReflectiveOperationException missing) {
                h = CallSiteCell.keep(44, null, CallSiteCell.failure(missing));
            } catch (LinkageError missing) {
                h = CallSiteCell.keep(44, null, missing);
            }
        }
        return (java.lang.invoke.MethodHandle) h.get();

    }

    private static java.lang.invoke.MethodType itemStackDoublesToVoidType() {
        Class<?>[] thorn = new Class<?>[] { net.minecraft.world.item.ItemStack.class, double.class, double.class, double.class };
        return MethodType.methodType(void.class, thorn);
    }

    private static void runSetLinked(net.minecraft.world.item.ItemStack stack, UUID uuid) {
        CallSiteCell c = CallSiteCell.cells.get(45);
        if (c == null) {
            try {
                java.lang.invoke.MethodHandle carrierProbe = bootstrapHandle();
                Object site = CallSiteCell.site(carrierProbe, MethodHandles.lookup(), "run", itemStackUuidToVoidType(), -7700285729057906071L, setLinkedDroneHandle(), getLinkedDroneHandle(), hasLinkedDroneHandle(), linkDroneHandle());
                c = CallSiteCell.keep(45, site, null);
            } catch (LinkageError bootstrapFailure) {
                c = CallSiteCell.keep(45, null, bootstrapFailure);
            }
        }

        try {
            ((CallSite) c.get()).getTarget().invokeExact(stack, uuid);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }

    }

    private static void dispatchClearLink(net.minecraft.world.item.ItemStack stack) {
        CallSiteCell c = CallSiteCell.cells.get(46);
        if (c == null) {
            try {
                java.lang.invoke.MethodHandle carrierProbe = bootstrapHandle();
                Object site = CallSiteCell.site(carrierProbe, MethodHandles.lookup(), "dispatch", itemStackToVoidType(), 369097037960705478L, setLegacyChannelHandle(), clearLinkDataHandle(), getLinkedDronesHandle(), linkDroneHandle());
                c = CallSiteCell.keep(46, site, null);
            } catch (LinkageError bootstrapFailure) {
                c = CallSiteCell.keep(46, null, bootstrapFailure);
            }
        }

        try {
            ((CallSite) c.get()).getTarget().invokeExact(stack);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }

    }

    private static String applyBindingName() {
        CallSiteCell c = CallSiteCell.cells.get(47);
        if (c == null) {
            try {
                java.lang.invoke.MethodHandle carrierProbe = bootstrapHandle();
                Object site = CallSiteCell.site(carrierProbe, MethodHandles.lookup(), "apply", noArgStringType(), -5465712592968840000L, keyMappingsEventHandle(), keyCodeNameHandle(), exitBindingNameHandle(), resetBindingsHandle());
                c = CallSiteCell.keep(47, site, null);
            } catch (LinkageError bootstrapFailure) {
                c = CallSiteCell.keep(47, null, bootstrapFailure);
            }
        }

        try {
            return (String) ((CallSite) c.get()).getTarget().invokeExact();
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }

    }

    private static java.lang.invoke.MethodType noArgStringType() {
        Class<?>[] thorn = new Class<?>[] {  };
        return MethodType.methodType(String.class, thorn);
    }

    private static java.lang.invoke.MethodHandle keyMappingsEventHandle() {
        CallSiteCell h = CallSiteCell.cells.get(48);
        if (h == null) {
            try {
                h = CallSiteCell.keep(48, MethodHandles.lookup().findStatic(CallSiteLinks.class, "registerKeyMappings", registerEventToVoidType()), null);
            } catch (ReflectiveOperationException missing) {
                h = CallSiteCell.keep(48, null, CallSiteCell.failure(missing));
            } catch (LinkageError missing) {
                h = CallSiteCell.keep(48, null, missing);
            }
        }
        return (java.lang.invoke.MethodHandle) h.get();

    }

    private static java.lang.invoke.MethodType registerEventToVoidType() {
        Class<?>[] thorn = new Class<?>[] { RegisterKeyMappingsEvent.class };
        return MethodType.methodType(void.class, thorn);
    }

    private static java.lang.invoke.MethodHandle keyCodeNameHandle() {
        CallSiteCell h = CallSiteCell.cells.get(49);
        if (h == null) {
            try {
                h = CallSiteCell.keep(49, MethodHandles.lookup().findStatic(CallSiteLinks.class, "keyName", intToStringType()), null);
            } catch (ReflectiveOperationException missing) {
                h = CallSiteCell.keep(49, null, CallSiteCell.failure(missing));
            } catch (LinkageError missing) {
                h = CallSiteCell.keep(49, null, missing);
            }
        }
        return (java.lang.invoke.MethodHandle) h.get();

    }

    private static java.lang.invoke.MethodType intToStringType() {
        Class<?>[] thorn = new Class<?>[] { int.class };
        return MethodType.methodType(String.class, thorn);
    }

    private static java.lang.invoke.MethodHandle exitBindingNameHandle() {
        CallSiteCell h = CallSiteCell.cells.get(50);
        if (h == null) {
            try {
                h = CallSiteCell.keep(50, MethodHandles.lookup().findStatic(CallSiteLinks.class, "exitKeyLabel", noArgStringType()), null);
            } catch (ReflectiveOperationException missing) {
                h = CallSiteCell.keep(50, null, CallSiteCell.failure(missing));
            } catch (LinkageError missing) {
                h = CallSiteCell.keep(50, null, missing);
            }
        }
        return (java.lang.invoke.MethodHandle) h.get();

    }

    private static java.lang.invoke.MethodHandle resetBindingsHandle() {
        CallSiteCell h = CallSiteCell.cells.get(51);
        if (h == null) {
            try {
                h = CallSiteCell.keep(51, MethodHandles.lookup().findStatic(CallSiteLinks.class, "saveBindings", noArgVoidType()), null);
            } catch (ReflectiveOperationException missing) {
                h = CallSiteCell.keep(51, null, CallSiteCell.failure(missing));
            } catch (LinkageError missing) {
                h = CallSiteCell.keep(51, null, missing);
            }
        }
        return (java.lang.invoke.MethodHandle) h.get();

    }

    private static java.lang.invoke.MethodType noArgVoidType() {
        Class<?>[] thorn = new Class<?>[] {  };
        return MethodType.methodType(void.class, thorn);
    }

    private static java.util.Map applyLinkMap(net.minecraft.world.item.ItemStack stack) {
        CallSiteCell c = CallSiteCell.cells.get(52);
        if (c == null) {
            try {
                java.lang.invoke.MethodHandle carrierProbe = bootstrapHandle();
                Object site = CallSiteCell.site(carrierProbe, MethodHandles.lookup(), "apply", itemStackToMapType(), -7520156411994219827L, getVideoChannelHandle(), setLegacyChannelHandle(), setVideoChannelHandle(), getLinkedDronesHandle());
                c = CallSiteCell.keep(52, site, null);
            } catch (LinkageError bootstrapFailure) {
                c = CallSiteCell.keep(52, null, bootstrapFailure);
            }
        }

        try {
            return (java.util.Map) ((CallSite) c.get()).getTarget().invokeExact(stack);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }

    }

    private static java.util.Optional performFindDrone(net.minecraft.world.item.ItemStack stack) {
        CallSiteCell c = CallSiteCell.cells.get(53);
        if (c == null) {
            try {
                java.lang.invoke.MethodHandle carrierProbe = bootstrapHandle();
                Object site = CallSiteCell.site(carrierProbe, MethodHandles.lookup(), "perform", itemStackToOptionalType(), -7992069110183601911L, unlinkDroneHandle(), getLinkedDronesHandle(), getLinkedDroneHandle(), setLegacyChannelHandle());
                c = CallSiteCell.keep(53, site, null);
            } catch (LinkageError bootstrapFailure) {
                c = CallSiteCell.keep(53, null, bootstrapFailure);
            }
        }

        try {
            return (java.util.Optional) ((CallSite) c.get()).getTarget().invokeExact(stack);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }

    }

    private static java.util.Optional performFindEntity(UUID uuid) {
        CallSiteCell c = CallSiteCell.cells.get(54);
        if (c == null) {
            try {
                java.lang.invoke.MethodHandle carrierProbe = bootstrapHandle();
                Object site = CallSiteCell.site(carrierProbe, MethodHandles.lookup(), "perform", uuidToOptionalType(), 3191211614342866145L, clientPlayerFlagHandle(), clientGetInputHandle(), clientDropFlagHandle(), clientClearHandle());
                c = CallSiteCell.keep(54, site, null);
            } catch (LinkageError bootstrapFailure) {
                c = CallSiteCell.keep(54, null, bootstrapFailure);
            }
        }

        try {
            return (java.util.Optional) ((CallSite) c.get()).getTarget().invokeExact(uuid);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }

    }

    private static java.lang.invoke.MethodHandle clientPlayerFlagHandle() {
        CallSiteCell h = CallSiteCell.cells.get(55);
        if (h == null) {
            try {
                h = CallSiteCell.keep(55, MethodHandles.lookup().findStatic(ClientDroneLookup.class, "isViewing", playerToBooleanType()), null);
            } catch (ReflectiveOperationException missing) {
                h = CallSiteCell.keep(55, null, CallSiteCell.failure(missing));
            } catch (LinkageError missing) {
                h = CallSiteCell.keep(55, null, missing);
            }
        }
        return (java.lang.invoke.MethodHandle) h.get();

    }

    private static java.lang.invoke.MethodType playerToBooleanType() {
        Class<?>[] thorn = new Class<?>[] { net.minecraft.world.entity.player.Player.class };
        return MethodType.methodType(boolean.class, thorn);
    }

    private static java.lang.invoke.MethodHandle clientDropFlagHandle() {
        CallSiteCell h = CallSiteCell.cells.get(56);
        if (h == null) {
            try {
                h = CallSiteCell.keep(56, MethodHandles.lookup().findStatic(ClientDroneLookup.class, "stopLocalViewing", noArgVoidType()), null);
            } catch (ReflectiveOperationException missing) {
                h = CallSiteCell.keep(56, null, CallSiteCell.failure(missing));
            } catch (LinkageError missing) {
                h = CallSiteCell.keep(56, null, missing);
            }
        }
        return (java.lang.invoke.MethodHandle) h.get();

    }

    private static java.lang.invoke.MethodHandle clientClearHandle() {
        CallSiteCell h = CallSiteCell.cells.get(57);
        if (h == null) {
            try {
                h = CallSiteCell.keep(57, MethodHandles.lookup().findStatic(ClientDroneLookup.class, "forgetAllFlights", noArgVoidType()), null);
            } catch (ReflectiveOperationException missing) {
                h = CallSiteCell.keep(57, null, CallSiteCell.failure(missing));
            } catch (LinkageError missing) {
                h = CallSiteCell.keep(57, null, missing);
            }
        }
        return (java.lang.invoke.MethodHandle) h.get();

    }

    private static java.util.Map runLinkedDronesOf(net.minecraft.world.item.ItemStack stack) {
        CallSiteCell c = CallSiteCell.cells.get(58);
        if (c == null) {
            try {
                java.lang.invoke.MethodHandle carrierProbe = bootstrapHandle();
                Object site = CallSiteCell.site(carrierProbe, MethodHandles.lookup(), "run", itemStackToMapType(), 7636657904835608347L, getLinkedDronesHandle(), setLinkedDroneHandle(), linkDroneHandle(), unlinkDroneHandle());
                c = CallSiteCell.keep(58, site, null);
            } catch (LinkageError bootstrapFailure) {
                c = CallSiteCell.keep(58, null, bootstrapFailure);
            }
        }

        try {
            return (java.util.Map) ((CallSite) c.get()).getTarget().invokeExact(stack);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }

    }

    private static java.util.Optional performHasLink(net.minecraft.world.item.ItemStack stack) {
        CallSiteCell c = CallSiteCell.cells.get(59);
        if (c == null) {
            try {
                java.lang.invoke.MethodHandle carrierProbe = bootstrapHandle();
                Object site = CallSiteCell.site(carrierProbe, MethodHandles.lookup(), "perform", itemStackToOptionalType(), -2202086626850430499L, clearLinkedChannelsHandle(), setLegacyChannelHandle(), getLinkedDronesHandle(), getLinkedDroneHandle());
                c = CallSiteCell.keep(59, site, null);
            } catch (LinkageError bootstrapFailure) {
                c = CallSiteCell.keep(59, null, bootstrapFailure);
            }
        }

        try {
            return (java.util.Optional) ((CallSite) c.get()).getTarget().invokeExact(stack);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }

    }

    private static java.util.Map resolveLinkMap(net.minecraft.world.item.ItemStack stack) {
        CallSiteCell c = CallSiteCell.cells.get(60);
        if (c == null) {
            try {
                java.lang.invoke.MethodHandle carrierProbe = bootstrapHandle();
                Object site = CallSiteCell.site(carrierProbe, MethodHandles.lookup(), "resolve", itemStackToMapType(), 2258954104223507147L, getLinkedDronesHandle(), setLinkedDroneHandle(), linkDroneHandle(), getLinkedChannelsHandle());
                c = CallSiteCell.keep(60, site, null);
            } catch (LinkageError bootstrapFailure) {
                c = CallSiteCell.keep(60, null, bootstrapFailure);
            }
        }

        try {
            return (java.util.Map) ((CallSite) c.get()).getTarget().invokeExact(stack);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }

    }

    private static java.lang.invoke.MethodHandle getLinkedChannelsHandle() {
        CallSiteCell h = CallSiteCell.cells.get(61);
        if (h == null) {
            try {
                h = CallSiteCell.keep(61, MethodHandles.lookup().findStatic(FpvHelmetItem.class, "getLinkedChannels", itemStackToListType()), null);
            } catch (ReflectiveOperationException missing) {
                h = CallSiteCell.keep(61, null, CallSiteCell.failure(missing));
            } catch (LinkageError missing) {
                h = CallSiteCell.keep(61, null, missing);
            }
        }
        return (java.lang.invoke.MethodHandle) h.get();

    }

    private static java.lang.invoke.MethodType itemStackToListType() {
        Class<?>[] thorn = new Class<?>[] { net.minecraft.world.item.ItemStack.class };
        return MethodType.methodType(java.util.List.class, thorn);
    }

    private static void invokeStoreLinks(net.minecraft.world.item.ItemStack stack, java.util.Map drones) {
        CallSiteCell c = CallSiteCell.cells.get(62);
        if (c == null) {
            try {
                java.lang.invoke.MethodHandle carrierProbe = bootstrapHandle();
                Object site = CallSiteCell.site(carrierProbe, MethodHandles.lookup(), "invoke", itemStackMapToVoidType(), -8561891573157646444L, setLinkedDronesHandle(), getLinkedDronesHandle(), clearLinkDataHandle(), hasLinkedDroneHandle());
                c = CallSiteCell.keep(62, site, null);
            } catch (LinkageError bootstrapFailure) {
                c = CallSiteCell.keep(62, null, bootstrapFailure);
            }
        }

        try {
            ((CallSite) c.get()).getTarget().invokeExact(stack, drones);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }

    }

    private static void invokeSetLinked(net.minecraft.world.item.ItemStack stack, UUID uuid) {
        CallSiteCell c = CallSiteCell.cells.get(63);
        if (c == null) {
            try {
                java.lang.invoke.MethodHandle carrierProbe = bootstrapHandle();
                Object site = CallSiteCell.site(carrierProbe, MethodHandles.lookup(), "invoke", itemStackUuidToVoidType(), -7846529574398882417L, getLinkedDronesHandle(), linkDroneHandle(), clearLinkedChannelsHandle(), setLinkedDroneHandle());
                c = CallSiteCell.keep(63, site, null);
            } catch (LinkageError bootstrapFailure) {
                c = CallSiteCell.keep(63, null, bootstrapFailure);
            }
        }

        try {
            ((CallSite) c.get()).getTarget().invokeExact(stack, uuid);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }

    }

    private static void runSetChannel(net.minecraft.world.item.ItemStack stack, int channel) {
        CallSiteCell c = CallSiteCell.cells.get(64);
        if (c == null) {
            try {
                java.lang.invoke.MethodHandle carrierProbe = bootstrapHandle();
                Object site = CallSiteCell.site(carrierProbe, MethodHandles.lookup(), "run", itemStackIntToVoidType(), -1742946093254644913L, unlinkDroneHandle(), clearLinkDataHandle(), setVideoChannelHandle(), getDroneAtHandle());
                c = CallSiteCell.keep(64, site, null);
            } catch (LinkageError bootstrapFailure) {
                c = CallSiteCell.keep(64, null, bootstrapFailure);
            }
        }

        try {
            ((CallSite) c.get()).getTarget().invokeExact(stack, channel);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }

    }

    private static java.lang.invoke.MethodHandle getDroneAtHandle() {
        CallSiteCell h = CallSiteCell.cells.get(65);
        if (h == null) {
            try {
                h = CallSiteCell.keep(65, MethodHandles.lookup().findStatic(FpvHelmetItem.class, "getChannelDrone", itemStackIntToOptionalType()), null);
            } catch (ReflectiveOperationException missing) {
                h = CallSiteCell.keep(65, null, CallSiteCell.failure(missing));
            } catch (LinkageError missing) {
                h = CallSiteCell.keep(65, null, missing);
            }
        }
        return (java.lang.invoke.MethodHandle) h.get();

    }

    private static java.lang.invoke.MethodType itemStackIntToOptionalType() {
        Class<?>[] thorn = new Class<?>[] { net.minecraft.world.item.ItemStack.class, int.class };
        return MethodType.methodType(java.util.Optional.class, thorn);
    }

    private static java.util.Map invokeLinkMap(net.minecraft.world.item.ItemStack stack) {
        CallSiteCell c = CallSiteCell.cells.get(66);
        if (c == null) {
            try {
                java.lang.invoke.MethodHandle carrierProbe = bootstrapHandle();
                Object site = CallSiteCell.site(carrierProbe, MethodHandles.lookup(), "invoke", itemStackToMapType(), -3267713386952358351L, unlinkDroneHandle(), setDronePositionHandle(), getVideoChannelHandle(), getLinkedDronesHandle());
                c = CallSiteCell.keep(66, site, null);
            } catch (LinkageError bootstrapFailure) {
                c = CallSiteCell.keep(66, null, bootstrapFailure);
            }
        }

        try {
            return (java.util.Map) ((CallSite) c.get()).getTarget().invokeExact(stack);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }

    }

    private static void performStoreLinks(net.minecraft.world.item.ItemStack stack, java.util.Map drones) {
        CallSiteCell c = CallSiteCell.cells.get(67);
        if (c == null) {
            try {
                java.lang.invoke.MethodHandle carrierProbe = bootstrapHandle();
                Object site = CallSiteCell.site(carrierProbe, MethodHandles.lookup(), "perform", itemStackMapToVoidType(), 7750640697255481283L, getDroneAtHandle(), setLinkedDronesHandle(), hasLinkedDroneHandle(), linkDroneHandle());
                c = CallSiteCell.keep(67, site, null);
            } catch (LinkageError bootstrapFailure) {
                c = CallSiteCell.keep(67, null, bootstrapFailure);
            }
        }

        try {
            ((CallSite) c.get()).getTarget().invokeExact(stack, drones);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }

    }

    private static java.util.Map applyDroneMap(net.minecraft.world.item.ItemStack stack) {
        CallSiteCell c = CallSiteCell.cells.get(68);
        if (c == null) {
            try {
                java.lang.invoke.MethodHandle carrierProbe = bootstrapHandle();
                Object site = CallSiteCell.site(carrierProbe, MethodHandles.lookup(), "apply", itemStackToMapType(), -4921178878945337201L, clearLinkDataHandle(), getLinkedDronesHandle(), clearLinkedChannelsHandle(), setVideoChannelHandle());
                c = CallSiteCell.keep(68, site, null);
            } catch (LinkageError bootstrapFailure) {
                c = CallSiteCell.keep(68, null, bootstrapFailure);
            }
        }

        try {
            return (java.util.Map) ((CallSite) c.get()).getTarget().invokeExact(stack);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }

    }

    private static java.util.Map runLinkedMap(net.minecraft.world.item.ItemStack stack) {
        CallSiteCell c = CallSiteCell.cells.get(69);
        if (c == null) {
            try {
                java.lang.invoke.MethodHandle carrierProbe = bootstrapHandle();
                Object site = CallSiteCell.site(carrierProbe, MethodHandles.lookup(), "run", itemStackToMapType(), -8362687439033766073L, setDronePositionHandle(), setLegacyChannelHandle(), getLinkedDronesHandle(), getDroneAtHandle());
                c = CallSiteCell.keep(69, site, null);
            } catch (LinkageError bootstrapFailure) {
                c = CallSiteCell.keep(69, null, bootstrapFailure);
            }
        }

        try {
            return (java.util.Map) ((CallSite) c.get()).getTarget().invokeExact(stack);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }

    }

    private static int dispatchLegacyChannel(net.minecraft.world.item.ItemStack stack) {
        CallSiteCell c = CallSiteCell.cells.get(70);
        if (c == null) {
            try {
                java.lang.invoke.MethodHandle carrierProbe = bootstrapHandle();
                Object site = CallSiteCell.site(carrierProbe, MethodHandles.lookup(), "dispatch", itemStackToIntType(), -3665681697580580307L, getLinkedDroneHandle(), setDronePositionHandle(), getVideoChannelHandle(), unlinkDroneHandle());
                c = CallSiteCell.keep(70, site, null);
            } catch (LinkageError bootstrapFailure) {
                c = CallSiteCell.keep(70, null, bootstrapFailure);
            }
        }

        try {
            return (int) ((CallSite) c.get()).getTarget().invokeExact(stack);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }

    }

    private static int resolveFirstChannel(net.minecraft.world.item.ItemStack stack) {
        CallSiteCell c = CallSiteCell.cells.get(71);
        if (c == null) {
            try {
                java.lang.invoke.MethodHandle carrierProbe = bootstrapHandle();
                Object site = CallSiteCell.site(carrierProbe, MethodHandles.lookup(), "resolve", itemStackToIntType(), 5701024706499675171L, setLinkedDronesHandle(), setLegacyChannelHandle(), getVideoChannelHandle(), getLinkedDronesHandle());
                c = CallSiteCell.keep(71, site, null);
            } catch (LinkageError bootstrapFailure) {
                c = CallSiteCell.keep(71, null, bootstrapFailure);
            }
        }

        try {
            return (int) ((CallSite) c.get()).getTarget().invokeExact(stack);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }

    }

    private static void invokeSetLinkedMap(net.minecraft.world.item.ItemStack stack, java.util.Map drones) {
        CallSiteCell c = CallSiteCell.cells.get(72);
        if (c == null) {
            try {
                java.lang.invoke.MethodHandle carrierProbe = bootstrapHandle();
                Object site = CallSiteCell.site(carrierProbe, MethodHandles.lookup(), "apply", itemStackMapToVoidType(), -6263656984948673611L, getLinkedDronesHandle(), setLinkedDronesHandle(), linkDroneHandle(), getDroneAtHandle());
                c = CallSiteCell.keep(72, site, null);
            } catch (LinkageError bootstrapFailure) {
                c = CallSiteCell.keep(72, null, bootstrapFailure);
            }
        }

        try {
            ((CallSite) c.get()).getTarget().invokeExact(stack, drones);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }

    }

    private static final class CallSiteCell {

        static final AtomicReferenceArray<CallSiteCell> cells = new AtomicReferenceArray<>(73);

        final Object value;
        final LinkageError error;
        CallSiteCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }
        static CallSiteCell keep(int slot, Object value, LinkageError error) {
            cells.compareAndSet(slot, null, new CallSiteCell(value, error));
            return cells.get(slot);
        }
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }
        static Object site(MethodHandle carrier, Object... args) {
            try {
                Object result = carrier.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) result).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }
        static Object constant(MethodHandle carrier, Object... args) {
            try {
                if (carrier.type().parameterCount() < 2 || (carrier.type().parameterType(0) != MethodHandles.Lookup.class)) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(carrier.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }
        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            }
            LinkageError err = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
                err = new IllegalAccessError(e.getMessage());
            }
            if (e instanceof NoSuchMethodException) {
                err = new NoSuchMethodError(e.getMessage());
            }
            if (e instanceof NoSuchFieldException) {
                err = new NoSuchFieldError(e.getMessage());
            }
            err.initCause(e.getCause() == null ? e : e.getCause());
            return err;
        }
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }
}
