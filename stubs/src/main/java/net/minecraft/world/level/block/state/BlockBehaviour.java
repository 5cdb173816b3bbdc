// Stand-in for Minecraft's BlockBehaviour (not the game's code): a block's properties and the hooks a block overrides.
package net.minecraft.world.level.block.state;

import com.mojang.serialization.MapCodec;
import java.util.function.Function;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.material.PushReaction;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public abstract class BlockBehaviour {
    protected final Properties properties;

    protected BlockBehaviour(Properties properties) { this.properties = properties; }

    public Properties properties() { return properties; }

    protected abstract MapCodec<? extends Block> codec();

    public static <B extends Block> MapCodec<B> simpleCodec(Function<Properties, B> factory) {
        // This codec encodes nothing and always builds the block with default properties, unlike
        // the game's, which round-trips the block's properties.
        return MapCodec.unit(() -> factory.apply(Properties.of()));
    }

    protected ItemInteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
    }

    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        return InteractionResult.PASS;
    }

    protected void onPlace(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean movedByPiston) { }

    /** Removes the block entity when the block itself goes away (not on a change of state). */
    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
        if (state.hasBlockEntity() && !state.is(newState.getBlock())) level.removeBlockEntity(pos);
    }

    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // The game's default outline shape is always a full block; only its collision shape turns
        // empty without collision.
        return properties.hasCollision ? Shapes.block() : Shapes.empty();
    }

    /** Turns every direction-valued property (facings). */
    protected BlockState rotate(BlockState state, Rotation rotation) {
        return turn(state, d -> rotation.rotate(d));
    }

    protected BlockState mirror(BlockState state, Mirror mirror) {
        return turn(state, d -> mirror.mirror(d));
    }

    /**
     * The game's default rotate and mirror return the state unchanged; this helper gives both a
     * default that skips any direction the property does not allow.
     */
    @SuppressWarnings("unchecked")
    private static BlockState turn(BlockState state, Function<Direction, Direction> f) {
        for (Property<?> p : state.getProperties()) {
            if (p.getValueClass() == Direction.class) {
                Property<Direction> dp = (Property<Direction>) p;
                Direction d = f.apply(state.getValue(dp));
                if (dp.getPossibleValues().contains(d)) state = state.setValue(dp, d);
            }
        }
        return state;
    }

    protected boolean canSurvive(BlockState state, LevelReader level, BlockPos pos) { return true; }

    /** A block that needs support breaks (turns to air) when its support goes; others keep their state. */
    protected BlockState updateShape(BlockState state, Direction direction, BlockState neighbor, LevelAccessor level, BlockPos pos, BlockPos neighborPos) {
        return state;
    }

    protected RenderShape getRenderShape(BlockState state) { return properties.isAir ? RenderShape.INVISIBLE : RenderShape.MODEL; }

    protected FluidState getFluidState(BlockState state) { return Fluids.EMPTY.defaultFluidState(); }

    public static class Properties {
        MapColor mapColor = MapColor.NONE;
        float destroyTime, explosionResistance;
        SoundType soundType = SoundType.STONE;
        PushReaction pushReaction = PushReaction.NORMAL;
        boolean hasCollision = true, canOcclude = true, isAir, replaceable;

        public static Properties of() { return new Properties(); }

        public Properties mapColor(MapColor color) { mapColor = color; return this; }

        public Properties strength(float destroy, float resistance) { destroyTime = destroy; explosionResistance = resistance; return this; }

        public Properties strength(float strength) { return strength(strength, strength); }

        public Properties sound(SoundType sound) { soundType = sound; return this; }

        public Properties pushReaction(PushReaction reaction) { pushReaction = reaction; return this; }

        public Properties noCollission() { hasCollision = false; canOcclude = false; return this; }

        public Properties noOcclusion() { canOcclude = false; return this; }

        public Properties air() { isAir = true; return replaceable(); }

        public Properties replaceable() { replaceable = true; return this; }
    }
}
