package com.meltanor.drone;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.util.Optional;
import java.util.UUID;
import java.util.function.Consumer;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraftforge.entity.IEntityAdditionalSpawnData;

import software.bernie.geckolib.animatable.GeoEntity;

public class DroneEntity extends Mob implements RangeChecker, ValueSource, FlightController2, IEntityAdditionalSpawnData, GeoEntity {

    private static final long CS_SEED_23 = 4281573639321357767L;
    private static final long CS_SEED_24 = 7341861388807464433L;
    private static final long CS_SEED_25 = 5162380825306692514L;
    private static final long CS_SEED_26 = 6111303862217888293L;
    private static final long CS_SEED_27 = -2558718756422171295L;
    private static final long CS_SEED_28 = -8455262975543086514L;

    // Call sites and method handles are linked lazily and cached in Linkage cells by index;
    // a linkage failure is cached as well and rethrown on each use.
    private static Item resolveItem(String itemName) {
        Linkage linked = Linkage.cells.get(42);
        if (linked == null) {
            try {
                linked = Linkage.keep(42,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "resolve", stringToItemType(),
                        7216171198963814232L,
                        findInventoryStackByClassHandle(), getBombByNameHandle(), getDroneByNameHandle(),
                        findInventoryStackHandle()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(42, null, error);
            }
        }
        try {
            return (Item) ((CallSite) linked.get()).getTarget().invokeExact(itemName);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodType stringToItemType() {
        Class<?>[] p = {String.class}; return MethodType.methodType(Item.class, p);
    }

    private static MethodHandle findInventoryStackByClassHandle() {
        Linkage linked = Linkage.cells.get(43);
        if (linked == null) {
            try {
                linked = Linkage.keep(43, MethodHandles.lookup().findStatic(ModItems.class, "v5suI", playerClassToStackType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(43, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(43, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType playerClassToStackType() {
        Class<?>[] p = {Player.class, Class.class};
        return MethodType.methodType(ItemStack.class, p);
    }

    private static MethodHandle getBombByNameHandle() {
        Linkage linked = Linkage.cells.get(44);
        if (linked == null) {
            try {
                linked = Linkage.keep(44, MethodHandles.lookup().findStatic(ModItems.class, "v5suI", stringToItemType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(44, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(44, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodHandle getDroneByNameHandle() {
        Linkage linked = Linkage.cells.get(45);
        if (linked == null) {
            try {
                linked = Linkage.keep(45, MethodHandles.lookup().findStatic(ModItems.class, "ibzfxic", stringToItemType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(45, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(45, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodHandle findInventoryStackHandle() {
        Linkage linked = Linkage.cells.get(46);
        if (linked == null) {
            try {
                linked = Linkage.keep(46, MethodHandles.lookup().findStatic(ModItems.class, "v5suI", playerItemToStackType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(46, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(46, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType playerItemToStackType() {
        Class<?>[] p = {Player.class, Item.class};
        return MethodType.methodType(ItemStack.class, p);
    }

    private static ItemStack performFind(Player player, Item item) {
        Linkage linked = Linkage.cells.get(47);
        if (linked == null) {
            try {
                linked = Linkage.keep(47,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "perform", playerItemToStackType(),
                        9040520684627957165L,
                        getDroneByNameHandle(), findInventoryStackHandle(), lookupItemByNameHandle(),
                        findInventoryStackByClassHandle()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(47, null, error);
            }
        }
        try {
            return (ItemStack) ((CallSite) linked.get()).getTarget().invokeExact(player, item);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodHandle lookupItemByNameHandle() {
        Linkage linked = Linkage.cells.get(48);
        if (linked == null) {
            try {
                linked = Linkage.keep(48, MethodHandles.lookup().findStatic(ModItems.class, "wuhB", stringToItemType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(48, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(48, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static boolean dispatchLocal(UUID playerUuid) {
        Linkage linked = Linkage.cells.get(49);
        if (linked == null) {
            try {
                linked = Linkage.keep(49,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "dispatch", uuidToBooleanType(), CS_SEED_23,
                        entityTrackedHandle(), uuidCheckHandle(), uuidCheckAltHandle(), sendTrackedEntityStateHandle()),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(49, null, error);
            }
        }
        try {
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(playerUuid);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodHandle entityTrackedHandle() {
        Linkage linked = Linkage.cells.get(50);
        if (linked == null) {
            try {
                linked = Linkage.keep(50, MethodHandles.lookup().findStatic(PlayerTracker.class, "v5suI", entityToBooleanType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(50, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(50, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType entityToBooleanType() {
        Class<?>[] p = {Entity.class}; return MethodType.methodType(boolean.class, p);
    }

    private static MethodHandle sendTrackedEntityStateHandle() {
        Linkage linked = Linkage.cells.get(51);
        if (linked == null) {
            try {
                linked = Linkage.keep(51, MethodHandles.lookup().findStatic(PlayerTracker.class, "v5suI", trackedEntityType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(51, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(51, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType trackedEntityType() {
        Class<?>[] p = {TrackedEntityState.class}; return MethodType.methodType(void.class, p);
    }

    private static PlayerMirrorEntity dispatchGhost(UUID ownerUuid) {
        Linkage linked = Linkage.cells.get(52);
        if (linked == null) {
            try {
                linked = Linkage.keep(52,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "dispatch", uuidToGhostType(), CS_SEED_24,
                        discardGhostHandle(), getGhostHandle(), returnPlayerHandle(), sendPositionHandle()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(52, null, error);
            }
        }
        try {
            return (PlayerMirrorEntity) ((CallSite) linked.get()).getTarget().invokeExact(ownerUuid);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodType uuidToGhostType() {
        Class<?>[] p = {UUID.class}; return MethodType.methodType(PlayerMirrorEntity.class, p);
    }

    private static MethodHandle discardGhostHandle() {
        Linkage linked = Linkage.cells.get(53);
        if (linked == null) {
            try {
                linked = Linkage.keep(53, MethodHandles.lookup().findStatic(PlayerGhostManager.class, "ibzfxic", uuidVoidType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(53, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(53, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType uuidVoidType() {
        Class<?>[] p = {UUID.class}; return MethodType.methodType(void.class, p);
    }

    private static MethodHandle getGhostHandle() {
        Linkage linked = Linkage.cells.get(54);
        if (linked == null) {
            try {
                linked = Linkage.keep(54, MethodHandles.lookup().findStatic(PlayerGhostManager.class, "v5suI", uuidToGhostType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(54, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(54, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodHandle returnPlayerHandle() {
        Linkage linked = Linkage.cells.get(55);
        if (linked == null) {
            try {
                linked = Linkage.keep(55, MethodHandles.lookup().findStatic(PlayerGhostManager.class, "ibzfxic", playerVoidType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(55, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(55, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType playerVoidType() {
        Class<?>[] p = {Player.class}; return MethodType.methodType(void.class, p);
    }

    private static MethodHandle sendPositionHandle() {
        Linkage linked = Linkage.cells.get(56);
        if (linked == null) {
            try {
                linked = Linkage.keep(56, MethodHandles.lookup().findStatic(PlayerGhostManager.class, "ibzfxic", ghostVoidType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(56, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(56, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType ghostVoidType() {
        Class<?>[] p = {PlayerMirrorEntity.class}; return MethodType.methodType(void.class, p);
    }

    private static Optional resolveController(UUID ownerUuid) {
        Linkage linked = Linkage.cells.get(57);
        if (linked == null) {
            try {
                linked = Linkage.keep(57,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "resolve", uuidToOptionalType(), CS_SEED_25,
                        clearSavedReturnPositionHandle(), checkOwnerHandle(), bindDroneToPlayerHandle(),
                        findLinkedControllerHandle()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(57, null, error);
            }
        }
        try {
            return (Optional) ((CallSite) linked.get()).getTarget().invokeExact(ownerUuid);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodType uuidToOptionalType() {
        Class<?>[] p = {UUID.class}; return MethodType.methodType(Optional.class, p);
    }

    private static MethodHandle clearSavedReturnPositionHandle() {
        Linkage linked = Linkage.cells.get(58);
        if (linked == null) {
            try {
                linked = Linkage.keep(58, MethodHandles.lookup().findStatic(MeltaNorMod.class, "v5suI", playerVoidType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(58, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(58, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodHandle checkOwnerHandle() {
        Linkage linked = Linkage.cells.get(59);
        if (linked == null) {
            try {
                linked = Linkage.keep(59, MethodHandles.lookup().findStatic(MeltaNorMod.class, "v5suI", uuidToBooleanType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(59, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(59, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodHandle bindDroneToPlayerHandle() {
        Linkage linked = Linkage.cells.get(60);
        if (linked == null) {
            try {
                linked = Linkage.keep(60, MethodHandles.lookup().findStatic(MeltaNorMod.class, "v5suI", playerDroneVoidType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(60, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(60, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType playerDroneVoidType() {
        Class<?>[] p = {Player.class, DroneEntity.class}; return MethodType.methodType(void.class, p);
    }

    private static MethodHandle findLinkedControllerHandle() {
        Linkage linked = Linkage.cells.get(61);
        if (linked == null) {
            try {
                linked = Linkage.keep(61, MethodHandles.lookup().findStatic(MeltaNorMod.class, "ibzfxic", uuidToOptionalType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(61, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(61, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static DroneBody runBody(UUID ownerUuid) {
        Linkage linked = Linkage.cells.get(62);
        if (linked == null) {
            try {
                linked = Linkage.keep(62,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "run", uuidToBodyType(), CS_SEED_26,
                        getRemoteEntityIdHandle(), checkOwnerHandle(), findLinkedControllerHandle(), getDroneStateHandle()),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(62, null, error);
            }
        }
        try {
            return (DroneBody) ((CallSite) linked.get()).getTarget().invokeExact(ownerUuid);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodType uuidToBodyType() {
        Class<?>[] p = {UUID.class}; return MethodType.methodType(DroneBody.class, p);
    }

    private static MethodHandle getRemoteEntityIdHandle() {
        Linkage linked = Linkage.cells.get(63);
        if (linked == null) {
            try {
                linked = Linkage.keep(63, MethodHandles.lookup().findStatic(MeltaNorMod.class, "vmpmU", uuidToIntegerType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(63, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(63, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType uuidToIntegerType() {
        Class<?>[] p = {UUID.class}; return MethodType.methodType(Integer.class, p);
    }

    private static MethodHandle getDroneStateHandle() {
        Linkage linked = Linkage.cells.get(64);
        if (linked == null) {
            try {
                linked = Linkage.keep(64, MethodHandles.lookup().findStatic(MeltaNorMod.class, "rsDd50tfV", uuidToBodyType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(64, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(64, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static float readClientInput() {
        Linkage linked = Linkage.cells.get(65);
        if (linked == null) {
            try {
                linked = Linkage.keep(65,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "dispatch", floatSupplierType(), CS_SEED_27,
                        axisInputHandle(), clientInputValueHandle(), clientInputConsumerHandle(), clientInputFloatHandle()),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(65, null, error);
            }
        }
        try {
            return (float) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodType floatSupplierType() {
        Class<?>[] p = {}; return MethodType.methodType(float.class, p);
    }

    private static MethodHandle axisInputHandle() {
        Linkage linked = Linkage.cells.get(66);
        if (linked == null) {
            try {
                linked = Linkage.keep(66, MethodHandles.lookup().findStatic(ClientInputHandler.class, "v5suI", axisInputVoidType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(66, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(66, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType axisInputVoidType() {
        Class<?>[] p = {AxisInput.class}; return MethodType.methodType(void.class, p);
    }

    private static MethodHandle clientInputValueHandle() {
        Linkage linked = Linkage.cells.get(67);
        if (linked == null) {
            try {
                linked = Linkage.keep(67, MethodHandles.lookup().findStatic(ClientInputHandler.class, "eJDY", clientInputValueType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(67, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(67, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodHandle clientInputConsumerHandle() {
        Linkage linked = Linkage.cells.get(68);
        if (linked == null) {
            try {
                linked = Linkage.keep(68, MethodHandles.lookup().findStatic(ClientInputHandler.class, "v5suI", consumerVoidType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(68, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(68, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType consumerVoidType() {
        Class<?>[] p = {Consumer.class}; return MethodType.methodType(void.class, p);
    }

    private static MethodHandle clientInputFloatHandle() {
        Linkage linked = Linkage.cells.get(69);
        if (linked == null) {
            try {
                linked = Linkage.keep(69, MethodHandles.lookup().findStatic(ClientInputHandler.class, "vmpmU", floatSupplierType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(69, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(69, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static int dispatchHeight(Level level, int x, int z) {
        Linkage linked = Linkage.cells.get(70);
        if (linked == null) {
            try {
                linked = Linkage.keep(70,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "dispatch", levelIntIntType(), CS_SEED_28,
                        getBlockStateHandle(), hasFullChunkHandle(), getHeightAtHandle(), getSurfaceHeightHandle()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(70, null, error);
            }
        }
        try {
            return (int) ((CallSite) linked.get()).getTarget().invokeExact(level, x, z);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodType levelIntIntType() {
        Class<?>[] p = {Level.class, int.class, int.class}; return MethodType.methodType(int.class, p);
    }

    private static MethodHandle getBlockStateHandle() {
        Linkage linked = Linkage.cells.get(71);
        if (linked == null) {
            try {
                linked = Linkage.keep(71, MethodHandles.lookup().findStatic(ChunkLookup.class, "v5suI", levelBlockPosType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(71, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(71, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType levelBlockPosType() {
        Class<?>[] p = {Level.class, BlockPos.class}; return MethodType.methodType(BlockState.class, p);
    }

    private static MethodHandle hasFullChunkHandle() {
        Linkage linked = Linkage.cells.get(72);
        if (linked == null) {
            try {
                linked = Linkage.keep(72, MethodHandles.lookup().findStatic(ChunkLookup.class, "v5suI", levelIntIntBoolType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(72, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(72, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType levelIntIntBoolType() {
        Class<?>[] p = {Level.class, int.class, int.class}; return MethodType.methodType(boolean.class, p);
    }

    private static MethodHandle getHeightAtHandle() {
        Linkage linked = Linkage.cells.get(73);
        if (linked == null) {
            try {
                linked = Linkage.keep(73, MethodHandles.lookup().findStatic(ChunkLookup.class, "v5suI", levelHeightmapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(73, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(73, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType levelHeightmapType() {
        Class<?>[] p = {Level.class, Heightmap.Types.class, int.class, int.class}; return MethodType.methodType(int.class, p);
    }

    private static MethodHandle getSurfaceHeightHandle() {
        Linkage linked = Linkage.cells.get(74);
        if (linked == null) {
            try {
                linked = Linkage.keep(74, MethodHandles.lookup().findStatic(ChunkLookup.class, "ibzfxic", levelIntIntType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(74, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(74, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }
}
