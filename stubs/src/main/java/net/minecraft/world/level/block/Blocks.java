// Stand-in for Minecraft's Blocks (not the game's code): the vanilla blocks the mod and a test world use, registered as minecraft:<name>.
package net.minecraft.world.level.block;

import net.minecraft.core.Direction;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockBehaviour.Properties;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.material.PushReaction;

public final class Blocks {
    public static final Block AIR = register("air", new Block(Properties.of().air().noCollission()));
    public static final Block STONE = solid("stone", SoundType.STONE);
    public static final Block DIRT = register("dirt", new Block(Properties.of().mapColor(MapColor.DIRT).sound(SoundType.GRAVEL)));
    public static final Block COBBLESTONE = solid("cobblestone", SoundType.STONE);
    /**
     * This is a plain block that never falls, unlike the game's sand.
     */
    public static final Block SAND = register("sand", new Block(Properties.of().mapColor(MapColor.SAND).sound(SoundType.SAND)));
    public static final Block OAK_PLANKS = register("oak_planks", new Block(Properties.of().mapColor(MapColor.WOOD).sound(SoundType.WOOD)));
    /**
     * This block has no state properties, while the game's oak log has an AXIS property.
     */
    public static final Block OAK_LOG = register("oak_log", new Block(Properties.of().mapColor(MapColor.WOOD).sound(SoundType.WOOD)));
    /**
     * This block has no state properties, while the game's leaves carry distance, persistent and
     * waterlogged.
     */
    public static final Block OAK_LEAVES = register("oak_leaves", new Block(Properties.of().mapColor(MapColor.PLANT).sound(SoundType.GRASS).noOcclusion()));
    public static final Block GLASS = register("glass", new Block(Properties.of().sound(SoundType.GLASS).noOcclusion()));
    /**
     * The game's water and lava carry a LEVEL property, but this block defines none, so it has a
     * single state.
     */
    public static final Block WATER = register("water", new LiquidBlock(Fluids.WATER, Properties.of().mapColor(MapColor.WATER)));
    public static final Block LAVA = register("lava", new LiquidBlock(Fluids.LAVA, Properties.of()));
    public static final Block CHEST = register("chest", new ChestBlock(Properties.of().mapColor(MapColor.WOOD).strength(2.5F).sound(SoundType.WOOD)));
    /**
     * This block has no FACING property, unlike the game's carved pumpkin.
     */
    public static final Block CARVED_PUMPKIN = register("carved_pumpkin", new Block(Properties.of().sound(SoundType.WOOD)));
    public static final Block STRUCTURE_VOID = register("structure_void", new Block(Properties.of().noCollission().replaceable()));
    public static final Block STONE_BRICKS = solid("stone_bricks", SoundType.STONE);
    public static final Block MOSSY_STONE_BRICKS = solid("mossy_stone_bricks", SoundType.STONE);
    public static final Block CRACKED_STONE_BRICKS = solid("cracked_stone_bricks", SoundType.STONE);
    public static final Block CHISELED_STONE_BRICKS = solid("chiseled_stone_bricks", SoundType.STONE);
    public static final Block MOSSY_COBBLESTONE = solid("mossy_cobblestone", SoundType.STONE);
    public static final Block OBSIDIAN = register("obsidian", new Block(Properties.of().mapColor(MapColor.COLOR_BLACK).strength(50.0F, 1200.0F).pushReaction(PushReaction.BLOCK)));
    public static final Block CRYING_OBSIDIAN = register("crying_obsidian", new Block(Properties.of().mapColor(MapColor.COLOR_BLACK).strength(50.0F, 1200.0F)));
    public static final Block END_ROD = register("end_rod", new Block(Properties.of().noOcclusion().sound(SoundType.WOOD)) {
        { registerDefaultState(defaultBlockState().setValue(BlockStateProperties.FACING, Direction.UP)); }

        @Override
        protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) { builder.add(BlockStateProperties.FACING); }
    });
    public static final Block DEEPSLATE_TILES = solid("deepslate_tiles", SoundType.DEEPSLATE_TILES);
    public static final Block WARPED_PLANKS = register("warped_planks", new Block(Properties.of().mapColor(MapColor.WARPED_NYLIUM).sound(SoundType.NETHER_WOOD)));
    public static final Block POLISHED_BLACKSTONE_BRICKS = solid("polished_blackstone_bricks", SoundType.STONE);
    public static final Block TINTED_GLASS = register("tinted_glass", new Block(Properties.of().sound(SoundType.GLASS).noOcclusion()));
    public static final Block VERDANT_FROGLIGHT = register("verdant_froglight", new Block(Properties.of().sound(SoundType.FROGLIGHT)));
    public static final Block LADDER = register("ladder", new SupportedBlock(Properties.of().noOcclusion().sound(SoundType.LADDER)) {
        @Override
        protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
            builder.add(HorizontalDirectionalBlock.FACING, BlockStateProperties.WATERLOGGED);
        }
    });
    public static final Block WARPED_NYLIUM = register("warped_nylium", new Block(Properties.of().mapColor(MapColor.WARPED_NYLIUM).sound(SoundType.NYLIUM)));
    public static final Block END_STONE = solid("end_stone", SoundType.STONE);
    public static final Block MOSS_BLOCK = register("moss_block", new Block(Properties.of().mapColor(MapColor.PLANT).sound(SoundType.MOSS)));
    public static final Block MOSS_CARPET = register("moss_carpet", new SupportedBlock(Properties.of().mapColor(MapColor.PLANT).sound(SoundType.MOSS_CARPET)));
    /**
     * This block is held only from below and has no connection properties, while the game's chorus
     * plant carries one boolean for each of the six sides.
     */
    public static final Block CHORUS_PLANT = register("chorus_plant", new SupportedBlock(Properties.of().mapColor(MapColor.COLOR_PURPLE).noOcclusion().sound(SoundType.WOOD)));
    public static final Block CHORUS_FLOWER = register("chorus_flower", new SupportedBlock(Properties.of().mapColor(MapColor.COLOR_PURPLE).noOcclusion().sound(SoundType.WOOD)));
    public static final Block WARPED_ROOTS = register("warped_roots", new SupportedBlock(Properties.of().noCollission().replaceable().sound(SoundType.ROOTS)));
    public static final Block AZALEA = register("azalea", new SupportedBlock(Properties.of().mapColor(MapColor.PLANT).noOcclusion().sound(SoundType.AZALEA)));
    public static final Block FLOWERING_AZALEA = register("flowering_azalea", new SupportedBlock(Properties.of().mapColor(MapColor.PLANT).noOcclusion().sound(SoundType.AZALEA)));

    private Blocks() { }

    /** Touching this initialises the class (Block calls it so the vanilla blocks exist before any other). */
    static void bootstrap() { }

    /**
     * Every block made here gets stone map colour and strength 1.5/6.0. In the game some of them
     * differ, such as cobblestone (2.0) and end stone (3.0/9.0).
     */
    private static Block solid(String name, SoundType sound) {
        return register(name, new Block(Properties.of().mapColor(MapColor.STONE).strength(1.5F, 6.0F).sound(sound)));
    }

    private static Block register(String name, Block block) {
        return Registry.register(BuiltInRegistries.BLOCK, ResourceLocation.withDefaultNamespace(name), block);
    }
}
