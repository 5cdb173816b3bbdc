// Stand-in for Minecraft's ServerAdvancementManager (not the game's code): finds advancements as data/<ns>/advancement/<path>.json on the classpath.
package net.minecraft.server;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import net.minecraft.advancements.Advancement;
import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.resources.ResourceLocation;
import org.jetbrains.annotations.Nullable;

public class ServerAdvancementManager {
    private final Map<ResourceLocation, Optional<AdvancementHolder>> loaded = new HashMap<>();

    /** The advancement with this id, or null when no such file is on the classpath. */
    public @Nullable AdvancementHolder get(ResourceLocation id) {
        return loaded.computeIfAbsent(id, key -> {
            String path = "data/" + key.getNamespace() + "/advancement/" + key.getPath() + ".json";
            ClassLoader loader = Thread.currentThread().getContextClassLoader();
            try (InputStream in = (loader != null ? loader : ServerAdvancementManager.class.getClassLoader()).getResourceAsStream(path)) {
                return in == null ? Optional.empty()
                    : Optional.of(new AdvancementHolder(key, new Advancement(new String(in.readAllBytes(), StandardCharsets.UTF_8))));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }).orElse(null);
    }
}
