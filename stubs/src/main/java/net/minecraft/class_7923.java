// Stand-in for Minecraft's Registries (class_7923): block and item registries pre-filled with a fixed set of vanilla entries.
package net.minecraft;

import java.util.List;
import java.util.Map;

public final class class_7923 {
    static final class_2960 AIR_ID = class_2960.method_60655("minecraft", "air");

    public static final class_7922<class_2248> field_41175 = new class_7922<>(AIR_ID);
    public static final class_7922<class_1792> field_41178 = new class_7922<>(AIR_ID);

    static {
        // Blocks: id, isAir, isOpaque, isFluid; for blocks with state properties, their values and defaults as in the game.
        class_2248 air = block("air", true, false, false);
        class_2248 caveAir = block("cave_air", true, false, false);
        class_2248 voidAir = block("void_air", true, false, false);
        class_2248 stone = block("stone", false, true, false);
        class_2248 dirt = block("dirt", false, true, false);
        class_2248 grassBlock = block("grass_block", false, true, false);
        class_2248 cobblestone = block("cobblestone", false, true, false);
        class_2248 oakPlanks = block("oak_planks", false, true, false);
        class_2248 oakLog = block("oak_log", false, true, false, Map.of("axis", List.of("x", "y", "z")), Map.of("axis", "y"));
        class_2248 glass = block("glass", false, false, false);
        class_2248 sand = block("sand", false, true, false);
        class_2248 gravel = block("gravel", false, true, false);
        class_2248 bedrock = block("bedrock", false, true, false);
        class_2248 glowstone = block("glowstone", false, true, false);
        class_2248 water = block("water", false, false, true);
        class_2248 lava = block("lava", false, false, true);
        class_2248 powderSnow = block("powder_snow", false, false, false);
        class_2248 torch = block("torch", false, false, false);
        class_2248 wallTorch = block("wall_torch", false, false, false);
        class_2248 goldBlock = block("gold_block", false, true, false);
        class_2248 diamondBlock = block("diamond_block", false, true, false);

        // Block items (named after their block); cave_air, void_air, water and lava have none, as in the game.
        for (class_2248 block : new class_2248[] {air, stone, dirt, grassBlock, cobblestone, oakPlanks, oakLog, glass,
                sand, gravel, bedrock, glowstone, torch, goldBlock, diamondBlock}) {
            class_1792 item = field_41178.add(field_41175.method_10221(block), new class_1792(block));
            block.setItem(item);
        }
        // The wall torch is placed by the torch item.
        wallTorch.setItem(torch.method_8389());

        item("bucket");
        item("water_bucket");
        item("lava_bucket");
        // Powder snow is placed by its bucket, which keeps its own item name.
        powderSnow.setItem(item("powder_snow_bucket"));
    }

    private class_7923() {
    }

    private static class_2248 block(String path, boolean air, boolean opaque, boolean fluid) {
        return block(path, air, opaque, fluid, Map.of(), Map.of());
    }

    private static class_2248 block(String path, boolean air, boolean opaque, boolean fluid,
            Map<String, List<String>> properties, Map<String, String> defaults) {
        return field_41175.add(class_2960.method_60655("minecraft", path), new class_2248(air, opaque, fluid, properties, defaults));
    }

    private static class_1792 item(String path) {
        return field_41178.add(class_2960.method_60655("minecraft", path), new class_1792(null));
    }
}
