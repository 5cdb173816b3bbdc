/*
 * Caches block lists of structures downloaded from the server, keyed by template id. A miss in get
 * sends one request and marks the id pending. Replies arrive as numbered parts, and accept
 * collects them in a PartialDownload until every slot is filled, then decodes them into a
 * CompiledStructure and stores it. A missing reply records the id so later misses stop asking. At
 * most eight structures are kept, and the least recently accessed is evicted.
 */
package io.github.melvevel.enderarchitect.client;

import io.github.melvevel.enderarchitect.net.StructureDataPayload;
import io.github.melvevel.enderarchitect.net.StructureRequestPayload;
import io.github.melvevel.enderarchitect.structure.TemplateIO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.network.PacketDistributor;

import org.jetbrains.annotations.Nullable;

/** The client's LRU cache of compiled structures, filled by {@link StructureDataPayload}s. */
public final class ClientStructureCache {

    private static final int MAX_ENTRIES = 8;

    public record CompiledStructure(BlockPos size, List<TemplateIO.PlacedBlock> blocks) {}

    /**
     * The true flag makes the map access-ordered, so get moves an entry to the end and
     * removeEldestEntry drops the least recently read one once a ninth is inserted.
     */
    private static final Map<UUID, CompiledStructure> cache = new LinkedHashMap<>(16, 0.75f, true) {
        @Override
        protected boolean removeEldestEntry(Map.Entry<UUID, CompiledStructure> eldest) {
            return size() > MAX_ENTRIES;
        }
    };
    /**
     * Ids that have been requested but not yet completed, so a repeated miss does not send a
     * second request while the first is in flight.
     */
    private static final Set<UUID> pending = new HashSet<>();
    /**
     * Unlike pending and partials, onLoggingOut keeps this set, so get does not request these ids
     * again.
     */
    private static final Set<UUID> missing = new HashSet<>();
    private static final Map<UUID, PartialDownload> partials = new HashMap<>();

    private ClientStructureCache() {}

    /** Cached structure, or null while one is downloading (or unknown to the server). */
    @Nullable
    public static CompiledStructure get(UUID templateId) {
        CompiledStructure structure = cache.get(templateId);
        if (structure != null) {
            return structure;
        }
        // The order matters: pending.add runs only for ids not known to be missing, and it returns
        // false if the id is already pending, so at most one request per id is outstanding.
        if (!missing.contains(templateId) && pending.add(templateId)) {
            PacketDistributor.sendToServer(new StructureRequestPayload(templateId));
        }
        return null;
    }

    public static void onLoggingOut(ClientPlayerNetworkEvent.LoggingOut event) {
        // Downloads in flight end with the connection, so the next miss asks again.
        pending.clear();
        partials.clear();
    }

    public static boolean isMissing(UUID templateId) {
        return missing.contains(templateId);
    }

    public static void accept(StructureDataPayload payload) {
        UUID id = payload.templateId();
        if (payload.isMissing()) {
            pending.remove(id);
            partials.remove(id);
            missing.add(id);
            return;
        }
        // The first part to arrive sets the array size from its partCount; later parts are not
        // checked against it.
        PartialDownload partial = partials.computeIfAbsent(id, key -> new PartialDownload(payload.partCount()));
        partial.accept(payload);
        if (!partial.complete()) {
            return;
        }
        // Pending is cleared only after the last part, so get does not re-request while parts are
        // still arriving.
        partials.remove(id);
        pending.remove(id);
        cache.put(id, partial.assemble(payload.size()));
    }

    private static final class PartialDownload {

        private final StructureDataPayload[] parts;

        PartialDownload(int partCount) {
            this.parts = new StructureDataPayload[partCount];
        }

        void accept(StructureDataPayload payload) {
            // Out-of-range part numbers are dropped, and a repeated part number overwrites the
            // earlier copy.
            if (payload.part() >= 0 && payload.part() < parts.length) {
                parts[payload.part()] = payload;
            }
        }

        boolean complete() {
            for (StructureDataPayload part : parts) {
                if (part == null) {
                    return false;
                }
            }
            return true;
        }

        CompiledStructure assemble(BlockPos size) {
            List<TemplateIO.PlacedBlock> blocks = new ArrayList<>();
            for (StructureDataPayload part : parts) {
                int[] palette = part.palette();
                int[] positions = part.positions();
                int[] indices = part.stateIndices();
                for (int i = 0; i < positions.length; i++) {
                    // Each state index points into its own part's palette of block state ids,
                    // which Block.stateById turns back into a BlockState.
                    BlockState state = Block.stateById(palette[indices[i]]);
                    blocks.add(new TemplateIO.PlacedBlock(StructureDataPayload.unpackPos(positions[i]), state, null));
                }
            }
            return new CompiledStructure(size, blocks);
        }
    }
}
