package io.github.melvevel.enderarchitect.net;

import io.github.melvevel.enderarchitect.EnderArchitect;
import io.github.melvevel.enderarchitect.block.LecternBlockEntity;
import io.github.melvevel.enderarchitect.engine.RaiseEngine;
import io.github.melvevel.enderarchitect.item.ForgottenFragmentItem;
import io.github.melvevel.enderarchitect.item.ScrollContents;
import io.github.melvevel.enderarchitect.item.ScrollData;
import io.github.melvevel.enderarchitect.item.ScrollItem;
import io.github.melvevel.enderarchitect.item.StorageScrollItem;
import io.github.melvevel.enderarchitect.item.TransportScrollItem;
import io.github.melvevel.enderarchitect.material.MaterialEscrow;
import io.github.melvevel.enderarchitect.material.Materials;
import io.github.melvevel.enderarchitect.raise.RaiseBoxSync;
import io.github.melvevel.enderarchitect.raise.RaiseJob;
import io.github.melvevel.enderarchitect.raise.RaiseJobs;
import io.github.melvevel.enderarchitect.structure.TemplateIO;
import io.github.melvevel.enderarchitect.transport.TransportState;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.GlobalPos;
import net.minecraft.core.Vec3i;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Server-side handlers for payloads received from the client.
 *
 * <p>Every handler re-validates what it acts on: the item held in the named hand, the distance to
 * the target, build height and overlaps with running jobs and transports.</p>
 */
public final class ServerPayloadHandlers {

    /** Player must be within 256 blocks (squared = 65536) of the anchor to act on the world. */
    private static final double MAX_PLACE_DISTANCE_SQ = 256.0 * 256.0;

    /** Structure data is sent in parts of at most this many blocks. */
    private static final int PART_SIZE = 60_000;

    private ServerPayloadHandlers() {}

    /**
     * Validates a placement request, then charges and queues a raise job. Every refusal happens
     * before anything is consumed, so a denied request leaves the scroll and the inventory
     * untouched.
     */
    public static void handleConfirmPlacement(ConfirmPlacementPayload payload, IPayloadContext context) {
        // Only a server player can place; any other sender is dropped with no reply.
        if (!(context.player() instanceof ServerPlayer player)) return;
        ServerLevel level = player.serverLevel();
        if (!player.isAlive() || !player.mayBuild()) {
            deny(player, "msg.enderarchitect.place_denied");
            return;
        }

        // The hand must hold a scroll carrying the template being placed.
        ItemStack stack = player.getItemInHand(payload.hand());
        ScrollData data = ScrollContents.get(stack);
        if (data == null) {
            deny(player, "msg.enderarchitect.place_denied_item");
            return;
        }
        // Transport scrolls open a transport instead of raising a copy.
        if (stack.getItem() instanceof TransportScrollItem) {
            handleConfirmTransport(player, level, stack, data, payload);
            return;
        }
        // Only storage scrolls, scrolls and forgotten fragments may raise. A packet naming any
        // other held item is refused.
        if (!(stack.getItem() instanceof StorageScrollItem)
                && !(stack.getItem() instanceof ScrollItem)
                && !(stack.getItem() instanceof ForgottenFragmentItem)) {
            deny(player, "msg.enderarchitect.place_denied_item");
            return;
        }

        BlockPos origin = payload.origin();
        // Exactly 256 blocks away still passes, since only a larger squared distance is refused.
        if (player.blockPosition().distSqr(origin) > MAX_PLACE_DISTANCE_SQ) {
            deny(player, "msg.enderarchitect.place_denied_far");
            return;
        }

        // The footprint is taken after rotation so the bounds match what will actually be built.
        BlockPos footprint = TemplateIO.rotatedSize(data.size(), payload.rotation());
        BoundingBox bounds = RaiseEngine.boundsAt(origin, footprint);
        // maxY is inclusive, hence >= against the exclusive top of the build range.
        if (bounds.minY() < level.getMinBuildHeight() || bounds.maxY() >= level.getMaxBuildHeight()) {
            deny(player, "msg.enderarchitect.place_denied_height");
            return;
        }

        // The template may have faded since the scroll was recorded.
        Optional<StructureTemplate> template = TemplateIO.load(level, data.templateId());
        if (template.isEmpty()) {
            deny(player, "msg.enderarchitect.place_denied_faded");
            return;
        }

        // A raise may not overlap an active transport's region.
        MinecraftServer server = level.getServer();
        TransportState transports = TransportState.get(server);
        if (transports.anyActiveOverlaps(level.dimension().location(), bounds)) {
            deny(player, "msg.enderarchitect.place_denied_overlap");
            return;
        }

        // Nor may it overlap another raise job in this dimension.
        RaiseJobs jobs = RaiseJobs.get(server);
        if (jobs.anyOverlaps(level.dimension(), bounds)) {
            deny(player, "msg.enderarchitect.place_denied_overlap");
            return;
        }

        // Only unsealed ScrollItems are billed; sealed scrolls, storage scrolls, fragments and
        // creative players raise without drawing materials.
        if (stack.getItem() instanceof ScrollItem && !data.sealed() && !player.hasInfiniteMaterials()) {
            // Unsealed scrolls cost the materials of the template; creative draws nothing.
            Map<Item, Integer> bill = Materials.bill(template.get(), level.holderLookup(Registries.BLOCK));
            // Escrow runs after every other check has passed; on failure its message names what is
            // missing and nothing has been consumed yet.
            MaterialEscrow.Result escrow = MaterialEscrow.consume(player, level, bounds, bill);
            if (!escrow.ok()) {
                player.displayClientMessage(escrow.missingMessage().withStyle(ChatFormatting.RED), true);
                return;
            }
        }

        // Consume exactly one scroll (Creative keeps it); the job keeps its own copy.
        ItemStack jobScroll = stack.copyWithCount(1);
        // The job's copy is taken before this shrink; copying after the stack reached zero would
        // yield an empty stack.
        if (!player.hasInfiniteMaterials()) {
            stack.shrink(1);
        }

        // A sealed scroll resumes at its recorded cursor; any other starts from the first block.
        int startCursor = data.sealed() ? data.sealCursor() : 0;
        RaiseEngine engine = new RaiseEngine(origin, payload.rotation(), payload.mirror(), startCursor);
        jobs.add(new RaiseJob(level.dimension(), player.getUUID(), footprint, engine, jobScroll));
        RaiseBoxSync.broadcastDimension(server, level.dimension()); // the box appears immediately

        player.displayClientMessage(Component.translatable("msg.enderarchitect.place_started")
                .withStyle(ChatFormatting.LIGHT_PURPLE), true);
    }

    /**
     * Opens a transport from the lectern named by the scroll to the chosen origin. It draws no
     * materials; only the scroll is consumed.
     */
    private static void handleConfirmTransport(ServerPlayer player, ServerLevel level, ItemStack scroll,
                                               ScrollData data, ConfirmPlacementPayload payload) {
        GlobalPos source = scroll.get(EnderArchitect.TRANSPORT_SOURCE.get());
        if (source == null) { deny(player, "msg.enderarchitect.place_denied_item"); return; }

        // The source lectern must be loaded, idle and still hold a bound region.
        MinecraftServer server = level.getServer();
        ServerLevel sourceLevel = server.getLevel(source.dimension());
        // The loaded check comes first, so an unloaded source is refused rather than read.
        LecternBlockEntity lectern = sourceLevel != null && sourceLevel.isLoaded(source.pos())
                && sourceLevel.getBlockEntity(source.pos()) instanceof LecternBlockEntity l ? l : null;
        if (lectern == null || !lectern.hasBoundRegion() || !lectern.isIdle()) {
            deny(player, "msg.enderarchitect.transport_source_unreachable");
            return;
        }

        // The live region must still match the size the scroll recorded.
        BlockPos min = lectern.getBoundMin();
        BlockPos max = lectern.getBoundMax();
        BoundingBox live = BoundingBox.fromCorners(min, max);
        // Spans are inclusive: corners (0,0,0) and (4,2,9) give 5x3x10, the form the scroll
        // recorded.
        BlockPos liveSize = new BlockPos(live.getXSpan(), live.getYSpan(), live.getZSpan());
        if (!liveSize.equals(data.size())) {
            deny(player, "msg.enderarchitect.transport_stale");
            return;
        }

        BlockPos origin = payload.origin();
        if (player.blockPosition().distSqr(origin) > MAX_PLACE_DISTANCE_SQ) {
            deny(player, "msg.enderarchitect.place_denied_far");
            return;
        }

        BlockPos footprint = TemplateIO.rotatedSize(liveSize, payload.rotation());
        BoundingBox bounds = RaiseEngine.boundsAt(origin, footprint);
        if (bounds.minY() < level.getMinBuildHeight() || bounds.maxY() >= level.getMaxBuildHeight()) {
            deny(player, "msg.enderarchitect.place_denied_height");
            return;
        }

        TransportState transports = TransportState.get(server);
        if (transports.anyActiveOverlaps(level.dimension().location(), bounds)
                || RaiseJobs.get(server).anyOverlaps(level.dimension(), bounds)) {
            deny(player, "msg.enderarchitect.place_denied_overlap");
            return;
        }

        // The destination may not overlap the source region itself.
        if (level.dimension().equals(source.dimension())
                && RaiseEngine.boundsAt(min, liveSize).intersects(bounds)) {
            // Source and destination can only collide within one dimension; the source box is
            // rebuilt from its min corner and unrotated size.
            deny(player, "msg.enderarchitect.transport_refused_overlap");
            return;
        }

        // Capture the source region and register the transport with its destination.
        TemplateIO.Capture captured = TemplateIO.capture(sourceLevel, min, max);
        UUID link = UUID.randomUUID();
        TransportState.Transport transport = transports.create(link, captured.uuid(), captured.size(),
                captured.blockCount(), source.dimension().location(), min, source,
                GlobalPos.of(level.dimension(), origin), origin);
        // These fields are set after create, so setDirty is needed for them to be saved with the
        // rest.
        transport.destJob = true;
        transport.destRotation = payload.rotation();
        transport.destMirror = payload.mirror();
        transports.setDirty();
        // The lectern is bound to the link only after the transport exists, so it never points at
        // an unregistered link.
        lectern.attachTransport(LecternBlockEntity.Mode.TRANSPORT_SEAL, link, min);

        if (!player.hasInfiniteMaterials()) {
            scroll.shrink(1);
        }

        player.displayClientMessage(Component.translatable("msg.enderarchitect.transport_opened")
                .withStyle(ChatFormatting.LIGHT_PURPLE), true);
    }

    /** Shows a refusal in the player's action bar. */
    private static void deny(ServerPlayer player, String messageKey) {
        player.displayClientMessage(Component.translatable(messageKey).withStyle(ChatFormatting.RED), true);
    }

    /**
     * Replies with a template's content in parts, or with a missing packet if it can't be loaded.
     */
    public static void handleStructureRequest(StructureRequestPayload payload, IPayloadContext context) {
        if (!(context.player() instanceof ServerPlayer player)) return;
        // A request for a template not held in either hand is dropped with no reply at all.
        UUID templateId = payload.templateId();

        // Only send templates the player holds a scroll for, so a spoofed request can't read
        // arbitrary templates.
        if (!holdsTemplate(player, templateId)) return;

        ServerLevel level = player.serverLevel();
        Optional<StructureTemplate> template = TemplateIO.load(level, templateId);
        if (template.isEmpty()) {
            // Tell the client the template is missing.
            PacketDistributor.sendToPlayer(player, StructureDataPayload.missing(templateId));
            return;
        }

        List<TemplateIO.PlacedBlock> blocks =
                TemplateIO.orderedBlocks(template.get(), level.holderLookup(Registries.BLOCK));

        // Pack into parallel arrays: packed relative block positions and a per-block index into
        // a state palette.
        Vec3i size = template.get().getSize();
        BlockPos dimensions = new BlockPos(size.getX(), size.getY(), size.getZ());
        // Palette entries are state ids in first-seen order; each block stores its state's index,
        // so a repeated state costs one entry.
        Map<BlockState, Integer> paletteIndex = new HashMap<>();
        List<Integer> palette = new ArrayList<>();
        int[] positions = new int[blocks.size()];
        int[] indices = new int[blocks.size()];
        for (int i = 0; i < blocks.size(); i++) {
            TemplateIO.PlacedBlock placed = blocks.get(i);
            positions[i] = StructureDataPayload.packPos(placed.relPos());
            indices[i] = paletteIndex.computeIfAbsent(placed.state(), state -> {
                palette.add(Block.getId(state));
                return palette.size() - 1;
            });
        }
        int[] paletteArray = palette.stream().mapToInt(Integer::intValue).toArray();

        // Ceiling division with a floor of one: 0 blocks give 1 empty part, 120,001 give 3. Never
        // sending zero parts keeps an empty template apart from the missing marker.
        int partCount = Math.max(1, (blocks.size() + PART_SIZE - 1) / PART_SIZE);
        for (int part = 0; part < partCount; part++) {
            int start = part * PART_SIZE;
            int end = Math.min(blocks.size(), start + PART_SIZE);
            // Every part repeats the whole palette and size, so indices in any part resolve
            // without the others.
            PacketDistributor.sendToPlayer(player, new StructureDataPayload(
                    templateId, part, partCount, dimensions,
                    paletteArray,
                    Arrays.copyOfRange(positions, start, end),
                    Arrays.copyOfRange(indices, start, end)));
        }
    }

    /** Whether a scroll in either hand carries the given template. */
    private static boolean holdsTemplate(ServerPlayer player, UUID templateId) {
        for (InteractionHand hand : InteractionHand.values()) {
            ScrollData data = ScrollContents.get(player.getItemInHand(hand));
            if (data != null && data.templateId().equals(templateId)) return true;
        }
        return false;
    }
}
