package com.meltanor.drone;

import com.google.gson.JsonObject;
import com.mojang.datafixers.util.Either;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicReferenceArray;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderTooltipEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

@Mod.EventBusSubscriber(modid = "fpvdrone", value = Dist.CLIENT)
public final class TooltipEvents {
    private TooltipEvents() {}

    // The private methods below keep these names because the call sites look them up by name.
    @SubscribeEvent
    public static void onGatherComponents(RenderTooltipEvent.GatherComponents event) {
        ItemStack stack = event.getItemStack();
        ResourceLocation key = ForgeRegistries.ITEMS.getKey(stack.m_41720_());
        if (key == null) {
            return;
        }
        if (stack.m_41720_() instanceof TooltipItem6) {
            dispatchGather(event);
            return;
        }
        if (stack.m_41720_() instanceof ArmorItem2 configItem) {
            dispatchEntryTooltips(event, configItem.getConfig());
            return;
        }
        Optional<String> tileName = lookupTileName(key.toString());
        if (tileName.isEmpty()) {
            return;
        }
        List<TooltipRules.Entry> rules = rulesFor(tileName.get());
        if (rules.isEmpty()) {
            return;
        }
        String linkedId = readLinkedId(stack);
        String displayName = resolveDisplayName(stack);
        List<TooltipData.TooltipLine> lines = new ArrayList<>();
        for (TooltipRules.Entry rule : rules) {
            if (rule.isTextOnly()) {
                lines.add(new TooltipData.TooltipLine(null, rule.label(), rule.color()));
                continue;
            }
            ResourceLocation itemId = ResourceLocation.m_135820_(rule.itemId());
            Item item = itemId != null ? ForgeRegistries.ITEMS.getValue(itemId) : null;
            if (item == null) {
                continue;
            }
            ItemStack iconStack = new ItemStack(item);
            String label = rule.label();
            if (rule.itemId().equals(linkedId)) {
                appendProgressPercent(iconStack, stack);
                label = InvokeDispatch.decode("4AoqOIWO9jDekRmZZ29Y1bqLG8DIeyBloMw=", 1617201587039552690L);
            } else if (rule.itemId().equals(displayName)) {
                label = InvokeDispatch.decode("UuTUMmPRnNSdQeIjNQPv8o+kk0D3JGmbdYE=", -1290865844725010912L);
            }
            lines.add(new TooltipData.TooltipLine(iconStack, label, 0));
        }
        if (lines.isEmpty()) {
            return;
        }
        event.getTooltipElements().add(Either.right(new TooltipData(lines)));
    }

    private static void addFallbackTooltip(RenderTooltipEvent.GatherComponents event) {
        ResourceLocation ammoId = ResourceLocation.m_135820_(
                resolveAmmo(InvokeDispatch.decode("JHcW9Use03Fp7oE=", 8515539911962904122L)).getItemId());
        Item fallbackItem = ammoId != null ? ForgeRegistries.ITEMS.getValue(ammoId) : null;
        if (fallbackItem == null) {
            return;
        }
        ItemStack iconStack = new ItemStack(fallbackItem);
        TooltipData.TooltipLine line = new TooltipData.TooltipLine(
            iconStack,
            InvokeDispatch.decode("APHN7M2fF+V4mYblS06XDl9rZLugxAwIpw==", 6757121529617517429L),
            0
        );
        List<TooltipData.TooltipLine> lines = List.of(line);
        event.getTooltipElements().add(Either.right(new TooltipData(lines)));
    }

    private static void addEntryTooltips(RenderTooltipEvent.GatherComponents event, ArmorConfig config) {
        List<TooltipData.TooltipLine> lines = new ArrayList<>();
        for (BoneRef entry : config.getBones()) {
            ResourceLocation ammoId = ResourceLocation.m_135820_(
                    performAmmo(entry.getId()).getItemId());
            Item item = ammoId != null ? ForgeRegistries.ITEMS.getValue(ammoId) : null;
            if (item == null) {
                continue;
            }
            ItemStack iconStack = new ItemStack(item);
            lines.add(new TooltipData.TooltipLine(
                iconStack,
                InvokeDispatch.decode("OhY+7AxvGVaec/hO/zQQbtYgv/vNDG9gBQ==", -8835110196560768304L),
                0
            ));
        }
        if (lines.isEmpty()) {
            return;
        }
        event.getTooltipElements().add(Either.right(new TooltipData(lines)));
    }

    private static String getLinkedItemId(ItemStack stack) {
        CompoundTag tag = stack.m_41783_();
        if (tag != null && tag.m_128471_(InvokeDispatch.decode("G9jXirmKKr6cQQ==", -2068582583367857972L))
                && tag.m_128441_(InvokeDispatch.decode("9eAX34ZLduEM91o=", 2133878651226965271L))) {
            return resolveAnimation(resolveSettings(tag.m_128469_(
                    InvokeDispatch.decode("RuMOzv8TTD7VJtc=", -2834856466065274764L))).getAnimationName())
                    .getItemId();
        }
        return null;
    }

    private static String getAmmoItemId(ItemStack stack) {
        CompoundTag tag = stack.m_41783_();
        if (tag != null && tag.m_128471_(InvokeDispatch.decode("BZ0mYhjK", -6391634645953460829L))) {
            return runAmmo(tag.m_128441_(InvokeDispatch.decode("epNg/e5xVe3uZAMj", 913955606666993390L))
                    && !tag.m_128461_(InvokeDispatch.decode("m3hab8ooa4+5H8Qr", 551642673039871391L)).isEmpty()
                    ? tag.m_128461_(InvokeDispatch.decode("8M4OvOx+OFPYkdTW", -424783398278828992L))
                    : InvokeDispatch.decode("uU4M+w==", 7935331085625544709L)).getItemId();
        }
        return null;
    }

    private static void appendProgress(ItemStack target, ItemStack source) {
        VideoSettings settings = loadSettings(source.m_41783_().m_128469_(
                InvokeDispatch.decode("odmCL55MRN+VFN8=", 7391119154432944849L)));
        int percent = Math.round(InvokeDispatch.decodeNumber(623049153, 1871492831334122449L)
                * settings.getProgress() / settings.getTotal());
        target.m_41714_(target.m_41786_().m_6881_().m_7220_(Component.m_237113_(" \u2022 " + percent + "%")));
    }

    private static void dispatchGather(RenderTooltipEvent.GatherComponents event) {
        CallSiteCache cached = CallSiteCache.cells.get(0);
        if (cached == null) {
            try {
                cached = CallSiteCache.store(0,
                        CallSiteCache.linkCallSite(bootstrapHandle(), MethodHandles.lookup(), "invoke", gatherType(),
                        8001992384952282178L, onGatherHandle(), fallbackTooltipHandle()), null);
            } catch (LinkageError error) {
                cached = CallSiteCache.store(0, null, error);
            }
        }
        try {
            ((CallSite) cached.get()).getTarget().invokeExact(event);
        } catch (Throwable thrown) {
            throw CallSiteCache.rethrow(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteCache cached = CallSiteCache.cells.get(1);
        if (cached == null) {
            try {
                cached = CallSiteCache.store(1,
                        MethodHandles.lookup().findStatic(InvokeDispatch.class, "v5suI", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                cached = CallSiteCache.store(1, null, CallSiteCache.toLinkageError(error));
            } catch (LinkageError error) {
                cached = CallSiteCache.store(1, null, error);
            }
        }
        return (MethodHandle) cached.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class, long.class,
                MethodHandle[].class};
        return MethodType.methodType(CallSite.class, parameters);
    }

    private static MethodType gatherType() {
        Class<?>[] parameters = {RenderTooltipEvent.GatherComponents.class};
        return MethodType.methodType(void.class, parameters);
    }

    private static MethodHandle onGatherHandle() {
        CallSiteCache cached = CallSiteCache.cells.get(2);
        if (cached == null) {
            try {
                cached = CallSiteCache.store(2,
                        MethodHandles.lookup().findStatic(TooltipEvents.class, "onGatherComponents", gatherType()), null);
            } catch (ReflectiveOperationException error) {
                cached = CallSiteCache.store(2, null, CallSiteCache.toLinkageError(error));
            } catch (LinkageError error) {
                cached = CallSiteCache.store(2, null, error);
            }
        }
        return (MethodHandle) cached.get();
    }

    private static MethodHandle fallbackTooltipHandle() {
        CallSiteCache cached = CallSiteCache.cells.get(3);
        if (cached == null) {
            try {
                cached = CallSiteCache.store(3,
                        MethodHandles.lookup().findStatic(TooltipEvents.class, "addFallbackTooltip", gatherType()), null);
            } catch (ReflectiveOperationException error) {
                cached = CallSiteCache.store(3, null, CallSiteCache.toLinkageError(error));
            } catch (LinkageError error) {
                cached = CallSiteCache.store(3, null, error);
            }
        }
        return (MethodHandle) cached.get();
    }

    private static void dispatchEntryTooltips(RenderTooltipEvent.GatherComponents event, ArmorConfig config) {
        CallSiteCache cached = CallSiteCache.cells.get(4);
        if (cached == null) {
            try {
                cached = CallSiteCache.store(4,
                        CallSiteCache.linkCallSite(bootstrapHandle(), MethodHandles.lookup(), "perform",
                        entryTooltipsType(), -1676252228847732896L, onGatherHandle(), entryTooltipsHandle()), null);
            } catch (LinkageError error) {
                cached = CallSiteCache.store(4, null, error);
            }
        }
        try {
            ((CallSite) cached.get()).getTarget().invokeExact(event, config);
        } catch (Throwable thrown) {
            throw CallSiteCache.rethrow(thrown);
        }
    }

    private static MethodType entryTooltipsType() {
        Class<?>[] parameters = {RenderTooltipEvent.GatherComponents.class, ArmorConfig.class};
        return MethodType.methodType(void.class, parameters);
    }

    private static MethodHandle entryTooltipsHandle() {
        CallSiteCache cached = CallSiteCache.cells.get(5);
        if (cached == null) {
            try {
                cached = CallSiteCache.store(5,
                        MethodHandles.lookup().findStatic(TooltipEvents.class, "addEntryTooltips", entryTooltipsType()), null);
            } catch (ReflectiveOperationException error) {
                cached = CallSiteCache.store(5, null, CallSiteCache.toLinkageError(error));
            } catch (LinkageError error) {
                cached = CallSiteCache.store(5, null, error);
            }
        }
        return (MethodHandle) cached.get();
    }

    private static Optional<String> lookupTileName(String id) {
        CallSiteCache cached = CallSiteCache.cells.get(6);
        if (cached == null) {
            try {
                cached = CallSiteCache.store(6,
                        CallSiteCache.linkCallSite(bootstrapHandle(), MethodHandles.lookup(), "perform",
                        stringToOptionalType(), 8185580240826412444L, tileLookupHandle(), tileReloadHandle(),
                        tileMapHandle()), null);
            } catch (LinkageError error) {
                cached = CallSiteCache.store(6, null, error);
            }
        }
        try {
            return (Optional<String>) ((CallSite) cached.get()).getTarget().invokeExact(id);
        } catch (Throwable thrown) {
            throw CallSiteCache.rethrow(thrown);
        }
    }

    private static MethodType stringToOptionalType() {
        Class<?>[] parameters = {String.class};
        return MethodType.methodType(Optional.class, parameters);
    }

    private static MethodHandle tileLookupHandle() {
        CallSiteCache cached = CallSiteCache.cells.get(7);
        if (cached == null) {
            try {
                cached = CallSiteCache.store(7,
                        MethodHandles.lookup().findStatic(TileNameRegistry.class, "lookup", stringToOptionalType()), null);
            } catch (ReflectiveOperationException error) {
                cached = CallSiteCache.store(7, null, CallSiteCache.toLinkageError(error));
            } catch (LinkageError error) {
                cached = CallSiteCache.store(7, null, error);
            }
        }
        return (MethodHandle) cached.get();
    }

    private static MethodHandle tileReloadHandle() {
        CallSiteCache cached = CallSiteCache.cells.get(8);
        if (cached == null) {
            try {
                cached = CallSiteCache.store(8,
                        MethodHandles.lookup().findStatic(TileNameRegistry.class, "reload", noArgsType()), null);
            } catch (ReflectiveOperationException error) {
                cached = CallSiteCache.store(8, null, CallSiteCache.toLinkageError(error));
            } catch (LinkageError error) {
                cached = CallSiteCache.store(8, null, error);
            }
        }
        return (MethodHandle) cached.get();
    }

    private static MethodType noArgsType() {
        Class<?>[] parameters = {};
        return MethodType.methodType(void.class, parameters);
    }

    private static MethodHandle tileMapHandle() {
        CallSiteCache cached = CallSiteCache.cells.get(9);
        if (cached == null) {
            try {
                cached = CallSiteCache.store(9,
                        MethodHandles.lookup().findStatic(TileNameRegistry.class, "all", mapType()), null);
            } catch (ReflectiveOperationException error) {
                cached = CallSiteCache.store(9, null, CallSiteCache.toLinkageError(error));
            } catch (LinkageError error) {
                cached = CallSiteCache.store(9, null, error);
            }
        }
        return (MethodHandle) cached.get();
    }

    private static MethodType mapType() {
        Class<?>[] parameters = {};
        return MethodType.methodType(Map.class, parameters);
    }

    private static List<TooltipRules.Entry> rulesFor(String id) {
        CallSiteCache cached = CallSiteCache.cells.get(10);
        if (cached == null) {
            try {
                cached = CallSiteCache.store(10,
                        CallSiteCache.linkCallSite(bootstrapHandle(), MethodHandles.lookup(), "apply",
                        stringToListType(), 8665159179313802450L, rulesHandle()), null);
            } catch (LinkageError error) {
                cached = CallSiteCache.store(10, null, error);
            }
        }
        try {
            return (List<TooltipRules.Entry>) ((CallSite) cached.get()).getTarget().invokeExact(id);
        } catch (Throwable thrown) {
            throw CallSiteCache.rethrow(thrown);
        }
    }

    private static MethodType stringToListType() {
        Class<?>[] parameters = {String.class};
        return MethodType.methodType(List.class, parameters);
    }

    private static MethodHandle rulesHandle() {
        CallSiteCache cached = CallSiteCache.cells.get(11);
        if (cached == null) {
            try {
                cached = CallSiteCache.store(11,
                        MethodHandles.lookup().findStatic(TooltipRules.class, "getRules", stringToListType()), null);
            } catch (ReflectiveOperationException error) {
                cached = CallSiteCache.store(11, null, CallSiteCache.toLinkageError(error));
            } catch (LinkageError error) {
                cached = CallSiteCache.store(11, null, error);
            }
        }
        return (MethodHandle) cached.get();
    }

    private static String readLinkedId(ItemStack stack) {
        CallSiteCache cached = CallSiteCache.cells.get(12);
        if (cached == null) {
            try {
                cached = CallSiteCache.store(12,
                        CallSiteCache.linkCallSite(bootstrapHandle(), MethodHandles.lookup(), "dispatch",
                        stackToStringType(), -4995370470152132828L, linkedIdHandle(), onGatherHandle()), null);
            } catch (LinkageError error) {
                cached = CallSiteCache.store(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(stack);
        } catch (Throwable thrown) {
            throw CallSiteCache.rethrow(thrown);
        }
    }

    private static MethodType stackToStringType() {
        Class<?>[] parameters = {ItemStack.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static MethodHandle linkedIdHandle() {
        CallSiteCache cached = CallSiteCache.cells.get(13);
        if (cached == null) {
            try {
                cached = CallSiteCache.store(13,
                        MethodHandles.lookup().findStatic(TooltipEvents.class, "getLinkedItemId", stackToStringType()), null);
            } catch (ReflectiveOperationException error) {
                cached = CallSiteCache.store(13, null, CallSiteCache.toLinkageError(error));
            } catch (LinkageError error) {
                cached = CallSiteCache.store(13, null, error);
            }
        }
        return (MethodHandle) cached.get();
    }

    private static String resolveDisplayName(ItemStack stack) {
        CallSiteCache cached = CallSiteCache.cells.get(14);
        if (cached == null) {
            try {
                cached = CallSiteCache.store(14,
                        CallSiteCache.linkCallSite(bootstrapHandle(), MethodHandles.lookup(), "resolve",
                        stackToStringType(), -5431853204981485609L, displayNameHandle(), onGatherHandle()), null);
            } catch (LinkageError error) {
                cached = CallSiteCache.store(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(stack);
        } catch (Throwable thrown) {
            throw CallSiteCache.rethrow(thrown);
        }
    }

    private static MethodHandle displayNameHandle() {
        CallSiteCache cached = CallSiteCache.cells.get(15);
        if (cached == null) {
            try {
                cached = CallSiteCache.store(15,
                        MethodHandles.lookup().findStatic(TooltipEvents.class, "getAmmoItemId", stackToStringType()),
                        null);
            } catch (ReflectiveOperationException error) {
                cached = CallSiteCache.store(15, null, CallSiteCache.toLinkageError(error));
            } catch (LinkageError error) {
                cached = CallSiteCache.store(15, null, error);
            }
        }
        return (MethodHandle) cached.get();
    }

    private static void appendProgressPercent(ItemStack target, ItemStack source) {
        CallSiteCache cached = CallSiteCache.cells.get(16);
        if (cached == null) {
            try {
                cached = CallSiteCache.store(16,
                        CallSiteCache.linkCallSite(bootstrapHandle(), MethodHandles.lookup(), "apply",
                        stackPairType(), -1648657849768600068L, onGatherHandle(), progressHandle()), null);
            } catch (LinkageError error) {
                cached = CallSiteCache.store(16, null, error);
            }
        }
        try {
            ((CallSite) cached.get()).getTarget().invokeExact(target, source);
        } catch (Throwable thrown) {
            throw CallSiteCache.rethrow(thrown);
        }
    }

    private static MethodType stackPairType() {
        Class<?>[] parameters = {ItemStack.class, ItemStack.class};
        return MethodType.methodType(void.class, parameters);
    }

    private static MethodHandle progressHandle() {
        CallSiteCache cached = CallSiteCache.cells.get(17);
        if (cached == null) {
            try {
                cached = CallSiteCache.store(17,
                        MethodHandles.lookup().findStatic(TooltipEvents.class, "appendProgress", stackPairType()), null);
            } catch (ReflectiveOperationException error) {
                cached = CallSiteCache.store(17, null, CallSiteCache.toLinkageError(error));
            } catch (LinkageError error) {
                cached = CallSiteCache.store(17, null, error);
            }
        }
        return (MethodHandle) cached.get();
    }

    private static AmmoType resolveAmmo(String name) {
        CallSiteCache cached = CallSiteCache.cells.get(18);
        if (cached == null) {
            try {
                cached = CallSiteCache.store(18,
                        CallSiteCache.linkCallSite(bootstrapHandle(), MethodHandles.lookup(), "resolve",
                        stringToAmmoType(), -5610516198935391175L, ammoListTagHandle(), ammoByNameHandle(),
                        ammoMapHandle(), ammoCacheJsonHandle()), null);
            } catch (LinkageError error) {
                cached = CallSiteCache.store(18, null, error);
            }
        }
        try {
            return (AmmoType) ((CallSite) cached.get()).getTarget().invokeExact(name);
        } catch (Throwable thrown) {
            throw CallSiteCache.rethrow(thrown);
        }
    }

    private static MethodType stringToAmmoType() {
        Class<?>[] parameters = {String.class};
        return MethodType.methodType(AmmoType.class, parameters);
    }

    private static MethodHandle ammoListTagHandle() {
        CallSiteCache cached = CallSiteCache.cells.get(19);
        if (cached == null) {
            try {
                cached = CallSiteCache.store(19,
                        MethodHandles.lookup().findStatic(WeaponRegistry.class, "saveAmmo", listTagType()), null);
            } catch (ReflectiveOperationException error) {
                cached = CallSiteCache.store(19, null, CallSiteCache.toLinkageError(error));
            } catch (LinkageError error) {
                cached = CallSiteCache.store(19, null, error);
            }
        }
        return (MethodHandle) cached.get();
    }

    private static MethodType listTagType() {
        Class<?>[] parameters = {};
        return MethodType.methodType(ListTag.class, parameters);
    }

    private static MethodHandle ammoByNameHandle() {
        CallSiteCache cached = CallSiteCache.cells.get(20);
        if (cached == null) {
            try {
                cached = CallSiteCache.store(20,
                        MethodHandles.lookup().findStatic(WeaponRegistry.class, "getAmmo", stringToAmmoType()), null);
            } catch (ReflectiveOperationException error) {
                cached = CallSiteCache.store(20, null, CallSiteCache.toLinkageError(error));
            } catch (LinkageError error) {
                cached = CallSiteCache.store(20, null, error);
            }
        }
        return (MethodHandle) cached.get();
    }

    private static MethodHandle ammoMapHandle() {
        CallSiteCache cached = CallSiteCache.cells.get(21);
        if (cached == null) {
            try {
                cached = CallSiteCache.store(21,
                        MethodHandles.lookup().findStatic(WeaponRegistry.class, "getAllAmmo", mapType()), null);
            } catch (ReflectiveOperationException error) {
                cached = CallSiteCache.store(21, null, CallSiteCache.toLinkageError(error));
            } catch (LinkageError error) {
                cached = CallSiteCache.store(21, null, error);
            }
        }
        return (MethodHandle) cached.get();
    }

    private static MethodHandle ammoCacheJsonHandle() {
        CallSiteCache cached = CallSiteCache.cells.get(22);
        if (cached == null) {
            try {
                cached = CallSiteCache.store(22,
                        MethodHandles.lookup().findStatic(WeaponRegistry.class, "loadAmmoJson", stringJsonType()), null);
            } catch (ReflectiveOperationException error) {
                cached = CallSiteCache.store(22, null, CallSiteCache.toLinkageError(error));
            } catch (LinkageError error) {
                cached = CallSiteCache.store(22, null, error);
            }
        }
        return (MethodHandle) cached.get();
    }

    private static MethodType stringJsonType() {
        Class<?>[] parameters = {String.class, JsonObject.class};
        return MethodType.methodType(void.class, parameters);
    }

    private static AmmoType performAmmo(String name) {
        CallSiteCache cached = CallSiteCache.cells.get(23);
        if (cached == null) {
            try {
                cached = CallSiteCache.store(23,
                        CallSiteCache.linkCallSite(bootstrapHandle(), MethodHandles.lookup(), "perform",
                        stringToAmmoType(), 8701034780090679831L, ammoListHandle(), ammoCacheTagHandle(),
                        ammoByNameHandle(), ammoReloadHandle()), null);
            } catch (LinkageError error) {
                cached = CallSiteCache.store(23, null, error);
            }
        }
        try {
            return (AmmoType) ((CallSite) cached.get()).getTarget().invokeExact(name);
        } catch (Throwable thrown) {
            throw CallSiteCache.rethrow(thrown);
        }
    }

    private static MethodHandle ammoListHandle() {
        CallSiteCache cached = CallSiteCache.cells.get(24);
        if (cached == null) {
            try {
                cached = CallSiteCache.store(24,
                        MethodHandles.lookup().findStatic(WeaponRegistry.class, "getExtraAttachments", stringToListType()),
                        null);
            } catch (ReflectiveOperationException error) {
                cached = CallSiteCache.store(24, null, CallSiteCache.toLinkageError(error));
            } catch (LinkageError error) {
                cached = CallSiteCache.store(24, null, error);
            }
        }
        return (MethodHandle) cached.get();
    }

    private static MethodHandle ammoCacheTagHandle() {
        CallSiteCache cached = CallSiteCache.cells.get(25);
        if (cached == null) {
            try {
                cached = CallSiteCache.store(25,
                        MethodHandles.lookup().findStatic(WeaponRegistry.class, "loadAmmo", listTagConsumerType()), null);
            } catch (ReflectiveOperationException error) {
                cached = CallSiteCache.store(25, null, CallSiteCache.toLinkageError(error));
            } catch (LinkageError error) {
                cached = CallSiteCache.store(25, null, error);
            }
        }
        return (MethodHandle) cached.get();
    }

    private static MethodType listTagConsumerType() {
        Class<?>[] parameters = {ListTag.class};
        return MethodType.methodType(void.class, parameters);
    }

    private static MethodHandle ammoReloadHandle() {
        CallSiteCache cached = CallSiteCache.cells.get(26);
        if (cached == null) {
            try {
                cached = CallSiteCache.store(26,
                        MethodHandles.lookup().findStatic(WeaponRegistry.class, "reload", noArgsType()), null);
            } catch (ReflectiveOperationException error) {
                cached = CallSiteCache.store(26, null, CallSiteCache.toLinkageError(error));
            } catch (LinkageError error) {
                cached = CallSiteCache.store(26, null, error);
            }
        }
        return (MethodHandle) cached.get();
    }

    private static AnimationName resolveAnimation(String label) {
        CallSiteCache cached = CallSiteCache.cells.get(27);
        if (cached == null) {
            try {
                cached = CallSiteCache.store(27,
                        CallSiteCache.linkCallSite(bootstrapHandle(), MethodHandles.lookup(), "apply",
                        stringToAnimationType(), -3710521225539124073L, animationReloadHandle(),
                        animationByNameHandle(), animationMapHandle(), animationLookupHandle()), null);
            } catch (LinkageError error) {
                cached = CallSiteCache.store(27, null, error);
            }
        }
        try {
            return (AnimationName) ((CallSite) cached.get()).getTarget().invokeExact(label);
        } catch (Throwable thrown) {
            throw CallSiteCache.rethrow(thrown);
        }
    }

    private static MethodType stringToAnimationType() {
        Class<?>[] parameters = {String.class};
        return MethodType.methodType(AnimationName.class, parameters);
    }

    private static MethodHandle animationReloadHandle() {
        CallSiteCache cached = CallSiteCache.cells.get(28);
        if (cached == null) {
            try {
                cached = CallSiteCache.store(28,
                        MethodHandles.lookup().findStatic(BatteryPresets.class, "reloadPresets", noArgsType()), null);
            } catch (ReflectiveOperationException error) {
                cached = CallSiteCache.store(28, null, CallSiteCache.toLinkageError(error));
            } catch (LinkageError error) {
                cached = CallSiteCache.store(28, null, error);
            }
        }
        return (MethodHandle) cached.get();
    }

    private static MethodHandle animationByNameHandle() {
        CallSiteCache cached = CallSiteCache.cells.get(29);
        if (cached == null) {
            try {
                cached = CallSiteCache.store(29,
                        MethodHandles.lookup().findStatic(BatteryPresets.class, "getPreset", stringToAnimationType()),
                        null);
            } catch (ReflectiveOperationException error) {
                cached = CallSiteCache.store(29, null, CallSiteCache.toLinkageError(error));
            } catch (LinkageError error) {
                cached = CallSiteCache.store(29, null, error);
            }
        }
        return (MethodHandle) cached.get();
    }

    private static MethodHandle animationMapHandle() {
        CallSiteCache cached = CallSiteCache.cells.get(30);
        if (cached == null) {
            try {
                cached = CallSiteCache.store(30,
                        MethodHandles.lookup().findStatic(BatteryPresets.class, "getAll", mapType()), null);
            } catch (ReflectiveOperationException error) {
                cached = CallSiteCache.store(30, null, CallSiteCache.toLinkageError(error));
            } catch (LinkageError error) {
                cached = CallSiteCache.store(30, null, error);
            }
        }
        return (MethodHandle) cached.get();
    }

    private static MethodHandle animationLookupHandle() {
        CallSiteCache cached = CallSiteCache.cells.get(31);
        if (cached == null) {
            try {
                cached = CallSiteCache.store(31,
                        MethodHandles.lookup().findStatic(BatteryPresets.class, "findPreset", stringToOptionalType()),
                        null);
            } catch (ReflectiveOperationException error) {
                cached = CallSiteCache.store(31, null, CallSiteCache.toLinkageError(error));
            } catch (LinkageError error) {
                cached = CallSiteCache.store(31, null, error);
            }
        }
        return (MethodHandle) cached.get();
    }

    private static VideoSettings resolveSettings(CompoundTag tag) {
        CallSiteCache cached = CallSiteCache.cells.get(32);
        if (cached == null) {
            try {
                cached = CallSiteCache.store(32,
                        CallSiteCache.linkCallSite(bootstrapHandle(), MethodHandles.lookup(), "dispatch",
                        tagToSettingsType(), -6589064843414007374L, settingsDefaultHandle(), settingsFromTagHandle(),
                        settingsFromNameHandle()), null);
            } catch (LinkageError error) {
                cached = CallSiteCache.store(32, null, error);
            }
        }
        try {
            return (VideoSettings) ((CallSite) cached.get()).getTarget().invokeExact(tag);
        } catch (Throwable thrown) {
            throw CallSiteCache.rethrow(thrown);
        }
    }

    private static MethodType tagToSettingsType() {
        Class<?>[] parameters = {CompoundTag.class};
        return MethodType.methodType(VideoSettings.class, parameters);
    }

    private static MethodHandle settingsDefaultHandle() {
        CallSiteCache cached = CallSiteCache.cells.get(33);
        if (cached == null) {
            try {
                cached = CallSiteCache.store(33,
                        MethodHandles.lookup().findStatic(VideoSettings.class, "create", settingsType()), null);
            } catch (ReflectiveOperationException error) {
                cached = CallSiteCache.store(33, null, CallSiteCache.toLinkageError(error));
            } catch (LinkageError error) {
                cached = CallSiteCache.store(33, null, error);
            }
        }
        return (MethodHandle) cached.get();
    }

    private static MethodType settingsType() {
        Class<?>[] parameters = {};
        return MethodType.methodType(VideoSettings.class, parameters);
    }

    private static MethodHandle settingsFromTagHandle() {
        CallSiteCache cached = CallSiteCache.cells.get(34);
        if (cached == null) {
            try {
                cached = CallSiteCache.store(34,
                        MethodHandles.lookup().findStatic(VideoSettings.class, "fromTag", tagToSettingsType()), null);
            } catch (ReflectiveOperationException error) {
                cached = CallSiteCache.store(34, null, CallSiteCache.toLinkageError(error));
            } catch (LinkageError error) {
                cached = CallSiteCache.store(34, null, error);
            }
        }
        return (MethodHandle) cached.get();
    }

    private static MethodHandle settingsFromNameHandle() {
        CallSiteCache cached = CallSiteCache.cells.get(35);
        if (cached == null) {
            try {
                cached = CallSiteCache.store(35,
                        MethodHandles.lookup().findStatic(VideoSettings.class, "parse", stringToSettingsType()), null);
            } catch (ReflectiveOperationException error) {
                cached = CallSiteCache.store(35, null, CallSiteCache.toLinkageError(error));
            } catch (LinkageError error) {
                cached = CallSiteCache.store(35, null, error);
            }
        }
        return (MethodHandle) cached.get();
    }

    private static MethodType stringToSettingsType() {
        Class<?>[] parameters = {String.class};
        return MethodType.methodType(VideoSettings.class, parameters);
    }

    private static AmmoType runAmmo(String name) {
        CallSiteCache cached = CallSiteCache.cells.get(36);
        if (cached == null) {
            try {
                cached = CallSiteCache.store(36,
                        CallSiteCache.linkCallSite(bootstrapHandle(), MethodHandles.lookup(), "run",
                        stringToAmmoType(), 6113707024644363142L, ammoByNameHandle(), ammoMapHandle(),
                        ammoCacheTagHandle(), ammoListTagHandle()), null);
            } catch (LinkageError error) {
                cached = CallSiteCache.store(36, null, error);
            }
        }
        try {
            return (AmmoType) ((CallSite) cached.get()).getTarget().invokeExact(name);
        } catch (Throwable thrown) {
            throw CallSiteCache.rethrow(thrown);
        }
    }

    private static VideoSettings loadSettings(CompoundTag tag) {
        CallSiteCache cached = CallSiteCache.cells.get(37);
        if (cached == null) {
            try {
                cached = CallSiteCache.store(37,
                        CallSiteCache.linkCallSite(bootstrapHandle(), MethodHandles.lookup(), "resolve",
                        tagToSettingsType(), -876772616955800680L, settingsFromNameHandle(), settingsFromTagHandle(),
                        settingsDefaultHandle()), null);
            } catch (LinkageError error) {
                cached = CallSiteCache.store(37, null, error);
            }
        }
        try {
            return (VideoSettings) ((CallSite) cached.get()).getTarget().invokeExact(tag);
        } catch (Throwable thrown) {
            throw CallSiteCache.rethrow(thrown);
        }
    }

    // Holds each linked call site or method handle, or the error raised while linking it, once per index.
    private static final class CallSiteCache {
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(38);
        final Object value;
        final LinkageError error;
        CallSiteCache(Object value, LinkageError error) { this.value = value; this.error = error; }
        static CallSiteCache store(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new CallSiteCache(value, error));
            return cells.get(index);
        }
        Object get() {
            if (error != null) throw error;
            return value;
        }
        static Object linkCallSite(MethodHandle bootstrap, Object... arguments) {
            try {
                Object value = bootstrap.invokeWithArguments(arguments);
                if (!(value instanceof CallSite callSite)) throw new ClassCastException();
                if (!callSite.getTarget().type().equals(arguments[2])) throw new WrongMethodTypeException();
                return callSite;
            } catch (Error e) { throw e; }
            catch (Throwable e) { throw new BootstrapMethodError(e); }
        }
        static Object linkConstant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error e) { throw e; }
            catch (Throwable e) { throw new BootstrapMethodError(e); }
        }
        static LinkageError toLinkageError(ReflectiveOperationException value) {
            if (value.getCause() instanceof LinkageError linkageError) return linkageError;
            LinkageError error = new IncompatibleClassChangeError(value.getMessage());
            if (value instanceof IllegalAccessException) error = new IllegalAccessError(value.getMessage());
            if (value instanceof NoSuchMethodException) error = new NoSuchMethodError(value.getMessage());
            if (value instanceof NoSuchFieldException) error = new NoSuchFieldError(value.getMessage());
            error.initCause(value.getCause() == null ? value : value.getCause());
            return error;
        }
        @SuppressWarnings("unchecked")
        static <X extends Throwable> RuntimeException rethrow(Throwable value) throws X {
            throw (X) value;
        }
    }
}
