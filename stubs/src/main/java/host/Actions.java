// Stand-in host (no Minecraft original): what the player's keyboard, mouse and vanilla commands do, for the fpvdrone mod.
package host;

import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.PauseScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.gui.screens.controls.ControlsScreen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.LocalNetwork;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.ForgeRegistry;
import org.lwjgl.glfw.GLFW;

/**
 * Each console command as a method. Player actions act on the client first and reach the server as a message, the
 * way Minecraft's MultiPlayerGameMode and ServerPlayerGameMode split them: the server side runs in the next tick.
 * Vanilla commands run on the server at once. Keys, mouse and screens go through the client's input handlers.
 */
public final class Actions {
    private final Game game;
    private double sentX;
    private double sentY;
    private double sentZ;
    private float sentYRot;
    private float sentXRot;

    Actions(Game game) {
        this.game = game;
    }

    private Minecraft mc() {
        return game.minecraft();
    }

    private LocalPlayer local() {
        return game.localPlayer();
    }

    private ServerPlayer sp() {
        return game.player();
    }

    private void toServer(Runnable work) {
        LocalNetwork.queueToServerDelivery(work);
    }

    // ---------------------------------------------------------------- vanilla commands

    /** A vanilla command line ("/give fpvdrone:drone 1"); runs on the server at once. */
    public void command(String line) {
        String[] a = line.trim().replaceFirst("^/", "").split("\\s+");
        game.onServer(() -> {
            switch (a[0]) {
                case "give" -> give(a[1], a.length > 2 ? Integer.parseInt(a[2]) : 1);
                case "setblock" -> setblock(blockPos(a, 1), a[4]);
                case "summon" -> summon(a[1], a.length > 4 ? pos(a, 2) : sp().m_20182_());
                case "tp" -> tp(pos(a, 1));
                case "damage" -> damage(entity(a[1]), Float.parseFloat(a[2]), a.length > 3 ? a[3] : "generic");
                case "kill" -> kill(entity(a[1]));
                case "gamemode" -> gamemode(a[1]);
                default -> game.out("unknown command: /" + a[0]);
            }
        });
        game.syncToClient();
    }

    private void give(String id, int count) {
        Item item = ((ForgeRegistry<Item>) ForgeRegistries.ITEMS).byId(id);
        if (item == null) {
            game.out("unknown item: " + id);
            return;
        }
        ItemStack stack = new ItemStack(item, count);
        if (!sp().m_150109_().m_36054_(stack)) {
            sp().m_36176_(stack, false);
        }
        game.out("gave " + count + " " + id + " to " + sp().m_36316_().getName());
    }

    private void setblock(BlockPos pos, String id) {
        Block block = ((ForgeRegistry<Block>) ForgeRegistries.BLOCKS).byId(id);
        if (block == null) {
            block = Blocks.byName(id);
        }
        if (block == null) {
            game.out("unknown block: " + id);
            return;
        }
        game.level().m_7731_(pos, block.m_49966_(), 3);
        game.out("set block " + pos.m_123341_() + " " + pos.m_123342_() + " " + pos.m_123343_() + " to " + id);
    }

    private void summon(String id, Vec3 pos) {
        EntityType<?> type = ((ForgeRegistry<EntityType<?>>) ForgeRegistries.ENTITY_TYPES).byId(id);
        if (type == null && (id.equals("villager") || id.equals("minecraft:villager"))) {
            type = EntityType.f_20492_; // the vanilla entity the mod's handlers react to
        }
        Entity entity = type == null ? null : type.m_20615_(game.level());
        if (entity == null) {
            game.out("unknown entity: " + id);
            return;
        }
        entity.m_7678_(pos.f_82479_, pos.f_82480_, pos.f_82481_, entity.m_146908_(), entity.m_146909_());
        game.level().m_7967_(entity);
        game.out("summoned " + Game.describe(entity));
    }

    private void tp(Vec3 pos) {
        sp().m_6021_(pos.f_82479_, pos.f_82480_, pos.f_82481_);
        game.out("teleported " + sp().m_36316_().getName() + " to " + Game.vec(pos));
    }

    private void damage(Entity target, float amount, String type) {
        if (target == null) {
            return;
        }
        boolean hurt = target.m_6469_(new DamageSource(damageType(type)), amount);
        game.out((hurt ? "damaged " : "could not damage ") + Game.describe(target) + " by " + amount + " (" + type + ")");
    }

    @SuppressWarnings("unchecked")
    private static ResourceKey<net.minecraft.world.damagesource.DamageType> damageType(String name) {
        String path = name.contains(":") ? name.substring(name.indexOf(':') + 1) : name;
        for (Field f : DamageTypes.class.getFields()) {
            try {
                if (f.get(null) instanceof ResourceKey<?> key && key.m_135782_().m_135815_().equals(path)) {
                    return (ResourceKey<net.minecraft.world.damagesource.DamageType>) key;
                }
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        throw new IllegalArgumentException("unknown damage type: " + name);
    }

    private void kill(Entity target) {
        if (target == null) {
            return;
        }
        if (target instanceof LivingEntity living) {
            living.m_6469_(living.m_269291_().m_269264_(), Float.MAX_VALUE);
        } else {
            target.m_6074_();
        }
        game.out("killed " + Game.describe(target));
    }

    private void gamemode(String mode) {
        sp().setGameMode(Player.GameMode.valueOf(mode.toUpperCase()));
        game.out("game mode of " + sp().m_36316_().getName() + " set to " + mode.toLowerCase());
    }

    /** A server entity by id ("@s" is the player). */
    private Entity entity(String id) {
        Entity e = id.equals("@s") ? sp() : game.level().m_6815_(Integer.parseInt(id));
        if (e == null) {
            game.out("no entity #" + id);
        }
        return e;
    }

    private Vec3 pos(String[] a, int from) {
        Vec3 p = sp().m_20182_();
        return new Vec3(coord(a[from], p.f_82479_), coord(a[from + 1], p.f_82480_), coord(a[from + 2], p.f_82481_));
    }

    private BlockPos blockPos(String[] a, int from) {
        return BlockPos.m_274446_(pos(a, from));
    }

    private static double coord(String s, double base) {
        if (s.startsWith("~")) {
            return base + (s.length() > 1 ? Double.parseDouble(s.substring(1)) : 0.0);
        }
        return Double.parseDouble(s);
    }

    // ---------------------------------------------------------------- the player

    public void select(int slot) {
        local().m_150109_().f_35977_ = slot;
        toServer(() -> sp().m_150109_().f_35977_ = slot);
    }

    /** Right-click in the air: each hand's item is used, on the client and then on the server. */
    public void use() {
        for (InteractionHand hand : InteractionHand.values()) {
            if (useHand(hand)) {
                return;
            }
        }
    }

    /** Right-click a block face: the held item's useOn, falling back to use, hand by hand as Minecraft does. */
    public void useOn(BlockPos pos, Direction face) {
        Vec3 at = new Vec3(pos.m_123341_() + 0.5 + face.m_122429_() * 0.5, pos.m_123342_() + 0.5 + face.m_122430_() * 0.5,
                pos.m_123343_() + 0.5 + face.m_122431_() * 0.5);
        BlockHitResult hit = new BlockHitResult(at, face, pos, false);
        for (InteractionHand hand : InteractionHand.values()) {
            InteractionResult result = useItemOn(local(), hand, hit);
            toServer(() -> useItemOn(sp(), hand, hit));
            if (result.m_19077_() || result == InteractionResult.FAIL) {
                return;
            }
            if (useHand(hand)) {
                return;
            }
        }
    }

    private boolean useHand(InteractionHand hand) {
        if (local().m_21120_(hand).m_41619_()) {
            return false;
        }
        InteractionResult result = useItem(local(), hand);
        toServer(() -> useItem(sp(), hand));
        return result.m_19077_();
    }

    /** MultiPlayerGameMode.useItem on the client, ServerPlayerGameMode.useItem on the server. */
    private static InteractionResult useItem(Player p, InteractionHand hand) {
        if (p.m_5833_()) {
            return InteractionResult.PASS;
        }
        Level level = p.m_9236_();
        ItemStack stack = p.m_21120_(hand);
        if (stack.m_41619_()) {
            return InteractionResult.PASS;
        }
        int count = stack.m_41613_();
        InteractionResultHolder<ItemStack> holder = stack.m_41682_(level, p, hand);
        ItemStack result = holder.m_19095_();
        if (result != stack) {
            p.m_21008_(hand, result);
        }
        if (!level.f_46443_) {
            if (p.m_7500_() && !result.m_41619_()) {
                result.m_41764_(count);
            }
            if (result.m_41619_()) {
                p.m_21008_(hand, ItemStack.f_41583_);
            }
        }
        return holder.m_19089_();
    }

    /** performUseItemOn (client) / ServerPlayerGameMode.useItemOn (server): the held item's useOn. */
    private static InteractionResult useItemOn(Player p, InteractionHand hand, BlockHitResult hit) {
        ItemStack stack = p.m_21120_(hand);
        if (p.m_5833_() || stack.m_41619_()) {
            return InteractionResult.PASS;
        }
        UseOnContext context = new UseOnContext(p, hand, hit);
        if (p.m_7500_()) {
            int count = stack.m_41613_();
            InteractionResult result = stack.m_41661_(context);
            stack.m_41764_(count);
            return result;
        }
        return stack.m_41661_(context);
    }

    /** Right-click an entity: Player.interactOn on both sides, then the held item's use when nothing took it. */
    public void interact(int id) {
        Entity target = game.level().m_6815_(id);
        Entity copy = target == null ? null : game.clientCopy(target);
        if (copy == null) {
            game.out("no entity #" + id + " on the client");
            return;
        }
        for (InteractionHand hand : InteractionHand.values()) {
            InteractionResult result = local().m_5833_() ? InteractionResult.PASS : local().m_36157_(copy, hand);
            toServer(() -> {
                if (!target.m_213877_() && !sp().m_5833_()) {
                    sp().m_36157_(target, hand);
                }
            });
            if (result.m_19077_() || useHand(hand)) {
                return;
            }
        }
    }

    /** Left-click an entity: the server hurts it as a player's attack (1 damage by hand). */
    public void attack(int id) {
        Entity target = game.level().m_6815_(id);
        if (target == null) {
            game.out("no entity #" + id);
            return;
        }
        toServer(() -> {
            if (!target.m_213877_() && target != sp()) {
                target.m_6469_(sp().m_269291_().m_269075_(sp()), 1.0F);
            }
        });
    }

    public void sneak(boolean on) {
        mc().f_91066_.f_92090_.m_7249_(on);
        local().m_20260_(on);
        toServer(() -> sp().m_20260_(on));
    }

    public void look(float yaw, float pitch) {
        local().m_146922_(yaw);
        local().m_146926_(Math.max(-90.0F, Math.min(90.0F, pitch)));
        local().f_20885_ = yaw;
        sendPosition();
    }

    /**
     * The client's movement message: the server player takes the local player's position and rotation, unless the
     * server teleported the player after the client took it (as the server awaits the teleport's acknowledgement).
     */
    void sendPosition() {
        LocalPlayer p = local();
        if (p.m_20185_() == sentX && p.m_20186_() == sentY && p.m_20189_() == sentZ && p.m_146908_() == sentYRot
                && p.m_146909_() == sentXRot) {
            return;
        }
        positionSent();
        double x = sentX;
        double y = sentY;
        double z = sentZ;
        float yRot = sentYRot;
        float xRot = sentXRot;
        boolean onGround = p.m_20096_();
        int teleports = sp().f_8906_.teleports().size();
        toServer(() -> {
            if (sp().f_8906_.teleports().size() != teleports) {
                return;
            }
            sp().m_19890_(x, y, z, yRot, xRot);
            sp().f_20885_ = yRot;
            sp().m_6853_(onGround);
        });
    }

    void positionSent() {
        sentX = local().m_20185_();
        sentY = local().m_20186_();
        sentZ = local().m_20189_();
        sentYRot = local().m_146908_();
        sentXRot = local().m_146909_();
    }

    // ---------------------------------------------------------------- input

    /** A key mapping (by name, e.g. key.jump) or a key (key.keyboard.enter): press = down then up. */
    public void key(String name, String action) {
        KeyMapping mapping = KeyMapping.byName(name);
        InputConstants.Key key = mapping != null ? mapping.getKey() : keyByName(name);
        if (key == null) {
            game.out("unknown key mapping: " + name);
            return;
        }
        boolean down = !action.equals("up");
        boolean up = !action.equals("down");
        if (key.m_84873_() == -1 && mapping != null) {
            mapping.m_7249_(down && !up);
            return;
        }
        if (down) {
            keyEvent(key, GLFW.GLFW_PRESS);
        }
        if (up) {
            keyEvent(key, GLFW.GLFW_RELEASE);
        }
    }

    private void keyEvent(InputConstants.Key key, int action) {
        if (key.m_84868_() == InputConstants.Type.MOUSE) {
            mc().f_91067_.onPress(game.window(), key.m_84873_(), action, 0);
        } else if (key.m_84868_() == InputConstants.Type.SCANCODE) {
            mc().f_91068_.m_90893_(game.window(), -1, key.m_84873_(), action, 0);
        } else {
            mc().f_91068_.m_90893_(game.window(), key.m_84873_(), 0, action, 0);
        }
    }

    /** key.keyboard.NAME (a GLFW_KEY_NAME) or key.mouse.left/right/middle. */
    private static InputConstants.Key keyByName(String name) {
        if (name.startsWith("key.mouse.")) {
            return switch (name.substring(10)) {
                case "left" -> InputConstants.Type.MOUSE.m_84895_(0);
                case "right" -> InputConstants.Type.MOUSE.m_84895_(1);
                case "middle" -> InputConstants.Type.MOUSE.m_84895_(2);
                default -> null;
            };
        }
        String glfw = "GLFW_KEY_" + name.replaceFirst("^key\\.keyboard\\.", "").toUpperCase().replace('.', '_');
        try {
            return InputConstants.Type.KEYSYM.m_84895_(GLFW.class.getField(glfw).getInt(null));
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }

    /** Moves the mouse by (dx, dy) window pixels; with no screen open it turns the player as Minecraft does. */
    public void mouseMove(double dx, double dy) {
        var mouse = mc().f_91067_;
        mouse.onMove(game.window(), mouse.m_91589_() + dx, mouse.m_91594_() + dy);
        double[] delta = mouse.takeDelta();
        if (mouse.m_91600_() && mc().f_91080_ == null) {
            double s = mc().f_91066_.m_231964_().m_231551_() * 0.6 + 0.2;
            double f = s * s * s * 8.0;
            LocalPlayer p = local();
            p.m_146922_(p.m_146908_() + (float) (delta[0] * f * 0.15));
            p.m_146926_(Math.max(-90.0F, Math.min(90.0F, p.m_146909_() + (float) (delta[1] * f * 0.15))));
            p.f_20885_ = p.m_146908_();
            sendPosition();
        }
    }

    public void mouseScroll(double amount) {
        mc().f_91067_.onScroll(game.window(), 0.0, amount);
    }

    /** Clicks at (x, y) in GUI coordinates (the screen's), with button 0 left, 1 right, 2 middle. */
    public void mouseClick(double x, double y, int button) {
        var mouse = mc().f_91067_;
        double scale = mc().m_91268_().m_85449_();
        mouse.onMove(game.window(), x * scale, y * scale);
        mouse.takeDelta();
        mouse.onPress(game.window(), button, GLFW.GLFW_PRESS, 0);
        mouse.onPress(game.window(), button, GLFW.GLFW_RELEASE, 0);
    }

    // ---------------------------------------------------------------- screens

    public void open(String name) {
        Minecraft mc = mc();
        Screen screen = switch (name) {
            case "controls" -> new ControlsScreen(mc.f_91080_, mc.f_91066_);
            case "pause" -> new PauseScreen(true);
            case "title" -> new TitleScreen();
            case "inventory" -> new InventoryScreen(local(), new InventoryMenu(local().m_150109_(), true, local()));
            default -> null;
        };
        if (screen == null) {
            game.out("unknown screen: " + name + " (controls, pause, title, inventory)");
            return;
        }
        mc.m_91152_(screen);
    }

    public void screen() {
        Screen screen = mc().f_91080_;
        if (screen == null) {
            game.out("no screen open");
            return;
        }
        game.out("screen " + Game.screenName(screen) + " " + screen.f_96543_ + "x" + screen.f_96544_);
        Describe.widgets(screen, "  ").forEach(game::out);
    }

    /** Presses the widget with this label: the mouse moves to its middle and clicks. */
    public void click(String label) {
        Screen screen = mc().f_91080_;
        AbstractWidget widget = screen == null ? null : Describe.find(screen, label);
        if (widget == null) {
            game.out("no widget labelled \"" + label + "\"");
            return;
        }
        mouseClick(widget.m_252754_() + Describe.width(widget) / 2.0, widget.m_252907_() + Describe.height(widget) / 2.0, 0);
    }

    public void type(String text) {
        text.codePoints().forEach(c -> mc().f_91068_.m_90889_(game.window(), c, 0));
    }

    public void esc() {
        mc().f_91068_.m_90893_(game.window(), GLFW.GLFW_KEY_ESCAPE, 0, GLFW.GLFW_PRESS, 0);
        mc().f_91068_.m_90893_(game.window(), GLFW.GLFW_KEY_ESCAPE, 0, GLFW.GLFW_RELEASE, 0);
    }

    // ---------------------------------------------------------------- state

    public void entities() {
        for (Entity e : game.level().entitiesInLevel()) {
            Entity copy = game.clientCopy(e);
            game.out(Game.describe(e) + " " + e.getClass().getSimpleName() + " at " + Game.vec(e.m_20182_())
                    + (copy == null ? ", no client copy" : ", client at " + Game.vec(copy.m_20182_())));
        }
    }

    public void entity(int id) {
        Entity e = game.level().m_6815_(id);
        if (e == null) {
            game.out("no entity #" + id);
            return;
        }
        game.out(Game.describe(e) + " " + e.getClass().getName());
        game.out("  position " + Game.vec(e.m_20182_()) + String.format(" rotation %.1f %.1f", e.m_146908_(), e.m_146909_())
                + " motion " + Game.vec(e.m_20184_()) + (e.m_20096_() ? " on ground" : ""));
        if (e instanceof LivingEntity living) {
            game.out(String.format("  health %.1f/%.1f", living.m_21223_(), living.m_21233_()));
        }
        for (SynchedEntityData.DataValue<?> v : e.m_20088_().getAll()) {
            game.out("  data " + v.id() + " = " + v.value());
        }
        game.out("  nbt " + e.m_20240_(new CompoundTag()));
        Entity copy = game.clientCopy(e);
        if (copy == null) {
            game.out("  client: no copy");
        } else {
            game.out("  client " + copy.getClass().getSimpleName() + " at " + Game.vec(copy.m_20182_()) + " motion " + Game.vec(copy.m_20184_()));
            for (SynchedEntityData.DataValue<?> v : copy.m_20088_().getAll()) {
                game.out("  client data " + v.id() + " = " + v.value());
            }
        }
    }

    public void inv() {
        var inventory = sp().m_150109_();
        ItemStack held = inventory.m_36056_();
        game.out("selected slot " + inventory.f_35977_ + ": " + (held.m_41619_() ? "empty" : held));
        for (int slot = 0; slot < inventory.m_6643_(); slot++) {
            ItemStack stack = inventory.m_8020_(slot);
            if (!stack.m_41619_()) {
                String where = slot < 36 ? "slot " + slot : slot < 40 ? "armour " + (slot - 36) : "offhand";
                game.out("  " + where + ": " + stack + (stack.m_41782_() ? " " + stack.m_41783_() : ""));
            }
        }
    }

    public void player() {
        ServerPlayer p = sp();
        var abilities = p.m_150110_();
        game.out(Game.describe(p) + " " + p.getGameMode().name().toLowerCase() + " at " + Game.vec(p.m_20182_())
                + String.format(" rotation %.1f %.1f", p.m_146908_(), p.m_146909_()) + (p.m_6144_() ? " sneaking" : ""));
        game.out(String.format("  health %.1f/%.1f armour %d", p.m_21223_(), p.m_21233_(), p.m_21230_())
                + " abilities invulnerable=" + abilities.f_35934_ + " flying=" + abilities.f_35935_ + " mayfly=" + abilities.f_35936_
                + " instabuild=" + abilities.f_35937_ + " mayBuild=" + abilities.f_35938_);
        Entity camera = mc().m_91288_();
        game.out("  client at " + Game.vec(local().m_20182_()) + String.format(" rotation %.1f %.1f", local().m_146908_(), local().m_146909_())
                + (p.m_20202_() != null ? ", riding " + Game.describe(p.m_20202_()) : "") + ", camera " + (camera == null ? "none" : Game.describe(camera)));
    }

    /** The files in the game directory (the config the mod wrote), with their size. */
    public void files() {
        Map<Path, Long> files = game.listFiles();
        if (files.isEmpty()) {
            game.out("no files in " + game.gameDir());
        }
        for (Path p : files.keySet()) {
            long size;
            try {
                size = Files.size(p);
            } catch (IOException e) {
                size = -1;
            }
            game.out(game.gameDir().relativize(p) + " (" + size + " bytes)");
        }
    }
}
