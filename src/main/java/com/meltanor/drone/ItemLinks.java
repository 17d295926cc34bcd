/*
 * Keeps a thread-safe map from item UUIDs to drone UUIDs and finds the drone entity linked to an
 * item stack. findLinkedEntity sends helmet stacks through one call site and every other stack
 * through another; each call site takes the stack and returns an Optional drone UUID. On first
 * use, each call site is built by calling the InvokeDispatch.v5suI bootstrap with a long key and
 * four static method handles on FpvHelmetItem or DroneLinkItem. Handles, call sites and any
 * LinkageError raised while resolving them are stored in the LinkCell slots, and later calls reuse
 * whatever was stored first. The UUID is turned into an entity only on a ServerLevel.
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
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicReferenceArray;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * Manages linking between items and drone entities.
 * Maps item UUIDs to drone UUIDs.
 */
public class ItemLinks {
    // Maps item UUID to linked drone UUID with thread-safe concurrent access
    private static final Map<UUID, UUID> link_map = new ConcurrentHashMap<>();

	/**
	 * Replaces any drone already linked to this item. ConcurrentHashMap rejects null keys and
	 * values with a NullPointerException.
	 */
	public static void link(UUID item_uuid, UUID drone_uuid) {
        link_map.put(item_uuid, drone_uuid);
    }

	/**
	 * Removing an item that has no link does nothing.
	 */
	public static void unlink(UUID item_uuid) {
        link_map.remove(item_uuid);
    }

	public static boolean isLinked(UUID item_uuid) {
        return link_map.containsKey(item_uuid);
    }

	/**
	 * Returns null when the item has no link.
	 */
	public static UUID getLinked(UUID item_uuid) {
        return link_map.get(item_uuid);
    }

    /**
     * Finds the drone entity currently linked to this item.
     * @param level The level to search in
     * @param stack The item stack
     * @return Optional containing the linked drone, or empty if none found
     */
    public static Optional<DroneEntity> findLinkedEntity(Level level, ItemStack stack) {
        Optional<UUID> droneUUID;

        // Check if this is a helmet or drone link
        if (stack.m_41720_() instanceof FpvHelmetItem) {
            // Any stack whose m_41720_() result is an FpvHelmetItem uses the helmet call site in
            // slot 0.
            droneUUID = resolveDroneId(stack);
        } else {
            droneUUID = lookupDroneId(stack);
        }

        // Covering the null case in the switch makes a null level give empty instead of throwing.
        // Client levels, and any entity from m_8791_ that is not a DroneEntity, also give empty.
        return droneUUID.isEmpty() ? Optional.empty() : switch (level) {
            case ServerLevel serverLevel when serverLevel.m_8791_(droneUUID.get()) instanceof DroneEntity droneEntity -> Optional.of(droneEntity);
            case null, default -> Optional.empty();
        };
	}

	/**
	 * Cache slot 0 holds the helmet call site.
	 */
	private static Optional resolveDroneId(ItemStack stack) {
		LinkCell linked = LinkCell.cells.get(0);
		if (linked == null) {
			try {
				// The four handles are resolved before the call site, so a failure on any of them
				// is a LinkageError. That error is caught and stored in slot 0, and each later
				// call throws it again.
				linked = LinkCell.keep(0, LinkCell.site(ItemLinks.bootstrapHandle(), MethodHandles.lookup(), "resolve", ItemLinks.findDroneType(), -1049222146502656150L, ItemLinks.linkedDronesHandle(), ItemLinks.getDroneHandle(), ItemLinks.setLegacyChannelHandle(), ItemLinks.clearLinkedChannelsHandle()), null);
			} catch (LinkageError error) {
				linked = LinkCell.keep(0, null, error);
			}
		}
		try {
			// invokeExact needs the exact (ItemStack)Optional type, which the cast and the
			// parameter supply. site has already checked that the target has this type.
			// linked.get() throws any stored failure.
			return (Optional) ((CallSite) linked.get()).getTarget().invokeExact(stack);
		} catch (Throwable thrown) {
			// pass throws the original throwable unwrapped, even when it is a checked exception.
			// The throw keyword is never reached and is there only so the compiler sees the method
			// ending.
			throw LinkCell.pass(thrown);
		}
	}

	/**
	 * Cache slot 1 holds the bootstrap shared by both call sites.
	 */
	private static MethodHandle bootstrapHandle() {
		LinkCell linked = LinkCell.cells.get(1);
		if (linked == null) {
			try {
				linked = LinkCell.keep(1, MethodHandles.lookup().findStatic(InvokeDispatch.class, "v5suI", ItemLinks.bootstrapType()), null);
			} catch (ReflectiveOperationException error) {
				linked = LinkCell.keep(1, null, LinkCell.failure(error));
			} catch (LinkageError error) {
				linked = LinkCell.keep(1, null, error);
			}
		}
		return (MethodHandle) linked.get();
	}

	private static MethodType bootstrapType() {
		// The shape matches what site passes: lookup, name, call site type, the long key and the
		// handle array.
		return MethodType.methodType(CallSite.class, MethodHandles.Lookup.class, String.class, MethodType.class, Long.TYPE, MethodHandle[].class);
	}

	private static MethodType findDroneType() {
		// Serves both as the call site type and as the type of the two getLinkedDrone lookups.
		return MethodType.methodType(Optional.class, ItemStack.class);
	}

	private static MethodHandle linkedDronesHandle() {
		LinkCell linked = LinkCell.cells.get(2);
		if (linked == null) {
			try {
				// Slots 2 to 5 hold the four helmet handles, in the order the resolve call site
				// receives them.
				linked = LinkCell.keep(2, MethodHandles.lookup().findStatic(FpvHelmetItem.class, "getLinkedDrones", ItemLinks.linkedDronesType()), null);
			} catch (ReflectiveOperationException error) {
				linked = LinkCell.keep(2, null, LinkCell.failure(error));
			} catch (LinkageError error) {
				linked = LinkCell.keep(2, null, error);
			}
		}
		return (MethodHandle) linked.get();
	}

	private static MethodType linkedDronesType() {
		return MethodType.methodType(Map.class, ItemStack.class);
	}

	private static MethodHandle getDroneHandle() {
		LinkCell linked = LinkCell.cells.get(3);
		if (linked == null) {
			try {
				linked = LinkCell.keep(3, MethodHandles.lookup().findStatic(FpvHelmetItem.class, "getLinkedDrone", ItemLinks.findDroneType()), null);
			} catch (ReflectiveOperationException error) {
				linked = LinkCell.keep(3, null, LinkCell.failure(error));
			} catch (LinkageError error) {
				linked = LinkCell.keep(3, null, error);
			}
		}
		return (MethodHandle) linked.get();
	}

	private static MethodHandle setLegacyChannelHandle() {
		LinkCell linked = LinkCell.cells.get(4);
		if (linked == null) {
			try {
				// The target is found by its exact name, dOfFwvo, with type (ItemStack, int)void.
				linked = LinkCell.keep(4, MethodHandles.lookup().findStatic(FpvHelmetItem.class, "dOfFwvo", ItemLinks.itemIntVoidType()), null);
			} catch (ReflectiveOperationException error) {
				linked = LinkCell.keep(4, null, LinkCell.failure(error));
			} catch (LinkageError error) {
				linked = LinkCell.keep(4, null, error);
			}
		}
		return (MethodHandle) linked.get();
	}

	private static MethodType itemIntVoidType() {
		return MethodType.methodType(Void.TYPE, ItemStack.class, Integer.TYPE);
	}

	private static MethodHandle clearLinkedChannelsHandle() {
		LinkCell linked = LinkCell.cells.get(5);
		if (linked == null) {
			try {
				linked = LinkCell.keep(5, MethodHandles.lookup().findStatic(FpvHelmetItem.class, "clearChannels", ItemLinks.itemVoidType()), null);
			} catch (ReflectiveOperationException error) {
				linked = LinkCell.keep(5, null, LinkCell.failure(error));
			} catch (LinkageError error) {
				linked = LinkCell.keep(5, null, error);
			}
		}
		return (MethodHandle) linked.get();
	}

	private static MethodType itemVoidType() {
		return MethodType.methodType(Void.TYPE, ItemStack.class);
	}

	/**
	 * Cache slot 6 holds the call site for non-helmet stacks. It has the name "run", its own long
	 * key, and four DroneLinkItem handles stored in slots 7 to 10.
	 */
	private static Optional lookupDroneId(ItemStack stack) {
		LinkCell linked = LinkCell.cells.get(6);
		if (linked == null) {
			try {
				linked = LinkCell.keep(6, LinkCell.site(ItemLinks.bootstrapHandle(), MethodHandles.lookup(), "run", ItemLinks.findDroneType(), 9175478811729143031L, ItemLinks.isLinkedHandle(), ItemLinks.setLinkedDroneHandle(), ItemLinks.getItemDroneHandle(), ItemLinks.unlinkHandle()), null);
			} catch (LinkageError error) {
				linked = LinkCell.keep(6, null, error);
			}
		}
		try {
			return (Optional) ((CallSite) linked.get()).getTarget().invokeExact(stack);
		} catch (Throwable thrown) {
			throw LinkCell.pass(thrown);
		}
	}

	private static MethodHandle isLinkedHandle() {
		LinkCell linked = LinkCell.cells.get(7);
		if (linked == null) {
			try {
				// hasLink must be static with type (ItemStack)boolean, or the lookup fails and the
				// error is stored.
				linked = LinkCell.keep(7, MethodHandles.lookup().findStatic(DroneLinkItem.class, "hasLink", ItemLinks.itemBooleanType()), null);
			} catch (ReflectiveOperationException error) {
				linked = LinkCell.keep(7, null, LinkCell.failure(error));
			} catch (LinkageError error) {
				linked = LinkCell.keep(7, null, error);
			}
		}
		return (MethodHandle) linked.get();
	}

	private static MethodType itemBooleanType() {
		return MethodType.methodType(Boolean.TYPE, ItemStack.class);
	}

	private static MethodHandle setLinkedDroneHandle() {
		LinkCell linked = LinkCell.cells.get(8);
		if (linked == null) {
			try {
				linked = LinkCell.keep(8, MethodHandles.lookup().findStatic(DroneLinkItem.class, "setLinkedDrone", ItemLinks.itemUuidVoidType()), null);
			} catch (ReflectiveOperationException error) {
				linked = LinkCell.keep(8, null, LinkCell.failure(error));
			} catch (LinkageError error) {
				linked = LinkCell.keep(8, null, error);
			}
		}
		return (MethodHandle) linked.get();
	}

	private static MethodType itemUuidVoidType() {
		return MethodType.methodType(Void.TYPE, ItemStack.class, UUID.class);
	}

	private static MethodHandle getItemDroneHandle() {
		LinkCell linked = LinkCell.cells.get(9);
		if (linked == null) {
			try {
				linked = LinkCell.keep(9, MethodHandles.lookup().findStatic(DroneLinkItem.class, "getLinkedDrone", ItemLinks.findDroneType()), null);
			} catch (ReflectiveOperationException error) {
				linked = LinkCell.keep(9, null, LinkCell.failure(error));
			} catch (LinkageError error) {
				linked = LinkCell.keep(9, null, error);
			}
		}
		return (MethodHandle) linked.get();
	}

	private static MethodHandle unlinkHandle() {
		LinkCell linked = LinkCell.cells.get(10);
		if (linked == null) {
			try {
				linked = LinkCell.keep(10, MethodHandles.lookup().findStatic(DroneLinkItem.class, "clearLink", ItemLinks.itemVoidType()), null);
			} catch (ReflectiveOperationException error) {
				linked = LinkCell.keep(10, null, LinkCell.failure(error));
			} catch (LinkageError error) {
				linked = LinkCell.keep(10, null, error);
			}
		}
		return (MethodHandle) linked.get();
	}

	// Lazily resolved method handles and call sites, cached per index together with any linkage failure
	private static final class LinkCell {
		/**
		 * Eleven slots, indexes 0 to 10, one for each call site or handle above.
		 */
		static final AtomicReferenceArray<LinkCell> cells = new AtomicReferenceArray(11);
		final Object value;
		final LinkageError error;

		LinkCell(Object value, LinkageError error) {
			this.value = value;
			this.error = error;
		}

		static LinkCell keep(int index, Object value, LinkageError error) {
			// Only an empty slot is filled. If two threads race, the loser's cell is dropped and
			// both get the winner's cell, so every caller sees the same handle or the same
			// failure.
			cells.compareAndSet(index, null, new LinkCell(value, error));
			return (LinkCell) LinkCell.cells.get(index);
		}

		Object get() {
			// A stored failure is thrown again on every access. Resolution is never retried.
			if (this.error != null) {
				throw this.error;
			}

			return this.value;
		}

		/**
		 * args[2] must be the MethodType the caller will invoke with, for example
		 * (ItemStack)Optional for both call sites here.
		 */
		static Object site(MethodHandle bootstrap, Object... args) {
			try {
				Object instance = bootstrap.invokeWithArguments(args);

				if (!(instance instanceof CallSite)) {
					throw new ClassCastException();
				}

				// Any other target type would make the caller's invokeExact fail, so the mismatch
				// is reported here instead.
				if (!((CallSite) (Object) instance).getTarget().type().equals(args[2])) {
					throw new WrongMethodTypeException();
				}

				return instance;
			} catch (Error error) {
				throw error;
			} catch (Throwable throwable) {
				throw new BootstrapMethodError(throwable);
			}
		}

		static Object constant(MethodHandle bootstrap, Object... args) {
			try {
				// Requires a bootstrap that takes at least two parameters and has a Lookup first.
				if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
					throw new BootstrapMethodError();
				}

				// Passing the bootstrap result through identity for the class in args[2] converts
				// it to that type.
				return MethodHandles.identity((Class) args[2]).invoke(bootstrap.invokeWithArguments(args));
			} catch (Error error) {
				throw error;
			} catch (Throwable throwable) {
				throw new BootstrapMethodError(throwable);
			}
		}

		/**
		 * Turns a reflective exception into the matching LinkageError so it can be stored like any
		 * other. For example, a NoSuchMethodException with no cause becomes a NoSuchMethodError
		 * whose cause is that exception. A cause that is already a LinkageError is returned as it
		 * is.
		 */
		static LinkageError failure(ReflectiveOperationException reflectiveException) {
			if (reflectiveException.getCause() instanceof LinkageError) {
				return (LinkageError) reflectiveException.getCause();
			} else {
				// Used when the exception is none of the three kinds checked below.
				LinkageError error = new IncompatibleClassChangeError(reflectiveException.getMessage());

				if (reflectiveException instanceof IllegalAccessException) {
					error = new IllegalAccessError(reflectiveException.getMessage());
				}

				if (reflectiveException instanceof NoSuchMethodException) {
					error = new NoSuchMethodError(reflectiveException.getMessage());
				}

				if (reflectiveException instanceof NoSuchFieldException) {
					error = new NoSuchFieldError(reflectiveException.getMessage());
				}

				// The cause is the wrapped exception's own cause when it has one, otherwise the
				// exception itself.
				error.initCause(reflectiveException.getCause() == null ? reflectiveException : reflectiveException.getCause());
				return error;
			}
		}

		/**
		 * The cast to T is erased at runtime, so any throwable escapes unchanged. The
		 * RuntimeException return type lets callers write throw pass(x).
		 */
		static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
			throw (T) throwable;
		}

	}
}
