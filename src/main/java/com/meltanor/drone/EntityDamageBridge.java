package com.meltanor.drone;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.atomic.AtomicReferenceArray;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

public final class EntityDamageBridge {
	private static boolean disabled;
	private static boolean initialized;
	private static Class<?> entityClass;
	private static Field entityStateField;
	private static Class<?> damageHookClass;
	private static Class<?> stateClass;
	private static Class<?> componentClass;
	private static Field componentField;
	private static Field configField;
	private static Field limitField;
	private static Field amountField;
	private static Field flagField;
	private static Field healthField;
	private static Method setHealthMethod;
	private static Constructor<?> damageConstructor;
	private static Constructor<?> healConstructor;
	private static Field handlerField;
	private static Method sendMethod;

	private EntityDamageBridge() {
	}

	// Resolves the reflective members once; any failure disables the bridge.
	private static void initialize() {
		if (initialized) {
			return;
		}
		initialized = true;
		try {
			entityClass = Class.forName(InvokeDispatch.decode("2oyndZQ3CC8AplMbfyIhAsUea+4I8TCn9pu8AxChJgvaJRD4FA==",
					5991875894067433470L));
			entityStateField = entityClass.getDeclaredField(InvokeDispatch.decode("u37uaE8y", 1016846198265934430L));
			entityStateField.setAccessible(true);
			damageHookClass = Class.forName(InvokeDispatch.decode("G73E59W0cIrqLKAHG0O1d+HgkafxSGw3xX5L2NE=",
					3643542245788286462L));
			stateClass = Class.forName(InvokeDispatch.decode(
					"yj5zDYeyJJEoz9em72nMdKbavTMlUrVyIovvt1jzoHlsMats1rIsuO4oVmwzxAoVrYDA060MT6NkmRXly4OuNIzi",
					-6532108493240032684L));
			componentClass = Class.forName(InvokeDispatch.decode(
					"qzw5wrQb90hI8Wlm/S00bWH1xg6G936DZI5OHerlVMqALY3/ROgxPLCpvU3jIEEP1yDq4Jb8I5HRQ3rE",
					-9135554173437681968L));
			Class<?> configOwner = Class.forName(InvokeDispatch.decode(
					"FZOoJEtN+mJ/M25hVd75mWmi/3oXGA+J74zO4ucjictWYTRRJdTxDo0DgrUZuA==", 8024860614666532667L));
			configField = configOwner.getDeclaredField(InvokeDispatch.decode("KttqpdRmCA==", -8250844563247691378L));
			configField.setAccessible(true);
			Class<?> configValues = Class.forName(InvokeDispatch.decode(
					"Oq5faNwioaknGXXntcY1yvL6j4VzlTPavCBBXoq6fICETmFepYvC0N5MWgNj+dvwJ5GVmBjV",
					7050889178624084544L));
			limitField = configValues.getDeclaredField(InvokeDispatch.decode("Lg17eBvn", -358662585065790292L));
			limitField.setAccessible(true);
			componentField = Class.forName(InvokeDispatch.decode(
					"qxjKJkHMlZ5wn2203iqDblsfCU6UUXURfs1GmvyIf97Ip6VR0xYN3YFVsu9P3x5U7fjDFS5/Jxk5MD/gkM5KfJPE",
					1158471388972139694L))
					.getDeclaredField(InvokeDispatch.decode("PRY7/e1yTjjQ3A==", 5361866049087984622L));
			componentField.setAccessible(true);
			Class<?> amountClass = Class.forName(InvokeDispatch.decode(
					"+tG7cNJdiy0hkUDcYxxfDBn5SvjUzHUW40cnFTBc7L/7Ep11k1ry/3Hne8bVIHGLLIui/iiEF2MrGJlWp7D7yksa5Occ",
					8831431835119096578L));
			amountField = amountClass.getDeclaredField(InvokeDispatch.decode("hBLtMS/0DbCu", 8923133668101694303L));
			amountField.setAccessible(true);
			flagField = amountClass.getDeclaredField(InvokeDispatch.decode("f3PZfjHksC6UVxA=", -4975018912479090194L));
			flagField.setAccessible(true);
			Class<?> healthClass = Class.forName(InvokeDispatch.decode(
					"ldZU3ApwaWppzI2Q4hkKPVigvnta1HkhSgwUQq60G9wo0gzrEm29wI2e2j7zIa/sf4lX5sWfycs=",
					-1449637677859905135L));
			healthField = healthClass.getDeclaredField(InvokeDispatch.decode("4aO8eGeRaLb/QPCv", 8592475960147859972L));
			healthField.setAccessible(true);
			setHealthMethod = healthClass.getMethod(InvokeDispatch.decode("RzJgjkY=", -754938828069805144L),
					double.class, boolean.class);
			damageConstructor = Class.forName(InvokeDispatch.decode(
					"1wa4NVn5jSrx16G1TcOw/oEHbZIiViQ+V5faPS7v50aAxeJQZ5DAcEoPZUHOV5pdEnOQJKKoNCMKE+2dS2x2yBtcNNDoishGpCr5",
					8406302963416816655L))
					.getConstructor(healthClass, double.class, double.class, double.class);
			healConstructor = Class.forName(InvokeDispatch.decode(
					"xxvSIPpZsVczZUlWjx5fxN94at7BUcO/n6hR1qfzgpafqKb/x+mNQatV4VSkGyre7U8s6KOuZRvyCDV8Tqe6x+ZVwqVS",
					-5802060038968935052L))
					.getConstructor(healthClass, double.class);
			Class<?> handlerClass = Class.forName(InvokeDispatch.decode(
					"dET2DREvcW1vdD0hlV7esQBIUiKn2WMQllI1Jpst/YuForg6mFRRnZWKQ9l04NEeFkylOC5dwV8=",
					-1075858771493902403L));
			handlerField = handlerClass.getDeclaredField(InvokeDispatch.decode("BhyjWzFKOPpAowTmBb2g",
					8835321203364852613L));
			handlerField.setAccessible(true);
			Class<?> busClass = Class.forName(InvokeDispatch.decode(
					"hZiqLqrRHiII+4wEv/UabvYlwQq0R96p9tD5naltlskZIYokcCw5UCDdLOKET/I2OyFUvI+61sc=",
					2994758067590938264L));
			Class<?> eventClass = Class.forName(InvokeDispatch.decode(
					"tur3A46NcrluyQ/MBuKlfKPpoEE6MUzZpl0jZ34hwskqZ/FQ7vgsQgwuMKvxC7O68NRjN+aS2/rkwg==",
					-2875599610523364287L));
			sendMethod = busClass.getMethod(InvokeDispatch.decode("00eEHH5K7JUZKs4ar4Pfcw==", 3546129498588608782L),
					eventClass);
		} catch (ClassNotFoundException exception) {
			disabled = true;
		} catch (Exception exception) {
			disabled = true;
		}
	}

	public static boolean isEnabled() {
		linkIsEnabled();
		return !disabled;
	}

	public static boolean isTargetEntity(Entity entity) {
		linkIsTargetEntity();
		return !disabled && entityClass.isInstance(entity);
	}

	public static boolean isHookedSource(DamageSource source) {
		linkIsHookedSource();
		if (disabled || source == null) {
			return false;
		}
		Class<?> enclosingClass = source.getClass().getEnclosingClass();
		return enclosingClass != null && damageHookClass.isAssignableFrom(enclosingClass);
	}

	public static boolean accumulateAmount(Entity entity, float amount) {
		linkAccumulateAmount();
		if (disabled) {
			return false;
		}
		try {
			Object state = entityStateField.get(entity);
			if (state == null || !stateClass.isInstance(state)) {
				return false;
			}
			if ((Boolean) flagField.get(state)) {
				return false;
			}
			Object target = amountField.get(state);
			Object component = componentField.get(state);
			if (component == null || !componentClass.isInstance(component)) {
				return false;
			}
			Object config = configField.get(component);
			int limit = (Integer) limitField.get(config);
			if (limit == 0) {
				return false;
			}
			double newHealth = (Double) healthField.get(target) + (double) amount;
			Object handler = handlerField.get(null);
			// Clamp at the limit and post the matching event before applying the new value.
			if (newHealth >= (double) limit) {
				newHealth = (double) limit;
				Object event = healConstructor.newInstance(target, (double) limit);
				sendMethod.invoke(handler, event);
			} else {
				Object event = damageConstructor.newInstance(target, (double) amount, 0.0D, (double) limit);
				sendMethod.invoke(handler, event);
			}
			setHealthMethod.invoke(target, newHealth, false);
			return true;
		} catch (Exception exception) {
			return false;
		}
	}

	public static List<Entity> findTargetEntities(Level level, AABB aabb) {
		linkFindTargetEntities();
		if (disabled) {
			return List.of();
		}
		return level.m_6249_((Entity) null, aabb, entity -> entity.m_6084_() && entityClass.isInstance(entity));
	}

	// Links and runs the dynamic call site that precedes the method body.
	private static void linkIsEnabled() {
		long siteSeed = 3261269213802752330L;
		int siteId = 0;
		CallSiteLinker linker = CallSiteLinker.cells.get(siteId);
		if (linker == null) {
			try {
				linker = CallSiteLinker.keep(siteId,
						CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "invoke",
								voidType(), siteSeed, accumulateAmountHandle(), isTargetEntityHandle(),
								initializeHandle(), findTargetEntitiesHandle()), null);
			} catch (LinkageError error) {
				linker = CallSiteLinker.keep(siteId, null, error);
			}
		}
		try {
			((CallSite) linker.get()).getTarget().invokeExact();
		} catch (Throwable throwable) {
			throw CallSiteLinker.pass(throwable);
		}
	}

	private static MethodHandle bootstrapHandle() {
		int siteId = 1;
		CallSiteLinker linker = CallSiteLinker.cells.get(siteId);
		if (linker == null) {
			try {
				linker = CallSiteLinker.keep(siteId,
						MethodHandles.lookup().findStatic(InvokeDispatch.class, "v5suI", bootstrapType()), null);
			} catch (ReflectiveOperationException exception) {
				linker = CallSiteLinker.keep(siteId, null, CallSiteLinker.failure(exception));
			} catch (LinkageError error) {
				linker = CallSiteLinker.keep(siteId, null, error);
			}
		}
		return (MethodHandle) linker.get();
	}

	private static MethodType bootstrapType() {
		Class<?>[] parameterTypes = new Class<?>[] { MethodHandles.Lookup.class, String.class, MethodType.class,
				long.class, MethodHandle[].class };
		return MethodType.methodType(CallSite.class, parameterTypes);
	}

	private static MethodType voidType() {
		Class<?>[] parameterTypes = new Class<?>[0];
		return MethodType.methodType(void.class, parameterTypes);
	}

	private static MethodHandle accumulateAmountHandle() {
		int siteId = 2;
		CallSiteLinker linker = CallSiteLinker.cells.get(siteId);
		if (linker == null) {
			try {
				linker = CallSiteLinker.keep(siteId, MethodHandles.lookup().findStatic(EntityDamageBridge.class,
						"accumulateAmount", accumulateAmountType()), null);
			} catch (ReflectiveOperationException exception) {
				linker = CallSiteLinker.keep(siteId, null, CallSiteLinker.failure(exception));
			} catch (LinkageError error) {
				linker = CallSiteLinker.keep(siteId, null, error);
			}
		}
		return (MethodHandle) linker.get();
	}

	private static MethodType accumulateAmountType() {
		Class<?>[] parameterTypes = new Class<?>[] { Entity.class, float.class };
		return MethodType.methodType(boolean.class, parameterTypes);
	}

	private static MethodHandle isTargetEntityHandle() {
		int siteId = 3;
		CallSiteLinker linker = CallSiteLinker.cells.get(siteId);
		if (linker == null) {
			try {
				linker = CallSiteLinker.keep(siteId, MethodHandles.lookup().findStatic(EntityDamageBridge.class,
						"isTargetEntity", isTargetEntityType()), null);
			} catch (ReflectiveOperationException exception) {
				linker = CallSiteLinker.keep(siteId, null, CallSiteLinker.failure(exception));
			} catch (LinkageError error) {
				linker = CallSiteLinker.keep(siteId, null, error);
			}
		}
		return (MethodHandle) linker.get();
	}

	private static MethodType isTargetEntityType() {
		Class<?>[] parameterTypes = new Class<?>[] { Entity.class };
		return MethodType.methodType(boolean.class, parameterTypes);
	}

	private static MethodHandle initializeHandle() {
		int siteId = 4;
		CallSiteLinker linker = CallSiteLinker.cells.get(siteId);
		if (linker == null) {
			try {
				linker = CallSiteLinker.keep(siteId, MethodHandles.lookup().findStatic(EntityDamageBridge.class,
						"initialize", voidType()), null);
			} catch (ReflectiveOperationException exception) {
				linker = CallSiteLinker.keep(siteId, null, CallSiteLinker.failure(exception));
			} catch (LinkageError error) {
				linker = CallSiteLinker.keep(siteId, null, error);
			}
		}
		return (MethodHandle) linker.get();
	}

	private static MethodHandle findTargetEntitiesHandle() {
		int siteId = 5;
		CallSiteLinker linker = CallSiteLinker.cells.get(siteId);
		if (linker == null) {
			try {
				linker = CallSiteLinker.keep(siteId, MethodHandles.lookup().findStatic(EntityDamageBridge.class,
						"findTargetEntities", findTargetEntitiesType()), null);
			} catch (ReflectiveOperationException exception) {
				linker = CallSiteLinker.keep(siteId, null, CallSiteLinker.failure(exception));
			} catch (LinkageError error) {
				linker = CallSiteLinker.keep(siteId, null, error);
			}
		}
		return (MethodHandle) linker.get();
	}

	private static MethodType findTargetEntitiesType() {
		Class<?>[] parameterTypes = new Class<?>[] { Level.class, AABB.class };
		return MethodType.methodType(List.class, parameterTypes);
	}

	private static void linkIsTargetEntity() {
		long siteSeed = 407687337407191698L;
		int siteId = 6;
		CallSiteLinker linker = CallSiteLinker.cells.get(siteId);
		if (linker == null) {
			try {
				linker = CallSiteLinker.keep(siteId,
						CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "invoke",
								voidType(), siteSeed, isEnabledHandle(), initializeHandle(),
								isTargetEntityHandle(), findTargetEntitiesHandle()), null);
			} catch (LinkageError error) {
				linker = CallSiteLinker.keep(siteId, null, error);
			}
		}
		try {
			((CallSite) linker.get()).getTarget().invokeExact();
		} catch (Throwable throwable) {
			throw CallSiteLinker.pass(throwable);
		}
	}

	private static MethodHandle isEnabledHandle() {
		int siteId = 7;
		CallSiteLinker linker = CallSiteLinker.cells.get(siteId);
		if (linker == null) {
			try {
				linker = CallSiteLinker.keep(siteId, MethodHandles.lookup().findStatic(EntityDamageBridge.class,
						"isEnabled", isEnabledType()), null);
			} catch (ReflectiveOperationException exception) {
				linker = CallSiteLinker.keep(siteId, null, CallSiteLinker.failure(exception));
			} catch (LinkageError error) {
				linker = CallSiteLinker.keep(siteId, null, error);
			}
		}
		return (MethodHandle) linker.get();
	}

	private static MethodType isEnabledType() {
		Class<?>[] parameterTypes = new Class<?>[0];
		return MethodType.methodType(boolean.class, parameterTypes);
	}

	private static void linkIsHookedSource() {
		long siteSeed = 2948544298261340424L;
		int siteId = 8;
		CallSiteLinker linker = CallSiteLinker.cells.get(siteId);
		if (linker == null) {
			try {
				linker = CallSiteLinker.keep(siteId,
						CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "run", voidType(),
								siteSeed, isHookedSourceHandle(), initializeHandle(),
								findTargetEntitiesHandle(), isEnabledHandle()), null);
			} catch (LinkageError error) {
				linker = CallSiteLinker.keep(siteId, null, error);
			}
		}
		try {
			((CallSite) linker.get()).getTarget().invokeExact();
		} catch (Throwable throwable) {
			throw CallSiteLinker.pass(throwable);
		}
	}

	private static MethodHandle isHookedSourceHandle() {
		int siteId = 9;
		CallSiteLinker linker = CallSiteLinker.cells.get(siteId);
		if (linker == null) {
			try {
				linker = CallSiteLinker.keep(siteId, MethodHandles.lookup().findStatic(EntityDamageBridge.class,
						"isHookedSource", isHookedSourceType()), null);
			} catch (ReflectiveOperationException exception) {
				linker = CallSiteLinker.keep(siteId, null, CallSiteLinker.failure(exception));
			} catch (LinkageError error) {
				linker = CallSiteLinker.keep(siteId, null, error);
			}
		}
		return (MethodHandle) linker.get();
	}

	private static MethodType isHookedSourceType() {
		Class<?>[] parameterTypes = new Class<?>[] { DamageSource.class };
		return MethodType.methodType(boolean.class, parameterTypes);
	}

	private static void linkAccumulateAmount() {
		long siteSeed = 4572482721703711276L;
		int siteId = 10;
		CallSiteLinker linker = CallSiteLinker.cells.get(siteId);
		if (linker == null) {
			try {
				linker = CallSiteLinker.keep(siteId,
						CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "dispatch",
								voidType(), siteSeed, findTargetEntitiesHandle(), isEnabledHandle(),
								initializeHandle(), isTargetEntityHandle()), null);
			} catch (LinkageError error) {
				linker = CallSiteLinker.keep(siteId, null, error);
			}
		}
		try {
			((CallSite) linker.get()).getTarget().invokeExact();
		} catch (Throwable throwable) {
			throw CallSiteLinker.pass(throwable);
		}
	}

	private static void linkFindTargetEntities() {
		long siteSeed = 7606806193427726171L;
		int siteId = 11;
		CallSiteLinker linker = CallSiteLinker.cells.get(siteId);
		if (linker == null) {
			try {
				linker = CallSiteLinker.keep(siteId,
						CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "invoke",
								voidType(), siteSeed, findTargetEntitiesHandle(), isEnabledHandle(),
								initializeHandle(), accumulateAmountHandle()), null);
			} catch (LinkageError error) {
				linker = CallSiteLinker.keep(siteId, null, error);
			}
		}
		try {
			((CallSite) linker.get()).getTarget().invokeExact();
		} catch (Throwable throwable) {
			throw CallSiteLinker.pass(throwable);
		}
	}

	// Caches each linked handle or call site, or the error raised while linking it.
	private static final class CallSiteLinker {
		static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(12);
		final Object value;
		final LinkageError error;

		CallSiteLinker(Object value, LinkageError error) {
			this.value = value;
			this.error = error;
		}

		static CallSiteLinker keep(int index, Object value, LinkageError error) {
			cells.compareAndSet(index, null, new CallSiteLinker(value, error));
			return cells.get(index);
		}

		Object get() {
			if (error != null) {
				throw error;
			}
			return value;
		}

		static Object site(MethodHandle handle, Object... args) {
			try {
				Object result = handle.invokeWithArguments(args);
				if (!(result instanceof CallSite)) {
					throw new ClassCastException();
				}
				if (!((CallSite) result).getTarget().type().equals(args[2])) {
					throw new WrongMethodTypeException();
				}
				return result;
			} catch (Error error) {
				throw error;
			} catch (Throwable throwable) {
				throw new BootstrapMethodError(throwable);
			}
		}

		static Object constant(MethodHandle handle, Object... args) {
			try {
				if (handle.type().parameterCount() < 2 || handle.type().parameterType(0) != MethodHandles.Lookup.class) {
					throw new BootstrapMethodError();
				}
				return MethodHandles.identity((Class) args[2]).invoke(handle.invokeWithArguments(args));
			} catch (Error error) {
				throw error;
			} catch (Throwable throwable) {
				throw new BootstrapMethodError(throwable);
			}
		}

		static LinkageError failure(ReflectiveOperationException exception) {
			if (exception.getCause() instanceof LinkageError) {
				return (LinkageError) exception.getCause();
			}
			LinkageError error = new IncompatibleClassChangeError(exception.getMessage());
			if (exception instanceof IllegalAccessException) {
				error = new IllegalAccessError(exception.getMessage());
			}
			if (exception instanceof NoSuchMethodException) {
				error = new NoSuchMethodError(exception.getMessage());
			}
			if (exception instanceof NoSuchFieldException) {
				error = new NoSuchFieldError(exception.getMessage());
			}
			error.initCause(exception.getCause() == null ? exception : exception.getCause());
			return error;
		}

		@SuppressWarnings("unchecked")
		static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
			throw (T) throwable;
		}
	}
}
