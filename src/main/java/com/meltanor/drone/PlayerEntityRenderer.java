/*
 * Draws a mirror entity with a humanoid player model, picking the wide or slim model on every
 * render, setting both arm poses from the held stacks, and adding an armor layer and a held item
 * layer. The superclass reaches this code through the bridge overrides at the end of the class,
 * which cast to PlayerMirrorEntity and call typed methods such as renderPlayer, getSkinLocation
 * and shouldRenderLocalPlayer. Owner player info, arm poses and the mirror check go through call
 * sites built on first use from the InvokeDispatch bootstrap. Those sites, and any link failure,
 * are cached in the shared CallSiteLinkage cells. Thresholds, scale factors and the slim-model tag
 * come from InvokeDispatch decode calls.
 */
package com.meltanor.drone;

import com.mojang.blaze3d.vertex.PoseStack;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.HumanoidArmorModel;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.entity.layers.HumanoidArmorLayer;
import net.minecraft.client.renderer.entity.layers.ItemInHandLayer;
import net.minecraft.client.resources.DefaultPlayerSkin;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.CrossbowItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.scores.PlayerTeam;
import net.minecraft.world.scores.Team;

/**
 * Renders mirror entities with the player model, with armor and held item layers.
 *
 * Supports both wide (Steve) and slim (Alex) skins.
 */
public class PlayerEntityRenderer extends LivingEntityRenderer<PlayerMirrorEntity, PlayerModel<PlayerMirrorEntity>> {

    /**
     * Holds the model built with the false flag; renderPlayer writes it back into f_115290_
     * whenever the owner is not slim, because that field is overwritten on every render.
     */
    private final PlayerModel<PlayerMirrorEntity> wideModel;
    /**
     * Built from its own layer with the true flag and only put into f_115290_ when usesSlimModel
     * returns true.
     */
    private final PlayerModel<PlayerMirrorEntity> slimModel;

    /**
     * Sets up both body models, then registers the armor layer, built from two HumanoidArmorModel
     * instances and context.m_266367_(), and then the held item layer, with one m_115326_ call
     * each in that order.
     */
    public PlayerEntityRenderer(EntityRendererProvider.Context context) {
        // The wide model is the first model handed to the superclass; the float argument comes
        // from InvokeDispatch.decodeFloat.
        super(context,
              new PlayerModel<>(context.m_174023_(ModelLayers.f_171162_), false),
              InvokeDispatch.decodeFloat(-145250026, -6414257664842676874L));

        // Read back right after super, so wideModel is the very instance the superclass was given.
        this.wideModel = this.f_115290_;
        this.slimModel = new PlayerModel<>(context.m_174023_(ModelLayers.f_171166_), true);

        // Armor layer
        this.m_115326_(new HumanoidArmorLayer<>(this,
                new HumanoidArmorModel<>(context.m_174023_(ModelLayers.f_171164_)),
                new HumanoidArmorModel<>(context.m_174023_(ModelLayers.f_171165_)),
                context.m_266367_()));

        // Held item layer
        this.m_115326_(new ItemInHandLayer<>(this, context.m_234598_()));
    }

    /**
     * Three-step fallback: the owner's PlayerInfo from the resolvePlayerInfo call site, else
     * DefaultPlayerSkin keyed by the owner UUID, else the no-argument DefaultPlayerSkin call when
     * no owner UUID is stored.
     */
    public ResourceLocation getSkinLocation(PlayerMirrorEntity entity) {
        PlayerInfo info = resolvePlayerInfo(entity);
        if (info != null) {
            return info.m_105337_();
        }
        UUID ownerUuid = entity.getOwnerUuid();
        if (ownerUuid != null) {
            return DefaultPlayerSkin.m_118627_(ownerUuid);
        }
        return DefaultPlayerSkin.m_118626_();
    }

    /**
     * Returns true if the mirror entity uses Alex (slim) skin variant.
     */
    private boolean usesSlimModel(PlayerMirrorEntity entity) {
        // Uses a second call site, cell 3, bootstrapped with the same getPlayerInfo handle as
        // resolvePlayerInfo.
        PlayerInfo info = applyPlayerInfo(entity);
        if (info != null) {
            String skinModel = info.m_105336_();
            // Calling equals on the decoded tag means a null skinModel yields false instead of
            // throwing.
            return InvokeDispatch.decodeString("HI8zSA==", -5694788340239558829L).equals(skinModel);
        }
        // Without PlayerInfo, the choice falls back to the entity's isMirrorActive flag.
        return entity.isMirrorActive();
    }

    /** Looks up the owner's PlayerInfo on the client connection by owner UUID. */
    @Nullable
    private static PlayerInfo getPlayerInfo(PlayerMirrorEntity entity) {
        // Returns null when no owner UUID is stored or when m_91403_() is null; the UUID lookup
        // itself may also give null.
        UUID ownerUuid = entity.getOwnerUuid();
        if (ownerUuid != null) {
            Minecraft mc = Minecraft.m_91087_();
            if (mc.m_91403_() != null) {
                return mc.m_91403_().m_104949_(ownerUuid);
            }
        }
        return null;
    }

    /**
     * Per-render entry point reached from both m_7392_ bridges; the steps run as model choice,
     * state reset, arm poses, then the superclass render.
     */
    public void renderPlayer(PlayerMirrorEntity entity, float entityYaw, float partialTick,
                              PoseStack poseStack,
                              MultiBufferSource buffer, int packedLight) {
        // When m_21224_ is true, nothing is drawn and f_115290_ keeps whichever model the previous
        // render chose.
        if (entity.m_21224_()) {
            return; // Don't render dead/dying entities
        }

        // Pick the wide or slim model before vanilla rendering
        this.f_115290_ = usesSlimModel(entity) ? slimModel : wideModel;

        // Reset model state
        this.f_115290_.f_102610_ = false; // not young
        this.f_115290_.f_102817_ = false; // not crouching
        this.f_115290_.f_102818_ = 0.0F; // no swim amount

        // Arm poses from the held items
        applyArmPoses(entity, this.f_115290_);

        // The resets and arm poses are already on the chosen model, so the superclass render reads
        // them; calling it earlier would draw with the previous render's state.
        super.m_7392_(entity, entityYaw, partialTick, poseStack, buffer, packedLight);
    }

    /**
     * Sets both arm poses from the entity's held items.
     */
    private static void applyArmPoses(PlayerMirrorEntity entity, PlayerModel<PlayerMirrorEntity> model) {
        // The right arm goes through call site cell 4 and the left through cell 6; both sites get
        // the getArmPose handle, so each arm is resolved from its own stack.
        model.f_102816_ = runArmPose(entity, HumanoidArm.RIGHT);
        model.f_102815_ = performArmPose(entity, HumanoidArm.LEFT);
    }

    /**
     * Determines the pose for the given arm from the item held in that arm.
     */
    private static HumanoidModel.ArmPose getArmPose(PlayerMirrorEntity entity, HumanoidArm side) {
        // The arm that m_5737_ reports gets the m_21205_ stack and the other arm gets m_21206_;
        // for example, if m_5737_ is LEFT, a query for RIGHT reads m_21206_.
        ItemStack itemStack = side == entity.m_5737_()
                ? entity.m_21205_()
                : entity.m_21206_();

        // An empty stack returns before any item checks.
        if (itemStack.m_41619_()) {
            return HumanoidModel.ArmPose.EMPTY;
        }

        // Both conditions must hold: a stack of Items.f_42717_ that fails CrossbowItem.m_40932_
        // falls through to ITEM.
        if (itemStack.m_41720_() == Items.f_42717_ && CrossbowItem.m_40932_(itemStack)) {
            return HumanoidModel.ArmPose.CROSSBOW_HOLD;
        }

        // Every other non-empty stack, whatever its item, gets the generic ITEM pose.
        return HumanoidModel.ArmPose.ITEM;
    }

    /**
     * Reached through the m_7546_ bridge; passes three decoded factors to m_85841_, which depend
     * on neither the entity nor partialTick.
     */
    protected void scalePlayer(PlayerMirrorEntity entity, PoseStack poseStack, float partialTick) {
        poseStack.m_85841_(
                InvokeDispatch.decodeFloat(1215206159, 3432779942624546142L),
                InvokeDispatch.decodeFloat(923132570, -7415102477910626655L),
                InvokeDispatch.decodeFloat(-741927582, -3466665275354849954L)
        );
    }

    /**
     * Reached through the m_5523_ bridge; the superclass frustum test runs first, and a false
     * there is final.
     */
    public boolean shouldRenderLocalPlayer(PlayerMirrorEntity entity, Frustum frustum,
                                           double cameraX, double cameraY, double cameraZ) {
        if (!super.m_5523_(entity, frustum, cameraX, cameraY, cameraZ)) {
            return false;
        }

        Minecraft mc = Minecraft.m_91087_();
        // The following && chain short-circuits left to right, so runMirrorCheck, and the first
        // linking of its call site, only happen for a mirror owned by the local player.
        UUID ownerUuid = entity.getOwnerUuid();
        // The local player's own mirror is skipped when the camera is too close to it
        if (mc.f_91074_ != null && ownerUuid != null && ownerUuid.equals(mc.f_91074_.m_20148_()) && runMirrorCheck()) {
            // Offsets from the camera to the entity are compared squared, so no square root is
            // needed; for dx=1, dy=2, dz=2 the sum is 9, and the mirror is hidden when the decoded
            // limit is greater than 9.
            double dx = cameraX - entity.m_20185_();
            double dy = cameraY - entity.m_20186_();
            double dz = cameraZ - entity.m_20189_();
            if (dx * dx + dy * dy + dz * dz < InvokeDispatch.decodeDouble(-6766210801882162651L, 3898623630163780481L)) {
                return false;
            }
        }
        // A mirror owned by someone else, or one whose mirror check returns false, is drawn
        // whenever the frustum test passes.
        return true;
    }

    /**
     * Name tag visibility by distance and the owner's team rules.
     */
    protected boolean isNameVisible(PlayerMirrorEntity entity) {
        // Both m_6512_ bridges land here.
        return isNameVisibleForTeam(entity);
    }

    /**
     * Each check can veto, in this order: client objects present, Minecraft.m_91404_(), the
     * m_114471_ value, the owner name, then the team rule.
     */
    private boolean isNameVisibleForTeam(PlayerMirrorEntity entity) {
        Minecraft mc = Minecraft.m_91087_();
        // Without both f_91074_ and f_91073_ the tag is hidden, the same result as the final
        // return.
        if (mc.f_91074_ != null && mc.f_91073_ != null) {
            if (!Minecraft.m_91404_()) {
                return false;
            }
            // The value m_114471_ gives for the entity is compared with a decoded limit; only a
            // strictly greater value hides the tag, so an equal value still shows it.
            if (this.f_114476_.m_114471_(entity) > InvokeDispatch.decodeDouble(2157234553695447859L, -2881442284623286420L)) {
                return false;
            }
            String ownerName = entity.getOwnerName();
            // The owner name is also the team lookup key, so without one no team rule can apply
            // and the tag stays hidden.
            if (ownerName == null || ownerName.isEmpty()) {
                return false;
            }
            // The team is looked up by owner name through m_6188_().m_83500_; a null team skips
            // the switch and shows the tag.
            PlayerTeam team = mc.f_91073_.m_6188_().m_83500_(ownerName);
            if (team != null) {
                Team localTeam = mc.f_91074_.m_5647_();
                // Any rule value not listed here leaves the switch and reaches return true; for
                // example, with HIDE_FOR_OTHER_TEAMS and no local team, localTeam is null and the
                // tag is hidden.
                switch (team.m_7470_()) {
                    case NEVER:
                        return false;
                    case HIDE_FOR_OTHER_TEAMS:
                        return localTeam != null && team.m_83536_(localTeam);
                    case HIDE_FOR_OWN_TEAM:
                        // The inverse of the case above: the tag shows when there is no local
                        // team, or when m_83536_ rejects the local team.
                        return localTeam == null || !team.m_83536_(localTeam);
                }

            }
            return true;
        }
        return false;
    }

    /**
     * Render the owner's name as the name tag.
     */
    protected void renderPlayerName(PlayerMirrorEntity entity, Component displayName,
                                     PoseStack poseStack,
                                     MultiBufferSource buffer, int packedLight) {
        // The displayName argument is ignored; the tag always shows the stored owner name as a
        // literal component.
        String ownerName = entity.getOwnerName();
        // A null or empty owner name draws no tag at all rather than falling back to displayName.
        if (ownerName == null || ownerName.isEmpty()) {
            return;
        }

        Component nameComponent = Component.m_237113_(ownerName);
        super.m_7649_(entity, nameComponent, poseStack, buffer, packedLight);
    }

    // ─── Bridges from the erased renderer methods to the typed ones ───

    protected boolean m_6512_(LivingEntity entity) {
        // Each bridge casts to PlayerMirrorEntity, so an entity of any other type makes it throw
        // ClassCastException.
        return this.isNameVisible((PlayerMirrorEntity) entity);
    }

    protected void m_7546_(LivingEntity entity, PoseStack poseStack, float partialTick) {
        this.scalePlayer((PlayerMirrorEntity) entity, poseStack, partialTick);
    }

    @Override public void m_7392_(LivingEntity entity, float entityYaw, float partialTick,
                                  PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
        // This overload and the Entity overload below both route to renderPlayer.
        this.renderPlayer((PlayerMirrorEntity) entity, entityYaw, partialTick, poseStack, buffer, packedLight);
    }

    public ResourceLocation m_5478_(Entity entity) {
        return this.getSkinLocation((PlayerMirrorEntity) entity);
    }

    @Override protected void m_7649_(Entity entity, Component displayName,
                                      PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
        this.renderPlayerName((PlayerMirrorEntity) entity, displayName, poseStack, buffer, packedLight);
    }

    protected boolean m_6512_(Entity entity) {
        return this.isNameVisible((PlayerMirrorEntity) entity);
    }

    @Override public void m_7392_(Entity entity, float entityYaw, float partialTick,
                                  PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
        this.renderPlayer((PlayerMirrorEntity) entity, entityYaw, partialTick, poseStack, buffer, packedLight);
    }

    @Override public boolean m_5523_(Entity entity, Frustum frustum,
                                      double cameraX, double cameraY, double cameraZ) {
        // Returns the mirror-aware result, so the superclass test runs only through the super call
        // inside shouldRenderLocalPlayer.
        return this.shouldRenderLocalPlayer((PlayerMirrorEntity) entity, frustum, cameraX, cameraY, cameraZ);
    }

    // Dynamic call site to getPlayerInfo, linked through the InvokeDispatch bootstrap
    private static PlayerInfo resolvePlayerInfo(PlayerMirrorEntity entity) {
        // Cell 0 caches the call site, and a null slot means first use; concurrent first callers
        // may each build a site, but keep stores only the first one and every caller returns that.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                // The bootstrap receives a lookup, a name, the expected type, a long and the
                // getPlayerInfo handle; site then checks that the target has exactly the expected
                // type.
                linked = CallSiteLinkage.keep(0, CallSiteLinkage
                        .site(bootstrapHandle(), MethodHandles.lookup(), "resolve", playerInfoFromEntityType(),
                                -6581213315998026673L, getPlayerInfoHandle()), null);
            } catch (LinkageError caught) {
                // A link failure is cached as well, so later calls rethrow the same LinkageError
                // from get() without trying to link again.
                linked = CallSiteLinkage.keep(0, null, caught);
            }
        }
        try {
            // invokeExact needs the call shape to match the target exactly, PlayerMirrorEntity in
            // and PlayerInfo out, which is why the result is cast.
            return (PlayerInfo) ((CallSite) linked.get()).getTarget().invokeExact(entity);
        } catch (Throwable caught) {
            // Rethrows whatever the target threw, checked or not, without wrapping; pass always
            // throws, and the throw keyword is only there for the compiler.
            throw CallSiteLinkage.pass(caught);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Cell 1 caches the handle to InvokeDispatch.v5suI with the bootstrapType shape; every
        // site builder calls this method, so all sites share one bootstrap handle.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(InvokeDispatch.class,
                        "v5suI", bootstrapType()), null);
            } catch (ReflectiveOperationException caught) {
                // Reflection failures are turned into LinkageErrors by failure, so the same
                // cache-and-rethrow path covers them.
                linked = CallSiteLinkage.keep(1, null,
                        CallSiteLinkage.failure(caught));
            } catch (LinkageError caught) {
                linked = CallSiteLinkage.keep(1, null, caught);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        // The bootstrap shape: lookup, name, type, a long and an array of handles, returning a
        // CallSite.
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class, long.class,
                MethodHandle[].class};
        return MethodType.methodType(CallSite.class, parameters);
    }

    private static MethodType playerInfoFromEntityType() {
        Class<?>[] parameters = {PlayerMirrorEntity.class};
        return MethodType.methodType(PlayerInfo.class, parameters);
    }

    private static MethodHandle getPlayerInfoHandle() {
        // Cell 2 caches the handle to the private getPlayerInfo; the lookup is made from this
        // class, which grants private access.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(2,
                        MethodHandles.lookup().findStatic(PlayerEntityRenderer.class, "getPlayerInfo", playerInfoFromEntityType()), null);
            } catch (ReflectiveOperationException caught) {
                linked = CallSiteLinkage.keep(2, null,
                        CallSiteLinkage.failure(caught));
            } catch (LinkageError caught) {
                linked = CallSiteLinkage.keep(2, null, caught);
            }
        }
        return (MethodHandle) linked.get();
    }

    // Second dynamic call site to getPlayerInfo, used by usesSlimModel
    private static PlayerInfo applyPlayerInfo(PlayerMirrorEntity entity) {
        // Same pattern as resolvePlayerInfo but in its own cell with a different name and long, so
        // it is a separate site even though the target handle is shared.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(3, CallSiteLinkage
                        .site(bootstrapHandle(), MethodHandles.lookup(), "apply", playerInfoFromEntityType(),
                                4760173601593228616L, getPlayerInfoHandle()), null);
            } catch (LinkageError caught) {
                linked = CallSiteLinkage.keep(3, null, caught);
            }
        }
        try {
            return (PlayerInfo) ((CallSite) linked.get()).getTarget().invokeExact(entity);
        } catch (Throwable caught) {
            throw CallSiteLinkage.pass(caught);
        }
    }

    // Dynamic call site to the arm pose lookup, used for the right arm
    private static HumanoidModel.ArmPose runArmPose(PlayerMirrorEntity entity, HumanoidArm side) {
        // Cell 4 holds the right-arm site, typed by armPoseType and bootstrapped with the
        // getArmPose handle from cell 5.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(4, CallSiteLinkage
                        .site(bootstrapHandle(), MethodHandles.lookup(), "run", armPoseType(),
                                -489465071822016328L, getArmPoseHandle()), null);
            } catch (LinkageError caught) {
                linked = CallSiteLinkage.keep(4, null, caught);
            }
        }
        try {
            return (HumanoidModel.ArmPose) ((CallSite) linked.get()).getTarget().invokeExact(entity, side);
        } catch (Throwable caught) {
            throw CallSiteLinkage.pass(caught);
        }
    }

    private static MethodType armPoseType() {
        Class<?>[] parameters = {PlayerMirrorEntity.class, HumanoidArm.class};
        return MethodType.methodType(HumanoidModel.ArmPose.class, parameters);
    }

    private static MethodHandle getArmPoseHandle() {
        // Cell 5 caches the handle to the private getArmPose, shared by the sites in cells 4 and
        // 6.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(5,
                        MethodHandles.lookup().findStatic(PlayerEntityRenderer.class, "getArmPose", armPoseType()), null);
            } catch (ReflectiveOperationException caught) {
                linked = CallSiteLinkage.keep(5, null,
                        CallSiteLinkage.failure(caught));
            } catch (LinkageError caught) {
                linked = CallSiteLinkage.keep(5, null, caught);
            }
        }
        return (MethodHandle) linked.get();
    }

    // Dynamic call site to the arm pose lookup, used for the left arm
    private static HumanoidModel.ArmPose performArmPose(PlayerMirrorEntity entity, HumanoidArm side) {
        // Cell 6 holds the left-arm site, linked like cell 4 but under its own name and long.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(6, CallSiteLinkage
                        .site(bootstrapHandle(), MethodHandles.lookup(), "perform", armPoseType(),
                                8268124367958279516L, getArmPoseHandle()), null);
            } catch (LinkageError caught) {
                linked = CallSiteLinkage.keep(6, null, caught);
            }
        }
        try {
            return (HumanoidModel.ArmPose) ((CallSite) linked.get()).getTarget().invokeExact(entity, side);
        } catch (Throwable caught) {
            throw CallSiteLinkage.pass(caught);
        }
    }

    // Dynamic call site over the ClientDroneLookup checks, used by shouldRenderLocalPlayer
    private static boolean runMirrorCheck() {
        // Cell 7 holds a no-argument boolean site whose bootstrap receives four ClientDroneLookup
        // handles, in the order isViewing(UUID), isViewing(Player), droneGone(UUID),
        // seesWithOwnEyes(); the bootstrap decides how they combine.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(7, CallSiteLinkage
                        .site(bootstrapHandle(), MethodHandles.lookup(), "run", booleanNoArgsType(), -8137175361123018535L,
                                checkTicksHandle(), isOwnerHandle(), resetHandle(), tickHandle()), null);
            } catch (LinkageError caught) {
                linked = CallSiteLinkage.keep(7, null, caught);
            }
        }
        try {
            // The boolean cast with no arguments gives the exact ()boolean shape that site checked
            // against booleanNoArgsType.
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable caught) {
            throw CallSiteLinkage.pass(caught);
        }
    }

    private static MethodType booleanNoArgsType() {
        Class<?>[] parameters = {};
        return MethodType.methodType(boolean.class, parameters);
    }

    private static MethodHandle checkTicksHandle() {
        // Cells 8 to 11 each resolve one ClientDroneLookup static; the two isViewing overloads are
        // told apart only by MethodType, UUID here and Player in cell 9.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(8,
                        MethodHandles.lookup().findStatic(ClientDroneLookup.class, "isViewing", uuidBooleanType()), null);
            } catch (ReflectiveOperationException caught) {
                linked = CallSiteLinkage.keep(8, null,
                        CallSiteLinkage.failure(caught));
            } catch (LinkageError caught) {
                linked = CallSiteLinkage.keep(8, null, caught);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType uuidBooleanType() {
        Class<?>[] parameters = {UUID.class};
        return MethodType.methodType(boolean.class, parameters);
    }

    private static MethodHandle isOwnerHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(9,
                        MethodHandles.lookup().findStatic(ClientDroneLookup.class, "isViewing", playerBooleanType()), null);
            } catch (ReflectiveOperationException caught) {
                linked = CallSiteLinkage.keep(9, null,
                        CallSiteLinkage.failure(caught));
            } catch (LinkageError caught) {
                linked = CallSiteLinkage.keep(9, null, caught);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType playerBooleanType() {
        Class<?>[] parameters = {Player.class};
        return MethodType.methodType(boolean.class, parameters);
    }

    private static MethodHandle resetHandle() {
        // droneGone is looked up as (UUID)void, so this handle returns nothing even though the
        // combined site returns boolean.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(10,
                        MethodHandles.lookup().findStatic(ClientDroneLookup.class, "droneGone", uuidVoidType()), null);
            } catch (ReflectiveOperationException caught) {
                linked = CallSiteLinkage.keep(10, null,
                        CallSiteLinkage.failure(caught));
            } catch (LinkageError caught) {
                linked = CallSiteLinkage.keep(10, null, caught);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType uuidVoidType() {
        Class<?>[] parameters = {UUID.class};
        return MethodType.methodType(void.class, parameters);
    }

    private static MethodHandle tickHandle() {
        // seesWithOwnEyes is looked up with the same ()boolean type that the combined site
        // exposes.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(11);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(11,
                        MethodHandles.lookup().findStatic(ClientDroneLookup.class, "seesWithOwnEyes", booleanNoArgsType()), null);
            } catch (ReflectiveOperationException caught) {
                linked = CallSiteLinkage.keep(11, null,
                        CallSiteLinkage.failure(caught));
            } catch (LinkageError caught) {
                linked = CallSiteLinkage.keep(11, null, caught);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Per-slot cache of link results shared by every linking method above; each record is
     * immutable and holds a value, an error to rethrow, or both, with the error taking priority in
     * get().
     */
    private static final class CallSiteLinkage {
        /**
         * Twelve slots, cells 0 to 11, one for each site or handle built in this class; an index
         * of 12 or more would throw IndexOutOfBoundsException.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(12);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object source, LinkageError errorArg) {
            value = source;
            error = errorArg;
        }

        /**
         * compareAndSet from null means the first stored record wins; reading the slot again lets
         * a losing caller get the winner's record, which may hold an error even if the loser
         * succeeded.
         */
        static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
            return cells.get(cell);
        }

        /**
         * A stored error is thrown again on every call, so one failed link keeps that path failing
         * for as long as the class is loaded.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * args[2] is the MethodType given by the caller; apart from the two type checks, any
         * non-Error throwable from the bootstrap is wrapped in BootstrapMethodError, which callers
         * catch as a LinkageError and cache.
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object created = bootstrap.invokeWithArguments(args);
                if (!(created instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) created).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return created;
            } catch (Error caught) {
                throw caught;
            } catch (Throwable caught) {
                throw new BootstrapMethodError(caught);
            }
        }

        /**
         * Requires a bootstrap with at least two parameters and a Lookup first, then runs it and
         * passes the result through an identity handle for the class in args[2], which converts
         * the result to that class.
         */
        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error caught) {
                throw caught;
            } catch (Throwable caught) {
                throw new BootstrapMethodError(caught);
            }
        }

        /**
         * A LinkageError cause is returned as is; otherwise IllegalAccessException maps to
         * IllegalAccessError, NoSuchMethodException to NoSuchMethodError, NoSuchFieldException to
         * NoSuchFieldError and anything else to IncompatibleClassChangeError, with the exception's
         * cause, or the exception itself, attached.
         */
        static LinkageError failure(ReflectiveOperationException caught) {
            if (caught.getCause() instanceof LinkageError) {
                return (LinkageError) caught.getCause();
            }
            LinkageError failure = new IncompatibleClassChangeError(caught.getMessage());
            if (caught instanceof IllegalAccessException) {
                failure = new IllegalAccessError(caught.getMessage());
            }
            if (caught instanceof NoSuchMethodException) {
                failure = new NoSuchMethodError(caught.getMessage());
            }
            if (caught instanceof NoSuchFieldException) {
                failure = new NoSuchFieldError(caught.getMessage());
            }
            failure.initCause(caught.getCause() == null ? caught : caught.getCause());
            return failure;
        }

        /**
         * The unchecked cast to T lets a checked Throwable escape without being declared; callers
         * write throw pass(...) so the compiler sees the path end, though pass always throws
         * first.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
