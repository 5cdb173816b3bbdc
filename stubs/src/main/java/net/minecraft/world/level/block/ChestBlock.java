// Stand-in for Minecraft's ChestBlock (not the game's code): a facing chest that joins a neighbour into a double chest.
package net.minecraft.world.level.block;

import com.mojang.serialization.MapCodec;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.ChestType;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.Mirror;

public class ChestBlock extends Block implements EntityBlock {
    public static final MapCodec<ChestBlock> CODEC = simpleCodec(ChestBlock::new);
    public static final DirectionProperty FACING = HorizontalDirectionalBlock.FACING;
    public static final EnumProperty<ChestType> TYPE = BlockStateProperties.CHEST_TYPE;
    public static final BooleanProperty WATERLOGGED = BlockStateProperties.WATERLOGGED;

    public ChestBlock(Properties properties) {
        super(properties);
        registerDefaultState(stateDefinition.any().setValue(FACING, Direction.NORTH).setValue(TYPE, ChestType.SINGLE).setValue(WATERLOGGED, false));
    }

    @Override
    protected MapCodec<? extends ChestBlock> codec() { return CODEC; }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) { builder.add(FACING, TYPE, WATERLOGGED); }

    /** The side the other half is on: clockwise of the facing for LEFT, counter-clockwise otherwise. */
    public static Direction getConnectedDirection(BlockState state) {
        Direction facing = state.getValue(FACING);
        return state.getValue(TYPE) == ChestType.LEFT ? facing.getClockWise() : facing.getCounterClockWise();
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) { return new ChestBlockEntity(pos, state); }

    /** Faces the placer; joins a lone chest beside it facing the same way unless the placer sneaks. */
    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // WATERLOGGED always stays false here, whereas the game sets it when water fills the spot.
        // Sneaking here always gives a single chest, whereas in the game, sneaking while clicking
        // the side of a lone chest joins that chest.
        Direction facing = context.getHorizontalDirection().getOpposite();
        ChestType type = ChestType.SINGLE;
        if (!context.isSecondaryUseActive()) {
            if (partnerFacing(context, facing.getClockWise()) == facing) type = ChestType.LEFT;
            else if (partnerFacing(context, facing.getCounterClockWise()) == facing) type = ChestType.RIGHT;
        }
        return defaultBlockState().setValue(FACING, facing).setValue(TYPE, type);
    }

    private Direction partnerFacing(BlockPlaceContext context, Direction side) {
        BlockState s = context.getLevel().getBlockState(context.getClickedPos().relative(side));
        return s.is(this) && s.getValue(TYPE) == ChestType.SINGLE ? s.getValue(FACING) : null;
    }

    @Override
    protected BlockState updateShape(BlockState state, Direction direction, BlockState neighbor, LevelAccessor level, BlockPos pos, BlockPos neighborPos) {
        // Unlike the game, nothing here schedules a water tick for a waterlogged chest.
        if (neighbor.is(this) && direction.getAxis().isHorizontal()) {
            ChestType other = neighbor.getValue(TYPE);
            if (state.getValue(TYPE) == ChestType.SINGLE && other != ChestType.SINGLE
                    && state.getValue(FACING) == neighbor.getValue(FACING) && getConnectedDirection(neighbor) == direction.getOpposite()) {
                return state.setValue(TYPE, other.getOpposite());
            }
        } else if (state.getValue(TYPE) != ChestType.SINGLE && getConnectedDirection(state) == direction) {
            return state.setValue(TYPE, ChestType.SINGLE);
        }
        return state;
    }

    @Override
    protected BlockState mirror(BlockState state, Mirror mirror) {
        BlockState turned = super.mirror(state, mirror);
        return mirror == Mirror.NONE ? turned : turned.setValue(TYPE, turned.getValue(TYPE).getOpposite());
    }
}
