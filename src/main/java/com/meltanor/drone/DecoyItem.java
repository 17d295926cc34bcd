/*
 * Builds a DronePlacerItem2 variant that returns PASS for every use-on context and fills its
 * tooltip with keyed lines, including fuel figures when the stack qualifies. The two fuel queries
 * run through lazily linked call sites, dispatchBoolean and dispatchDouble. Each site is created
 * by handing CallSiteLinkage.site a bootstrap handle, a lookup, a name, a method type, a long key
 * and three FuelUtil handles. Every handle and site is resolved once into its own slot of
 * CallSiteLinkage.cells, and a failed resolution is stored there too, so later calls rethrow the
 * same error instead of retrying.
 */
package com.meltanor.drone;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.List;
import java.util.concurrent.atomic.AtomicReferenceArray;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

public class DecoyItem extends DronePlacerItem2 {
   public DecoyItem(Item.Properties props) {
      super(props);
   }

   /**
    * Returns PASS whatever the context holds, so no use-on action happens in this override.
    */
   @Override
   public InteractionResult m_6225_(UseOnContext context) {
      return InteractionResult.PASS;
   }

   @Override
   public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
      // Exactly one of the two keyed lines is added per call: the gray one when Screen.m_96638_()
      // is true, the dark gray one otherwise.
      if (Screen.m_96638_()) {
         tooltip.add(Component.m_237115_(InvokeDispatch.decodeString("x1tESvruqSPxq7ooMpVTt58Ler9x92Zz8ThE4LY=", 3243840552158498418L)).m_130940_(ChatFormatting.GRAY));
      } else {
         tooltip.add(Component.m_237115_(InvokeDispatch.decodeString("OmsQtv8yF4lVlxXtM3XCM5FyWDpjLurB", -753038927421969160L)).m_130940_(ChatFormatting.DARK_GRAY));
      }

      // The fuel line appears only when the "dispatch" site returns true for the stack. Its two
      // arguments are the stack's dispatchDouble value and a decoded constant, each formatted with
      // its own decoded pattern before being passed to the keyed component.
      if (dispatchBoolean(stack)) {
         tooltip.add(Component.m_237110_(InvokeDispatch.decodeString("3Ch88upXyf6gjgojmTBHfzPA4Bj/C3h2", -2350086288482834963L), new Object[]{
            String.format(InvokeDispatch.decodeString("8LTKHA==", -3359518822005287590L), dispatchDouble(stack)),
            String.format(InvokeDispatch.decodeString("FeHDQQ==", 2214941988219681830L), InvokeDispatch.decodeDouble(4931022055708402628L, 7197932091296336324L))
         }).m_130948_(Style.f_131099_.m_178520_(InvokeDispatch.decodeInt(-786840996, -562137787890918401L))));
      }
   }

   @Override
   protected String getDefaultDroneName() {
      // Computed on every call rather than stored.
      return InvokeDispatch.decodeString("68bg", 7139804768923063910L);
   }

   /**
    * Links cell 0 on first use: the site is named "dispatch", typed boolean(ItemStack), and given
    * the FuelUtil getFuel, hasFuel and setFuel handles in that order. The target is then called
    * with invokeExact, which needs exactly that type; site() has already checked it.
    */
   private static boolean dispatchBoolean(ItemStack stack) {
      CallSiteLinkage holder = CallSiteLinkage.cells.get(0);
      // If two threads both see null here, both link, but keep stores only the first holder and
      // both return that one.
      if (holder == null) {
         try {
            holder = CallSiteLinkage.keep(0,
               CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "dispatch", stackToBooleanType(), 203280151559359373L,
               readValueHandle(), hasValueHandle(), writeValueHandle()), null);
         } catch (LinkageError e) {
            // A failed link is stored with a null value, so holder.get() below rethrows this error
            // now and on every later call.
            holder = CallSiteLinkage.keep(0, null, e);
         }
      }

      try {
         // Any throwable from the target, checked or not, is rethrown unchanged through pass, so
         // this method declares none.
         return (boolean)((CallSite)holder.get()).getTarget().invokeExact(stack);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Resolves the static InvokeDispatch.v5suI with the bootstrapType signature once into cell 1.
    * Both sites in this class are bootstrapped through this handle.
    */
   private static MethodHandle bootstrapHandle() {
      CallSiteLinkage holder = CallSiteLinkage.cells.get(1);
      if (holder == null) {
         try {
            holder = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(InvokeDispatch.class, "v5suI", bootstrapType()), null);
         } catch (ReflectiveOperationException e) {
            // Reflective failures are converted to a LinkageError so they fit the same slot as
            // errors the lookup throws directly.
            holder = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(e));
         } catch (LinkageError e) {
            holder = CallSiteLinkage.keep(1, null, e);
         }
      }

      return (MethodHandle)holder.get();
   }

   /**
    * Shape of a bootstrap method: lookup, name and method type, then a long key and an array of
    * handles, returning a CallSite.
    */
   private static MethodType bootstrapType() {
      Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class, long.class, MethodHandle[].class};
      return MethodType.methodType(CallSite.class, parameters);
   }

   private static MethodType stackToBooleanType() {
      Class<?>[] parameters = {ItemStack.class};
      return MethodType.methodType(boolean.class, parameters);
   }

   /**
    * Cell 2 holds FuelUtil.getFuel as double(ItemStack). It is passed to both sites, first in
    * "dispatch" and last in "invoke".
    */
   private static MethodHandle readValueHandle() {
      CallSiteLinkage holder = CallSiteLinkage.cells.get(2);
      if (holder == null) {
         try {
            holder = CallSiteLinkage.keep(2, MethodHandles.lookup().findStatic(FuelUtil.class, "getFuel", stackToDoubleType()), null);
         } catch (ReflectiveOperationException e) {
            holder = CallSiteLinkage.keep(2, null, CallSiteLinkage.failure(e));
         } catch (LinkageError e) {
            holder = CallSiteLinkage.keep(2, null, e);
         }
      }

      return (MethodHandle)holder.get();
   }

   private static MethodType stackToDoubleType() {
      Class<?>[] parameters = {ItemStack.class};
      return MethodType.methodType(double.class, parameters);
   }

   /**
    * Cell 3 holds FuelUtil.hasFuel as boolean(ItemStack) and sits in the middle of both sites'
    * handle lists.
    */
   private static MethodHandle hasValueHandle() {
      CallSiteLinkage holder = CallSiteLinkage.cells.get(3);
      if (holder == null) {
         try {
            holder = CallSiteLinkage.keep(3, MethodHandles.lookup().findStatic(FuelUtil.class, "hasFuel", stackToBooleanType()), null);
         } catch (ReflectiveOperationException e) {
            holder = CallSiteLinkage.keep(3, null, CallSiteLinkage.failure(e));
         } catch (LinkageError e) {
            holder = CallSiteLinkage.keep(3, null, e);
         }
      }

      return (MethodHandle)holder.get();
   }

   /**
    * Cell 4 holds FuelUtil.setFuel as void(ItemStack, double). Renaming or retyping that method
    * makes this lookup fail, and the resulting NoSuchMethodError stays cached for the life of the
    * class.
    */
   private static MethodHandle writeValueHandle() {
      CallSiteLinkage holder = CallSiteLinkage.cells.get(4);
      if (holder == null) {
         try {
            holder = CallSiteLinkage.keep(4, MethodHandles.lookup().findStatic(FuelUtil.class, "setFuel", stackDoubleToVoidType()), null);
         } catch (ReflectiveOperationException e) {
            holder = CallSiteLinkage.keep(4, null, CallSiteLinkage.failure(e));
         } catch (LinkageError e) {
            holder = CallSiteLinkage.keep(4, null, e);
         }
      }

      return (MethodHandle)holder.get();
   }

   private static MethodType stackDoubleToVoidType() {
      Class<?>[] parameters = {ItemStack.class, double.class};
      return MethodType.methodType(void.class, parameters);
   }

   /**
    * Same pattern as dispatchBoolean, but uses cell 5, the name "invoke", the type
    * double(ItemStack), another key and the three FuelUtil handles in reverse order. The unboxed
    * double goes straight into the tooltip format.
    */
   private static double dispatchDouble(ItemStack stack) {
      CallSiteLinkage holder = CallSiteLinkage.cells.get(5);
      if (holder == null) {
         try {
            holder = CallSiteLinkage.keep(5,
               CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "invoke", stackToDoubleType(), 3585116018884792863L,
               writeValueHandle(), hasValueHandle(), readValueHandle()), null);
         } catch (LinkageError e) {
            holder = CallSiteLinkage.keep(5, null, e);
         }
      }

      try {
         return (double)((CallSite)holder.get()).getTarget().invokeExact(stack);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   // Links each call site once and caches either the result or the linkage error.
   private static final class CallSiteLinkage {
      /**
       * One slot per cached handle or site. Its length must cover every index used above, 0 to 5,
       * and each index must belong to exactly one member, or get() would hand back an object of
       * the wrong kind.
       */
      static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(6);
      /**
       * Only one of value and error is meaningful: keep is called either with a result and null,
       * or with null and an error.
       */
      final Object value;
      final LinkageError error;

      CallSiteLinkage(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      /**
       * Publishes a holder only if the slot is still empty, then rereads the slot. The caller
       * therefore gets whichever holder won the race, which may not be the one it built.
       */
      static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
         cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
         return cells.get(cell);
      }

      Object get() {
         if (this.error != null) {
            throw this.error;
         }
         return this.value;
      }

      /**
       * args run in order: lookup, name, method type, key, then handles, so args[2] is the
       * expected target type. A non-CallSite result or a target of any other type is rejected, and
       * anything that is not already an Error is wrapped in BootstrapMethodError, which callers
       * cache like any LinkageError.
       */
      static Object site(MethodHandle bootstrap, Object... args) {
         try {
            Object result = bootstrap.invokeWithArguments(args);
            if (!(result instanceof CallSite)) {
               throw new ClassCastException();
            }
            if (!((CallSite)result).getTarget().type().equals(args[2])) {
               throw new WrongMethodTypeException();
            }
            return result;
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      /**
       * Calls the bootstrap only if it takes at least two parameters and the first is a Lookup. It
       * then passes the result through identity on the class in args[2], which fails when the
       * result is not of that class.
       */
      static Object constant(MethodHandle bootstrap, Object... args) {
         try {
            if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
               throw new BootstrapMethodError();
            }
            return MethodHandles.identity((Class<?>)args[2]).invoke(bootstrap.invokeWithArguments(args));
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      /**
       * Maps a reflective exception to a LinkageError. A LinkageError cause is returned as is.
       * Otherwise IllegalAccessException becomes IllegalAccessError, NoSuchMethodException becomes
       * NoSuchMethodError, NoSuchFieldException becomes NoSuchFieldError, and any other kind
       * becomes IncompatibleClassChangeError, each keeping the message.
       */
      static LinkageError failure(ReflectiveOperationException e) {
         if (e.getCause() instanceof LinkageError) {
            return (LinkageError)e.getCause();
         }
         LinkageError failure = new IncompatibleClassChangeError(e.getMessage());
         if (e instanceof IllegalAccessException) {
            failure = new IllegalAccessError(e.getMessage());
         }
         if (e instanceof NoSuchMethodException) {
            failure = new NoSuchMethodError(e.getMessage());
         }
         if (e instanceof NoSuchFieldException) {
            failure = new NoSuchFieldError(e.getMessage());
         }
         // The new error's cause is the original cause if there is one, else the exception itself,
         // so the lookup failure stays in the stack trace.
         failure.initCause(e.getCause() == null ? e : e.getCause());
         return failure;
      }

      /**
       * T is inferred as an unchecked type at the call site, so a checked throwable passes through
       * without being declared or wrapped. The RuntimeException return type only lets callers
       * write throw pass(...).
       */
      static <T extends Throwable> RuntimeException pass(Throwable error) throws T {
         throw (T)error;
      }
   }
}
