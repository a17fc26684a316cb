/*
 * Keeps a client-side overlay of the WorldEdit selection in sync with the server and draws it,
 * along with a ruler, diagonals, a clipboard preview and block isolation. Selection data arrives
 * mainly as CUI packets, which are dispatched by event type into regions owned by
 * SelectionManager. Until the first selection-type packet arrives, three other paths also run:
 * hello packets are re-sent on a schedule, a "we cui" command is sent, and chat messages are
 * parsed for point coordinates. Each end-of-tick callback handles the three key bindings, resets
 * state when the world object changes, and ties block isolation to the primary region, dropping
 * isolated block ids when that region or its version changes. Settings are read once from a
 * key=value file, and each later change rewrites the whole file and mirrors colors and widths into
 * OverlayRenderStyle.
 */
package org.velnerix.weaddon_lightposition.client;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.fabricmc.fabric.api.client.message.v1.ClientReceiveMessageEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.rendering.v1.world.WorldRenderContext;
import net.fabricmc.fabric.api.client.rendering.v1.world.WorldRenderEvents;
import net.fabricmc.fabric.api.networking.v1.PacketSender;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_12180;
import net.minecraft.class_2338;
import net.minecraft.class_239;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_2588;
import net.minecraft.class_2960;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_3675;
import net.minecraft.class_4184;
import net.minecraft.class_437;
import net.minecraft.class_634;
import net.minecraft.class_638;

import org.enginehub.worldeditcui.protocol.CUIPacket;
import org.enginehub.worldeditcui.protocol.CUIPacketHandler;
import org.lwjgl.glfw.GLFW;
import org.velnerix.weaddon_lightposition.client.clipboard.ClipboardPreviewController;
import org.velnerix.weaddon_lightposition.client.overlay.DiagonalMode;
import org.velnerix.weaddon_lightposition.client.overlay.OverlayColorProfile;
import org.velnerix.weaddon_lightposition.client.overlay.OverlayColorSlot;
import org.velnerix.weaddon_lightposition.client.overlay.OverlayRenderStyle;
import org.velnerix.weaddon_lightposition.client.overlay.RenderMode;
import org.velnerix.weaddon_lightposition.client.overlay.RulerTrackingMode;
import org.velnerix.weaddon_lightposition.client.overlay.SelectionBlockAnalyzer;
import org.velnerix.weaddon_lightposition.client.overlay.SelectionManager;
import org.velnerix.weaddon_lightposition.client.overlay.SelectionRegion;
import org.velnerix.weaddon_lightposition.client.screen.OverlaySettingsScreen;
import org.velnerix.weaddon_lightposition.client.screen.SelectionBlocksScreen;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class WorldEditPointOverlayClient {
    private static final Logger LOGGER = LoggerFactory.getLogger("worldedit_selection_overlay/cui");

    /**
     * AUTO keeps the chat fallback and the command resync available until selection packets
     * arrive; CUI_ONLY turns both off (see shouldUseChatFallback and onEndClientTick).
     */
    private enum SourceMode {
        AUTO,
        CUI_ONLY
    }

    private static final SourceMode SOURCE_MODE = SourceMode.AUTO;
    /**
     * Number of end-of-tick callbacks to count down after a join or world change before a second,
     * non-forced hello is sent.
     */
    private static final int DELAYED_HELO_TICKS = 10;
    /**
     * A non-forced hello is skipped when less than this many milliseconds have passed since the
     * last successful send.
     */
    private static final int HELO_MIN_INTERVAL_MS = 500;
    /**
     * Hello retry schedule. The first retry comes once the field_6012 count reaches 40, since
     * resetCuiHandshakeForWorld stores this absolute value, not an offset. Later retries come
     * every 120 counts, up to 25 attempts.
     */
    private static final int HELO_RETRY_INITIAL_DELAY_TICKS = 40;
    private static final int HELO_RETRY_INTERVAL_TICKS = 120;
    private static final int HELO_RETRY_MAX_ATTEMPTS = 25;
    /**
     * Command resync schedule. The first "we cui" is sent 20 counts after scheduleCuiCommand, then
     * every 80, and at most 4 times per world.
     */
    private static final int CUI_COMMAND_INITIAL_DELAY_TICKS = 20;
    private static final int CUI_COMMAND_RETRY_INTERVAL_TICKS = 80;
    private static final int CUI_COMMAND_MAX_ATTEMPTS = 4;

    /**
     * Finds the first parenthesised triple of optionally negative integers, allowing whitespace
     * around the commas: "(10, -5, 3)" yields groups 10, -5 and 3.
     */
    private static final Pattern COORDS_PATTERN = Pattern.compile("\\((-?\\d+)\\s*,\\s*(-?\\d+)\\s*,\\s*(-?\\d+)\\)");
    /**
     * Literal phrases searched for in lower-cased chat text by isPrimaryPointMessage and
     * isSecondaryPointMessage, next to the English phrases.
     */
    private static final String RUS_PRIMARY = "\u043f\u0435\u0440\u0432\u0430\u044f \u0442\u043e\u0447\u043a\u0430";
    private static final String RUS_SECONDARY = "\u0432\u0442\u043e\u0440\u0430\u044f \u0442\u043e\u0447\u043a\u0430";
    /**
     * Resolved under the "worldedit_selection_overlay" config subfolder by initSettings.
     */
    private static final String SETTINGS_FILE_NAME = "client.properties";
    /**
     * Keys written one per line as key=value by saveSettings and matched exactly by initSettings.
     * Keys that start with COLOR_KEY_PREFIX or LINE_WIDTH_KEY_PREFIX carry per-slot values, and
     * the rest of such a key is passed on to OverlayColorProfile.
     */
    private static final String OVERLAY_ENABLED_KEY = "overlayEnabled";
    private static final String SELECTION_GRID_ENABLED_KEY = "selectionGridEnabled";
    private static final String CLIPBOARD_PREVIEW_ENABLED_KEY = "clipboardPreviewEnabled";
    private static final String RULER_ENABLED_KEY = "rulerEnabled";
    private static final String RULER_AXIS_X_ENABLED_KEY = "rulerAxisXEnabled";
    private static final String RULER_AXIS_Y_ENABLED_KEY = "rulerAxisYEnabled";
    private static final String RULER_AXIS_Z_ENABLED_KEY = "rulerAxisZEnabled";
    private static final String RENDER_MODE_KEY = "renderMode";
    private static final String DIAGONAL_MODE_KEY = "diagonalMode";
    private static final String RULER_TRACKING_MODE_KEY = "rulerTrackingMode";
    private static final String BLOCK_FILTER_EXCLUDED_KEY = "excludedBlockFilters";
    private static final String ISOLATED_BLOCKS_KEY = "isolatedBlockIds";
    private static final String LINE_WIDTH_SCALE_KEY = "lineWidthScale";
    private static final String COLOR_KEY_PREFIX = "color.";
    private static final String LINE_WIDTH_KEY_PREFIX = "lineWidth.";
    /**
     * Category that groups the three key bindings registered in initialize.
     */
    private static final class_2960 KEY_CATEGORY_ID = class_2960.method_60655("worldedit_selection_overlay", "controls");
    private static final class_304.class_11900 KEY_CATEGORY = class_304.class_11900.method_74698(KEY_CATEGORY_ID);

    private final SelectionManager selectionManager = new SelectionManager();
    private final SelectionBlockAnalyzer selectionBlockAnalyzer = new SelectionBlockAnalyzer();
    private final ClipboardPreviewController clipboardPreviewController = new ClipboardPreviewController();
    /**
     * Trimmed, non-empty filter strings that are persisted and handed to SelectionBlocksScreen
     * together with setExcludedBlockFilters for write-back.
     */
    private final HashSet<String> excludedBlockFilters = new HashSet<>();
    /**
     * Holds only ids for which class_2960.method_12829 returns non-null. The set is emptied
     * whenever the primary region's identity or version changes while it is non-empty.
     */
    private final HashSet<String> isolatedBlockIds = new HashSet<>();
    /**
     * Per-slot colors and line width scales. Every change that should be visible is followed by a
     * push into OverlayRenderStyle.
     */
    private final OverlayColorProfile colorProfile = OverlayColorProfile.defaults();
    /**
     * The key bindings stay null until initialize registers them, which is why each key handler
     * checks for null first.
     */
    private class_304 openSettingsKey;
    private class_304 openBlockListKey;
    private class_304 deselectKey;
    /**
     * Null until initSettings runs; saveSettings does nothing while it is null.
     */
    private Path settingsFile;
    private boolean overlayEnabled = true;
    private boolean selectionGridEnabled = true;
    private boolean clipboardPreviewEnabled = false;
    private boolean rulerEnabled = false;
    private boolean rulerAxisXEnabled = true;
    private boolean rulerAxisYEnabled = true;
    private boolean rulerAxisZEnabled = true;
    private RenderMode renderMode = RenderMode.BLOCKY;
    private DiagonalMode diagonalMode = DiagonalMode.NONE;
    private RulerTrackingMode rulerTrackingMode = RulerTrackingMode.FOLLOW_CAMERA;
    /**
     * Global width multiplier, clamped to 0.5 to 2.0. Loading folds any stored value into the
     * per-slot scales and then resets this back to 1.0.
     */
    private float lineWidthScale = 1.0F;
    /**
     * World object seen at the previous end-of-tick callback; a different reference means a world
     * change.
     */
    private class_638 lastWorld;
    private int delayedHeloTicks;
    private int heloRetryAttempts;
    /**
     * Set to Integer.MAX_VALUE once any CUI packet arrives, so the comparison in maybeRetryHelo
     * stops every later retry.
     */
    private int nextHeloRetryTick = HELO_RETRY_INITIAL_DELAY_TICKS;
    /**
     * Counts packets of any event type and gates the hello retries. receivedSelectionPackets
     * counts only the types accepted by isSelectionPayload and gates the chat fallback and the
     * command resync.
     */
    private int receivedCuiPackets;
    private int receivedSelectionPackets;
    /**
     * Wall-clock time of the last hello that sent without throwing, used by the 500 ms throttle.
     */
    private long lastHeloAtMs;
    private int nextCuiCommandTick = CUI_COMMAND_INITIAL_DELAY_TICKS;
    private int cuiCommandAttempts;
    /**
     * Snapshot of the region identity and version at the time the isolated ids were last set;
     * Long.MIN_VALUE is used when that region was null.
     */
    private SelectionRegion isolatedBlocksRegion;
    private long isolatedBlocksRegionVersion = Long.MIN_VALUE;
    private boolean warnedAboutMissingCui;
    private boolean loggedHeloRetryStop;
    private boolean loggedCuiActivation;

    public void initialize() {
        // Must run first, because it fills clipboardPreviewEnabled and isolatedBlockIds, which the
        // next two calls hand to the controllers.
        initSettings();
        clipboardPreviewController.initialize();
        clipboardPreviewController.setEnabled(clipboardPreviewEnabled);
        BlockIsolationController.setSelectedBlockIds(isolatedBlockIds);

        // Three bindings with default keys O, B and N. Their presses are consumed in
        // onEndClientTick through the handle*Key methods.
        this.openSettingsKey = KeyBindingHelper.registerKeyBinding(new class_304(
                "key.worldedit_selection_overlay.open_settings",
                class_3675.class_307.field_1668,
                GLFW.GLFW_KEY_O,
                KEY_CATEGORY
        ));
        this.openBlockListKey = KeyBindingHelper.registerKeyBinding(new class_304(
                "key.worldedit_selection_overlay.open_block_browser",
                class_3675.class_307.field_1668,
                GLFW.GLFW_KEY_B,
                KEY_CATEGORY
        ));
        this.deselectKey = KeyBindingHelper.registerKeyBinding(new class_304(
                "key.worldedit_selection_overlay.deselect",
                class_3675.class_307.field_1668,
                GLFW.GLFW_KEY_N,
                KEY_CATEGORY
        ));

        // Packets reach handleCuiPacket only through onCuiPacket, which moves the work onto the
        // context's executor.
        CUIPacketHandler.instance().registerClientboundHandler(this::onCuiPacket);
        ClientPlayConnectionEvents.JOIN.register(this::onJoin);
        // A disconnect clears all session state so the next join starts its handshake from
        // scratch.
        ClientPlayConnectionEvents.DISCONNECT.register((handler, client) -> resetState());
        ClientTickEvents.END_CLIENT_TICK.register(this::onEndClientTick);
        // Clipboard blocks are drawn after entities, while outlines, rulers and clipboard bounds
        // are drawn in the later BEFORE_DEBUG_RENDER pass.
        WorldRenderEvents.AFTER_ENTITIES.register(this::onRenderClipboardPreview);
        WorldRenderEvents.BEFORE_DEBUG_RENDER.register(this::onRenderWorld);
        ClientReceiveMessageEvents.GAME.register(this::onReceiveGameMessage);
    }

    /**
     * Clears the old selection and isolation, restarts the handshake counters, and schedules the
     * command relative to the current count. It then sends a forced hello at once and arms a
     * second hello 10 callbacks later.
     */
    private void onJoin(class_634 handler, PacketSender sender, class_310 client) {
        selectionManager.clear();
        BlockIsolationController.clearRegion(client);
        resetCuiHandshakeForWorld();
        scheduleCuiCommand(client);
        // Forced, so a hello sent less than 500 ms earlier, for example before a reconnect, cannot
        // suppress it.
        sendHelo(true);
        delayedHeloTicks = DELAYED_HELO_TICKS;
    }

    private void onEndClientTick(class_310 client) {
        handleOpenSettingsKey(client);
        handleOpenBlockListKey(client);
        handleDeselectKey(client);
        // Re-applied on every callback, so the controller follows the flag even if it is changed
        // somewhere that does not call setClipboardPreviewEnabled.
        clipboardPreviewController.setEnabled(clipboardPreviewEnabled);
        clipboardPreviewController.tick(client);

        // lastWorld is updated before clearing, so this block runs once per change. The handshake
        // restarts only while method_1562() is non-null. If this runs right after onJoin, the
        // non-forced hello here is throttled when under 500 ms have passed, and the delayed hello
        // still fires later.
        if (client.field_1687 != lastWorld) {
            lastWorld = client.field_1687;
            selectionManager.clear();
            clipboardPreviewController.clear();
            BlockIsolationController.clearRegion(client);
            if (client.method_1562() != null) {
                resetCuiHandshakeForWorld();
                scheduleCuiCommand(client);
                sendHelo(false);
                delayedHeloTicks = DELAYED_HELO_TICKS;
            }
        }

        // The countdown pauses while method_1562() is null. When it reaches exactly zero, one
        // non-forced hello goes out, and the counter then stays at zero until it is re-armed.
        if (delayedHeloTicks > 0 && client.method_1562() != null) {
            delayedHeloTicks--;
            if (delayedHeloTicks == 0) {
                sendHelo(false);
            }
        }

        maybeRetryHelo(client);
        // In AUTO mode, "we cui" is sent while no selection packet has been seen and the attempt
        // budget and schedule allow it.
        if (SOURCE_MODE != SourceMode.CUI_ONLY && shouldRequestResync(client)) {
            requestCuiHandshakeCommand(client);
        }

        // Logs at most once per world, and only on a callback where the field_6012 count is a
        // multiple of 200 while no CUI packet has arrived.
        if (!warnedAboutMissingCui && client.field_1724 != null && client.field_1724.field_6012 % 200 == 0 && receivedCuiPackets == 0) {
            warnedAboutMissingCui = true;
            LOGGER.info("No WorldEdit CUI packets received yet; using message fallback if available.");
        }

        // The stale-id check must run before updateRegion. If the selection changed, the ids are
        // cleared and pushed first, so the non-forced update below sees the current set.
        SelectionRegion region = selectionManager.primaryRegionForAnalysis();
        clearIsolatedBlocksIfSelectionChanged(client, region);
        BlockIsolationController.updateRegion(client, region, false);
    }

    /**
     * Isolation forces outline-only drawing even when the overlay is disabled. Diagonals need the
     * overlay, the grid and a non-NONE mode, and no active isolation. The ruler depends only on
     * rulerEnabled.
     */
    private void onRenderWorld(WorldRenderContext context) {
        boolean isolationActive = BlockIsolationController.active();
        boolean showSelectionOutline = isolationActive || overlayEnabled;
        boolean showDiagonals = !isolationActive && overlayEnabled && selectionGridEnabled && diagonalMode != DiagonalMode.NONE;
        boolean clipboardPreviewActive = clipboardPreviewController.active();
        if (!showSelectionOutline && !rulerEnabled && !showDiagonals && !clipboardPreviewActive) {
            return;
        }

        class_310 client = class_310.method_1551();
        // Any of these three client fields being null means there is nothing to draw against yet.
        if (client.field_1724 == null || client.field_1687 == null || client.field_1773 == null) {
            return;
        }

        // Clipboard bounds are drawn before the region check, so they still show when there is no
        // selection. The handle from method_75414 is closed by try-with-resources even if drawing
        // throws.
        if (clipboardPreviewActive) {
            try (class_12180.class_12181 ignored = client.field_1769.method_75414()) {
                clipboardPreviewController.renderBounds();
            }
        }

        // The clipboard may have been the only reason not to return earlier; without the other
        // features there is nothing more to do.
        if (!showSelectionOutline && !rulerEnabled && !showDiagonals) {
            return;
        }

        List<SelectionRegion> regions = selectionManager.regionsForRender();
        if (regions.isEmpty()) {
            return;
        }

        try (class_12180.class_12181 ignored = client.field_1769.method_75414()) {
            // The camera basis is computed once per frame and shared by every region's ruler and
            // diagonals.
            class_4184 camera = client.field_1773.method_19418();
            class_243 cameraPos = camera.method_71156();
            class_243 cameraForward = cameraForwardVector(camera.method_19330(), camera.method_19329());
            class_243 cameraRight = cameraRightVector(cameraForward, camera.method_19330());
            class_243 cameraUp = cameraUpVector(cameraForward, cameraRight);
            for (SelectionRegion region : regions) {
                // Outline-only when isolation is active or the grid is off, and the full render in
                // renderMode otherwise. With the overlay disabled and no isolation, the region
                // body is skipped, but the ruler and diagonals can still draw.
                if (isolationActive || (overlayEnabled && !selectionGridEnabled)) {
                    region.renderOutline();
                } else if (overlayEnabled) {
                    region.render(renderMode);
                }

                if (rulerEnabled) {
                    region.renderRuler(
                            cameraPos,
                            cameraRight,
                            cameraUp,
                            rulerTrackingMode,
                            rulerAxisXEnabled,
                            rulerAxisYEnabled,
                            rulerAxisZEnabled
                    );
                }

                if (showDiagonals) {
                    region.renderDiagonals(cameraPos, cameraRight, cameraUp, diagonalMode, rulerTrackingMode);
                }
            }
        }
    }

    private void onRenderClipboardPreview(WorldRenderContext context) {
        clipboardPreviewController.renderBlocks(context);
    }

    /**
     * Runs handleCuiPacket on the packet context's work executor, so every counter and region
     * change happens there and not on the thread that delivered the packet.
     */
    private void onCuiPacket(CUIPacket payload, CUIPacketHandler.PacketContext context) {
        context.workExecutor().execute(() -> handleCuiPacket(payload));
    }

    /**
     * The first packet of any type stops hello retries and resets the retry log flag. Chat
     * fallback and command resync stop only once a selection-type packet has been counted.
     */
    private void handleCuiPacket(CUIPacket payload) {
        receivedCuiPackets++;
        if (receivedCuiPackets == 1) {
            heloRetryAttempts = 0;
            nextHeloRetryTick = Integer.MAX_VALUE;
            loggedHeloRetryStop = false;
        }
        if (!loggedCuiActivation) {
            loggedCuiActivation = true;
            if (SOURCE_MODE == SourceMode.AUTO) {
                LOGGER.info("WorldEdit CUI channel is active; chat fallback is now disabled.");
            }
        }

        boolean multi = payload.multi();
        String eventType = payload.eventType();
        List<String> args = payload.args();
        // Counted before dispatch, so even a selection packet whose arguments fail to parse ends
        // the fallback paths.
        if (isSelectionPayload(eventType)) {
            receivedSelectionPackets++;
        }
        // "col" and "u" count toward receivedCuiPackets but not toward receivedSelectionPackets,
        // so they stop hello retries without disabling the chat fallback.
        switch (eventType) {
            case "s" -> selectionManager.onSelectionEvent(multi, args);
            case "p" -> handlePointEvent(multi, args);
            case "p2" -> handlePoint2DEvent(multi, args);
            case "e" -> handleEllipsoidEvent(multi, args);
            case "cyl" -> handleCylinderEvent(multi, args);
            case "mm" -> handleBoundsEvent(multi, args);
            case "poly" -> handlePolygonFaceEvent(multi, args);
            case "grid" -> handleGridEvent(multi, args);
            case "col", "u" -> {
                // Ignored.
            }
            default -> LOGGER.debug("Unhandled WorldEdit CUI event type: {}", eventType);
        }
    }

    /**
     * Expects an id and then x, y and z. Three "~" values mean the point comes from raycastPoint,
     * with an optional fifth argument as the maximum distance: ["0","~","~","~","10"] casts up to
     * 10. Otherwise the coordinates are parsed as doubles. Any unparsable value or a null target
     * region drops the event without a change.
     */
    private void handlePointEvent(boolean multi, List<String> args) {
        if (args.size() < 4) {
            return;
        }

        SelectionRegion region = selectionManager.targetRegion(multi);
        if (region == null) {
            return;
        }

        Integer pointId = parseInteger(args.get(0));
        if (pointId == null) {
            return;
        }

        class_243 point;
        if ("~".equals(args.get(1)) && "~".equals(args.get(2)) && "~".equals(args.get(3))) {
            point = raycastPoint(args.size() > 4 ? parseDouble(args.get(4)) : null);
            if (point == null) {
                return;
            }
        } else {
            Double x = parseDouble(args.get(1));
            Double y = parseDouble(args.get(2));
            Double z = parseDouble(args.get(3));
            if (x == null || y == null || z == null) {
                return;
            }
            point = new class_243(x, y, z);
        }

        region.applyPoint3D(pointId, point);
    }

    /**
     * Reads the id, x and z from the first three arguments as integers; parseInteger floors
     * decimals, so "2.7" becomes 2.
     */
    private void handlePoint2DEvent(boolean multi, List<String> args) {
        if (args.size() < 4) {
            return;
        }

        SelectionRegion region = selectionManager.targetRegion(multi);
        if (region == null) {
            return;
        }

        Integer pointId = parseInteger(args.get(0));
        Integer x = parseInteger(args.get(1));
        Integer z = parseInteger(args.get(2));
        if (pointId == null || x == null || z == null) {
            return;
        }

        region.applyPoint2D(pointId, x, z);
    }

    /**
     * Id 0 sets the center from integer-parsed, floored coordinates; id 1 sets the radii from
     * doubles. Any other id is ignored.
     */
    private void handleEllipsoidEvent(boolean multi, List<String> args) {
        if (args.size() < 4) {
            return;
        }

        SelectionRegion region = selectionManager.targetRegion(multi);
        if (region == null) {
            return;
        }

        Integer id = parseInteger(args.get(0));
        if (id == null) {
            return;
        }

        if (id == 0) {
            Integer x = parseInteger(args.get(1));
            Integer y = parseInteger(args.get(2));
            Integer z = parseInteger(args.get(3));
            if (x == null || y == null || z == null) {
                return;
            }
            region.applyEllipsoidCenter(new class_243(x, y, z));
        } else if (id == 1) {
            Double x = parseDouble(args.get(1));
            Double y = parseDouble(args.get(2));
            Double z = parseDouble(args.get(3));
            if (x == null || y == null || z == null) {
                return;
            }
            region.applyEllipsoidRadii(new class_243(x, y, z));
        }
    }

    /**
     * Arguments are center x, y and z as integers, then the x and z radii as doubles. The center
     * and radii are applied only when all five parse, and the center is applied first.
     */
    private void handleCylinderEvent(boolean multi, List<String> args) {
        if (args.size() < 5) {
            return;
        }

        SelectionRegion region = selectionManager.targetRegion(multi);
        if (region == null) {
            return;
        }

        Integer x = parseInteger(args.get(0));
        Integer y = parseInteger(args.get(1));
        Integer z = parseInteger(args.get(2));
        Double radiusX = parseDouble(args.get(3));
        Double radiusZ = parseDouble(args.get(4));
        if (x == null || y == null || z == null || radiusX == null || radiusZ == null) {
            return;
        }

        region.applyCylinderCenter(new class_243(x, y, z));
        region.applyCylinderRadii(radiusX, radiusZ);
    }

    /**
     * Both values are parsed as integers, so "3.9" becomes 3 before applyMinMax.
     */
    private void handleBoundsEvent(boolean multi, List<String> args) {
        if (args.size() < 2) {
            return;
        }

        SelectionRegion region = selectionManager.targetRegion(multi);
        if (region == null) {
            return;
        }

        Integer min = parseInteger(args.get(0));
        Integer max = parseInteger(args.get(1));
        if (min == null || max == null) {
            return;
        }

        region.applyMinMax(min, max);
    }

    /**
     * Every argument becomes one face index, and a single unparsable entry drops the whole face.
     * At least three indices are required.
     */
    private void handlePolygonFaceEvent(boolean multi, List<String> args) {
        if (args.size() < 3) {
            return;
        }

        SelectionRegion region = selectionManager.targetRegion(multi);
        if (region == null) {
            return;
        }

        int[] ids = new int[args.size()];
        for (int i = 0; i < args.size(); i++) {
            Integer value = parseInteger(args.get(i));
            if (value == null) {
                return;
            }
            ids[i] = value;
        }

        region.applyPolygonFace(ids);
    }

    /**
     * The first argument is the spacing. Culling is on only when a second argument equals "cull",
     * ignoring case.
     */
    private void handleGridEvent(boolean multi, List<String> args) {
        if (args.isEmpty()) {
            return;
        }

        SelectionRegion region = selectionManager.targetRegion(multi);
        if (region == null) {
            return;
        }

        Double spacing = parseDouble(args.get(0));
        if (spacing == null) {
            return;
        }

        boolean cull = args.size() > 1 && "cull".equalsIgnoreCase(args.get(1));
        region.applyGrid(spacing, cull);
    }

    /**
     * The distance defaults to 256 and is otherwise clamped to 1 to 256: 0.5 becomes 1 and 300
     * becomes 256. The hit coordinates are floored, so (10.7, 64.0, -3.2) becomes (10, 64, -4).
     * Returns null only when client.field_1724 is null.
     */
    private class_243 raycastPoint(Double maxDistance) {
        class_310 client = class_310.method_1551();
        if (client.field_1724 == null) {
            return null;
        }

        double distance = maxDistance == null ? 256.0 : Math.min(Math.max(maxDistance, 1.0), 256.0);
        class_239 hit = client.field_1724.method_5745(distance, 1.0F, false);
        class_243 pos = hit.method_17784();
        return new class_243(Math.floor(pos.method_10216()), Math.floor(pos.method_10214()), Math.floor(pos.method_10215()));
    }

    /**
     * Used only while shouldUseChatFallback allows it. A message must contain a coordinate triple
     * and be classed as primary or secondary, with primary checked first; any other message is
     * ignored.
     */
    private void onReceiveGameMessage(class_2561 message, boolean overlay) {
        if (!shouldUseChatFallback()) {
            return;
        }

        class_2338 point = extractPointFromWorldEditMessage(message);
        if (point == null) {
            return;
        }

        String raw = message.getString().toLowerCase(Locale.ROOT);
        if (isPrimaryPointMessage(message, raw)) {
            selectionManager.setFallbackCuboidPoint(0, point);
            LOGGER.debug("Set WorldEdit pos1 from message fallback: {}", point.method_23854());
        } else if (isSecondaryPointMessage(message, raw)) {
            selectionManager.setFallbackCuboidPoint(1, point);
            LOGGER.debug("Set WorldEdit pos2 from message fallback: {}", point.method_23854());
        }
    }

    /**
     * Sends a "v" event carrying CUIPacket.protocolVersion(). lastHeloAtMs advances only after a
     * send that does not throw, so a failed send does not start the 500 ms throttle.
     */
    private void sendHelo(boolean force) {
        long now = System.currentTimeMillis();
        if (!force && now - lastHeloAtMs < HELO_MIN_INTERVAL_MS) {
            return;
        }

        try {
            ClientPlayNetworking.send(new CUIPacket("v", new String[]{CUIPacket.protocolVersion()}));
            lastHeloAtMs = now;
            LOGGER.info("Sent WorldEdit CUI hello packet (protocol {})", CUIPacket.protocolVersion());
        } catch (Exception ex) {
            LOGGER.debug("Could not send WorldEdit CUI hello packet", ex);
        }
    }

    /**
     * Example after a world reset: at count 40 the first retry is sent and the next is due at 160,
     * then 280, and so on. After 25 attempts it stops and logs that once. Progress is logged on
     * attempts 1, 5 and 10 only.
     */
    private void maybeRetryHelo(class_310 client) {
        if (client.method_1562() == null || client.field_1724 == null) {
            return;
        }
        if (receivedCuiPackets > 0) {
            return;
        }
        if (client.field_1724.field_6012 < nextHeloRetryTick) {
            return;
        }
        if (heloRetryAttempts >= HELO_RETRY_MAX_ATTEMPTS) {
            if (!loggedHeloRetryStop) {
                LOGGER.info("Stopped CUI hello retries after {} attempts without response.", HELO_RETRY_MAX_ATTEMPTS);
                loggedHeloRetryStop = true;
            }
            return;
        }

        sendHelo(false);
        heloRetryAttempts++;
        nextHeloRetryTick = client.field_1724.field_6012 + HELO_RETRY_INTERVAL_TICKS;
        if (heloRetryAttempts == 1 || heloRetryAttempts == 5 || heloRetryAttempts == 10) {
            LOGGER.info("Retrying WorldEdit CUI hello ({}/{})", heloRetryAttempts, HELO_RETRY_MAX_ATTEMPTS);
        }
    }

    /**
     * Callers reach this only after shouldRequestResync has checked that method_1562() and
     * field_1724 are non-null. A failed attempt still counts and reschedules, so failures use up
     * the 4-attempt budget instead of retrying every callback.
     */
    private void requestCuiHandshakeCommand(class_310 client) {
        try {
            // This asks WorldEdit to (re)send CUI state to this client.
            client.method_1562().method_45730("we cui");
            cuiCommandAttempts++;
            nextCuiCommandTick = client.field_1724.field_6012 + CUI_COMMAND_RETRY_INTERVAL_TICKS;
            LOGGER.info("Requested WorldEdit CUI sync via command: we cui ({}/{})", cuiCommandAttempts, CUI_COMMAND_MAX_ATTEMPTS);
        } catch (Exception ex) {
            cuiCommandAttempts++;
            nextCuiCommandTick = client.field_1724.field_6012 + CUI_COMMAND_RETRY_INTERVAL_TICKS;
            LOGGER.debug("Could not request WorldEdit CUI sync via command", ex);
        }
    }

    /**
     * Stores absolute schedule values. Callers that know the current count follow this with
     * scheduleCuiCommand. lastHeloAtMs and delayedHeloTicks are left as they are.
     */
    private void resetCuiHandshakeForWorld() {
        heloRetryAttempts = 0;
        nextHeloRetryTick = HELO_RETRY_INITIAL_DELAY_TICKS;
        receivedCuiPackets = 0;
        receivedSelectionPackets = 0;
        nextCuiCommandTick = CUI_COMMAND_INITIAL_DELAY_TICKS;
        cuiCommandAttempts = 0;
        warnedAboutMissingCui = false;
        loggedHeloRetryStop = false;
        loggedCuiActivation = false;
    }

    /**
     * When field_1724 is null, the absolute value of 20 set by resetCuiHandshakeForWorld stays in
     * place.
     */
    private void scheduleCuiCommand(class_310 client) {
        if (client.field_1724 != null) {
            nextCuiCommandTick = client.field_1724.field_6012 + CUI_COMMAND_INITIAL_DELAY_TICKS;
        }
    }

    /**
     * Clearing lastWorld makes the first callback that sees a world treat it as a change. Clearing
     * lastHeloAtMs means the next hello is not throttled by a send from the previous session.
     */
    private void resetState() {
        delayedHeloTicks = 0;
        lastWorld = null;
        resetCuiHandshakeForWorld();
        lastHeloAtMs = 0L;
        selectionManager.clear();
        selectionBlockAnalyzer.reset();
        clipboardPreviewController.clear();
        BlockIsolationController.clearRegion(class_310.method_1551());
        isolatedBlocksRegion = null;
        isolatedBlocksRegionVersion = Long.MIN_VALUE;
    }

    /**
     * No second settings screen is stacked on an open one. The loop consumes every queued press,
     * with the current screen as the parent.
     */
    private void handleOpenSettingsKey(class_310 client) {
        if (openSettingsKey == null) {
            return;
        }

        if (client.field_1755 instanceof OverlaySettingsScreen) {
            return;
        }

        while (openSettingsKey.method_1436()) {
            class_437 parent = client.field_1755;
            client.method_1507(new OverlaySettingsScreen(this, parent));
        }
    }

    /**
     * The analyzer is refreshed for the current primary region before the screen opens. The screen
     * gets a supplier, so it reads the live region, plus the two setters, which persist its edits.
     */
    private void handleOpenBlockListKey(class_310 client) {
        if (openBlockListKey == null) {
            return;
        }

        while (openBlockListKey.method_1436()) {
            if (client.field_1724 == null) {
                return;
            }

            SelectionRegion region = selectionManager.primaryRegionForAnalysis();
            selectionBlockAnalyzer.refresh(client.field_1687, region);
            client.method_1507(new SelectionBlocksScreen(
                    selectionBlockAnalyzer,
                    selectionManager::primaryRegionForAnalysis,
                    excludedBlockFilters,
                    this::setExcludedBlockFilters,
                    isolatedBlockIds,
                    this::setIsolatedBlockIds
            ));
        }
    }

    /**
     * While any screen is open, presses are drained and dropped so they do not fire once the
     * screen closes. Otherwise any number of queued presses in one callback results in a single
     * command.
     */
    private void handleDeselectKey(class_310 client) {
        if (deselectKey == null) {
            return;
        }

        if (client.field_1755 != null) {
            while (deselectKey.method_1436()) {
                // Suppress WorldEdit deselection while interacting with UI screens.
            }
            return;
        }

        boolean requested = false;
        while (deselectKey.method_1436()) {
            requested = true;
        }
        if (requested) {
            requestWorldEditDeselect(client);
        }
    }

    /**
     * The same method_45730 call used for "we cui" sends the command text. The feedback, success
     * or failure, is shown through method_7353 with translation keys.
     */
    private void requestWorldEditDeselect(class_310 client) {
        if (client == null || client.field_1724 == null || client.method_1562() == null) {
            return;
        }

        try {
            client.method_1562().method_45730("/deselect");
            client.field_1724.method_7353(class_2561.method_43471("message.worldedit_selection_overlay.deselect_sent"), true);
            LOGGER.info("Requested WorldEdit deselect via command: //deselect");
        } catch (Exception ex) {
            client.field_1724.method_7353(class_2561.method_43471("message.worldedit_selection_overlay.deselect_failed"), true);
            LOGGER.debug("Could not request WorldEdit deselect via command", ex);
        }
    }

    /**
     * Nulls and entries that trim to empty are dropped, so {" stone ", "", null} becomes
     * {"stone"}. The file is written only when the result differs from the current set.
     */
    private void setExcludedBlockFilters(Set<String> excludedFilters) {
        HashSet<String> normalized = new HashSet<>();
        if (excludedFilters != null) {
            for (String value : excludedFilters) {
                if (value == null) {
                    continue;
                }

                String trimmed = value.trim();
                if (!trimmed.isEmpty()) {
                    normalized.add(trimmed);
                }
            }
        }

        if (excludedBlockFilters.equals(normalized)) {
            return;
        }

        excludedBlockFilters.clear();
        excludedBlockFilters.addAll(normalized);
        saveSettings();
    }

    /**
     * Like setExcludedBlockFilters, but an entry is also kept only when class_2960.method_12829
     * returns non-null. The snapshot is taken before the push so that the next callback's
     * clearIsolatedBlocksIfSelectionChanged sees the same region and version and keeps the new
     * ids. The final update passes true, unlike the per-callback false.
     */
    private void setIsolatedBlockIds(Set<String> blockIds) {
        HashSet<String> normalized = new HashSet<>();
        if (blockIds != null) {
            for (String value : blockIds) {
                if (value == null) {
                    continue;
                }

                String trimmed = value.trim();
                if (!trimmed.isEmpty() && class_2960.method_12829(trimmed) != null) {
                    normalized.add(trimmed);
                }
            }
        }

        if (isolatedBlockIds.equals(normalized)) {
            return;
        }

        isolatedBlockIds.clear();
        isolatedBlockIds.addAll(normalized);
        saveSettings();
        class_310 client = class_310.method_1551();
        updateIsolatedBlocksRegionSnapshot(selectionManager.primaryRegionForAnalysis());
        BlockIsolationController.setSelectedBlockIds(isolatedBlockIds);
        BlockIsolationController.updateRegion(client, selectionManager.primaryRegionForAnalysis(), true);
    }

    /**
     * With no isolated ids, this only follows the region so that a later selection starts from the
     * current snapshot. Otherwise, any change in region identity or version clears the ids, saves,
     * and pushes an empty set with a true update.
     */
    private void clearIsolatedBlocksIfSelectionChanged(class_310 client, SelectionRegion region) {
        long regionVersion = region == null ? Long.MIN_VALUE : region.version();
        if (isolatedBlockIds.isEmpty()) {
            isolatedBlocksRegion = region;
            isolatedBlocksRegionVersion = regionVersion;
            return;
        }

        if (region == isolatedBlocksRegion && regionVersion == isolatedBlocksRegionVersion) {
            return;
        }

        isolatedBlockIds.clear();
        saveSettings();
        updateIsolatedBlocksRegionSnapshot(region);
        BlockIsolationController.setSelectedBlockIds(Set.of());
        BlockIsolationController.updateRegion(client, region, true);
    }

    private void updateIsolatedBlocksRegionSnapshot(SelectionRegion region) {
        isolatedBlocksRegion = region;
        isolatedBlocksRegionVersion = region == null ? Long.MIN_VALUE : region.version();
    }

    public boolean overlayEnabled() {
        return overlayEnabled;
    }

    public boolean selectionGridEnabled() {
        return selectionGridEnabled;
    }

    public boolean clipboardPreviewEnabled() {
        return clipboardPreviewEnabled;
    }

    /**
     * Reports what the clipboard controller says it can show, which is separate from the stored
     * clipboardPreviewEnabled flag.
     */
    public boolean clipboardPreviewAvailable() {
        return clipboardPreviewController.available();
    }

    public boolean rulerEnabled() {
        return rulerEnabled;
    }

    public RenderMode renderMode() {
        return renderMode;
    }

    public DiagonalMode diagonalMode() {
        return diagonalMode;
    }

    public RulerTrackingMode rulerTrackingMode() {
        return rulerTrackingMode;
    }

    public boolean rulerAxisXEnabled() {
        return rulerAxisXEnabled;
    }

    public boolean rulerAxisYEnabled() {
        return rulerAxisYEnabled;
    }

    public boolean rulerAxisZEnabled() {
        return rulerAxisZEnabled;
    }

    public int overlayColor(OverlayColorSlot slot) {
        return colorProfile.color(slot);
    }

    public float overlayLineWidthScale(OverlayColorSlot slot) {
        return colorProfile.lineWidthScale(slot);
    }

    public boolean allOverlayLineWidthsDefault() {
        return colorProfile.allLineWidthScalesDefault();
    }

    public boolean allOverlayLineWidthsSame() {
        return colorProfile.allLineWidthScalesEqual();
    }

    public float commonOverlayLineWidthScale() {
        return colorProfile.commonLineWidthScale();
    }

    /**
     * Changes the profile and style only when setColor reports a change, and does not save. The
     * new color still reaches the file with the next saveSettings call from any setter.
     */
    public void previewOverlayColor(OverlayColorSlot slot, int color) {
        if (colorProfile.setColor(slot, color)) {
            OverlayRenderStyle.setColor(slot, color);
        }
    }

    /**
     * Applies and saves even when the color is unchanged, which turns an earlier preview into a
     * saved value.
     */
    public void setOverlayColor(OverlayColorSlot slot, int color) {
        if (slot == null) {
            return;
        }

        colorProfile.setColor(slot, color);
        OverlayRenderStyle.setColor(slot, color);
        saveSettings();
    }

    /**
     * Resets both the color and the line width scale of one slot. Only that slot is pushed to the
     * style, and only when one of the two changed.
     */
    public void resetOverlayColor(OverlayColorSlot slot) {
        boolean changed = colorProfile.reset(slot);
        changed |= colorProfile.resetLineWidthScale(slot);
        if (changed) {
            OverlayRenderStyle.setColor(slot, colorProfile.color(slot));
            OverlayRenderStyle.setLineWidthScale(slot, colorProfile.lineWidthScale(slot));
            saveSettings();
        }
    }

    /**
     * The whole profile is pushed once after the loop instead of once per slot.
     */
    public void resetOverlayColors(OverlayColorSlot[] slots) {
        if (slots == null || slots.length == 0) {
            return;
        }
        boolean changed = false;
        for (OverlayColorSlot slot : slots) {
            changed |= colorProfile.reset(slot);
            changed |= colorProfile.resetLineWidthScale(slot);
        }
        if (changed) {
            OverlayRenderStyle.setColors(colorProfile);
            saveSettings();
        }
    }

    /**
     * Resets colors only; the per-slot width scales stay as they are.
     */
    public void resetAllOverlayColors() {
        if (!colorProfile.resetColors()) {
            return;
        }
        OverlayRenderStyle.setColors(colorProfile);
        saveSettings();
    }

    /**
     * The global multiplier counts as changed when it is at least 0.001 away from 1.0. It is reset
     * too, so that the per-slot defaults alone decide the final width.
     */
    public void resetAllOverlayLineWidths() {
        boolean changed = colorProfile.resetLineWidthScales();
        if (Math.abs(lineWidthScale - 1.0F) >= 0.001f) {
            lineWidthScale = 1.0F;
            OverlayRenderStyle.setLineWidthScale(lineWidthScale);
            changed = true;
        }
        if (changed) {
            OverlayRenderStyle.setColors(colorProfile);
            saveSettings();
        }
    }

    /**
     * Resets unconditionally and always saves, even when nothing differed.
     */
    public void resetAllOverlayElementSettings() {
        colorProfile.resetAll();
        lineWidthScale = 1.0F;
        OverlayRenderStyle.setColors(colorProfile);
        OverlayRenderStyle.setLineWidthScale(lineWidthScale);
        saveSettings();
    }

    /**
     * The global multiplier returns to 1.0, so the copied profile's per-slot widths are used
     * unscaled.
     */
    public void applyOverlayColorProfile(OverlayColorProfile profile) {
        if (profile == null) {
            return;
        }
        colorProfile.copyFrom(profile);
        lineWidthScale = 1.0F;
        OverlayRenderStyle.setColors(colorProfile);
        OverlayRenderStyle.setLineWidthScale(lineWidthScale);
        saveSettings();
    }

    /**
     * Clamped to 0.5 to 2.0 and not saved; the style is updated only when the profile reports a
     * change.
     */
    public void previewOverlayLineWidthScale(OverlayColorSlot slot, float scale) {
        if (slot == null) {
            return;
        }
        if (colorProfile.setLineWidthScale(slot, clampLineWidthScale(scale))) {
            OverlayRenderStyle.setLineWidthScale(slot, colorProfile.lineWidthScale(slot));
        }
    }

    /**
     * When every slot takes the new scale, the global multiplier is set to 1.0 so that it does not
     * scale the previewed value again.
     */
    public void previewAllOverlayLineWidthScale(float scale) {
        if (colorProfile.setLineWidthScales(clampLineWidthScale(scale))) {
            lineWidthScale = 1.0F;
            OverlayRenderStyle.setLineWidthScale(lineWidthScale);
            OverlayRenderStyle.setColors(colorProfile);
        }
    }

    public void setOverlayLineWidthScale(OverlayColorSlot slot, float scale) {
        if (slot == null) {
            return;
        }
        colorProfile.setLineWidthScale(slot, clampLineWidthScale(scale));
        OverlayRenderStyle.setLineWidthScale(slot, colorProfile.lineWidthScale(slot));
        saveSettings();
    }

    /**
     * Always saves, even when nothing changed. The style is refreshed only on a change. The global
     * multiplier is folded back to 1.0 as in resetAllOverlayLineWidths.
     */
    public void setAllOverlayLineWidthScale(float scale) {
        boolean changed = colorProfile.setLineWidthScales(clampLineWidthScale(scale));
        if (Math.abs(lineWidthScale - 1.0F) >= 0.001f) {
            lineWidthScale = 1.0F;
            OverlayRenderStyle.setLineWidthScale(lineWidthScale);
            changed = true;
        }
        if (changed) {
            OverlayRenderStyle.setColors(colorProfile);
        }
        saveSettings();
    }

    public float lineWidthScale() {
        return lineWidthScale;
    }

    /**
     * Sets and shows the clamped value without saving; setLineWidthScale commits it.
     */
    public void previewLineWidthScale(float scale) {
        lineWidthScale = clampLineWidthScale(scale);
        OverlayRenderStyle.setLineWidthScale(lineWidthScale);
    }

    /**
     * Saves even when the value matches within 0.001. After a preview, lineWidthScale already
     * holds the value, so this branch is what writes it to the file.
     */
    public void setLineWidthScale(float scale) {
        float normalized = clampLineWidthScale(scale);
        if (Math.abs(lineWidthScale - normalized) < 0.001f) {
            saveSettings();
            return;
        }
        lineWidthScale = normalized;
        OverlayRenderStyle.setLineWidthScale(lineWidthScale);
        saveSettings();
    }

    /**
     * This setter and the ones below do nothing, and do not save, when the value is unchanged; the
     * mode setters also ignore null.
     */
    public void setOverlayEnabled(boolean enabled) {
        if (overlayEnabled == enabled) {
            return;
        }

        overlayEnabled = enabled;
        saveSettings();
    }

    public void setSelectionGridEnabled(boolean enabled) {
        if (selectionGridEnabled == enabled) {
            return;
        }

        selectionGridEnabled = enabled;
        saveSettings();
    }

    /**
     * The flag is also pushed to the controller on every end-of-tick callback; here it takes
     * effect at once.
     */
    public void setClipboardPreviewEnabled(boolean enabled) {
        if (clipboardPreviewEnabled == enabled) {
            return;
        }

        clipboardPreviewEnabled = enabled;
        clipboardPreviewController.setEnabled(enabled);
        saveSettings();
    }

    public void setRulerEnabled(boolean enabled) {
        if (rulerEnabled == enabled) {
            return;
        }

        rulerEnabled = enabled;
        saveSettings();
    }

    public void setRulerAxisXEnabled(boolean enabled) {
        if (rulerAxisXEnabled == enabled) {
            return;
        }
        rulerAxisXEnabled = enabled;
        saveSettings();
    }

    public void setRulerAxisYEnabled(boolean enabled) {
        if (rulerAxisYEnabled == enabled) {
            return;
        }
        rulerAxisYEnabled = enabled;
        saveSettings();
    }

    public void setRulerAxisZEnabled(boolean enabled) {
        if (rulerAxisZEnabled == enabled) {
            return;
        }
        rulerAxisZEnabled = enabled;
        saveSettings();
    }

    public void setRenderMode(RenderMode mode) {
        if (mode == null || renderMode == mode) {
            return;
        }

        renderMode = mode;
        saveSettings();
    }

    public void setDiagonalMode(DiagonalMode mode) {
        if (mode == null || diagonalMode == mode) {
            return;
        }

        diagonalMode = mode;
        saveSettings();
    }

    public void setRulerTrackingMode(RulerTrackingMode mode) {
        if (mode == null || rulerTrackingMode == mode) {
            return;
        }

        rulerTrackingMode = mode;
        saveSettings();
    }

    /**
     * Defaults are applied and mirrored into the style before reading, so a missing or unreadable
     * file still leaves consistent state. A missing file is created with those defaults.
     */
    private void initSettings() {
        Path configDir = FabricLoader.getInstance().getConfigDir().resolve("worldedit_selection_overlay");
        settingsFile = configDir.resolve(SETTINGS_FILE_NAME);

        overlayEnabled = true;
        selectionGridEnabled = true;
        clipboardPreviewEnabled = false;
        rulerEnabled = false;
        rulerAxisXEnabled = true;
        rulerAxisYEnabled = true;
        rulerAxisZEnabled = true;
        excludedBlockFilters.clear();
        isolatedBlockIds.clear();
        renderMode = RenderMode.BLOCKY;
        diagonalMode = DiagonalMode.NONE;
        rulerTrackingMode = RulerTrackingMode.FOLLOW_CAMERA;
        lineWidthScale = 1.0F;
        colorProfile.resetAll();
        // Mirror defaults into runtime style cache.
        OverlayRenderStyle.setColors(colorProfile);
        OverlayRenderStyle.setLineWidthScale(lineWidthScale);

        if (!Files.exists(settingsFile)) {
            saveSettings();
            return;
        }

        try {
            String overlayValue = null;
            String selectionGridValue = null;
            String clipboardPreviewValue = null;
            String rulerValue = null;
            String rulerAxisXValue = null;
            String rulerAxisYValue = null;
            String rulerAxisZValue = null;
            String renderModeValue = null;
            String diagonalModeValue = null;
            String trackingModeValue = null;
            String excludedFiltersValue = null;
            String isolatedBlocksValue = null;
            String lineWidthScaleValue = null;
            boolean lineWidthSlotValuesFound = false;

            // Lines are trimmed, and blank lines, "#" comments and lines without "=" are skipped.
            // Each line is split at its first "=". For a repeated plain key the last value wins,
            // while color and width lines are applied to the profile at once, in file order.
            for (String line : Files.readAllLines(settingsFile, StandardCharsets.UTF_8)) {
                String trimmed = line.trim();
                if (trimmed.isEmpty() || trimmed.startsWith("#")) {
                    continue;
                }

                int separator = trimmed.indexOf('=');
                if (separator < 0) {
                    continue;
                }

                String key = trimmed.substring(0, separator).trim();
                String rawValue = trimmed.substring(separator + 1).trim();
                if (OVERLAY_ENABLED_KEY.equals(key)) {
                    overlayValue = rawValue;
                } else if (SELECTION_GRID_ENABLED_KEY.equals(key)) {
                    selectionGridValue = rawValue;
                } else if (CLIPBOARD_PREVIEW_ENABLED_KEY.equals(key)) {
                    clipboardPreviewValue = rawValue;
                } else if (RULER_ENABLED_KEY.equals(key)) {
                    rulerValue = rawValue;
                } else if (RULER_AXIS_X_ENABLED_KEY.equals(key)) {
                    rulerAxisXValue = rawValue;
                } else if (RULER_AXIS_Y_ENABLED_KEY.equals(key)) {
                    rulerAxisYValue = rawValue;
                } else if (RULER_AXIS_Z_ENABLED_KEY.equals(key)) {
                    rulerAxisZValue = rawValue;
                } else if (RENDER_MODE_KEY.equals(key)) {
                    renderModeValue = rawValue;
                } else if (DIAGONAL_MODE_KEY.equals(key)) {
                    diagonalModeValue = rawValue;
                } else if (RULER_TRACKING_MODE_KEY.equals(key)) {
                    trackingModeValue = rawValue;
                } else if (BLOCK_FILTER_EXCLUDED_KEY.equals(key)) {
                    excludedFiltersValue = rawValue;
                } else if (ISOLATED_BLOCKS_KEY.equals(key)) {
                    isolatedBlocksValue = rawValue;
                } else if (LINE_WIDTH_SCALE_KEY.equals(key)) {
                    lineWidthScaleValue = rawValue;
                } else if (key.startsWith(COLOR_KEY_PREFIX)) {
                    colorProfile.applyConfigValue(key.substring(COLOR_KEY_PREFIX.length()), rawValue);
                } else if (key.startsWith(LINE_WIDTH_KEY_PREFIX)) {
                    lineWidthSlotValuesFound = true;
                    colorProfile.applyLineWidthConfigValue(key.substring(LINE_WIDTH_KEY_PREFIX.length()), rawValue);
                }
            }

            // Boolean.parseBoolean gives true only for "true", ignoring case, so any other stored
            // text turns the flag off.
            if (overlayValue != null) {
                overlayEnabled = Boolean.parseBoolean(overlayValue);
            }
            if (selectionGridValue != null) {
                selectionGridEnabled = Boolean.parseBoolean(selectionGridValue);
            }
            if (clipboardPreviewValue != null) {
                clipboardPreviewEnabled = Boolean.parseBoolean(clipboardPreviewValue);
            }
            if (rulerValue != null) {
                rulerEnabled = Boolean.parseBoolean(rulerValue);
            }
            if (rulerAxisXValue != null) {
                rulerAxisXEnabled = Boolean.parseBoolean(rulerAxisXValue);
            }
            if (rulerAxisYValue != null) {
                rulerAxisYEnabled = Boolean.parseBoolean(rulerAxisYValue);
            }
            if (rulerAxisZValue != null) {
                rulerAxisZEnabled = Boolean.parseBoolean(rulerAxisZValue);
            }
            // fromConfigValue gets the same default the field starts with, to use when the key is
            // absent.
            renderMode = RenderMode.fromConfigValue(renderModeValue, RenderMode.BLOCKY);
            diagonalMode = DiagonalMode.fromConfigValue(diagonalModeValue, DiagonalMode.NONE);
            rulerTrackingMode = RulerTrackingMode.fromConfigValue(trackingModeValue, RulerTrackingMode.FOLLOW_CAMERA);
            lineWidthScale = parseFloat(lineWidthScaleValue, 1.0F);
            lineWidthScale = clampLineWidthScale(lineWidthScale);
            // Folds the stored global multiplier into the slots when the file has no per-slot
            // widths. For example, "lineWidthScale=3" alone is clamped to 2.0, every slot gets
            // 2.0, and the global value returns to 1.0. The next save then writes
            // "lineWidthScale=1.0" plus the per-slot lines.
            if (lineWidthScaleValue != null && !lineWidthSlotValuesFound) {
                for (OverlayColorSlot slot : OverlayColorSlot.values()) {
                    colorProfile.setLineWidthScale(slot, lineWidthScale);
                }
            }
            lineWidthScale = 1.0F;
            // Each decode clears its target first, so an absent key leaves the set empty.
            decodeBlockIdSet(excludedFiltersValue, excludedBlockFilters);
            decodeBlockIdSet(isolatedBlocksValue, isolatedBlockIds);
            OverlayRenderStyle.setColors(colorProfile);
            OverlayRenderStyle.setLineWidthScale(lineWidthScale);
        } catch (Exception ex) {
            LOGGER.warn("Could not read settings file {}, using defaults.", settingsFile, ex);
            overlayEnabled = true;
            selectionGridEnabled = true;
            clipboardPreviewEnabled = false;
            rulerEnabled = false;
            rulerAxisXEnabled = true;
            rulerAxisYEnabled = true;
            rulerAxisZEnabled = true;
            excludedBlockFilters.clear();
            isolatedBlockIds.clear();
            renderMode = RenderMode.BLOCKY;
            diagonalMode = DiagonalMode.NONE;
            rulerTrackingMode = RulerTrackingMode.FOLLOW_CAMERA;
            lineWidthScale = 1.0F;
            colorProfile.resetAll();
            OverlayRenderStyle.setColors(colorProfile);
            OverlayRenderStyle.setLineWidthScale(lineWidthScale);
        }
    }

    /**
     * Rewrites the whole file in a fixed key order, creating the config directory if needed. Modes
     * are written by name() and the id sets by encodeBlockIdSet. A write failure is logged, and
     * the in-memory settings stay as they are.
     */
    private void saveSettings() {
        if (settingsFile == null) {
            return;
        }

        try {
            Path parent = settingsFile.getParent();
            if (parent != null) {
                Files.createDirectories(parent);
            }

            String content = OVERLAY_ENABLED_KEY + "=" + overlayEnabled + System.lineSeparator()
                    + SELECTION_GRID_ENABLED_KEY + "=" + selectionGridEnabled + System.lineSeparator()
                    + CLIPBOARD_PREVIEW_ENABLED_KEY + "=" + clipboardPreviewEnabled + System.lineSeparator()
                    + RULER_ENABLED_KEY + "=" + rulerEnabled + System.lineSeparator()
                    + RULER_AXIS_X_ENABLED_KEY + "=" + rulerAxisXEnabled + System.lineSeparator()
                    + RULER_AXIS_Y_ENABLED_KEY + "=" + rulerAxisYEnabled + System.lineSeparator()
                    + RULER_AXIS_Z_ENABLED_KEY + "=" + rulerAxisZEnabled + System.lineSeparator()
                    + RENDER_MODE_KEY + "=" + renderMode.name() + System.lineSeparator()
                    + DIAGONAL_MODE_KEY + "=" + diagonalMode.name() + System.lineSeparator()
                    + RULER_TRACKING_MODE_KEY + "=" + rulerTrackingMode.name() + System.lineSeparator()
                    + LINE_WIDTH_SCALE_KEY + "=" + lineWidthScale + System.lineSeparator()
                    + BLOCK_FILTER_EXCLUDED_KEY + "=" + encodeBlockIdSet(excludedBlockFilters) + System.lineSeparator()
                    + ISOLATED_BLOCKS_KEY + "=" + encodeBlockIdSet(isolatedBlockIds) + System.lineSeparator()
                    + String.join(System.lineSeparator(), colorProfile.toConfigLines(COLOR_KEY_PREFIX)) + System.lineSeparator()
                    + String.join(System.lineSeparator(), colorProfile.toLineWidthConfigLines(LINE_WIDTH_KEY_PREFIX)) + System.lineSeparator();
            Files.writeString(settingsFile, content, StandardCharsets.UTF_8);
        } catch (Exception ex) {
            LOGGER.warn("Could not write settings file {}.", settingsFile, ex);
        }
    }

    /**
     * Splits on commas and trims each entry. Entries that trim to empty, or for which
     * class_2960.method_12829 returns null, are dropped; null or blank input leaves the output
     * empty.
     */
    private static void decodeBlockIdSet(String rawValue, Set<String> output) {
        output.clear();
        if (rawValue == null || rawValue.isBlank()) {
            return;
        }

        String[] parts = rawValue.split(",");
        for (String part : parts) {
            String trimmed = part.trim();
            if (!trimmed.isEmpty() && class_2960.method_12829(trimmed) != null) {
                output.add(trimmed);
            }
        }
    }

    /**
     * Sorted so that the written order does not depend on hash order: {"b:y", "a:x"} is written as
     * "a:x,b:y". An empty or null set is written as an empty value.
     */
    private static String encodeBlockIdSet(Set<String> values) {
        if (values == null || values.isEmpty()) {
            return "";
        }

        ArrayList<String> sorted = new ArrayList<>(values);
        Collections.sort(sorted);
        return String.join(",", sorted);
    }

    /**
     * Built from pitch and yaw by class_243.method_1030. When method_1027 of the result is under
     * 1.0E-8, it falls back to (0, 0, 1); otherwise it returns method_1029 of the result.
     */
    private static class_243 cameraForwardVector(float yawDegrees, float pitchDegrees) {
        class_243 forward = class_243.method_1030(pitchDegrees, yawDegrees);
        if (forward.method_1027() < 1.0E-8) {
            return new class_243(0.0, 0.0, 1.0);
        }
        return forward.method_1029();
    }

    /**
     * First derived from forward and a world-up vector of (0, 1, 0). When that result is
     * degenerate, it is rebuilt from yaw alone: yaw 0 gives (-1, 0, 0) and yaw 90 gives about (0,
     * 0, -1). A last fallback returns (-1, 0, 0).
     */
    private static class_243 cameraRightVector(class_243 forward, float yawDegrees) {
        class_243 worldUp = new class_243(0.0, 1.0, 0.0);
        class_243 right = forward.method_1036(worldUp);
        if (right.method_1027() < 1.0E-8) {
            double yawRad = Math.toRadians(yawDegrees);
            right = new class_243(-Math.cos(yawRad), 0.0, -Math.sin(yawRad));
        }
        if (right.method_1027() < 1.0E-8) {
            return new class_243(-1.0, 0.0, 0.0);
        }
        return right.method_1029();
    }

    /**
     * Derived from right and forward, the two vectors computed just before it; a degenerate result
     * falls back to (0, 1, 0).
     */
    private static class_243 cameraUpVector(class_243 forward, class_243 right) {
        class_243 up = right.method_1036(forward);
        if (up.method_1027() < 1.0E-8) {
            return new class_243(0.0, 1.0, 0.0);
        }
        return up.method_1029();
    }

    /**
     * Keyed to selection packets rather than to all packets, so "col" or "u" alone leaves the
     * fallback on.
     */
    private boolean shouldUseChatFallback() {
        if (SOURCE_MODE == SourceMode.CUI_ONLY) {
            return false;
        }
        return receivedSelectionPackets == 0;
    }

    /**
     * All four conditions are needed: a live method_1562(), non-null field_1724, no selection
     * packet yet, attempts left, and the scheduled count reached.
     */
    private boolean shouldRequestResync(class_310 client) {
        if (client.method_1562() == null || client.field_1724 == null) {
            return false;
        }
        if (receivedSelectionPackets > 0) {
            return false;
        }
        if (cuiCommandAttempts >= CUI_COMMAND_MAX_ATTEMPTS) {
            return false;
        }

        return client.field_1724.field_6012 >= nextCuiCommandTick;
    }

    /**
     * Must list the same types as the dispatch cases that change a region; the ignored "col" and
     * "u" are left out on purpose.
     */
    private static boolean isSelectionPayload(String eventType) {
        return switch (eventType) {
            case "s", "p", "p2", "e", "cyl", "mm", "poly", "grid" -> true;
            default -> false;
        };
    }

    /**
     * Translation keys are checked first, which works in any language. Otherwise the text is
     * matched; because raw is lower-cased, the phrases must be lower case too.
     */
    private static boolean isPrimaryPointMessage(class_2561 message, String raw) {
        if (message.method_10851() instanceof class_2588 translatable) {
            String key = translatable.method_11022();
            if ("worldedit.selection.cuboid.explain.primary".equals(key)
                    || "worldedit.selection.cuboid.explain.primary-area".equals(key)) {
                return true;
            }
        }

        return raw.contains(RUS_PRIMARY) || raw.contains("first position");
    }

    private static boolean isSecondaryPointMessage(class_2561 message, String raw) {
        if (message.method_10851() instanceof class_2588 translatable) {
            String key = translatable.method_11022();
            if ("worldedit.selection.cuboid.explain.secondary".equals(key)
                    || "worldedit.selection.cuboid.explain.secondary-area".equals(key)) {
                return true;
            }
        }

        return raw.contains(RUS_SECONDARY) || raw.contains("second position");
    }

    /**
     * Only the first triple in the text is used. A number too large for int, such as
     * "(99999999999, 1, 2)", makes parseInt throw and the method return null.
     */
    private static class_2338 extractPointFromWorldEditMessage(class_2561 message) {
        Matcher matcher = COORDS_PATTERN.matcher(message.getString());
        if (!matcher.find()) {
            return null;
        }

        try {
            int x = Integer.parseInt(matcher.group(1));
            int y = Integer.parseInt(matcher.group(2));
            int z = Integer.parseInt(matcher.group(3));
            return new class_2338(x, y, z);
        } catch (NumberFormatException ex) {
            return null;
        }
    }

    /**
     * Values that are not integers are parsed as doubles and floored: "-2.5" becomes -3 and "1e3"
     * becomes 1000. The cast from double to int saturates at the int range.
     */
    private static Integer parseInteger(String value) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException ex) {
            Double fallback = parseDouble(value);
            if (fallback == null) {
                return null;
            }
            return (int) Math.floor(fallback);
        }
    }

    private static Double parseDouble(String value) {
        try {
            return Double.parseDouble(value);
        } catch (NumberFormatException ex) {
            return null;
        }
    }

    /**
     * Null, blank or unparsable text returns the fallback; other text is trimmed before parsing.
     */
    private static float parseFloat(String value, float fallback) {
        if (value == null || value.isBlank()) {
            return fallback;
        }
        try {
            return Float.parseFloat(value.trim());
        } catch (NumberFormatException ignored) {
            return fallback;
        }
    }

    /**
     * Keeps every scale between 0.5 and 2.0: 3.0 becomes 2.0 and 0.2 becomes 0.5.
     */
    private static float clampLineWidthScale(float scale) {
        return Math.max(0.5F, Math.min(2.0F, scale));
    }
}
