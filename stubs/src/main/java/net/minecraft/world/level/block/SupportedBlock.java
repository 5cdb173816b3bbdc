// Stand-in for the game's supported blocks (not a game class): a carpet, plant or ladder that needs a solid block it rests on.
package net.minecraft.world.level.block;

import com.mojang.serialization.MapCodec;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;

public class SupportedBlock extends Block {
    /** A block with a horizontal FACING (a ladder) is held by the block behind it; others by the block below. */
    public SupportedBlock(Properties properties) {
        super(properties);
        if (stateDefinition.getProperties().contains(HorizontalDirectionalBlock.FACING)) {
            registerDefaultState(defaultBlockState().setValue(HorizontalDirectionalBlock.FACING, Direction.NORTH)
                    .setValue(BlockStateProperties.WATERLOGGED, false));
        }
    }

    @Override
    protected MapCodec<? extends Block> codec() { return MapCodec.unit(() -> this); }

    private static Direction supportSide(BlockState state) {
        return state.hasProperty(HorizontalDirectionalBlock.FACING) ? state.getValue(HorizontalDirectionalBlock.FACING).getOpposite() : Direction.DOWN;
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        BlockState state = defaultBlockState();
        if (!state.hasProperty(HorizontalDirectionalBlock.FACING)) return state;
        Direction face = context.getClickedFace();
        return state.setValue(HorizontalDirectionalBlock.FACING, face.getAxis().isHorizontal() ? face : context.getHorizontalDirection().getOpposite());
    }

    @Override
    protected boolean canSurvive(BlockState state, LevelReader level, BlockPos pos) {
        return level.getBlockState(pos.relative(supportSide(state))).blocksMotion();
    }

    @Override
    protected BlockState updateShape(BlockState state, Direction direction, BlockState neighbor, LevelAccessor level, BlockPos pos, BlockPos neighborPos) {
        return direction == supportSide(state) && !canSurvive(state, level, pos) ? Blocks.AIR.defaultBlockState() : state;
    }
}
