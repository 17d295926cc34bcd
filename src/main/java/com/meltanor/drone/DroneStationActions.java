package com.meltanor.drone;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReferenceArray;

import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.registries.ForgeRegistries;

import org.jetbrains.annotations.Nullable;

public final class DroneStationActions implements EffectDescriber, ActionCondition, EntityActionHandler {
   private static final String REFUEL_ACTION = "refuel";
   private static final String DRAIN_FUEL_ACTION = "drainFuel";
   private static final String CONNECT_LAPTOP_ACTION = "connectLaptop";
   private static final String INSTALL_POD_ACTION = "installPod";
   private static final String UNINSTALL_POD_ACTION = "uninstallPod";
   private static final String REMOVE_FROM_RAMP_ACTION = "removeFromRamp";
   private static final String RETRIEVE_WRECK_ACTION = "retrieveWreck";
   private static final int MAX_PODS = 8;
   private static final int MAX_WRECKS = 8;

   @Override
   public Component getDescription(Entity action, ActionContext state, Player context) {
      return Component.m_237119_();
   }

   @Override
   public List<ActionOption> getEffects(Entity action, ActionContext state, Player context) {
      DroneStationActions.DroneStatus status = invokeWrapDrone(action);
      if (status != null && context != null) {
         List options = new ArrayList(5);
         if (status.isLinked()) {
            if (status.getFuel() > InvokeDispatch.decodeDouble(2340470013764880271L, 8842571639091108646L)) {
               options.add(new ActionOption(
                  InvokeDispatch.decodeString("PX02kUnd", -5043691381997744874L),
                  Component.m_237115_(
                     InvokeDispatch.decodeString(
                        "iVfYxFIvU8M3UqpewKY6QLeNZ9OovHvSPV7iJlg0Z6E=", -4552690203670748526L
                     )
                  ),
                  invokeHasFueledCanister(context)
               ));
            }

            if (status.getBattery() > InvokeDispatch.decodeDouble(6236133045818188627L, 7478494296108628847L)) {
               options.add(new ActionOption(
                  InvokeDispatch.decodeString("8kZYUE70Dg6h", -2778536234877027057L),
                  Component.m_237110_(
                     InvokeDispatch.decodeString(
                        "LbxBmJAiVVpQVJ2b0vHvlRcoGgLsslRzyikumGQWx5iW8aDB", -6044502233067743628L
                     ),
                     new Object[]{String.format(InvokeDispatch.decodeString("uQ0j1Q==", -9139267805725769819L), status.getBattery())}
                  ),
                  invokeHasEmptyCanister(context)
               ));
            }
         }

         Item beta = invokeResolveItem(
            state,
            InvokeDispatch.decodeString("ixQCdRKtTnNDCfaCIQ==", -8685171491963127634L),
            (Item)ModItems.BETAFLIGHT.get()
         );
         options.add(
            new ActionOption(
               InvokeDispatch.decodeString("rWKLnNhSLHCviRfdXw==", -8888439751443630961L),
               Component.m_237115_(
                  InvokeDispatch.decodeString(
                     "orp7Ri3a4NuiJGwegX3Tomh8u3sFTv2MiLXSNDzKY17KXvZ7WNMfGA==", 8952861300127602851L
                  )
               ),
               invokeHasItem(context, beta)
            )
         );
         if (status.canInstallPod()) {
            options.add(
               new ActionOption(
                  InvokeDispatch.decodeString("96FhZUpx5+pehA==", 2053973653602545552L),
                  Component.m_237115_(
                     InvokeDispatch.decodeString(
                        "QyFiXwZMgC+zB60PG/WBh7Mqc+FdHv7sM2R2YChBlJhtvtHWBg==", -5256543097219432270L
                     )
                  ),
                  invokeHasItemOfClass(context, TooltipItem6.class)
               )
            );
         }

         if (status.canUninstallPod()) {
            options.add(
               new ActionOption(
                  InvokeDispatch.decodeString("0egNVjUBNozrbh8L", 4712319524068981637L),
                  Component.m_237115_(
                     InvokeDispatch.decodeString(
                        "R0lcMLKvjRBqOk6zl83ZzvZo9+06WaXo6FfuPdOPbRG/cDJCBzuJ", -4305946060483505309L
                     )
                  )
               )
            );
         }

         if (action instanceof RampEntity) {
            options.add(
               new ActionOption(
                  InvokeDispatch.decodeString("4r6dedOlxBNFjBHQXaU=", 3365746069983587108L),
                  Component.m_237115_(
                     InvokeDispatch.decodeString(
                        "9i5FtBc0KkfVfGqVzSYYrNuK3Ax0/jEIllLF4Jr9QbVM0xykv09489oa", -2340077577025103678L
                     )
                  ),
                  true,
                  8
               )
            );
         }

         if (action instanceof LoiteringMunitionEntity droneEntity && droneEntity.isWrecked()) {
            options.add(
               new ActionOption(
                  InvokeDispatch.decodeString("kYSGLfbEgO+21dbYdg==", 4948533132930826942L),
                  Component.m_237115_(
                     InvokeDispatch.decodeString(
                        "9Pgod/Fof5LMzXeIoPtTxKsLYswin8Wvm2xZSSygNNtSRq6gRRg=", 6847821008593645551L
                     )
                  ),
                  true,
                  8
               )
            );
         }

         return options;
      } else {
         return List.of();
      }
   }

   @Override
   public boolean execute(ServerPlayer context, Entity action, ActionContext state, String actionId) {
      DroneStationActions.DroneStatus status = runWrapDrone(action);
      if (status == null) {
         return false;
      }
      String key = actionId;
      int index = -1;
      switch (key.hashCode()) {
         case -1272918525:
            if (key.equals(InvokeDispatch.decodeString("+8V2EHklVUTSvxd0", -1159577627608105648L))) {
               index = 3;
            }
            break;
         case -934814103:
            if (key.equals(InvokeDispatch.decodeString("E56oZ6mX", -1648725790363248682L))) {
               index = 0;
            }
            break;
         case -241544242:
            if (key.equals(InvokeDispatch.decodeString("+sAHGE16V6zX", 5149417320170958407L))) {
               index = 1;
            }
            break;
         case 900426410:
            if (key.equals(InvokeDispatch.decodeString("oT72vAf4WHuEjg==", 4128405135257147523L))) {
               index = 2;
            }
            break;
         case 1455786880:
            if (key.equals(InvokeDispatch.decodeString("4hKHEytA8syA33ZgI+M=", -2852211758767495663L))) {
               index = 4;
            }
            break;
         case 1596251126:
            if (key.equals(InvokeDispatch.decodeString("ZggPNhF5m12fkNYASw==", -6009457016393659209L))) {
               index = 5;
            }
            break;
         default:
            break;
      }
      boolean result;
      switch (index) {
         case 0:
            result = status.refuel(context);
            break;
         case 1:
            result = status.drainFuel(context);
            break;
         case 2:
            result = status.installPod(context);
            break;
         case 3:
            result = status.uninstallPod(context);
            break;
         case 4:
            result = action instanceof RampEntity carrier && carrier.removeDrone(context);
            break;
         case 5:
            result = action instanceof LoiteringMunitionEntity droneEntity && droneEntity.retrieveWreck((Player) context);
            break;
         default:
            result = false;
            break;
      }
      return result;
   }

   @Override
   public boolean matches(Entity action, ActionContext state, String actionId) {
      return !InvokeDispatch.decodeString("sOhwIui8hRxhyYbUCw==", 8627802095683522453L).equals(actionId)
         ? false
         : invokeSendEntityState(action);
   }

   // The private static helpers below are bound by name through the call sites further down.

   // Whether the player carries a fuel canister that still holds fuel.
   private static boolean hasFueledCanister(Player context) {
      Inventory inventory = context.m_150109_();

      for (int i = 0; i < inventory.m_6643_(); i++) {
         ItemStack stack = inventory.m_8020_(i);
         if (stack.m_41720_() instanceof FuelCanItem
               && invokeFuel(stack) > InvokeDispatch.decodeDouble(-5456726122071627593L, 1163543342248886726L)) {
            return true;
         }
      }

      return false;
   }

   // Whether the player carries a fuel canister that is not yet full.
   private static boolean hasEmptyCanister(Player context) {
      Inventory inventory = context.m_150109_();

      for (int i = 0; i < inventory.m_6643_(); i++) {
         ItemStack stack = inventory.m_8020_(i);
         if (stack.m_41720_() instanceof FuelCanItem
               && invokeResolveFuel(stack) < InvokeDispatch.decodeDouble(-5292349303594887560L, 6433860500830670077L)) {
            return true;
         }
      }

      return false;
   }

   private static boolean hasItemOfClass(Player context, Class<? extends Item> itemClass) {
      Inventory inventory = context.m_150109_();

      for (int i = 0; i < inventory.m_6643_(); i++) {
         if (itemClass.isInstance(inventory.m_8020_(i).m_41720_())) {
            return true;
         }
      }

      return false;
   }

   private static boolean hasItem(Player context, Item item) {
      Inventory inventory = context.m_150109_();

      for (int i = 0; i < inventory.m_6643_(); i++) {
         if (inventory.m_8020_(i).m_150930_(item)) {
            return true;
         }
      }

      return false;
   }

   // Resolves the item id stored under the key, falling back when missing or unknown.
   private static Item resolveItem(ActionContext state, String key, Item fallback) {
      String id = state.getProperties().get(key);
      if (id != null && !id.isEmpty()) {
         ResourceLocation loc = ResourceLocation.m_135820_(id);
         if (loc == null) {
            return fallback;
         } else {
            Item item = (Item)ForgeRegistries.ITEMS.getValue(loc);
            return item != null ? item : fallback;
         }
      } else {
         return fallback;
      }
   }

   @Nullable
   private static DroneStationActions.DroneStatus wrapDrone(Entity action) {
      if (action instanceof LoiteringMunitionEntity droneEntity) {
         return new DroneStationActions.DroneStatus() {
            private boolean isReady() {
               return droneEntity.isParked() && droneEntity.getConfig().getLoadout().getModules().isEmpty();
            }

            @Override
            public double getBattery() {
               return droneEntity.getBattery();
            }

            @Override
            public double getFuel() {
               return droneEntity.getFuel();
            }

            @Override
            public boolean isLinked() {
               return droneEntity.isLinked();
            }

            @Override
            public boolean canInstallPod() {
               return this.isReady() && !droneEntity.hasPod();
            }

            @Override
            public boolean canUninstallPod() {
               return this.isReady() && droneEntity.hasPod();
            }

            @Override
            public boolean refuel(Player context) {
               return droneEntity.refuel(context);
            }

            @Override
            public boolean drainFuel(Player context) {
               return droneEntity.drainFuel(context);
            }

            @Override
            public boolean connectLaptop(Player context) {
               return droneEntity.connectLaptop(context);
            }

            @Override
            public boolean installPod(Player context) {
               return droneEntity.installPod(context);
            }

            @Override
            public boolean uninstallPod(Player context) {
               return droneEntity.uninstallPod(context);
            }
         };
      } else {
         return action instanceof RampEntity carrier && carrier.hasDrone() ? new DroneStationActions.DroneStatus() {
            private boolean isReady() {
               return carrier.isDroneParked()
                  && findDroneConfig(carrier.getDroneConfigId())
                     .getLoadout()
                     .getModules()
                     .isEmpty();
            }

            @Override
            public double getBattery() {
               return carrier.getDroneBattery();
            }

            @Override
            public double getFuel() {
               return carrier.getDroneFuel();
            }

            @Override
            public boolean isLinked() {
               return carrier.isDroneLinked();
            }

            @Override
            public boolean canInstallPod() {
               return this.isReady() && !carrier.droneHasPod();
            }

            @Override
            public boolean canUninstallPod() {
               return this.isReady() && carrier.droneHasPod();
            }

            @Override
            public boolean refuel(Player context) {
               return carrier.refuelDrone(context);
            }

            @Override
            public boolean drainFuel(Player context) {
               return carrier.drainDroneFuel(context);
            }

            @Override
            public boolean connectLaptop(Player context) {
               return carrier.connectLaptop(context);
            }

            @Override
            public boolean installPod(Player context) {
               return carrier.installPod(context);
            }

            @Override
            public boolean uninstallPod(Player context) {
               return carrier.uninstallPod(context);
            }

            private static DroneConfig findDroneConfig(String configId) {
               DroneStationActions.CallSiteCache linked = DroneStationActions.CallSiteCache.cells.get(0);
               if (linked == null) {
                  try {
                     linked = DroneStationActions.CallSiteCache.keep(0,
                           DroneStationActions.CallSiteCache.site(configBootstrapHandle(), MethodHandles.lookup(), "run",
                           stringToConfigType(), -9191387000580784133L, registryVoidHandle(), optionalConfigHandle(),
                           configListHandle(), configByIdHandle()), null);
                  } catch (LinkageError error) {
                     linked = DroneStationActions.CallSiteCache.keep(0, null, error);
                  }
               }
               try {
                  return (DroneConfig) ((CallSite) linked.get()).getTarget().invokeExact(configId);
               } catch (Throwable thrown) {
                  throw DroneStationActions.CallSiteCache.pass(thrown);
               }
            }

            private static MethodHandle configBootstrapHandle() {
               DroneStationActions.CallSiteCache linked = DroneStationActions.CallSiteCache.cells.get(1);
               if (linked == null) {
                  try {
                     linked = DroneStationActions.CallSiteCache.keep(1,
                           MethodHandles.lookup().findStatic(InvokeDispatch.class, "v5suI", configBootstrapType()), null);
                  } catch (ReflectiveOperationException error) {
                     linked = DroneStationActions.CallSiteCache.keep(1, null, DroneStationActions.CallSiteCache.failure(error));
                  } catch (LinkageError error) {
                     linked = DroneStationActions.CallSiteCache.keep(1, null, error);
                  }
               }
               return (MethodHandle) linked.get();
            }

            private static MethodType configBootstrapType() {
               Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class, long.class,
                     MethodHandle[].class};
               return MethodType.methodType(CallSite.class, parameters);
            }

            private static MethodType stringToConfigType() {
               Class<?>[] parameters = {String.class};
               return MethodType.methodType(DroneConfig.class, parameters);
            }

            private static MethodHandle registryVoidHandle() {
               DroneStationActions.CallSiteCache linked = DroneStationActions.CallSiteCache.cells.get(2);
               if (linked == null) {
                  try {
                     linked = DroneStationActions.CallSiteCache.keep(2,
                           MethodHandles.lookup().findStatic(DroneProfiles.class, "reload", registryVoidType()), null);
                  } catch (ReflectiveOperationException error) {
                     linked = DroneStationActions.CallSiteCache.keep(2, null, DroneStationActions.CallSiteCache.failure(error));
                  } catch (LinkageError error) {
                     linked = DroneStationActions.CallSiteCache.keep(2, null, error);
                  }
               }
               return (MethodHandle) linked.get();
            }

            private static MethodType registryVoidType() {
               Class<?>[] parameters = {};
               return MethodType.methodType(void.class, parameters);
            }

            private static MethodHandle optionalConfigHandle() {
               DroneStationActions.CallSiteCache linked = DroneStationActions.CallSiteCache.cells.get(3);
               if (linked == null) {
                  try {
                     linked = DroneStationActions.CallSiteCache.keep(3,
                           MethodHandles.lookup().findStatic(DroneProfiles.class, "find", stringOptionalType()), null);
                  } catch (ReflectiveOperationException error) {
                     linked = DroneStationActions.CallSiteCache.keep(3, null, DroneStationActions.CallSiteCache.failure(error));
                  } catch (LinkageError error) {
                     linked = DroneStationActions.CallSiteCache.keep(3, null, error);
                  }
               }
               return (MethodHandle) linked.get();
            }

            private static MethodType stringOptionalType() {
               Class<?>[] parameters = {String.class};
               return MethodType.methodType(Optional.class, parameters);
            }

            private static MethodHandle configListHandle() {
               DroneStationActions.CallSiteCache linked = DroneStationActions.CallSiteCache.cells.get(4);
               if (linked == null) {
                  try {
                     linked = DroneStationActions.CallSiteCache.keep(4,
                           MethodHandles.lookup().findStatic(DroneProfiles.class, "save", listTagType()), null);
                  } catch (ReflectiveOperationException error) {
                     linked = DroneStationActions.CallSiteCache.keep(4, null, DroneStationActions.CallSiteCache.failure(error));
                  } catch (LinkageError error) {
                     linked = DroneStationActions.CallSiteCache.keep(4, null, error);
                  }
               }
               return (MethodHandle) linked.get();
            }

            private static MethodType listTagType() {
               Class<?>[] parameters = {};
               return MethodType.methodType(ListTag.class, parameters);
            }

            private static MethodHandle configByIdHandle() {
               DroneStationActions.CallSiteCache linked = DroneStationActions.CallSiteCache.cells.get(5);
               if (linked == null) {
                  try {
                     linked = DroneStationActions.CallSiteCache.keep(5,
                           MethodHandles.lookup().findStatic(DroneProfiles.class, "get", stringToConfigType()), null);
                  } catch (ReflectiveOperationException error) {
                     linked = DroneStationActions.CallSiteCache.keep(5, null, DroneStationActions.CallSiteCache.failure(error));
                  } catch (LinkageError error) {
                     linked = DroneStationActions.CallSiteCache.keep(5, null, error);
                  }
               }
               return (MethodHandle) linked.get();
            }
         } : null;
      }
   }

   private static DroneStationActions.DroneStatus invokeWrapDrone(Entity entity) {
      DroneStationActions.CallSiteCache linked = DroneStationActions.CallSiteCache.cells.get(6);
      if (linked == null) {
         try {
            linked = DroneStationActions.CallSiteCache.keep(6,
                  DroneStationActions.CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "perform",
                  entityToDroneStatusType(), -38131448910883712L, wrapDroneHandle()), null);
         } catch (LinkageError error) {
            linked = DroneStationActions.CallSiteCache.keep(6, null, error);
         }
      }
      try {
         return (DroneStationActions.DroneStatus) ((CallSite) linked.get()).getTarget().invokeExact(entity);
      } catch (Throwable thrown) {
         throw DroneStationActions.CallSiteCache.pass(thrown);
      }
   }

   private static MethodHandle bootstrapHandle() {
      DroneStationActions.CallSiteCache linked = DroneStationActions.CallSiteCache.cells.get(7);
      if (linked == null) {
         try {
            linked = DroneStationActions.CallSiteCache.keep(7,
                  MethodHandles.lookup().findStatic(InvokeDispatch.class, "v5suI", bootstrapType()), null);
         } catch (ReflectiveOperationException error) {
            linked = DroneStationActions.CallSiteCache.keep(7, null, DroneStationActions.CallSiteCache.failure(error));
         } catch (LinkageError error) {
            linked = DroneStationActions.CallSiteCache.keep(7, null, error);
         }
      }
      return (MethodHandle) linked.get();
   }

   private static MethodType bootstrapType() {
      Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class, long.class,
            MethodHandle[].class};
      return MethodType.methodType(CallSite.class, parameters);
   }

   private static MethodType entityToDroneStatusType() {
      Class<?>[] parameters = {Entity.class};
      return MethodType.methodType(DroneStationActions.DroneStatus.class, parameters);
   }

   private static MethodHandle wrapDroneHandle() {
      DroneStationActions.CallSiteCache linked = DroneStationActions.CallSiteCache.cells.get(8);
      if (linked == null) {
         try {
            linked = DroneStationActions.CallSiteCache.keep(8,
                  MethodHandles.lookup().findStatic(DroneStationActions.class, "wrapDrone", entityToDroneStatusType()), null);
         } catch (ReflectiveOperationException error) {
            linked = DroneStationActions.CallSiteCache.keep(8, null, DroneStationActions.CallSiteCache.failure(error));
         } catch (LinkageError error) {
            linked = DroneStationActions.CallSiteCache.keep(8, null, error);
         }
      }
      return (MethodHandle) linked.get();
   }

   private static boolean invokeHasFueledCanister(Player player) {
      DroneStationActions.CallSiteCache linked = DroneStationActions.CallSiteCache.cells.get(9);
      if (linked == null) {
         try {
            linked = DroneStationActions.CallSiteCache.keep(9,
                  DroneStationActions.CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "invoke",
                  playerBooleanType(), -8250299373867986630L, hasFueledCanisterHandle()), null);
         } catch (LinkageError error) {
            linked = DroneStationActions.CallSiteCache.keep(9, null, error);
         }
      }
      try {
         return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(player);
      } catch (Throwable thrown) {
         throw DroneStationActions.CallSiteCache.pass(thrown);
      }
   }

   private static MethodType playerBooleanType() {
      Class<?>[] parameters = {Player.class};
      return MethodType.methodType(boolean.class, parameters);
   }

   private static MethodHandle hasFueledCanisterHandle() {
      DroneStationActions.CallSiteCache linked = DroneStationActions.CallSiteCache.cells.get(10);
      if (linked == null) {
         try {
            linked = DroneStationActions.CallSiteCache.keep(10,
                  MethodHandles.lookup().findStatic(DroneStationActions.class, "hasFueledCanister", playerBooleanType()), null);
         } catch (ReflectiveOperationException error) {
            linked = DroneStationActions.CallSiteCache.keep(10, null, DroneStationActions.CallSiteCache.failure(error));
         } catch (LinkageError error) {
            linked = DroneStationActions.CallSiteCache.keep(10, null, error);
         }
      }
      return (MethodHandle) linked.get();
   }

   private static boolean invokeHasEmptyCanister(Player player) {
      DroneStationActions.CallSiteCache linked = DroneStationActions.CallSiteCache.cells.get(11);
      if (linked == null) {
         try {
            linked = DroneStationActions.CallSiteCache.keep(11,
                  DroneStationActions.CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "resolve",
                  playerBooleanType(), -349827743816894406L, hasEmptyCanisterHandle()), null);
         } catch (LinkageError error) {
            linked = DroneStationActions.CallSiteCache.keep(11, null, error);
         }
      }
      try {
         return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(player);
      } catch (Throwable thrown) {
         throw DroneStationActions.CallSiteCache.pass(thrown);
      }
   }

   private static MethodHandle hasEmptyCanisterHandle() {
      DroneStationActions.CallSiteCache linked = DroneStationActions.CallSiteCache.cells.get(12);
      if (linked == null) {
         try {
            linked = DroneStationActions.CallSiteCache.keep(12,
                  MethodHandles.lookup().findStatic(DroneStationActions.class, "hasEmptyCanister", playerBooleanType()),
                  null);
         } catch (ReflectiveOperationException error) {
            linked = DroneStationActions.CallSiteCache.keep(12, null, DroneStationActions.CallSiteCache.failure(error));
         } catch (LinkageError error) {
            linked = DroneStationActions.CallSiteCache.keep(12, null, error);
         }
      }
      return (MethodHandle) linked.get();
   }

   private static Item invokeResolveItem(ActionContext state, String key, Item fallback) {
      DroneStationActions.CallSiteCache linked = DroneStationActions.CallSiteCache.cells.get(13);
      if (linked == null) {
         try {
            linked = DroneStationActions.CallSiteCache.keep(13,
                  DroneStationActions.CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "perform",
                  resolveItemType(), 1272034560958259829L, resolveItemHandle()), null);
         } catch (LinkageError error) {
            linked = DroneStationActions.CallSiteCache.keep(13, null, error);
         }
      }
      try {
         return (Item) ((CallSite) linked.get()).getTarget().invokeExact(state, key, fallback);
      } catch (Throwable thrown) {
         throw DroneStationActions.CallSiteCache.pass(thrown);
      }
   }

   private static MethodType resolveItemType() {
      Class<?>[] parameters = {ActionContext.class, String.class, Item.class};
      return MethodType.methodType(Item.class, parameters);
   }

   private static MethodHandle resolveItemHandle() {
      DroneStationActions.CallSiteCache linked = DroneStationActions.CallSiteCache.cells.get(14);
      if (linked == null) {
         try {
            linked = DroneStationActions.CallSiteCache.keep(14,
                  MethodHandles.lookup().findStatic(DroneStationActions.class, "resolveItem", resolveItemType()), null);
         } catch (ReflectiveOperationException error) {
            linked = DroneStationActions.CallSiteCache.keep(14, null, DroneStationActions.CallSiteCache.failure(error));
         } catch (LinkageError error) {
            linked = DroneStationActions.CallSiteCache.keep(14, null, error);
         }
      }
      return (MethodHandle) linked.get();
   }

   private static boolean invokeHasItem(Player player, Item item) {
      DroneStationActions.CallSiteCache linked = DroneStationActions.CallSiteCache.cells.get(15);
      if (linked == null) {
         try {
            linked = DroneStationActions.CallSiteCache.keep(15,
                  DroneStationActions.CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "perform",
                  playerItemBooleanType(), -6061028292324073423L, hasItemHandle()), null);
         } catch (LinkageError error) {
            linked = DroneStationActions.CallSiteCache.keep(15, null, error);
         }
      }
      try {
         return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(player, item);
      } catch (Throwable thrown) {
         throw DroneStationActions.CallSiteCache.pass(thrown);
      }
   }

   private static MethodType playerItemBooleanType() {
      Class<?>[] parameters = {Player.class, Item.class};
      return MethodType.methodType(boolean.class, parameters);
   }

   private static MethodHandle hasItemHandle() {
      DroneStationActions.CallSiteCache linked = DroneStationActions.CallSiteCache.cells.get(16);
      if (linked == null) {
         try {
            linked = DroneStationActions.CallSiteCache.keep(16,
                  MethodHandles.lookup().findStatic(DroneStationActions.class, "hasItem", playerItemBooleanType()), null);
         } catch (ReflectiveOperationException error) {
            linked = DroneStationActions.CallSiteCache.keep(16, null, DroneStationActions.CallSiteCache.failure(error));
         } catch (LinkageError error) {
            linked = DroneStationActions.CallSiteCache.keep(16, null, error);
         }
      }
      return (MethodHandle) linked.get();
   }

   private static boolean invokeHasItemOfClass(Player player, Class itemClass) {
      DroneStationActions.CallSiteCache linked = DroneStationActions.CallSiteCache.cells.get(17);
      if (linked == null) {
         try {
            linked = DroneStationActions.CallSiteCache.keep(17,
                  DroneStationActions.CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "perform",
                  playerClassBooleanType(), 8550314989637551467L, hasItemOfClassHandle()), null);
         } catch (LinkageError error) {
            linked = DroneStationActions.CallSiteCache.keep(17, null, error);
         }
      }
      try {
         return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(player, itemClass);
      } catch (Throwable thrown) {
         throw DroneStationActions.CallSiteCache.pass(thrown);
      }
   }

   private static MethodType playerClassBooleanType() {
      Class<?>[] parameters = {Player.class, Class.class};
      return MethodType.methodType(boolean.class, parameters);
   }

   private static MethodHandle hasItemOfClassHandle() {
      DroneStationActions.CallSiteCache linked = DroneStationActions.CallSiteCache.cells.get(18);
      if (linked == null) {
         try {
            linked = DroneStationActions.CallSiteCache.keep(18,
                  MethodHandles.lookup().findStatic(DroneStationActions.class, "hasItemOfClass", playerClassBooleanType()), null);
         } catch (ReflectiveOperationException error) {
            linked = DroneStationActions.CallSiteCache.keep(18, null, DroneStationActions.CallSiteCache.failure(error));
         } catch (LinkageError error) {
            linked = DroneStationActions.CallSiteCache.keep(18, null, error);
         }
      }
      return (MethodHandle) linked.get();
   }

   private static DroneStationActions.DroneStatus runWrapDrone(Entity entity) {
      DroneStationActions.CallSiteCache linked = DroneStationActions.CallSiteCache.cells.get(19);
      if (linked == null) {
         try {
            linked = DroneStationActions.CallSiteCache.keep(19,
                  DroneStationActions.CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "run",
                  entityToDroneStatusType(), -6221891066130160933L, wrapDroneHandle()), null);
         } catch (LinkageError error) {
            linked = DroneStationActions.CallSiteCache.keep(19, null, error);
         }
      }
      try {
         return (DroneStationActions.DroneStatus) ((CallSite) linked.get()).getTarget().invokeExact(entity);
      } catch (Throwable thrown) {
         throw DroneStationActions.CallSiteCache.pass(thrown);
      }
   }

   private static boolean invokeSendEntityState(Entity entity) {
      DroneStationActions.CallSiteCache linked = DroneStationActions.CallSiteCache.cells.get(20);
      if (linked == null) {
         try {
            linked = DroneStationActions.CallSiteCache.keep(20,
                  DroneStationActions.CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "dispatch",
                  entityBooleanType(), -6467176474778780942L, sendEntityStateHandle(), sendTrackedEntityStateHandle(),
                  localPlayerPositionHandle(), playUiSoundHandle()), null);
         } catch (LinkageError error) {
            linked = DroneStationActions.CallSiteCache.keep(20, null, error);
         }
      }
      try {
         return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(entity);
      } catch (Throwable thrown) {
         throw DroneStationActions.CallSiteCache.pass(thrown);
      }
   }

   private static MethodType entityBooleanType() {
      Class<?>[] parameters = {Entity.class};
      return MethodType.methodType(boolean.class, parameters);
   }

   private static MethodHandle sendEntityStateHandle() {
      DroneStationActions.CallSiteCache linked = DroneStationActions.CallSiteCache.cells.get(21);
      if (linked == null) {
         try {
            linked = DroneStationActions.CallSiteCache.keep(21,
                  MethodHandles.lookup().findStatic(PlayerTracker.class, "sendEntityState", entityBooleanType()), null);
         } catch (ReflectiveOperationException error) {
            linked = DroneStationActions.CallSiteCache.keep(21, null, DroneStationActions.CallSiteCache.failure(error));
         } catch (LinkageError error) {
            linked = DroneStationActions.CallSiteCache.keep(21, null, error);
         }
      }
      return (MethodHandle) linked.get();
   }

   private static MethodHandle sendTrackedEntityStateHandle() {
      DroneStationActions.CallSiteCache linked = DroneStationActions.CallSiteCache.cells.get(22);
      if (linked == null) {
         try {
            linked = DroneStationActions.CallSiteCache.keep(22,
                  MethodHandles.lookup().findStatic(PlayerTracker.class, "sendTrackedEntityState", trackedEntityVoidType()), null);
         } catch (ReflectiveOperationException error) {
            linked = DroneStationActions.CallSiteCache.keep(22, null, DroneStationActions.CallSiteCache.failure(error));
         } catch (LinkageError error) {
            linked = DroneStationActions.CallSiteCache.keep(22, null, error);
         }
      }
      return (MethodHandle) linked.get();
   }

   private static MethodType trackedEntityVoidType() {
      Class<?>[] parameters = {DroneEntity.class};
      return MethodType.methodType(void.class, parameters);
   }

   private static MethodHandle localPlayerPositionHandle() {
      DroneStationActions.CallSiteCache linked = DroneStationActions.CallSiteCache.cells.get(23);
      if (linked == null) {
         try {
            linked = DroneStationActions.CallSiteCache.keep(23,
                  MethodHandles.lookup().findStatic(PlayerTracker.class, "localPlayerPosition", uuidVec3Type()),
                  null);
         } catch (ReflectiveOperationException error) {
            linked = DroneStationActions.CallSiteCache.keep(23, null, DroneStationActions.CallSiteCache.failure(error));
         } catch (LinkageError error) {
            linked = DroneStationActions.CallSiteCache.keep(23, null, error);
         }
      }
      return (MethodHandle) linked.get();
   }

   private static MethodType uuidVec3Type() {
      Class<?>[] parameters = {UUID.class};
      return MethodType.methodType(Vec3.class, parameters);
   }

   private static MethodHandle playUiSoundHandle() {
      DroneStationActions.CallSiteCache linked = DroneStationActions.CallSiteCache.cells.get(24);
      if (linked == null) {
         try {
            linked = DroneStationActions.CallSiteCache.keep(24,
                  MethodHandles.lookup().findStatic(PlayerTracker.class, "playUiSound", noArgVoidType()), null);
         } catch (ReflectiveOperationException error) {
            linked = DroneStationActions.CallSiteCache.keep(24, null, DroneStationActions.CallSiteCache.failure(error));
         } catch (LinkageError error) {
            linked = DroneStationActions.CallSiteCache.keep(24, null, error);
         }
      }
      return (MethodHandle) linked.get();
   }

   private static MethodType noArgVoidType() {
      Class<?>[] parameters = {};
      return MethodType.methodType(void.class, parameters);
   }

   private static double invokeFuel(ItemStack stack) {
      DroneStationActions.CallSiteCache linked = DroneStationActions.CallSiteCache.cells.get(25);
      if (linked == null) {
         try {
            linked = DroneStationActions.CallSiteCache.keep(25,
                  DroneStationActions.CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "dispatch",
                  itemStackDoubleType(), 6638876612284268616L, isEmptyHandle(), getFuelHandle(), isFullHandle(),
                  setFuelHandle()), null);
         } catch (LinkageError error) {
            linked = DroneStationActions.CallSiteCache.keep(25, null, error);
         }
      }
      try {
         return (double) ((CallSite) linked.get()).getTarget().invokeExact(stack);
      } catch (Throwable thrown) {
         throw DroneStationActions.CallSiteCache.pass(thrown);
      }
   }

   private static MethodType itemStackDoubleType() {
      Class<?>[] parameters = {ItemStack.class};
      return MethodType.methodType(double.class, parameters);
   }

   private static MethodHandle isEmptyHandle() {
      DroneStationActions.CallSiteCache linked = DroneStationActions.CallSiteCache.cells.get(26);
      if (linked == null) {
         try {
            linked = DroneStationActions.CallSiteCache.keep(26,
                  MethodHandles.lookup().findStatic(FuelCanItem.class, "isEmpty", itemStackBooleanType()), null);
         } catch (ReflectiveOperationException error) {
            linked = DroneStationActions.CallSiteCache.keep(26, null, DroneStationActions.CallSiteCache.failure(error));
         } catch (LinkageError error) {
            linked = DroneStationActions.CallSiteCache.keep(26, null, error);
         }
      }
      return (MethodHandle) linked.get();
   }

   private static MethodType itemStackBooleanType() {
      Class<?>[] parameters = {ItemStack.class};
      return MethodType.methodType(boolean.class, parameters);
   }

   private static MethodHandle getFuelHandle() {
      DroneStationActions.CallSiteCache linked = DroneStationActions.CallSiteCache.cells.get(27);
      if (linked == null) {
         try {
            linked = DroneStationActions.CallSiteCache.keep(27,
                  MethodHandles.lookup().findStatic(FuelCanItem.class, "getFuel", itemStackDoubleType()), null);
         } catch (ReflectiveOperationException error) {
            linked = DroneStationActions.CallSiteCache.keep(27, null, DroneStationActions.CallSiteCache.failure(error));
         } catch (LinkageError error) {
            linked = DroneStationActions.CallSiteCache.keep(27, null, error);
         }
      }
      return (MethodHandle) linked.get();
   }

   private static MethodHandle isFullHandle() {
      DroneStationActions.CallSiteCache linked = DroneStationActions.CallSiteCache.cells.get(28);
      if (linked == null) {
         try {
            linked = DroneStationActions.CallSiteCache.keep(28,
                  MethodHandles.lookup().findStatic(FuelCanItem.class, "isFull", itemStackBooleanType()),
                  null);
         } catch (ReflectiveOperationException error) {
            linked = DroneStationActions.CallSiteCache.keep(28, null, DroneStationActions.CallSiteCache.failure(error));
         } catch (LinkageError error) {
            linked = DroneStationActions.CallSiteCache.keep(28, null, error);
         }
      }
      return (MethodHandle) linked.get();
   }

   private static MethodHandle setFuelHandle() {
      DroneStationActions.CallSiteCache linked = DroneStationActions.CallSiteCache.cells.get(29);
      if (linked == null) {
         try {
            linked = DroneStationActions.CallSiteCache.keep(29,
                  MethodHandles.lookup().findStatic(FuelCanItem.class, "setFuel", itemStackDoubleVoidType()), null);
         } catch (ReflectiveOperationException error) {
            linked = DroneStationActions.CallSiteCache.keep(29, null, DroneStationActions.CallSiteCache.failure(error));
         } catch (LinkageError error) {
            linked = DroneStationActions.CallSiteCache.keep(29, null, error);
         }
      }
      return (MethodHandle) linked.get();
   }

   private static MethodType itemStackDoubleVoidType() {
      Class<?>[] parameters = {ItemStack.class, double.class};
      return MethodType.methodType(void.class, parameters);
   }

   private static double invokeResolveFuel(ItemStack stack) {
      DroneStationActions.CallSiteCache linked = DroneStationActions.CallSiteCache.cells.get(30);
      if (linked == null) {
         try {
            linked = DroneStationActions.CallSiteCache.keep(30,
                  DroneStationActions.CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "resolve",
                  itemStackDoubleType(), -1830482499340899820L, getFuelHandle(), setFuelHandle(), isFullHandle(),
                  isEmptyHandle()), null);
         } catch (LinkageError error) {
            linked = DroneStationActions.CallSiteCache.keep(30, null, error);
         }
      }
      try {
         return (double) ((CallSite) linked.get()).getTarget().invokeExact(stack);
      } catch (Throwable thrown) {
         throw DroneStationActions.CallSiteCache.pass(thrown);
      }
   }

   private interface DroneStatus {
      double getBattery();

      double getFuel();

      boolean isLinked();

      boolean canInstallPod();

      boolean canUninstallPod();

      boolean refuel(Player player);

      boolean drainFuel(Player player);

      boolean connectLaptop(Player player);

      boolean installPod(Player player);

      boolean uninstallPod(Player player);
   }

   // Lazily linked call sites and method handles, one cell per site; a linkage failure is kept and rethrown.
   private static final class CallSiteCache {
      static final AtomicReferenceArray<DroneStationActions.CallSiteCache> cells = new AtomicReferenceArray<>(31);
      final Object value;
      final LinkageError error;

      CallSiteCache(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      static DroneStationActions.CallSiteCache keep(int cell, Object value, LinkageError error) {
         DroneStationActions.CallSiteCache created = new DroneStationActions.CallSiteCache(value, error);
         cells.compareAndSet(cell, null, created);
         return cells.get(cell);
      }

      Object get() {
         if (this.error != null) {
            throw this.error;
         } else {
            return this.value;
         }
      }

      static Object site(MethodHandle bootstrap, Object... arguments) {
         try {
            Object result = bootstrap.invokeWithArguments(arguments);
            if (!(result instanceof CallSite)) {
               throw new ClassCastException();
            } else if (!((CallSite)result).getTarget().type().equals(arguments[2])) {
               throw new WrongMethodTypeException();
            } else {
               return result;
            }
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      static Object constant(MethodHandle bootstrap, Object... arguments) {
         try {
            if (bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
               Object value = bootstrap.invokeWithArguments(arguments);
               return MethodHandles.identity((Class<?>)arguments[2]).invoke(value);
            } else {
               throw new BootstrapMethodError();
            }
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      static LinkageError failure(ReflectiveOperationException thrown) {
         if (thrown.getCause() instanceof LinkageError) {
            return (LinkageError)thrown.getCause();
         } else {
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

            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
         }
      }

      static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
         throw (T) throwable;
      }
   }
}
