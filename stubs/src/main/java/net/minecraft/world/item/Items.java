// Stand-in for Minecraft's Items (not the game's code): the vanilla items the mod and its runs name, registered as minecraft:<name>.
package net.minecraft.world.item;

import java.util.List;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LiquidBlock;

public final class Items {
    public static final Item AIR = register("air", new Item(new Item.Properties()));
    public static final Item GLOW_INK_SAC = register("glow_ink_sac", new Item(new Item.Properties()));
    public static final Item CARVED_PUMPKIN = block(Blocks.CARVED_PUMPKIN);
    public static final Item STONE = block(Blocks.STONE);
    public static final Item DIRT = block(Blocks.DIRT);
    public static final Item COBBLESTONE = block(Blocks.COBBLESTONE);
    public static final Item OAK_PLANKS = block(Blocks.OAK_PLANKS);
    public static final Item GLASS = block(Blocks.GLASS);
    public static final Item CHEST = block(Blocks.CHEST);

    static {
        // Every other vanilla block that is not air or a fluid gets its block item too.
        for (Block b : List.copyOf(BuiltInRegistries.BLOCK.values())) {
            if (BuiltInRegistries.BLOCK.getKey(b).getNamespace().equals("minecraft") && !(b instanceof LiquidBlock)
                && !b.defaultBlockState().isAir() && !Item.BY_BLOCK.containsKey(b)) block(b);
        }
    }

    private Items() { }

    private static Item block(Block block) {
        return Registry.register(BuiltInRegistries.ITEM, BuiltInRegistries.BLOCK.getKey(block), new BlockItem(block, new Item.Properties()));
    }

    private static Item register(String name, Item item) {
        return Registry.register(BuiltInRegistries.ITEM, ResourceLocation.withDefaultNamespace(name), item);
    }
}
