package com.meltanor.drone;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.entity.IEntityAdditionalSpawnData;

import software.bernie.geckolib.animatable.GeoEntity;

// Lazily linked call sites and method handles; each cell is linked once and then reused.
public class DroneEntity extends Mob implements RangeChecker, ValueSource, FlightController2, IEntityAdditionalSpawnData,
        GeoEntity {

    private static MethodHandle handle$88() {
        Linkage$ linked = Linkage$.cells.get(143);
        if (linked == null) {
            try {
                linked = Linkage$.keep(143, MethodHandles.lookup().findStatic(DroneEntity.class, "uSUb", type$69()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage$.keep(143, null, Linkage$.failure(error));
            } catch (LinkageError error) {
                linked = Linkage$.keep(143, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static Optional site$55(String p0) {
        Linkage$ linked = Linkage$.cells.get(144);
        if (linked == null) {
            try {
                linked = Linkage$.keep(144,
                        Linkage$.site(handle$0(), MethodHandles.lookup(), "dispatch", type$20(), 4907990490495059323L,
                        handle$24(), handle$89(), handle$23(), handle$56()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(144, null, error);
            }
        }
        try {
            return (Optional) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static MethodHandle handle$89() {
        Linkage$ linked = Linkage$.cells.get(145);
        if (linked == null) {
            try {
                linked = Linkage$.keep(145, MethodHandles.lookup().findStatic(WeaponRegistry.class, "rsDd50tfV", type$51()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage$.keep(145, null, Linkage$.failure(error));
            } catch (LinkageError error) {
                linked = Linkage$.keep(145, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static Item site$56(String p0) {
        Linkage$ linked = Linkage$.cells.get(146);
        if (linked == null) {
            try {
                linked = Linkage$.keep(146,
                        Linkage$.site(handle$0(), MethodHandles.lookup(), "resolve", type$29(), 3628396332587256282L,
                        handle$31(), handle$33(), handle$32(), handle$30()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(146, null, error);
            }
        }
        try {
            return (Item) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static ItemStack site$57(Player p0, Item p1) {
        Linkage$ linked = Linkage$.cells.get(147);
        if (linked == null) {
            try {
                linked = Linkage$.keep(147,
                        Linkage$.site(handle$0(), MethodHandles.lookup(), "perform", type$31(), -2756532582074008752L,
                        handle$34(), handle$32(), handle$33(), handle$31()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(147, null, error);
            }
        }
        try {
            return (ItemStack) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static ItemStack site$58(String p0) {
        Linkage$ linked = Linkage$.cells.get(148);
        if (linked == null) {
            try {
                linked = Linkage$.keep(148,
                        Linkage$.site(handle$0(), MethodHandles.lookup(), "run", type$70(), 158469118080956678L,
                        handle$87(), handle$20()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(148, null, error);
            }
        }
        try {
            return (ItemStack) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static ItemStack site$59(Player p0, Class p1) {
        Linkage$ linked = Linkage$.cells.get(149);
        if (linked == null) {
            try {
                linked = Linkage$.keep(149,
                        Linkage$.site(handle$0(), MethodHandles.lookup(), "dispatch", type$30(), -609942726411850039L,
                        handle$30(), handle$31(), handle$34(), handle$33()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(149, null, error);
            }
        }
        try {
            return (ItemStack) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static Optional site$60(ItemStack p0) {
        Linkage$ linked = Linkage$.cells.get(150);
        if (linked == null) {
            try {
                linked = Linkage$.keep(150,
                        Linkage$.site(handle$0(), MethodHandles.lookup(), "apply", type$57(), 5314278049810064143L,
                        handle$90(), handle$67(), handle$65(), handle$66()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(150, null, error);
            }
        }
        try {
            return (Optional) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static MethodHandle handle$90() {
        Linkage$ linked = Linkage$.cells.get(151);
        if (linked == null) {
            try {
                linked = Linkage$.keep(151, MethodHandles.lookup().findStatic(DroneLinkItem.class, "dOfFwvo", type$61()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage$.keep(151, null, Linkage$.failure(error));
            } catch (LinkageError error) {
                linked = Linkage$.keep(151, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static void site$61(UUID p0) {
        Linkage$ linked = Linkage$.cells.get(152);
        if (linked == null) {
            try {
                linked = Linkage$.keep(152,
                        Linkage$.site(handle$0(), MethodHandles.lookup(), "resolve", type$35(), -3111889222549511852L,
                        handle$82(), handle$79(), handle$80(), handle$81()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(152, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static void site$62(ItemStack p0, UUID p1) {
        Linkage$ linked = Linkage$.cells.get(153);
        if (linked == null) {
            try {
                linked = Linkage$.keep(153,
                        Linkage$.site(handle$0(), MethodHandles.lookup(), "run", type$71(), 4576069304229486503L,
                        handle$67(), handle$91(), handle$66(), handle$90()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(153, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static MethodType type$71() {
        Class<?>[] parameters = {ItemStack.class, UUID.class};
        return MethodType.methodType(void.class, parameters);
    }

    private static MethodHandle handle$91() {
        Linkage$ linked = Linkage$.cells.get(154);
        if (linked == null) {
            try {
                linked = Linkage$.keep(154, MethodHandles.lookup().findStatic(DroneLinkItem.class, "v5suI", type$71()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage$.keep(154, null, Linkage$.failure(error));
            } catch (LinkageError error) {
                linked = Linkage$.keep(154, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static void site$63(ItemStack p0, int p1) {
        Linkage$ linked = Linkage$.cells.get(155);
        if (linked == null) {
            try {
                linked = Linkage$.keep(155,
                        Linkage$.site(handle$0(), MethodHandles.lookup(), "dispatch", type$60(), -8309113980514124359L,
                        handle$68(), handle$67(), handle$65(), handle$90()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(155, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static void site$64(UUID p0, UUID p1) {
        Linkage$ linked = Linkage$.cells.get(156);
        if (linked == null) {
            try {
                linked = Linkage$.keep(156,
                        Linkage$.site(handle$0(), MethodHandles.lookup(), "invoke", type$64(), 4308575277490658688L,
                        handle$81(), handle$79(), handle$82(), handle$80()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(156, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static Optional site$65(ItemStack p0) {
        Linkage$ linked = Linkage$.cells.get(157);
        if (linked == null) {
            try {
                linked = Linkage$.keep(157,
                        Linkage$.site(handle$0(), MethodHandles.lookup(), "apply", type$57(), 3680059284466847936L,
                        handle$72(), handle$92(), handle$69(), handle$71()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(157, null, error);
            }
        }
        try {
            return (Optional) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static MethodHandle handle$92() {
        Linkage$ linked = Linkage$.cells.get(158);
        if (linked == null) {
            try {
                linked = Linkage$.keep(158, MethodHandles.lookup().findStatic(LinkItem.class, "ibzfxic", type$58()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage$.keep(158, null, Linkage$.failure(error));
            } catch (LinkageError error) {
                linked = Linkage$.keep(158, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static void site$66(UUID p0) {
        Linkage$ linked = Linkage$.cells.get(159);
        if (linked == null) {
            try {
                linked = Linkage$.keep(159,
                        Linkage$.site(handle$0(), MethodHandles.lookup(), "resolve", type$35(), 1687444800001255114L,
                        handle$80(), handle$82(), handle$79(), handle$81()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(159, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static void site$67(ItemStack p0, UUID p1) {
        Linkage$ linked = Linkage$.cells.get(160);
        if (linked == null) {
            try {
                linked = Linkage$.keep(160,
                        Linkage$.site(handle$0(), MethodHandles.lookup(), "dispatch", type$71(), 4198620946284168568L,
                        handle$92(), handle$93(), handle$69(), handle$72()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(160, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static MethodHandle handle$93() {
        Linkage$ linked = Linkage$.cells.get(161);
        if (linked == null) {
            try {
                linked = Linkage$.keep(161, MethodHandles.lookup().findStatic(LinkItem.class, "v5suI", type$71()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage$.keep(161, null, Linkage$.failure(error));
            } catch (LinkageError error) {
                linked = Linkage$.keep(161, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static void site$68(ItemStack p0, int p1) {
        Linkage$ linked = Linkage$.cells.get(162);
        if (linked == null) {
            try {
                linked = Linkage$.keep(162,
                        Linkage$.site(handle$0(), MethodHandles.lookup(), "apply", type$60(), 2993310870131528461L,
                        handle$71(), handle$92(), handle$70(), handle$69()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(162, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static void site$69(UUID p0, UUID p1) {
        Linkage$ linked = Linkage$.cells.get(163);
        if (linked == null) {
            try {
                linked = Linkage$.keep(163,
                        Linkage$.site(handle$0(), MethodHandles.lookup(), "invoke", type$64(), -4932786022841983363L,
                        handle$79(), handle$82(), handle$80(), handle$81()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(163, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static ItemStack site$70(Player p0, Class p1) {
        Linkage$ linked = Linkage$.cells.get(164);
        if (linked == null) {
            try {
                linked = Linkage$.keep(164,
                        Linkage$.site(handle$0(), MethodHandles.lookup(), "perform", type$30(), 6490284861706613727L,
                        handle$34(), handle$30(), handle$31(), handle$33()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(164, null, error);
            }
        }
        try {
            return (ItemStack) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static void site$71(ItemStack p0, int p1, UUID p2) {
        Linkage$ linked = Linkage$.cells.get(165);
        if (linked == null) {
            try {
                linked = Linkage$.keep(165,
                        Linkage$.site(handle$0(), MethodHandles.lookup(), "invoke", type$72(), -2503172704008276300L,
                        handle$94(), handle$95(), handle$96(), handle$97()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(165, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(p0, p1, p2);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static MethodType type$72() {
        Class<?>[] parameters = {ItemStack.class, int.class, UUID.class};
        return MethodType.methodType(void.class, parameters);
    }

    private static MethodHandle handle$94() {
        Linkage$ linked = Linkage$.cells.get(166);
        if (linked == null) {
            try {
                linked = Linkage$.keep(166, MethodHandles.lookup().findStatic(FpvHelmetItem.class, "ibzfxic", type$58()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage$.keep(166, null, Linkage$.failure(error));
            } catch (LinkageError error) {
                linked = Linkage$.keep(166, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodHandle handle$95() {
        Linkage$ linked = Linkage$.cells.get(167);
        if (linked == null) {
            try {
                linked = Linkage$.keep(167, MethodHandles.lookup().findStatic(FpvHelmetItem.class, "v5suI", type$73()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage$.keep(167, null, Linkage$.failure(error));
            } catch (LinkageError error) {
                linked = Linkage$.keep(167, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType type$73() {
        Class<?>[] parameters = {ItemStack.class, Map.class};
        return MethodType.methodType(void.class, parameters);
    }

    private static MethodHandle handle$96() {
        Linkage$ linked = Linkage$.cells.get(168);
        if (linked == null) {
            try {
                linked = Linkage$.keep(168, MethodHandles.lookup().findStatic(FpvHelmetItem.class, "v5suI", type$72()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage$.keep(168, null, Linkage$.failure(error));
            } catch (LinkageError error) {
                linked = Linkage$.keep(168, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodHandle handle$97() {
        Linkage$ linked = Linkage$.cells.get(169);
        if (linked == null) {
            try {
                linked = Linkage$.keep(169, MethodHandles.lookup().findStatic(FpvHelmetItem.class, "v5suI", type$60()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage$.keep(169, null, Linkage$.failure(error));
            } catch (LinkageError error) {
                linked = Linkage$.keep(169, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static void site$72(UUID p0, UUID p1) {
        Linkage$ linked = Linkage$.cells.get(170);
        if (linked == null) {
            try {
                linked = Linkage$.keep(170,
                        Linkage$.site(handle$0(), MethodHandles.lookup(), "dispatch", type$64(), 7458543293847752516L,
                        handle$79(), handle$81(), handle$82(), handle$80()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(170, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static Optional site$73(ItemStack p0) {
        Linkage$ linked = Linkage$.cells.get(171);
        if (linked == null) {
            try {
                linked = Linkage$.keep(171,
                        Linkage$.site(handle$0(), MethodHandles.lookup(), "resolve", type$57(), 2599320215170971521L,
                        handle$71(), handle$93(), handle$72(), handle$70()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(171, null, error);
            }
        }
        try {
            return (Optional) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static Optional site$74(ItemStack p0) {
        Linkage$ linked = Linkage$.cells.get(172);
        if (linked == null) {
            try {
                linked = Linkage$.keep(172,
                        Linkage$.site(handle$0(), MethodHandles.lookup(), "apply", type$57(), 87839106385997850L,
                        handle$90(), handle$67(), handle$91(), handle$68()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(172, null, error);
            }
        }
        try {
            return (Optional) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static Optional site$75(ItemStack p0, int p1) {
        Linkage$ linked = Linkage$.cells.get(173);
        if (linked == null) {
            try {
                linked = Linkage$.keep(173,
                        Linkage$.site(handle$0(), MethodHandles.lookup(), "run", type$74(), -3635293399473376124L,
                        handle$95(), handle$98(), handle$96(), handle$99()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(173, null, error);
            }
        }
        try {
            return (Optional) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static MethodType type$74() {
        Class<?>[] parameters = {ItemStack.class, int.class};
        return MethodType.methodType(Optional.class, parameters);
    }

    private static MethodHandle handle$98() {
        Linkage$ linked = Linkage$.cells.get(174);
        if (linked == null) {
            try {
                linked = Linkage$.keep(174, MethodHandles.lookup().findStatic(FpvHelmetItem.class, "wuhB", type$74()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage$.keep(174, null, Linkage$.failure(error));
            } catch (LinkageError error) {
                linked = Linkage$.keep(174, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodHandle handle$99() {
        Linkage$ linked = Linkage$.cells.get(175);
        if (linked == null) {
            try {
                linked = Linkage$.keep(175, MethodHandles.lookup().findStatic(FpvHelmetItem.class, "v5suI", type$71()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage$.keep(175, null, Linkage$.failure(error));
            } catch (LinkageError error) {
                linked = Linkage$.keep(175, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static void site$76(ItemStack p0) {
        Linkage$ linked = Linkage$.cells.get(176);
        if (linked == null) {
            try {
                linked = Linkage$.keep(176,
                        Linkage$.site(handle$0(), MethodHandles.lookup(), "invoke", type$58(), -805950347020069682L,
                        handle$72(), handle$92(), handle$69(), handle$71()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(176, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static void site$77(ItemStack p0) {
        Linkage$ linked = Linkage$.cells.get(177);
        if (linked == null) {
            try {
                linked = Linkage$.keep(177,
                        Linkage$.site(handle$0(), MethodHandles.lookup(), "apply", type$58(), 3056497512507540902L,
                        handle$68(), handle$91(), handle$90(), handle$65()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(177, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }
}
