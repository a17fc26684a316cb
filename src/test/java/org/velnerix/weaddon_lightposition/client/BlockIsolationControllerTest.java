/*
 * Checks BlockIsolationController's static mask over a cuboid from (0, 64, 0) to (3, 66, 3).
 * Inside it, blocks and fluids whose ids are not selected are hidden and selected ones are forced
 * fullbright. Outside it, or with no ids or no region, nothing changes. Because the controller's
 * state is static, every test starts and ends by emptying the ids and clearing the region. A mask
 * exists only after updateRegion is called with ids already set, and it is rebuilt only when
 * forced or when the region reports a new version.
 */
package org.velnerix.weaddon_lightposition.client;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.velnerix.weaddon_lightposition.client.BlockIsolationController.shouldForceFullbright;
import static org.velnerix.weaddon_lightposition.client.BlockIsolationController.shouldForceFullbrightFluid;
import static org.velnerix.weaddon_lightposition.client.BlockIsolationController.shouldHideBlock;
import static org.velnerix.weaddon_lightposition.client.BlockIsolationController.shouldHideFluid;

import java.util.Set;

import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_2680;
import net.minecraft.class_2960;
import net.minecraft.class_3610;
import net.minecraft.class_7923;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.velnerix.weaddon_lightposition.client.overlay.RegionShape;
import org.velnerix.weaddon_lightposition.client.overlay.SelectionRegion;

class BlockIsolationControllerTest {
    private static final class_2680 STONE = state("minecraft:stone");
    private static final class_2680 DIRT = state("minecraft:dirt");
    /**
     * WATER and LAVA are taken from their blocks' default states by method_26227. NO_FLUID is
     * taken the same way from stone and stands for the case where there is no fluid to hide.
     */
    private static final class_3610 WATER = state("minecraft:water").method_26227();
    private static final class_3610 LAVA = state("minecraft:lava").method_26227();
    private static final class_3610 NO_FLUID = STONE.method_26227();
    /**
     * IN lies inside the cuboid; OUT is one block past its largest x, which is 3.
     */
    private static final class_2338 IN = new class_2338(1, 65, 2);
    private static final class_2338 OUT = new class_2338(4, 65, 2);

    private final SelectionRegion region = new SelectionRegion(RegionShape.CUBOID);

    private static class_2680 state(String id) {
        return class_7923.field_41175.method_63535(class_2960.method_12829(id)).method_9564();
    }

    @BeforeEach
    void selectCuboid() {
        // Clears first as well, so any state left in the static controller is gone before the
        // region is set.
        reset();
        region.applyPoint3D(0, new class_243(0, 64, 0));
        region.applyPoint3D(1, new class_243(3, 66, 3));
    }

    @AfterEach
    void reset() {
        BlockIsolationController.setSelectedBlockIds(Set.of());
        BlockIsolationController.clearRegion(null);
    }

    private void isolate(String... ids) {
        BlockIsolationController.setSelectedBlockIds(Set.of(ids));
        // Forced, so the mask is built from the ids just set even though the region itself has not
        // changed.
        BlockIsolationController.updateRegion(null, region, true);
    }

    @Test
    void insideTheMaskOtherBlocksHideAndIsolatedOnesAreFullbright() {
        isolate("minecraft:stone");

        assertFalse(shouldHideBlock(STONE, IN));
        assertTrue(shouldForceFullbright(STONE, IN));
        assertTrue(shouldHideBlock(DIRT, IN));
        assertFalse(shouldForceFullbright(DIRT, IN));
        // The far corner (3, 66, 3) is inside, so both corners bound the mask inclusively.
        assertTrue(shouldHideBlock(DIRT, new class_2338(3, 66, 3)));
        assertFalse(shouldHideBlock(DIRT, OUT));
        assertFalse(shouldForceFullbright(STONE, OUT));
    }

    @Test
    void fluidsFollowTheirOwnBlockAndHideWithAHiddenBlock() {
        isolate("minecraft:stone", "minecraft:water");

        assertFalse(shouldHideFluid(WATER, IN));
        assertTrue(shouldForceFullbrightFluid(WATER, IN));
        assertTrue(shouldHideFluid(LAVA, IN));
        assertFalse(shouldForceFullbrightFluid(LAVA, IN));
        // A fluid state with no fluid is never hidden, even inside the mask.
        assertFalse(shouldHideFluid(NO_FLUID, IN));
        // A fluid in a block hides when either is hidden and is fullbright when either is isolated.
        assertTrue(shouldHideFluid(DIRT, WATER, IN));
        assertTrue(shouldHideFluid(STONE, LAVA, IN));
        assertFalse(shouldHideFluid(STONE, WATER, IN));
        // Dirt is hidden, but with no fluid in it the two-argument fluid check still answers
        // false.
        assertFalse(shouldHideFluid(DIRT, NO_FLUID, IN));
        assertTrue(shouldForceFullbright(DIRT, WATER, IN));
        assertFalse(shouldForceFullbright(DIRT, LAVA, IN));
        assertFalse(shouldHideFluid(DIRT, LAVA, OUT));
        assertFalse(shouldForceFullbright(STONE, WATER, OUT));
    }

    @Test
    void withoutSelectedIdsOrWithoutRegionNothingChanges() {
        // Ids are empty here, so even a forced update leaves the controller inactive.
        BlockIsolationController.updateRegion(null, region, true);
        assertFalse(BlockIsolationController.active());
        assertFalse(shouldHideBlock(DIRT, IN));

        BlockIsolationController.setSelectedBlockIds(Set.of("minecraft:stone"));
        // Ids without a region: after clearing it the controller stays inactive and every check
        // answers false.
        BlockIsolationController.clearRegion(null);
        assertFalse(BlockIsolationController.active());
        assertFalse(shouldHideFluid(LAVA, IN));
        assertFalse(shouldForceFullbright(STONE, IN));
    }

    @Test
    void theMaskIsRebuiltWhenForcedOrWhenTheRegionChanges() {
        BlockIsolationController.updateRegion(null, region, false); // no ids yet: no mask
        BlockIsolationController.setSelectedBlockIds(Set.of("minecraft:stone"));
        BlockIsolationController.updateRegion(null, region, false); // same region and version: skipped
        assertFalse(BlockIsolationController.active());

        // Forcing builds the mask although neither the region nor its version changed.
        BlockIsolationController.updateRegion(null, region, true);
        assertTrue(BlockIsolationController.active());

        region.applyPoint3D(1, new class_243(5, 66, 3));
        // The far corner moved to x = 5, so OUT (x = 4) is now inside the region, but the mask
        // keeps the old bounds until the next update.
        assertFalse(shouldHideBlock(DIRT, OUT));
        BlockIsolationController.updateRegion(null, region, false); // a new version
        assertTrue(shouldHideBlock(DIRT, OUT));
    }
}
