package com.meltanor.drone;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.annotation.Nullable;

import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class ModItems {

    public static final DeferredRegister<Item> ITEMS = DeferredRegister.create(ForgeRegistries.ITEMS, "fpvdrone");
    public static final DeferredRegister<CreativeModeTab> TABS = DeferredRegister.create(Registries.f_279569_, "fpvdrone");

    // ── Дрон ──
    public static final RegistryObject<Item> DRONE = ITEMS.register("drone",
            () -> new DronePlacerItem2(new Item.Properties().m_41487_(1)));

    // ── Пульт ──
    public static final RegistryObject<Item> REMOTE_CONTROL = ITEMS.register("remote_control",
            () -> new DroneLinkItem(new Item.Properties().m_41487_(1)));

    // ── Очки FPV ──
    public static final RegistryObject<Item> FPV_GOGGLES = ITEMS.register("fpv_goggles",
            () -> new FpvHelmetItem(new Item.Properties().m_41487_(1)));

    // ── Батарея ──
    public static final RegistryObject<Item> BATTERY = ITEMS.register("battery",
            () -> new BatteryItem(new Item.Properties().m_41487_(16)));

    // ── DJI батарея ──
    public static final RegistryObject<Item> BATTERY_DJI = ITEMS.register("battery_dji",
            () -> new BatteryItem(new Item.Properties().m_41487_(16), InvokeDispatch.decode("YXz5", -3641866301796872906L)));

    public static final RegistryObject<Item> ANTENNA = ITEMS.register("antenna",
            () -> new FuelItem(new Item.Properties().m_41487_(8)));

    // ── Камера ──
    public static final RegistryObject<Item> CAMERA = ITEMS.register("camera",
            () -> new ModItem(new Item.Properties().m_41487_(8)));

    // ── Бомбы (уровни 1-3) ──
    public static final RegistryObject<Item> BOMB_1 = ITEMS.register("bomb_1",
            () -> new LevelItem(new Item.Properties().m_41487_(16), 1));
    public static final RegistryObject<Item> BOMB_2 = ITEMS.register("bomb_2",
            () -> new LevelItem(new Item.Properties().m_41487_(16), 2));
    public static final RegistryObject<Item> BOMB_3 = ITEMS.register("bomb_3",
            () -> new LevelItem(new Item.Properties().m_41487_(16), 3));

    public static final RegistryObject<Item> BETAFLIGHT = ITEMS.register("betaflight",
            () -> new TooltipItem5(new Item.Properties().m_41487_(1)));

    public static final RegistryObject<Item> WEIGHT = ITEMS.register("weight",
            () -> new DroneLinkItem2(new Item.Properties().m_41487_(8)));

    public static final RegistryObject<Item> THERMAL = ITEMS.register("thermal",
            () -> new ControllerItem2(new Item.Properties().m_41487_(8)));

    public static final RegistryObject<Item> THERMAL_DRONE = ITEMS.register("thermal_drone",
            () -> new ArmingItem(new Item.Properties().m_41487_(1)));

    public static final RegistryObject<Item> MAVIC_DRONE = ITEMS.register("mavic_drone",
            () -> new CustomItem2(new Item.Properties().m_41487_(1)));

    public static final RegistryObject<Item> FP1_DRONE = ITEMS.register("fp1_drone",
            () -> new DecoyItem(new Item.Properties().m_41487_(1)));

    public static final RegistryObject<Item> LYTUI_DRONE = ITEMS.register("lytui_drone",
            () -> new EntitySpawnItem(new Item.Properties().m_41487_(1)));

    public static final RegistryObject<Item> LANCET51_DRONE = ITEMS.register("lancet51_drone",
            () -> new InfoItem(new Item.Properties().m_41487_(1)));

    // ── Орлан-10 ──
    public static final RegistryObject<Item> ORLAN10_DRONE = ITEMS.register("orlan10_drone",
            () -> new DroneItem3(new Item.Properties().m_41487_(1)));

    // ── Электромотор ──
    public static final RegistryObject<Item> ELECTRIC_MOTOR = ITEMS.register("electric_motor",
            () -> new DroneItem(new Item.Properties().m_41487_(8)));

    // ── Пропеллер ──
    public static final RegistryObject<Item> PROPELLER = ITEMS.register("propeller",
            () -> new CustomItem(new Item.Properties().m_41487_(8)));

    public static final RegistryObject<Item> PROCESSOR = ITEMS.register("processor",
            () -> new ControllerItem(new Item.Properties().m_41487_(8)));

    // ── РПГ-7 ──
    public static final RegistryObject<Item> RPG7 = ITEMS.register("rpg7",
            () -> new DroneItem2(new Item.Properties().m_41487_(16)));

    // ── РГД-5 ──
    public static final RegistryObject<Item> RGD5 = ITEMS.register("rgd5",
            () -> new ShiftTooltipItem(new Item.Properties().m_41487_(16)));

    // ── ТМ-62 ──
    public static final RegistryObject<Item> TM62 = ITEMS.register("tm62",
            () -> new TooltipItem(new Item.Properties().m_41487_(16)));

    public static final RegistryObject<Item> OPENER = ITEMS.register("opener",
            () -> new ArmorItem2(new Item.Properties().m_41487_(1)));

    // ── DJI-пульт ──
    public static final RegistryObject<Item> DJI_CONTROLLER = ITEMS.register("dji_controller",
            () -> new DroneRemoteItem(new Item.Properties().m_41487_(1)));

    public static final RegistryObject<Item> PIVOT_CONTROLLER = ITEMS.register("pivot_controller",
            () -> new ModItem2(new Item.Properties().m_41487_(8)));

    // ── Установка бомб ──
    public static final RegistryObject<Item> BOMB_HOLDER = ITEMS.register("bomb_holder",
            () -> new BombHolderItem(new Item.Properties().m_41487_(8)));

    // ── 40-мм гранаты ──
    public static final RegistryObject<Item> EXPLOSIVE_40MM = ITEMS.register("40mm_explosive",
            () -> new TooltipItem3(new Item.Properties().m_41487_(16)));

    // ── Отладка (infinity boom) ──
    public static final RegistryObject<Item> DEBUG_INFINITE_BOMB = ITEMS.register("debug_infinite_bomb",
            () -> new DebugInfiniteBombItem(new Item.Properties().m_41487_(1)));

    public static final RegistryObject<Item> MORTAR_120 = ITEMS.register("mortar_120",
            () -> new TooltipItem4(new Item.Properties().m_41487_(1)));

    // ── 120-мм мина ──
    public static final RegistryObject<Item> MORTAR_MINE_120 = ITEMS.register("mortar_mine_120",
            () -> new TooltipItem2(new Item.Properties().m_41487_(16)));

    // ── РЭБ-устройство ──
    public static final RegistryObject<Item> REB_JAMMER = ITEMS.register("reb_jammer",
            () -> new BlockItem(ModBlocks.REB_JAMMER_BLOCK.get(), new Item.Properties()));

    public static final RegistryObject<Item> RAMP = ITEMS.register("ramp",
            () -> new DronePlacerItem(new Item.Properties().m_41487_(8)));

    // ── Топливная канистра ──
    public static final RegistryObject<Item> FUEL_CAN = ITEMS.register("fuel_can",
            () -> new FuelCanItem(new Item.Properties().m_41487_(4)));

    // ── 70-мм ракеты ──
    public static final RegistryObject<Item> ROCKET_70MM = ITEMS.register("70mm_rocket",
            () -> new GogglesItem(new Item.Properties().m_41487_(16)));

    // ── Ракетная установка ──
    public static final RegistryObject<Item> ROCKET_POD_MOUNT = ITEMS.register("rocket_pod_mount",
            () -> new TooltipItem6(new Item.Properties().m_41487_(4)));

    // ── Креативная вкладка ──
    public static final RegistryObject<CreativeModeTab> TAB = TABS.register("meltanor_tab",
            () -> CreativeModeTab.builder()
                    .m_257941_(Component.m_237115_(InvokeDispatch.decode("z6ACeWozrmCBvDiJFSarenEq", 5805973967380505688L)))
                    .m_257737_(() -> new ItemStack(DRONE.get()))
                    .m_257501_((params, output) -> {
                        output.m_246326_(DRONE.get());
                        output.m_246326_(THERMAL_DRONE.get());
                        output.m_246326_(REMOTE_CONTROL.get());
                        output.m_246326_(FPV_GOGGLES.get());
                        output.m_246326_(MAVIC_DRONE.get());
                        output.m_246326_(DJI_CONTROLLER.get());
                        output.m_246326_(FP1_DRONE.get());
                        output.m_246326_(LYTUI_DRONE.get());
                        output.m_246326_(LANCET51_DRONE.get());
                        output.m_246326_(ORLAN10_DRONE.get());
                        output.m_246326_(RAMP.get());
                        output.m_246326_(FUEL_CAN.get());
                        output.m_246326_(ROCKET_POD_MOUNT.get());
                        output.m_246326_(RPG7.get());
                        output.m_246326_(RGD5.get());
                        output.m_246326_(EXPLOSIVE_40MM.get());
                        output.m_246326_(ROCKET_70MM.get());
                        output.m_246326_(MORTAR_120.get());
                        output.m_246326_(MORTAR_MINE_120.get());
                        output.m_246326_(TM62.get());
                        output.m_246326_(BATTERY.get());
                        output.m_246326_(BATTERY_DJI.get());
                        output.m_246326_(OPENER.get());
                        output.m_246326_(ANTENNA.get());
                        output.m_246326_(CAMERA.get());
                        output.m_246326_(THERMAL.get());
                        output.m_246326_(ELECTRIC_MOTOR.get());
                        output.m_246326_(PROPELLER.get());
                        output.m_246326_(BETAFLIGHT.get());

                        output.m_246326_(PIVOT_CONTROLLER.get());
                        output.m_246326_(BOMB_HOLDER.get());
                    })
                    .m_257652_());

    // ========== HELPERS ==========

    public static Item findItem(String name) {
        ResourceLocation rl = ResourceLocation.m_135820_(lookupName(name).resourceId());
        Item item = rl != null ? ForgeRegistries.ITEMS.getValue(rl) : null;
        return item != null ? item : BATTERY.get();
    }

    @Nullable
    public static Item getBombByName(String name) {
        if (name == null) return null;
        if (InvokeDispatch.decode("PVh7BA==", 7181402026999277474L).equals(name))             return RPG7.get();
        if (InvokeDispatch.decode("++E5zg==", -705507543406809787L).equals(name))             return RGD5.get();
        if (InvokeDispatch.decode("9zBQfjKq3fR/PD7w0Xc=", -1057412360767585646L).equals(name)) return EXPLOSIVE_40MM.get();
        if (InvokeDispatch.decode("+teHW8c+F3wn17U=", -2076321445940693909L).equals(name))     return ROCKET_70MM.get();
        if (InvokeDispatch.decode("KqQ/IQ==", -5561068616661342122L).equals(name))            return TM62.get();
        return null;
    }

    /** A bomb's or warhead's item by its id, else the item of the battery preset of that name. */
    public static Item bombOrItem(String name) {
        Item bomb = getBombByName(name);
        return bomb != null ? bomb : findItem(name);
    }

    public static Item getDroneByName(String name) {
        if (InvokeDispatch.decode("nzEv", 1676937920261084809L).equals(name))           return FP1_DRONE.get();
        if (InvokeDispatch.decode("Czel8XwWzA==", -5973780529379013551L).equals(name))  return THERMAL_DRONE.get();
        if (InvokeDispatch.decode("p22YcW0=", -3531508970656296900L).equals(name))      return MAVIC_DRONE.get();
        if (InvokeDispatch.decode("ffhP+GgY1Sc=", -4699604191341271115L).equals(name))  return LANCET51_DRONE.get();
        if (InvokeDispatch.decode("3At8z47P4g==", 619233819301351135L).equals(name))    return ORLAN10_DRONE.get();
        if (InvokeDispatch.decode("HnRePf0+6ChGMQ==", -763657930954578629L).equals(name)
                || InvokeDispatch.decode("8bhUovWqaCJadyc=", 3942983302310819913L).equals(name)) return LYTUI_DRONE.get();
        return DRONE.get();
    }

    /** A bomb's or warhead's item by its id, else the drone item of that drone type. */
    public static Item bombOrDrone(String name) {
        Item bomb = getBombByName(name);
        return bomb != null ? bomb : getDroneByName(name);
    }

    @Nullable
    public static ItemStack findInventoryStack(Player player, Item item) {
        Inventory inv = player.m_150109_();
        for (int i = 0; i < inv.m_6643_(); i++) {
            ItemStack stack = inv.m_8020_(i);
            if (!stack.m_41619_() && stack.m_150930_(item)) return stack;
        }
        return null;
    }

    @Nullable
    public static ItemStack findInventoryStackByClass(Player player, Class<? extends Item> clazz) {
        Inventory inv = player.m_150109_();
        for (int i = 0; i < inv.m_6643_(); i++) {
            ItemStack stack = inv.m_8020_(i);
            if (!stack.m_41619_() && clazz.isInstance(stack.m_41720_())) return stack;
        }
        return null;
    }

    // Dynamically linked call site: bootstrapped once, then cached in slot 0.
    private static AnimationName lookupName(String name) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(0,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "run", nameLookupType(),
                        8089700394040472318L, nameMapHandle(), nameLookupHandle(), noArgHandle(), listTagHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            return (AnimationName) ((CallSite) linked.get()).getTarget().invokeExact(name);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(InvokeDispatch.class, "v5suI", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class, long.class,
                MethodHandle[].class};
        return MethodType.methodType(CallSite.class, parameters);
    }

    private static MethodType nameLookupType() {
        Class<?>[] parameters = {String.class};
        return MethodType.methodType(AnimationName.class, parameters);
    }

    private static MethodHandle nameMapHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(2, MethodHandles.lookup().findStatic(BatteryPresets.class, "getAll", mapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(2, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(2, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType mapType() {
        Class<?>[] parameters = {};
        return MethodType.methodType(Map.class, parameters);
    }

    private static MethodHandle nameLookupHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(3, MethodHandles.lookup().findStatic(BatteryPresets.class, "getPreset", nameLookupType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(3, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(3, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodHandle noArgHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(4, MethodHandles.lookup().findStatic(BatteryPresets.class, "reloadPresets", noArgVoidType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(4, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(4, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType noArgVoidType() {
        Class<?>[] parameters = {};
        return MethodType.methodType(void.class, parameters);
    }

    private static MethodHandle listTagHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(5, MethodHandles.lookup().findStatic(BatteryPresets.class, "load", listTagType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(5, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(5, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType listTagType() {
        Class<?>[] parameters = {ListTag.class};
        return MethodType.methodType(void.class, parameters);
    }

    private static final class CallSiteLinkage {
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(6);

        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new CallSiteLinkage(value, error));
            return cells.get(index);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object site = bootstrap.invokeWithArguments(args);
                if (!(site instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) site).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return site;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                MethodType type = bootstrap.type();
                if (type.parameterCount() < 2 || type.parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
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
            LinkageError linkage = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
                linkage = new IllegalAccessError(e.getMessage());
            }
            if (e instanceof NoSuchMethodException) {
                linkage = new NoSuchMethodError(e.getMessage());
            }
            if (e instanceof NoSuchFieldException) {
                linkage = new NoSuchFieldError(e.getMessage());
            }
            linkage.initCause(e.getCause() == null ? e : e.getCause());
            return linkage;
        }

        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }

}
