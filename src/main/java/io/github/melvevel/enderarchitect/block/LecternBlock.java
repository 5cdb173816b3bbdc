package io.github.melvevel.enderarchitect.block;

import com.mojang.serialization.MapCodec;

import io.github.melvevel.enderarchitect.AdvancementAwards;
import io.github.melvevel.enderarchitect.EnderArchitect;
import io.github.melvevel.enderarchitect.engine.RaiseEngine;
import io.github.melvevel.enderarchitect.item.QuillItem;
import io.github.melvevel.enderarchitect.item.QuillSelection;
import io.github.melvevel.enderarchitect.item.ScrollData;
import io.github.melvevel.enderarchitect.item.ScrollItem;
import io.github.melvevel.enderarchitect.item.StorageScrollItem;
import io.github.melvevel.enderarchitect.item.TransportScrollItem;
import io.github.melvevel.enderarchitect.material.MaterialEscrow;
import io.github.melvevel.enderarchitect.material.Materials;
import io.github.melvevel.enderarchitect.structure.TemplateIO;
import io.github.melvevel.enderarchitect.transport.TransportState;

import java.util.Map;
import java.util.Optional;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.GlobalPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Containers;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jetbrains.annotations.Nullable;

/**
 * A lectern that binds a Quill's selected region ({@code bindRegion}) and holds a scroll
 * so its block entity can seal, draft or raise. Horizontal-facing, turned toward the placer.
 */
public class LecternBlock extends HorizontalDirectionalBlock implements EntityBlock {

    /** Maximum bound-region span, in blocks, on any single axis. */
    private static final int MAX_REGION = 64;

    /**
     * simpleCodec rebuilds the block from its Properties alone, which is why the only constructor
     * takes just those.
     */
    public static final MapCodec<LecternBlock> CODEC = simpleCodec(LecternBlock::new);

    // A squat reading shelf: base, post, top. Approximated with a few cuboids.
    private static final VoxelShape SHAPE = Shapes.or(
            Block.box(0, 0, 0, 16, 2, 16),      // base
            Block.box(4, 2, 4, 12, 12, 12),     // post
            Block.box(1, 12, 1, 15, 15, 15));   // reading top

    public LecternBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // NORTH is only the registered default. Placement always overrides it.
        registerDefaultState(stateDefinition.any().setValue(FACING, Direction.NORTH));
    }

    @Override
    protected MapCodec<? extends HorizontalDirectionalBlock> codec() {
        return CODEC;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING);
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // The front faces the placer: the opposite of the direction the player was looking.
        return defaultBlockState().setValue(FACING, context.getHorizontalDirection().getOpposite());
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return SHAPE;
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new LecternBlockEntity(pos, state);
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        // Ticks only on the server and only for this mod's lectern entity type, which is what
        // makes the cast below hold.
        if (level.isClientSide || type != EnderArchitect.LECTERN_BE.get()) return null;
        return (lvl, pos, st, be) -> LecternBlockEntity.serverTick(lvl, pos, st, (LecternBlockEntity) be);
    }

    /** Quill → bind region. Transport scroll → resume or charge. Other scrolls → seal, draft or place for a raise. */
    @Override
    protected ItemInteractionResult useItemOn(
            ItemStack stack, BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        // Without this block's entity there is nothing to act on, so vanilla handling takes over.
        if (!(level.getBlockEntity(pos) instanceof LecternBlockEntity lectern)) {
            return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
        }

        if (stack.getItem() instanceof QuillItem) {
            return useQuill(stack, level, lectern, player);
        }

        // The server alone touches the ledger and the scroll, and the client only mirrors success.
        if (stack.getItem() instanceof TransportScrollItem) {
            if (!level.isClientSide) {
                useTransportScroll(stack, (ServerLevel) level, pos, lectern, player);
            }
            return ItemInteractionResult.sidedSuccess(level.isClientSide);
        }

        // An empty storage scroll starts sealing the bound region; a filled one is inserted to raise.
        if (stack.getItem() instanceof StorageScrollItem) {
            // A busy lectern refuses with no message, on both sides.
            if (!lectern.isIdle()) return ItemInteractionResult.FAIL; // busy lectern → refuse
            if (StorageScrollItem.isEmpty(stack)) {
                if (!lectern.hasBoundRegion()) {
                    return messaged(level, player, "msg.enderarchitect.seal_needs_region", true);
                }
                // The region check above runs on both sides, but sealing and consuming happen only
                // on the server.
                if (!level.isClientSide) {
                    lectern.startSealFromBoundRegion((ServerLevel) level);
                    consumeOne(player, stack);
                    message(player, "msg.enderarchitect.sealing_started", false);
                }
                return ItemInteractionResult.sidedSuccess(level.isClientSide);
            }
            return insertToRaise(stack, level, lectern, player);
        }
        // A blank scroll drafts the bound region; any other scroll is inserted to raise.
        if (stack.getItem() instanceof ScrollItem) {
            if (!lectern.isIdle()) return ItemInteractionResult.FAIL;
            if (ScrollItem.isBlank(stack)) {
                if (!lectern.hasBoundRegion()) {
                    return messaged(level, player, "msg.enderarchitect.draft_needs_region", true);
                }
                if (!level.isClientSide) {
                    // Copied before consumeOne for the same reason: shrinking first would leave an
                    // empty stack to draft onto.
                    lectern.draftOntoSchemaScroll((ServerLevel) level, stack.copyWithCount(1));
                    consumeOne(player, stack);
                    if (player instanceof ServerPlayer sp) {
                        AdvancementAwards.award(sp, "first_draft");
                    }
                    message(player, "msg.enderarchitect.drafted_at_lectern", false);
                }
                return ItemInteractionResult.sidedSuccess(level.isClientSide);
            }
            return insertToRaise(stack, level, lectern, player);
        }

        return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
    }

    private ItemInteractionResult useQuill(ItemStack quill, Level level, LecternBlockEntity lectern, Player player) {
        QuillSelection sel = quill.get(EnderArchitect.QUILL_SELECTION.get());
        // A selection made in another dimension is refused even if complete, because its positions
        // would mean nothing here.
        if (sel == null || !sel.isComplete() || !sel.isIn(level.dimension().location())) {
            return messaged(level, player, "msg.enderarchitect.bind_needs_selection", true);
        }
        // Relies on isComplete() meaning both corners are present; otherwise orElseThrow throws.
        BlockPos a = sel.first().orElseThrow();
        BlockPos b = sel.second().orElseThrow();
        if (!withinRegionCap(a, b)) {
            if (!level.isClientSide) {
                // MAX_REGION is passed as the translation argument so the message can show the
                // limit.
                player.displayClientMessage(
                        Component.translatable("msg.enderarchitect.bind_too_large", MAX_REGION)
                                .withStyle(ChatFormatting.RED), true);
            }
            // Reports success even though nothing is bound, so the click does not fall through to
            // the default interaction.
            return ItemInteractionResult.sidedSuccess(level.isClientSide);
        }
        if (!level.isClientSide) {
            lectern.bindRegion(a, b);
            message(player, "msg.enderarchitect.region_bound", false);
        }
        return ItemInteractionResult.sidedSuccess(level.isClientSide);
    }

    /**
     * If this lectern is a recorded transport endpoint and idle, claim it and resume its
     * role (seal at the source, raise at the destination). Otherwise the scroll captures the
     * bound region and records this lectern as the source.
     */
    private void useTransportScroll(ItemStack scroll, ServerLevel level, BlockPos pos, LecternBlockEntity lectern, Player player) {
        // The ledger is server-wide, and endpoints are matched by dimension plus position.
        TransportState ledger = TransportState.get(level.getServer());
        GlobalPos here = GlobalPos.of(level.dimension(), pos);
        TransportState.Endpoint ep = ledger.findEndpointAt(here);

        // A recorded endpoint is resumed only when idle. A busy endpoint falls through to the
        // fresh-charge checks, where a missing bound region is reported before "busy".
        if (ep != null && lectern.isIdle()) {
            if (ep.isSource()) {
                // The claim flag lives in the shared ledger, so setDirty below is needed for it to
                // be saved.
                ep.transport().sourceClaimed = true;
                lectern.attachTransport(LecternBlockEntity.Mode.TRANSPORT_SEAL, ep.link(), ep.transport().sourceOrigin);
            } else {
                ep.transport().destClaimed = true;
                lectern.attachTransport(LecternBlockEntity.Mode.TRANSPORT_RAISE, ep.link(), ep.transport().destOrigin);
            }
            // Resuming neither consumes nor restamps the scroll.
            ledger.setDirty();
            message(player, "msg.enderarchitect.transport_resumed", false);
            return;
        }

        // Fresh charge: needs a bound region to become the source of the move.
        if (!lectern.hasBoundRegion()) {
            message(player, "msg.enderarchitect.transport_needs_region", true);
            return;
        }
        if (!lectern.isIdle()) {
            message(player, "msg.enderarchitect.lectern_busy", true);
            return;
        }
        // Capture the bound region and stamp the scroll with its source and drafted data.
        TemplateIO.Capture cap = TemplateIO.capture(level, lectern.getBoundMin(), lectern.getBoundMax());
        scroll.set(EnderArchitect.TRANSPORT_SOURCE.get(), here);
        scroll.set(EnderArchitect.SCROLL_DATA.get(),
                ScrollData.drafted(cap.uuid(), cap.size(), cap.blockCount()));
        message(player, "msg.enderarchitect.transport_charged", false);
    }

    /**
     * Insert one copy of the scroll into the lectern and consume it from the hand. For an
     * unsealed scroll, players without infinite materials must first pay the material bill.
     */
    private ItemInteractionResult insertToRaise(ItemStack stack, Level level, LecternBlockEntity lectern, Player player) {
        if (!level.isClientSide) {
            ScrollData sd = stack.get(EnderArchitect.SCROLL_DATA.get());
            // Players with infinite materials skip escrow; everyone else pays the bill.
            if (stack.getItem() instanceof ScrollItem && sd != null && !sd.sealed() && !player.hasInfiniteMaterials()) {
                ServerLevel sl = (ServerLevel) level;
                Optional<StructureTemplate> template = TemplateIO.load(sl, sd.templateId());
                if (template.isPresent()) {
                    // Escrow against the footprint the raise will occupy at its computed origin.
                    BlockPos origin = lectern.computeRaiseOrigin(sd.size().getX(), sd.size().getZ());
                    BoundingBox box = RaiseEngine.boundsAt(origin, sd.size());
                    Map<Item, Integer> bill = Materials.bill(template.get(), sl.holderLookup(Registries.BLOCK));
                    MaterialEscrow.Result r = MaterialEscrow.consume(player, sl, box, bill);
                    if (!r.ok()) {
                        player.displayClientMessage(r.missingMessage().withStyle(ChatFormatting.RED), true);
                        // The scroll stays in hand when payment fails, and the click still counts
                        // as handled.
                        return ItemInteractionResult.sidedSuccess(false); // nothing inserted
                    }
                }
            }
            // Copy before shrinking. With a single held item, shrink would empty the stack and the
            // copy would be empty too.
            lectern.insertScroll(stack.copyWithCount(1), player);
            consumeOne(player, stack);
        }
        return ItemInteractionResult.sidedSuccess(level.isClientSide);
    }

    /** Empty-hand click retrieves the placed scroll. */
    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        if (level.getBlockEntity(pos) instanceof LecternBlockEntity lectern && !lectern.getScroll().isEmpty()) {
            if (!level.isClientSide) {
                ItemStack back = lectern.takeScroll();
                // Whatever does not fit in the inventory is dropped at the player, so the scroll
                // is never lost.
                if (!player.getInventory().add(back)) {
                    player.drop(back, false);
                }
            }
            return InteractionResult.sidedSuccess(level.isClientSide);
        }
        return InteractionResult.PASS;
    }

    @Override
    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean moved) {
        // Replacing this block with another state of the same block, such as a facing change, must
        // keep the scroll and transport. Only a real removal detaches and drops the scroll.
        if (!state.is(newState.getBlock()) && level.getBlockEntity(pos) instanceof LecternBlockEntity lectern) {
            lectern.detach();
            if (!lectern.getScroll().isEmpty()) {
                Containers.dropItemStack(level, pos.getX(), pos.getY(), pos.getZ(), lectern.takeScroll());
            }
        }
        // Runs last because the block entity is read above and super.onRemove removes it.
        super.onRemove(state, level, pos, newState, moved);
    }

    // ---- helpers ---------------------------------------------------------

    /** Consume one from the held stack unless the player has infinite materials. */
    private static void consumeOne(Player player, ItemStack stack) {
        // Players with infinite materials keep the held item. The lectern still receives its own
        // copy.
        if (!player.hasInfiniteMaterials()) stack.shrink(1);
    }

    /** Shows an action-bar message, red for errors. */
    private static void message(Player player, String key, boolean bad) {
        player.displayClientMessage(Component.translatable(key)
                .withStyle(bad ? ChatFormatting.RED : ChatFormatting.LIGHT_PURPLE), true);
    }

    /** {@link #message}, but only on the server — the client mirrors silently. */
    private static ItemInteractionResult messaged(Level level, Player player, String key, boolean bad) {
        // The result is success on both sides so the client's prediction matches the server. Only
        // the server sends the text, which avoids showing it twice.
        if (!level.isClientSide) message(player, key, bad);
        return ItemInteractionResult.sidedSuccess(level.isClientSide);
    }

    /** True when no axis of the two corners spans {@link #MAX_REGION} blocks or more. */
    private static boolean withinRegionCap(BlockPos a, BlockPos b) {
        // Corners are inclusive, so a difference of 63 is a 64-block span and passes. For example
        // x=0 and x=63 is allowed, while x=0 and x=64 (65 blocks) is rejected.
        return Math.abs(a.getX() - b.getX()) < MAX_REGION
                && Math.abs(a.getY() - b.getY()) < MAX_REGION
                && Math.abs(a.getZ() - b.getZ()) < MAX_REGION;
    }
}
