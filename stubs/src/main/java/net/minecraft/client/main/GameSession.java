// Stand-in for Minecraft's running client (the game loop behind net.minecraft.client.main.Main): starts the loader and the mods, then plays a player's session one command at a time and prints what happens.
package net.minecraft.client.main;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeSet;
import java.util.UUID;

import javax.imageio.ImageIO;

import com.sk89q.worldedit.WorldEdit;
import com.sk89q.worldedit.extent.clipboard.BlockArrayClipboard;
import com.sk89q.worldedit.fabric.FabricAdapter;
import com.sk89q.worldedit.math.BlockVector3;
import com.sk89q.worldedit.regions.CuboidRegion;
import com.sk89q.worldedit.session.ClipboardHolder;
import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.rendering.v1.world.WorldRenderContext;
import net.fabricmc.fabric.api.client.rendering.v1.world.WorldRenderEvents;
import net.fabricmc.fabric.api.event.EventFactory;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_11909;
import net.minecraft.class_1132;
import net.minecraft.class_12180;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_2680;
import net.minecraft.class_2960;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_3222;
import net.minecraft.class_332;
import net.minecraft.class_339;
import net.minecraft.class_3675;
import net.minecraft.class_437;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_634;
import net.minecraft.class_638;
import net.minecraft.class_746;
import net.minecraft.class_776;
import net.minecraft.class_7923;
import org.enginehub.worldeditcui.protocol.CUIPacket;
import org.enginehub.worldeditcui.protocol.CUIPacketHandler;
import org.lwjgl.glfw.GLFW;

public final class GameSession {
    /** A client tick lasts 50 ms in the game. */
    public static final long GAME_TICK_MS = 50L;
    public static final double SPAWN_X = 0.5;
    public static final double SPAWN_Y = 64.0;
    public static final double SPAWN_Z = 0.5;
    public static final String PLAYER_NAME = "Player";
    private static final long MAX_FILL_VOLUME = 1_000_000L;
    private static final Map<String, Integer> KEYS = keyTable();

    static {
        // The mods' log goes to standard output, one line each, at INFO (or -Dgame.logLevel), also when the game
        // runs inside a quiet Maven, whose own logger reads the same properties.
        System.setProperty("org.slf4j.simpleLogger.logFile", "System.out");
        System.setProperty("org.slf4j.simpleLogger.showThreadName", "false");
        System.setProperty("org.slf4j.simpleLogger.levelInBrackets", "true");
        System.setProperty("org.slf4j.simpleLogger.showDateTime", "false");
        System.setProperty("org.slf4j.simpleLogger.defaultLogLevel", System.getProperty("game.logLevel", "info"));
    }

    private final PrintStream out;
    private final long tickMs;
    private final class_310 client;
    private final FabricLoader loader;
    private class_634 networkHandler;
    private class_1132 server;
    private class_3222 serverPlayer;
    private double mouseX = -1.0;
    private double mouseY = -1.0;
    private int frames;
    private Frame lastFrame;

    /** Starts the game: fresh client and registries, the loader, then the mods' main and client entrypoints. */
    public GameSession(Path gameDir, boolean worldEditLoaded, PrintStream out, long tickMs) throws IOException {
        this.out = out;
        this.tickMs = tickMs;
        EventFactory.clearAllListeners();
        KeyBindingHelper.clear();
        CUIPacketHandler.instance().clearHandlers();
        class_12180.reset();
        WorldEdit.getInstance().getSessionManager().clear();

        this.client = new class_310(out);
        Files.createDirectories(gameDir);
        this.loader = FabricLoader.load(gameDir, worldEditLoaded);
        out.println("[game] dir=" + loader.getGameDir() + " mods=" + String.join(",", loader.modIds()));
        for (ModInitializer entrypoint : loader.getEntrypoints("main", ModInitializer.class)) {
            entrypoint.onInitialize();
        }
        for (ClientModInitializer entrypoint : loader.getEntrypoints("client", ClientModInitializer.class)) {
            entrypoint.onInitializeClient();
        }
        for (class_304 binding : KeyBindingHelper.registeredKeyBindings()) {
            out.println("[keybinding] " + binding.translationKey() + " key=" + keyName(binding.code())
                    + " category=" + binding.category().id());
        }
    }

    public class_310 client() {
        return client;
    }

    /** What the last render showed, or null before the first one. */
    public Frame lastFrame() {
        return lastFrame;
    }

    /** Enters a new singleplayer world: client world, player at the spawn, connection, integrated server. */
    public void join() {
        if (client.field_1687 != null) {
            throw new IllegalStateException("already in a world");
        }
        class_638 world = new class_638();
        UUID uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + PLAYER_NAME).getBytes(StandardCharsets.UTF_8));
        networkHandler = new class_634(client);
        class_746 player = new class_746(client, world, networkHandler, uuid);
        server = new class_1132(client, world);
        serverPlayer = new class_3222(server, world, uuid);
        server.method_3760().connect(serverPlayer);
        client.joinWorld(world, player, server);
        moveTo(SPAWN_X, SPAWN_Y, SPAWN_Z, 0.0F, 0.0F);
        out.println("[world] joined player=" + PLAYER_NAME + " uuid=" + uuid + " at " + vec(player.method_19538()));
        ClientPlayConnectionEvents.JOIN.invoker().onPlayReady(networkHandler, networkHandler, client);
    }

    /** Leaves the world. */
    public void leave() {
        requireWorld();
        ClientPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(networkHandler, client);
        client.disconnect();
        networkHandler = null;
        server = null;
        serverPlayer = null;
        out.println("[world] left");
    }

    public void block(int x, int y, int z, String blockId) {
        requireWorld();
        class_2680 state = blockState(blockId);
        client.field_1687.method_8501(new class_2338(x, y, z), state);
        out.println("[world] block " + blockPos(x, y, z) + " " + blockIdOf(state));
    }

    public void fill(int x1, int y1, int z1, int x2, int y2, int z2, String blockId) {
        requireWorld();
        class_2680 state = blockState(blockId);
        int minX = Math.min(x1, x2);
        int minY = Math.min(y1, y2);
        int minZ = Math.min(z1, z2);
        int maxX = Math.max(x1, x2);
        int maxY = Math.max(y1, y2);
        int maxZ = Math.max(z1, z2);
        long volume = (long) (maxX - minX + 1) * (maxY - minY + 1) * (maxZ - minZ + 1);
        if (volume > MAX_FILL_VOLUME) {
            throw new IllegalArgumentException("fill of " + volume + " blocks is over the limit of " + MAX_FILL_VOLUME);
        }
        for (int x = minX; x <= maxX; x++) {
            for (int y = minY; y <= maxY; y++) {
                for (int z = minZ; z <= maxZ; z++) {
                    client.field_1687.method_8501(new class_2338(x, y, z), state);
                }
            }
        }
        out.println("[world] fill " + blockPos(minX, minY, minZ) + " " + blockPos(maxX, maxY, maxZ) + " "
                + blockIdOf(state) + " blocks=" + volume);
    }

    public void player(double x, double y, double z) {
        requireWorld();
        player(x, y, z, client.field_1724.method_36454(), client.field_1724.method_36455());
    }

    public void player(double x, double y, double z, float yaw, float pitch) {
        requireWorld();
        moveTo(x, y, z, yaw, pitch);
        class_746 player = client.field_1724;
        out.println("[player] at " + vec(player.method_19538()) + " yaw=" + num(player.method_36454())
                + " pitch=" + num(player.method_36455()));
    }

    /** The server sends a CUI message in its wire form; the client handles it on its thread. */
    public void cui(String message) {
        requireWorld();
        CUIPacket packet = CUIPacket.decode(message);
        CUIPacketHandler.instance().handleClientbound(packet, () -> client);
        client.runTasks();
    }

    /** The server sends a game message (a literal text, not on the action bar). */
    public void chat(String text) {
        requireWorld();
        serverPlayer.method_7353(class_2561.method_43470(text), false);
    }

    public void tick() {
        tick(1);
    }

    /** N client ticks, each lasting at least the tick length of wall time. */
    public void tick(int count) {
        if (count < 1) {
            throw new IllegalArgumentException("tick count must be at least 1");
        }
        long next = System.nanoTime();
        for (int i = 1; i <= count; i++) {
            next += tickMs * 1_000_000L;
            sleepUntil(next);
            tickOnce();
            // A late tick does not shorten the ones after it.
            next = Math.max(next, System.nanoTime());
        }
        printSounds();
        class_746 player = client.field_1724;
        out.println("[tick] " + count + (player == null ? "" : " age=" + player.field_6012));
    }

    /** The player presses a key: the key bindings on it count a press, and the open screen gets it. */
    public void key(String name) {
        int code = keyCode(name);
        List<String> pressed = new ArrayList<>();
        for (class_304 binding : KeyBindingHelper.registeredKeyBindings()) {
            if (binding.press(class_3675.class_307.field_1668, code)) {
                pressed.add(binding.translationKey());
            }
        }
        out.println("[key] " + keyName(code) + (pressed.isEmpty() ? "" : " bindings=" + String.join(",", pressed)));
        // With no screen open, nothing more happens to the key here; in the game, Escape pressed
        // in a world with no screen open brings up the pause menu.
        class_437 screen = client.field_1755;
        if (screen != null) {
            screen.method_25404(code, 0, 0);
        }
        printSounds();
    }

    /** A left click (press and release) at GUI coordinates on the open screen. */
    public void click(double x, double y) {
        class_437 screen = requireScreen();
        mouseX = x;
        mouseY = y;
        class_11909 click = new class_11909(x, y, 0);
        boolean handled = screen.method_25402(click, false);
        screen.method_25406(click);
        out.println("[click] " + num(x) + " " + num(y) + " handled=" + handled);
        printSounds();
    }

    /** Press at (x, y), move by (dx, dy) holding the left button, release. */
    public void drag(double x, double y, double dx, double dy) {
        class_437 screen = requireScreen();
        boolean pressed = screen.method_25402(new class_11909(x, y, 0), false);
        mouseX = x + dx;
        mouseY = y + dy;
        class_11909 moved = new class_11909(mouseX, mouseY, 0);
        boolean dragged = screen.method_25403(moved, dx, dy);
        screen.method_25406(moved);
        out.println("[drag] " + num(x) + " " + num(y) + " by " + num(dx) + " " + num(dy)
                + " pressed=" + pressed + " dragged=" + dragged);
        printSounds();
    }

    /** The mouse wheel turns by amount (positive: up) over (x, y). */
    public void scroll(double x, double y, double amount) {
        class_437 screen = requireScreen();
        mouseX = x;
        mouseY = y;
        boolean handled = screen.method_25401(x, y, 0.0, amount);
        out.println("[scroll] " + num(x) + " " + num(y) + " amount=" + num(amount) + " handled=" + handled);
    }

    /** Types text into the open screen, one character at a time. */
    public void type(String text) {
        class_437 screen = requireScreen();
        int accepted = 0;
        for (char chr : text.toCharArray()) {
            if (screen.method_25400(chr, 0)) {
                accepted++;
            }
        }
        out.println("[type] \"" + text + "\" accepted=" + accepted);
    }

    /** One frame: the world render events inside a gizmo scope, then the open screen; prints what was drawn. */
    public Frame render() {
        client.runTasks();
        List<class_12180.Shape> gizmos = List.of();
        List<class_776.Drawn> blocks = new ArrayList<>();
        class_746 player = client.field_1724;
        if (client.field_1687 != null && player != null) {
            client.field_1773.method_19418().method_19321(player);
            WorldRenderContext context = new RenderContext(new class_4587(), new class_4597() {
            });
            client.method_1541().takeDrawn();
            try (class_12180.class_12181 scope = client.field_1769.method_75414()) {
                WorldRenderEvents.AFTER_ENTITIES.invoker().afterEntities(context);
                WorldRenderEvents.BEFORE_DEBUG_RENDER.invoker().beforeDebugRender(context);
                gizmos = scope.shapes();
            }
            class_243 camera = client.field_1773.method_19418().method_71156();
            for (class_776.Drawn drawn : client.method_1541().takeDrawn()) {
                // Entity-style blocks are drawn relative to the camera; report them in world coordinates.
                blocks.add("entity".equals(drawn.kind())
                        ? new class_776.Drawn(drawn.kind(), drawn.state(),
                                Math.round(drawn.x() + camera.field_1352),
                                Math.round(drawn.y() + camera.field_1351),
                                Math.round(drawn.z() + camera.field_1350))
                        : drawn);
            }
        }

        int width = client.method_22683().method_4486();
        int height = client.method_22683().method_4502();
        class_332 gui = new class_332(client, width, height);
        class_437 screen = client.field_1755;
        if (screen != null) {
            screen.method_25394(gui, (int) Math.floor(mouseX), (int) Math.floor(mouseY), 0.0F);
        }
        frames++;
        lastFrame = new Frame(frames, gizmos, List.copyOf(blocks), screen, gui.drawnTexts(), gui.image());
        printFrame(lastFrame);
        printSounds();
        return lastFrame;
    }

    /** Writes the last frame's screen image as a PNG (a relative path is taken in the game directory). */
    public Path shot(Path file) throws IOException {
        if (lastFrame == null) {
            throw new IllegalStateException("no frame rendered yet");
        }
        Path target = loader.getGameDir().resolve(file);
        Path parent = target.getParent();
        if (parent != null) {
            Files.createDirectories(parent);
        }
        if (!ImageIO.write(lastFrame.image(), "png", target.toFile())) {
            throw new IOException("no PNG writer");
        }
        out.println("[shot] " + target + " " + lastFrame.image().getWidth() + "x" + lastFrame.image().getHeight());
        return target;
    }

    /** WorldEdit's //copy for the player, run on the server: the box's blocks (air included) become the player's
     * clipboard, its origin the player's block position. */
    public void copy(int x1, int y1, int z1, int x2, int y2, int z2) {
        requireWorld();
        class_1132 target = server;
        class_3222 player = serverPlayer;
        class_2338 origin = player.method_24515();
        target.execute(() -> {
            BlockArrayClipboard clipboard = new BlockArrayClipboard(
                    new CuboidRegion(BlockVector3.at(x1, y1, z1), BlockVector3.at(x2, y2, z2)));
            for (BlockVector3 pos : clipboard.getRegion()) {
                clipboard.setBlock(pos, FabricAdapter.adapt(target.world().method_8320(new class_2338(pos.x(), pos.y(), pos.z()))));
            }
            clipboard.setOrigin(BlockVector3.at(origin.method_10263(), origin.method_10264(), origin.method_10260()));
            WorldEdit.getInstance().getSessionManager().get(FabricAdapter.adaptPlayer(player)).setClipboard(new ClipboardHolder(clipboard));
            out.println("[worldedit] copied " + clipboard.getRegion().getVolume() + " blocks, origin " + blockPos(
                    origin.method_10263(), origin.method_10264(), origin.method_10260()));
        });
    }

    private void tickOnce() {
        class_437 screen = client.field_1755;
        boolean paused = server != null && screen != null && screen.method_25421();
        // The server is ticked here even while a pausing screen is open; Minecraft's integrated
        // server skips its ticks while the singleplayer game is paused.
        if (server != null) {
            server.tick();
        }
        client.runTasks();
        if (screen != null) {
            screen.method_25393();
        }
        if (!paused && client.field_1724 != null) {
            client.field_1724.field_6012++;
            serverPlayer.field_6012++;
        }
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(client);
    }

    private void moveTo(double x, double y, double z, float yaw, float pitch) {
        class_746 player = client.field_1724;
        player.method_5808(x, y, z, yaw, pitch);
        serverPlayer.method_5808(x, y, z, yaw, pitch);
        class_2338 blockPos = player.method_24515();
        client.field_1687.method_2935().method_20317(blockPos.method_10263() >> 4, blockPos.method_10260() >> 4);
        client.field_1773.method_19418().method_19321(player);
    }

    private void requireWorld() {
        if (client.field_1687 == null || client.field_1724 == null) {
            throw new IllegalStateException("not in a world (join first)");
        }
    }

    private class_437 requireScreen() {
        if (client.field_1755 == null) {
            throw new IllegalStateException("no screen is open");
        }
        return client.field_1755;
    }

    /** The state named by {@code ID} (its default state) or {@code ID[name=value,...]}. */
    private static class_2680 blockState(String blockId) {
        int open = blockId.indexOf('[');
        class_2960 id = class_2960.method_12829(open < 0 ? blockId : blockId.substring(0, open));
        if (id == null || !class_7923.field_41175.method_10250(id) || (open >= 0 && !blockId.endsWith("]"))) {
            throw new IllegalArgumentException("unknown block " + blockId);
        }
        Map<String, String> values = new LinkedHashMap<>();
        if (open >= 0 && open + 2 < blockId.length()) {
            for (String property : blockId.substring(open + 1, blockId.length() - 1).split(",")) {
                String[] nameValue = property.split("=", 2);
                values.put(nameValue[0], nameValue.length < 2 ? "" : nameValue[1]);
            }
        }
        return class_7923.field_41175.method_63535(id).getState(values);
    }

    /** The block's id with its property values, as {@code minecraft:oak_log[axis=x]}. */
    private static String blockIdOf(class_2680 state) {
        return state.toString().replaceFirst("^Block\\{(.*?)}", "$1");
    }

    private void printSounds() {
        for (String sound : client.method_1483().drainPlayed()) {
            out.println("[sound] " + sound);
        }
    }

    private void printFrame(Frame frame) {
        class_437 screen = frame.screen();
        out.println("[frame] " + frame.number() + " gizmos=" + frame.gizmos().size() + " blocks=" + frame.blocks().size()
                + " screen=" + (screen == null ? "none" : screenClass(screen)));
        Map<String, List<class_12180.Shape>> byKind = new LinkedHashMap<>();
        for (String kind : List.of("line", "arrow", "quad", "box")) {
            byKind.put(kind, new ArrayList<>());
        }
        for (class_12180.Shape shape : frame.gizmos()) {
            byKind.computeIfAbsent(shape.kind(), k -> new ArrayList<>()).add(shape);
        }
        for (Map.Entry<String, List<class_12180.Shape>> entry : byKind.entrySet()) {
            List<class_12180.Shape> shapes = entry.getValue();
            if (shapes.isEmpty()) {
                continue;
            }
            Extent extent = new Extent();
            TreeSet<String> colors = new TreeSet<>();
            TreeSet<String> fills = new TreeSet<>();
            TreeSet<Float> widths = new TreeSet<>();
            TreeSet<Integer> fades = new TreeSet<>();
            int seeThrough = 0;
            for (class_12180.Shape shape : shapes) {
                if (shape.throughWalls()) {
                    seeThrough++;
                }
                fades.add(shape.fadeMillis());
                for (class_243 point : shape.points()) {
                    extent.add(point.field_1352, point.field_1351, point.field_1350);
                }
                colors.add(color(shape.style().stroke()));
                widths.add(shape.style().strokeWidth());
                if (shape.style().filled()) {
                    fills.add(color(shape.style().fill()));
                }
            }
            List<String> widthTexts = new ArrayList<>();
            for (float width : widths) {
                widthTexts.add(num(width));
            }
            out.println("[gizmo] " + entry.getKey() + " count=" + shapes.size() + " min=" + extent.min() + " max=" + extent.max()
                    + " colors=" + String.join(",", colors) + " widths=" + String.join(",", widthTexts)
                    + (fills.isEmpty() ? "" : " fills=" + String.join(",", fills))
                    + " seeThrough=" + seeThrough + " fadeMs=" + fades.toString().replaceAll("[\\[\\] ]", ""));
        }
        if (!frame.blocks().isEmpty()) {
            Extent extent = new Extent();
            TreeSet<String> ids = new TreeSet<>();
            for (class_776.Drawn drawn : frame.blocks()) {
                extent.add(drawn.x(), drawn.y(), drawn.z());
                ids.add(blockIdOf(drawn.state()));
            }
            out.println("[blocks] count=" + frame.blocks().size() + " min=" + extent.min() + " max=" + extent.max()
                    + " ids=" + String.join(",", ids));
        }
        if (screen != null) {
            out.println("[screen] " + screen.method_25440().getString() + " class=" + screenClass(screen));
            for (class_339 widget : screen.method_25396()) {
                out.println("[widget] " + screenClass(widget) + " \"" + widget.method_25369().getString() + "\""
                        + " x=" + widget.method_46426() + " y=" + widget.method_46427()
                        + " w=" + widget.method_25368() + " h=" + widget.method_25364()
                        + " visible=" + widget.field_22764 + " active=" + widget.field_22763);
            }
            for (String text : frame.texts()) {
                out.println("[text] " + text);
            }
        }
    }

    private static String screenClass(Object object) {
        String name = object.getClass().getSimpleName();
        return name.isEmpty() ? object.getClass().getName().replaceAll("^.*\\.", "") : name;
    }

    private static String color(int argb) {
        return String.format(Locale.ROOT, "#%08X", argb);
    }

    static String num(double value) {
        double rounded = Math.round(value * 100.0) / 100.0;
        if (rounded == Math.rint(rounded) && Math.abs(rounded) < 1e15) {
            return Long.toString((long) rounded);
        }
        return String.format(Locale.ROOT, "%.2f", rounded).replaceAll("0+$", "");
    }

    private static String vec(class_243 v) {
        return "(" + num(v.field_1352) + ", " + num(v.field_1351) + ", " + num(v.field_1350) + ")";
    }

    private static String blockPos(int x, int y, int z) {
        return "(" + x + ", " + y + ", " + z + ")";
    }

    private static void sleepUntil(long nanoTime) {
        long wait = nanoTime - System.nanoTime();
        if (wait <= 0) {
            return;
        }
        try {
            Thread.sleep(wait / 1_000_000L, (int) (wait % 1_000_000L));
        } catch (InterruptedException ex) {
            Thread.currentThread().interrupt();
        }
    }

    /** The GLFW key code for a key name: a letter, a digit, or a named key such as ESCAPE or BACKSPACE. */
    public static int keyCode(String name) {
        String upper = name.toUpperCase(Locale.ROOT);
        if (upper.length() == 1 && ((upper.charAt(0) >= 'A' && upper.charAt(0) <= 'Z') || Character.isDigit(upper.charAt(0)))) {
            return upper.charAt(0); // GLFW codes of letters and digits are their ASCII codes.
        }
        Integer code = KEYS.get(upper);
        if (code == null) {
            throw new IllegalArgumentException("unknown key " + name);
        }
        return code;
    }

    static String keyName(int code) {
        if ((code >= GLFW.GLFW_KEY_A && code <= GLFW.GLFW_KEY_Z) || (code >= GLFW.GLFW_KEY_0 && code <= GLFW.GLFW_KEY_9)) {
            return String.valueOf((char) code);
        }
        for (Map.Entry<String, Integer> entry : KEYS.entrySet()) {
            if (entry.getValue() == code) {
                return entry.getKey();
            }
        }
        return "KEY_" + code;
    }

    private static Map<String, Integer> keyTable() {
        Map<String, Integer> keys = new LinkedHashMap<>();
        keys.put("ESCAPE", GLFW.GLFW_KEY_ESCAPE);
        keys.put("ENTER", GLFW.GLFW_KEY_ENTER);
        keys.put("TAB", GLFW.GLFW_KEY_TAB);
        keys.put("BACKSPACE", GLFW.GLFW_KEY_BACKSPACE);
        keys.put("DELETE", GLFW.GLFW_KEY_DELETE);
        keys.put("SPACE", GLFW.GLFW_KEY_SPACE);
        keys.put("LEFT", GLFW.GLFW_KEY_LEFT);
        keys.put("RIGHT", GLFW.GLFW_KEY_RIGHT);
        keys.put("UP", GLFW.GLFW_KEY_UP);
        keys.put("DOWN", GLFW.GLFW_KEY_DOWN);
        keys.put("HOME", GLFW.GLFW_KEY_HOME);
        keys.put("END", GLFW.GLFW_KEY_END);
        keys.put("PAGE_UP", GLFW.GLFW_KEY_PAGE_UP);
        keys.put("PAGE_DOWN", GLFW.GLFW_KEY_PAGE_DOWN);
        keys.put("F3", GLFW.GLFW_KEY_F3);
        return keys;
    }

    /** What one render showed. */
    public record Frame(int number, List<class_12180.Shape> gizmos, List<class_776.Drawn> blocks, class_437 screen,
            List<String> texts, BufferedImage image) {
    }

    private record RenderContext(class_4587 matrices, class_4597 consumers) implements WorldRenderContext {
    }

    private static final class Extent {
        private double minX = Double.POSITIVE_INFINITY;
        private double minY = Double.POSITIVE_INFINITY;
        private double minZ = Double.POSITIVE_INFINITY;
        private double maxX = Double.NEGATIVE_INFINITY;
        private double maxY = Double.NEGATIVE_INFINITY;
        private double maxZ = Double.NEGATIVE_INFINITY;

        void add(double x, double y, double z) {
            minX = Math.min(minX, x);
            minY = Math.min(minY, y);
            minZ = Math.min(minZ, z);
            maxX = Math.max(maxX, x);
            maxY = Math.max(maxY, y);
            maxZ = Math.max(maxZ, z);
        }

        String min() {
            return "(" + num(minX) + ", " + num(minY) + ", " + num(minZ) + ")";
        }

        String max() {
            return "(" + num(maxX) + ", " + num(maxY) + ", " + num(maxZ) + ")";
        }
    }
}
