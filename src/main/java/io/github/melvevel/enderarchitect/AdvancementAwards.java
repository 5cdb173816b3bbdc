package io.github.melvevel.enderarchitect;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;

/**
 * Grants this mod's advancements from code. Each one has a single impossible criterion named
 * "code", so it is only ever earned through {@link #award}.
 */
public final class AdvancementAwards {

    private AdvancementAwards() {}

    /** Grants {@code enderarchitect:<path>} to the player, if the server has loaded it. */
    public static void award(ServerPlayer player, String path) {
        AdvancementHolder advancement = player.server.getAdvancements()
                .get(ResourceLocation.fromNamespaceAndPath(EnderArchitect.MODID, path));
        // If no advancement with this id is loaded, nothing is awarded. Awarding one the player
        // already has changes nothing.
        if (advancement != null) {
            player.getAdvancements().award(advancement, "code");
        }
    }
}
