// Stand-in host (no Minecraft original): the player's console, the start of the stand-in game with the fpvdrone mod.
package host;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.phys.Vec3;

/**
 * Reads the player's actions from standard input, one a line, until end of input, and prints what the game shows.
 * Lines starting with # are comments. Commands:
 *   /give ITEM [COUNT]   /setblock X Y Z BLOCK   /summon ENTITY X Y Z   /tp X Y Z   /damage ID AMOUNT [TYPE]
 *   /kill ID   /gamemode MODE           (coordinates may be ~ or ~N, relative to the player; ID @s is the player)
 *   select SLOT   use   use X Y Z FACE   interact ID   attack ID   sneak on|off   look YAW PITCH
 *   key MAPPING press|down|up   mouse move DX DY   mouse scroll N   mouse click X Y [BUTTON]
 *   open controls|pause|title|inventory   screen   click LABEL   type TEXT   esc
 *   tick [N]   frame   entities   entity ID   inv   player   files   join NAME [X Y Z]
 * Tests: Console.run("use 0 63 0 up") starts the game if needed, runs one command and returns what it printed.
 */
public final class Console {
    private Console() {
    }

    public static void main(String[] args) throws IOException {
        Game game = Game.start();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null) {
            line = line.strip();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            game.out("> " + line);
            execute(game, line);
        }
        game.stop();
        System.exit(0);
    }

    /** Runs one command in the game of this JVM (started on first use); returns the lines it printed. */
    public static String run(String command) {
        Game game = Game.start();
        game.out("> " + command.strip());
        int from = game.outputSize();
        execute(game, command.strip());
        List<String> lines = game.output();
        return String.join("\n", lines.subList(from, lines.size()));
    }

    private static void execute(Game game, String line) {
        try {
            dispatch(game, line);
        } catch (RuntimeException | LinkageError e) {
            game.out("error: " + e);
            for (StackTraceElement frame : e.getStackTrace()) {
                String c = frame.getClassName();
                if (!c.startsWith("host.") && !c.startsWith("java.") && !c.startsWith("jdk.")) {
                    game.out("  at " + frame);
                    break;
                }
            }
            game.report();
        }
    }

    private static void dispatch(Game game, String line) {
        Actions act = game.actions();
        String[] a = line.split("\\s+");
        String rest = line.contains(" ") ? line.substring(line.indexOf(' ') + 1).strip() : "";
        if (line.startsWith("/")) {
            act.command(line);
            return;
        }
        switch (a[0]) {
            case "select" -> act.select(Integer.parseInt(a[1]));
            case "use" -> {
                if (a.length >= 5) {
                    act.useOn(new BlockPos(Integer.parseInt(a[1]), Integer.parseInt(a[2]), Integer.parseInt(a[3])),
                            Direction.valueOf(a[4].toUpperCase()));
                } else {
                    act.use();
                }
            }
            case "interact" -> act.interact(Integer.parseInt(a[1]));
            case "attack" -> act.attack(Integer.parseInt(a[1]));
            case "sneak" -> act.sneak(a[1].equals("on"));
            case "look" -> act.look(Float.parseFloat(a[1]), Float.parseFloat(a[2]));
            case "key" -> act.key(a[1], a[2]);
            case "mouse" -> {
                switch (a[1]) {
                    case "move" -> act.mouseMove(Double.parseDouble(a[2]), Double.parseDouble(a[3]));
                    case "scroll" -> act.mouseScroll(Double.parseDouble(a[2]));
                    case "click" -> act.mouseClick(Double.parseDouble(a[2]), Double.parseDouble(a[3]),
                            a.length > 4 ? Integer.parseInt(a[4]) : 0);
                    default -> game.out("mouse move|scroll|click");
                }
            }
            case "open" -> act.open(a[1]);
            case "screen" -> act.screen();
            case "click" -> act.click(rest);
            case "type" -> act.type(rest);
            case "esc" -> act.esc();
            case "tick" -> game.tick(a.length > 1 ? Integer.parseInt(a[1]) : 1);
            case "frame" -> game.frame();
            case "entities" -> act.entities();
            case "entity" -> act.entity(Integer.parseInt(a[1]));
            case "inv" -> act.inv();
            case "player" -> act.player();
            case "files" -> act.files();
            case "join" -> game.join(a[1], a.length > 4
                    ? new Vec3(Double.parseDouble(a[2]), Double.parseDouble(a[3]), Double.parseDouble(a[4])) : null);
            default -> game.out("unknown command: " + a[0]);
        }
        game.report();
    }
}
