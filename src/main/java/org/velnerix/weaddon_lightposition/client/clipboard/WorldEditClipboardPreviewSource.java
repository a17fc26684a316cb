/*
 * Builds a preview of the player's WorldEdit clipboard by polling it on the integrated server and
 * handing snapshots back to the client thread. Each client tick may queue one server task. That
 * task scans the clipboard region in bounded batches into cached source blocks, then applies the
 * clipboard transform and culls hidden blocks into a render list. Results reach currentSnapshot
 * only through publish, and only if generation still matches the value captured when the task was
 * queued, so clear() discards any work already in flight. Cache fields and the active job are
 * touched under this object's monitor.
 */
package org.velnerix.weaddon_lightposition.client.clipboard;

import com.sk89q.worldedit.EmptyClipboardException;
import com.sk89q.worldedit.IncompleteRegionException;
import com.sk89q.worldedit.LocalSession;
import com.sk89q.worldedit.WorldEdit;
import com.sk89q.worldedit.entity.Player;
import com.sk89q.worldedit.extent.clipboard.Clipboard;
import com.sk89q.worldedit.extent.transform.BlockTransformExtent;
import com.sk89q.worldedit.fabric.FabricAdapter;
import com.sk89q.worldedit.fabric.FabricPlayer;
import com.sk89q.worldedit.math.BlockVector3;
import com.sk89q.worldedit.math.Vector3;
import com.sk89q.worldedit.math.transform.Transform;
import com.sk89q.worldedit.regions.Region;
import com.sk89q.worldedit.session.ClipboardHolder;
import com.sk89q.worldedit.world.block.BlockState;
import com.sk89q.worldedit.world.block.BlockType;
import com.sk89q.worldedit.world.block.BlockTypes;

import it.unimi.dsi.fastutil.longs.Long2ObjectOpenHashMap;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import net.minecraft.class_1132;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2680;
import net.minecraft.class_310;
import net.minecraft.class_3222;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class WorldEditClipboardPreviewSource implements ClipboardPreviewSource
{
    private static final Logger LOGGER = LoggerFactory.getLogger("worldedit_selection_overlay/clipboard");
    private static final int POLL_INTERVAL_TICKS = 5;
    private static final int SCAN_BUDGET_PER_TICK = 12_000;
    /**
     * 512 * 512 * 2 = 524,288 cells; scanning stops here even if the region has more, and the
     * snapshot is marked limited.
     */
    private static final long MAX_SCAN_CELLS = 512L * 512L * 2L;
    private static final int MAX_SOURCE_BLOCKS = 150_000;
    private static final int MAX_RENDER_BLOCKS = 18_000;
    private static final class_2350[] DIRECTIONS = class_2350.values();

    /**
     * Read by the render side at any time and replaced only on the client thread inside publish.
     */
    private volatile ClipboardPreviewSnapshot currentSnapshot = ClipboardPreviewSnapshot.empty();
    /**
     * Set before a server task is queued and cleared when it ends, so at most one poll is pending
     * at a time.
     */
    private volatile boolean serverTaskQueued;
    /**
     * Bumped by clear(); each queued task and publish compares against the value captured at
     * scheduling time.
     */
    private volatile long generation;

    private int tickCounter;
    private long revision;

    /**
     * System.identityHashCode of the clipboard last fully scanned; 0 after a reset.
     */
    private int cachedClipboardIdentity;
    /**
     * Quantized fingerprint from transformKey, used to decide whether cachedBuild must be rebuilt.
     */
    private String cachedTransformKey = "";
    private List<SourceBlock> cachedSourceBlocks = List.of();
    private BuildResult cachedBuild = BuildResult.empty();
    private boolean cachedSourceLimited;
    private SnapshotJob job;

    @Override
    public void tick(class_310 client)
    {
        if (client == null || client.field_1724 == null || client.field_1687 == null)
        {
            clear();
            return;
        }

        class_1132 server = client.method_1576();
        if (server == null)
        {
            clear();
            return;
        }

        // With no job running, polls happen when the counter reaches 5, 10, 15 and so on;
        // resetServerState zeroes it, so the next poll comes five ticks after a reset.
        tickCounter++;
        // Continue incremental scan every tick, otherwise wait for the polling interval.
        if (this.job == null && tickCounter % POLL_INTERVAL_TICKS != 0)
        {
            return;
        }

        if (this.serverTaskQueued)
        {
            return;
        }

        UUID playerId = client.field_1724.method_5667();
        long scheduledGeneration = this.generation;
        // Raised before execute so the next client tick sees it even if the server has not run the
        // task yet.
        this.serverTaskQueued = true;

        server.execute(() ->
        {
            try
            {
                // clear() ran after this task was queued, so its result would be stale.
                if (scheduledGeneration != this.generation)
                {
                    return;
                }

                pollOnServer(server, playerId, client, scheduledGeneration);
            }
            catch (Throwable ex)
            {
                LOGGER.warn("Could not update WorldEdit clipboard preview.", ex);
                // Publishes an empty snapshot under the same generation check, then drops caches
                // so the next poll starts from scratch.
                publish(client, ClipboardPreviewSnapshot.empty(), scheduledGeneration);
                resetServerState();
            }
            finally
            {
                // Runs on every path, including the early return, so polling resumes.
                this.serverTaskQueued = false;
            }
        });
    }

    @Override
    public ClipboardPreviewSnapshot snapshot()
    {
        return this.currentSnapshot;
    }

    @Override
    public synchronized void clear()
    {
        // Invalidates queued server tasks and pending publishes, which compare against the old
        // value.
        this.generation++;
        this.currentSnapshot = ClipboardPreviewSnapshot.empty();
        resetServerState();
    }

    /**
     * Runs on the server thread; synchronized with clear() and resetServerState so caches are not
     * reset mid-poll.
     */
    private synchronized void pollOnServer(class_1132 server, UUID playerId, class_310 client, long scheduledGeneration)
    {
        class_3222 nativePlayer = server.method_3760().method_14602(playerId);
        // Player not present on the server: caches are dropped and an empty preview published.
        if (nativePlayer == null)
        {
            clearOnClient(client, scheduledGeneration);
            return;
        }

        FabricPlayer player = FabricAdapter.adaptPlayer(nativePlayer);
        LocalSession session = WorldEdit.getInstance().getSessionManager().get(player);

        final ClipboardHolder holder;
        try
        {
            holder = session.getClipboard();
        }
        catch (EmptyClipboardException ignored)
        {
            clearOnClient(client, scheduledGeneration);
            return;
        }

        Clipboard clipboard = holder.getClipboard();
        Transform transform = holder.getTransform();
        BlockVector3 placement = placementPosition(session, player, clipboard);
        // Identity hash, not equals, detects a new clipboard object; a changed transform alone
        // does not trigger a rescan.
        int clipboardIdentity = System.identityHashCode(clipboard);
        String transformKey = transformKey(transform);

        // A job for a different clipboard object is abandoned so the new clipboard can be scanned.
        if (this.job != null && this.job.clipboard != clipboard)
        {
            this.job = null;
        }

        // A new scan starts only when no job is active, so an in-progress job keeps running across
        // polls.
        if (this.cachedClipboardIdentity != clipboardIdentity && this.job == null)
        {
            this.cachedSourceBlocks = List.of();
            this.cachedBuild = BuildResult.empty();
            this.cachedTransformKey = "";
            this.job = new SnapshotJob(clipboard, clipboardIdentity);
        }

        if (this.job != null)
        {
            processJob(this.job);
            // While scanning, a progress snapshot with no blocks is published after each batch.
            publishProgress(client, placement, this.job, scheduledGeneration);
            if (!this.job.complete())
            {
                return;
            }

            this.cachedClipboardIdentity = this.job.clipboardIdentity;
            // Copied so the cache is immutable and independent of the job's growing list.
            this.cachedSourceBlocks = List.copyOf(this.job.blocks);
            this.cachedSourceLimited = this.job.limited;
            this.cachedBuild = BuildResult.empty();
            this.cachedTransformKey = "";
            this.job = null;
        }

        // Rebuilds when the cached build is empty or the transform fingerprint changed; an empty
        // clipboard rebuilds each poll, which returns empty at once.
        if (this.cachedBuild.isEmpty() || !this.cachedTransformKey.equals(transformKey))
        {
            this.cachedBuild = buildRenderBlocks(this.cachedSourceBlocks, transform);
            this.cachedTransformKey = transformKey;
        }

        // The source-block count fills both progress slots and the flag is false, marking the scan
        // as done.
        publish(client, new ClipboardPreviewSnapshot(
            ++this.revision,
            toNativeBlockPos(placement),
            this.cachedBuild.blocks(),
            this.cachedBuild.bounds(),
            this.cachedSourceBlocks.size(),
            this.cachedSourceBlocks.size(),
            false,
            this.cachedSourceLimited || this.cachedBuild.limited()
        ), scheduledGeneration);
    }

    /**
     * Advances the scan by at most SCAN_BUDGET_PER_TICK cells. Example: a 100x100x100 region has
     * 1,000,000 cells, capped to 524,288 total, which takes 44 batches; the iterator still has
     * cells, so limited ends up true.
     */
    private void processJob(SnapshotJob job)
    {
        int processed = 0;
        while (job.iterator.hasNext()
            && processed < SCAN_BUDGET_PER_TICK
            && job.scannedCells < MAX_SCAN_CELLS
            && job.blocks.size() < MAX_SOURCE_BLOCKS)
        {
            BlockVector3 position = job.iterator.next();
            processed++;
            job.scannedCells++;

            BlockState worldEditState = job.clipboard.getBlock(position).toImmutableState();
            // Air types and null are skipped but still count toward the scanned and processed
            // totals.
            if (isAir(worldEditState.getBlockType()))
            {
                continue;
            }

            // Stored relative to the clipboard origin so the transform applies about the origin;
            // placement is passed separately in the snapshot.
            BlockVector3 relative = position.subtract(job.origin);
            job.blocks.add(new SourceBlock(relative.x(), relative.y(), relative.z(), worldEditState));
        }

        if (!job.iterator.hasNext()
            || job.scannedCells >= MAX_SCAN_CELLS
            || job.blocks.size() >= MAX_SOURCE_BLOCKS)
        {
            job.finished = true;
            // Set when cells remain unscanned or the source cap was reached, even if the cap was
            // hit on the very last cell.
            job.limited = job.iterator.hasNext() || job.blocks.size() >= MAX_SOURCE_BLOCKS;
        }
    }

    private void publishProgress(class_310 client, BlockVector3 placement, SnapshotJob job, long scheduledGeneration)
    {
        publish(client, new ClipboardPreviewSnapshot(
            ++this.revision,
            toNativeBlockPos(placement),
            List.of(),
            null,
            job.scannedCells,
            job.totalCells,
            true,
            job.limited
        ), scheduledGeneration);
    }

    /**
     * Transforms each relative source block and state, drops entries the adapter returns as null
     * or for which method_26215 is true, keys survivors by position, then keeps only blocks not
     * hidden by neighbours, up to MAX_RENDER_BLOCKS.
     */
    private static BuildResult buildRenderBlocks(List<SourceBlock> sourceBlocks, Transform transform)
    {
        if (sourceBlocks.isEmpty())
        {
            return BuildResult.empty();
        }

        Long2ObjectOpenHashMap<ClipboardPreviewBlock> byPosition = new Long2ObjectOpenHashMap<>(sourceBlocks.size());
        boolean limited = false;
        int minX = Integer.MAX_VALUE;
        int minY = Integer.MAX_VALUE;
        int minZ = Integer.MAX_VALUE;
        int maxX = Integer.MIN_VALUE;
        int maxY = Integer.MIN_VALUE;
        int maxZ = Integer.MIN_VALUE;

        for (SourceBlock sourceBlock : sourceBlocks)
        {
            BlockVector3 transformed = transform.apply(Vector3.at(sourceBlock.x(), sourceBlock.y(), sourceBlock.z())).toBlockPoint();
            int x = transformed.x();
            int y = transformed.y();
            int z = transformed.z();
            BlockState transformedState = BlockTransformExtent.transform(sourceBlock.state(), transform);
            transformedState = transformedState.toImmutableState();

            class_2680 nativeState = FabricAdapter.adapt(transformedState);
            if (nativeState == null || nativeState.method_26215())
            {
                continue;
            }

            ClipboardPreviewBlock block = new ClipboardPreviewBlock(x, y, z, nativeState);
            // Two source blocks landing on the same transformed position collapse to one; the
            // later one wins.
            byPosition.put(class_2338.method_10064(x, y, z), block);
            // Bounds cover every kept block, including ones later culled as hidden or dropped by
            // the render cap.
            minX = Math.min(minX, x);
            minY = Math.min(minY, y);
            minZ = Math.min(minZ, z);
            maxX = Math.max(maxX, x);
            maxY = Math.max(maxY, y);
            maxZ = Math.max(maxZ, z);
        }

        if (byPosition.isEmpty())
        {
            return BuildResult.empty();
        }

        // Iteration follows hash-map order, so which blocks survive the cap is not spatially
        // ordered.
        ArrayList<ClipboardPreviewBlock> visibleBlocks = new ArrayList<>(Math.min(byPosition.size(), MAX_RENDER_BLOCKS));
        for (ClipboardPreviewBlock block : byPosition.values())
        {
            if (isHiddenInsideClipboard(block, byPosition))
            {
                continue;
            }
            if (visibleBlocks.size() >= MAX_RENDER_BLOCKS)
            {
                limited = true;
                // Loop keeps going past the cap only to set the flag; no further blocks are added.
                continue;
            }
            visibleBlocks.add(block);
        }

        if (visibleBlocks.isEmpty())
        {
            // Keeps at least one block so BuildResult.isEmpty stays false and the result is
            // cached.
            visibleBlocks.add(byPosition.values().iterator().next());
        }

        return new BuildResult(List.copyOf(visibleBlocks), new ClipboardPreviewBounds(
            minX,
            minY,
            minZ,
            maxX,
            maxY,
            maxZ
        ), limited);
    }

    /**
     * A block is hidden only if its own state and the neighbour in every direction of DIRECTIONS
     * all pass method_26225; a missing neighbour means it is visible.
     */
    private static boolean isHiddenInsideClipboard(ClipboardPreviewBlock block, Long2ObjectOpenHashMap<ClipboardPreviewBlock> byPosition)
    {
        if (!block.state().method_26225())
        {
            return false;
        }

        for (class_2350 direction : DIRECTIONS)
        {
            ClipboardPreviewBlock neighbor = byPosition.get(class_2338.method_10064(
                block.x() + direction.method_10148(),
                block.y() + direction.method_10164(),
                block.z() + direction.method_10165()
            ));
            if (neighbor == null || !neighbor.state().method_26225())
            {
                return false;
            }
        }

        return true;
    }

    /**
     * Falls back in order: session placement, then the player's block position, then the clipboard
     * origin.
     */
    private static BlockVector3 placementPosition(LocalSession session, Player actor, Clipboard clipboard)
    {
        try
        {
            return session.getPlacementPosition(actor);
        }
        catch (IncompleteRegionException ignored)
        {
            try
            {
                return actor.getBlockIn().toVector().toBlockPoint();
            }
            catch (RuntimeException ex)
            {
                return clipboard.getOrigin();
            }
        }
    }

    /**
     * Applies the transform to the origin and three unit axes, so two transforms with equal keys
     * map every point alike, within rounding. Identity gives
     * 0,0,0|1000000,0,0|0,1000000,0|0,0,1000000.
     */
    private static String transformKey(Transform transform)
    {
        return vectorKey(transform.apply(Vector3.ZERO)) + "|"
            + vectorKey(transform.apply(Vector3.UNIT_X)) + "|"
            + vectorKey(transform.apply(Vector3.UNIT_Y)) + "|"
            + vectorKey(transform.apply(Vector3.UNIT_Z));
    }

    private static String vectorKey(Vector3 vector)
    {
        return quantize(vector.x()) + "," + quantize(vector.y()) + "," + quantize(vector.z());
    }

    private static long quantize(double value)
    {
        // Scales to millionths and rounds, so float noise such as 0.9999999999 still yields
        // 1000000.
        return Math.round(value * 1_000_000.0);
    }

    private static boolean isAir(BlockType type)
    {
        return type == null
            || type == BlockTypes.AIR
            || type == BlockTypes.CAVE_AIR
            || type == BlockTypes.VOID_AIR;
    }

    private static class_2338 toNativeBlockPos(BlockVector3 vector)
    {
        return new class_2338(vector.x(), vector.y(), vector.z());
    }

    private void publish(class_310 client, ClipboardPreviewSnapshot snapshot, long scheduledGeneration)
    {
        // Runs on the client thread; a snapshot is dropped if clear() changed generation since the
        // task was scheduled.
        client.execute(() ->
        {
            if (scheduledGeneration == this.generation)
            {
                this.currentSnapshot = snapshot;
            }
        });
    }

    private void clearOnClient(class_310 client, long scheduledGeneration)
    {
        resetServerState();
        publish(client, ClipboardPreviewSnapshot.empty(), scheduledGeneration);
    }

    /**
     * Also clears serverTaskQueued and tickCounter, so a reset from clear() lets polling restart
     * on the normal interval.
     */
    private synchronized void resetServerState()
    {
        this.cachedClipboardIdentity = 0;
        this.cachedTransformKey = "";
        this.cachedSourceBlocks = List.of();
        this.cachedBuild = BuildResult.empty();
        this.cachedSourceLimited = false;
        this.job = null;
        this.serverTaskQueued = false;
        this.tickCounter = 0;
    }

    private record SourceBlock(int x, int y, int z, BlockState state)
    {
    }

    private record BuildResult(
        List<ClipboardPreviewBlock> blocks,
        ClipboardPreviewBounds bounds,
        boolean limited
    )
    {
        static BuildResult empty()
        {
            return new BuildResult(List.of(), null, false);
        }

        boolean isEmpty()
        {
            // Null bounds mark a result that was never built or had no drawable blocks.
            return this.bounds == null || this.blocks.isEmpty();
        }
    }

    /**
     * Mutable scan state for one clipboard, advanced only by processJob across server polls.
     */
    private static final class SnapshotJob
    {
        private final Clipboard clipboard;
        private final int clipboardIdentity;
        private final BlockVector3 origin;
        private final Iterator<BlockVector3> iterator;
        private final ArrayList<SourceBlock> blocks = new ArrayList<>();
        private final long totalCells;
        private long scannedCells;
        private boolean finished;
        private boolean limited;

        private SnapshotJob(Clipboard clipboard, int clipboardIdentity)
        {
            this.clipboard = clipboard;
            this.clipboardIdentity = clipboardIdentity;
            // Origin and region iterator are captured once; later clipboard changes are not seen
            // by this job.
            this.origin = clipboard.getOrigin();
            Region region = clipboard.getRegion();
            this.iterator = region.iterator();
            // Clamped so progress reports never exceed the scan cap.
            this.totalCells = Math.min(region.getVolume(), MAX_SCAN_CELLS);
        }

        private boolean complete()
        {
            return this.finished;
        }
    }
}
