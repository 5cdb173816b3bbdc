/*
 * Loads the mod once through ModLoader.load and then checks, one registry or hook at a time, that
 * what it declares reached the tables the game reads: blocks, items, a block entity, a data
 * component, a recipe serializer, an entity type with its attributes and spawn rule, the creative
 * tab, network payloads, key mappings and renderers. Each check reads those global tables
 * directly, so the test passes only if loading filled them.
 */
package io.github.melvevel.enderarchitect;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderers;
import net.minecraft.client.renderer.entity.EntityRenderers;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.entity.SpawnPlacements;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.levelgen.Heightmap;
import net.neoforged.fml.ModLoader;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;
import org.junit.jupiter.api.Test;

/** Loading the mod as NeoForge does registers everything the mod declares. */
class LoadTest {
    @Test
    void loadingRegistersTheModsContent() {
        ModLoader.Loaded loaded = ModLoader.load();
        // Two mod instances and four event subscriber classes must be found; adding an @Mod class
        // or a subscriber changes these counts.
        assertEquals(2, loaded.mods().size());
        assertEquals(4, loaded.subscribers().size());

        assertEquals("enderarchitect:drafting_lectern", BuiltInRegistries.BLOCK.getKey(EnderArchitect.LECTERN.get()).toString());
        assertEquals("enderarchitect:supply_sigil", BuiltInRegistries.BLOCK.getKey(EnderArchitect.SUPPLY_SIGIL.get()).toString());
        // The lectern's item has to place the very block registered as the lectern.
        assertEquals(EnderArchitect.LECTERN.get(), EnderArchitect.LECTERN_ITEM.get().getBlock());
        assertNotNull(BuiltInRegistries.ITEM.getKey(EnderArchitect.EXPIRED_FRAGMENT.get()));
        assertNotNull(BuiltInRegistries.BLOCK_ENTITY_TYPE.getKey(EnderArchitect.LECTERN_BE.get()));
        assertNotNull(BuiltInRegistries.DATA_COMPONENT_TYPE.getKey(EnderArchitect.TRANSPORT_SOURCE.get()));
        assertNotNull(BuiltInRegistries.RECIPE_SERIALIZER.getKey(EnderArchitect.QUILL_RECHARGE.get()));
        assertEquals("enderarchitect:enderman", BuiltInRegistries.ENTITY_TYPE.getKey(EnderArchitect.OLD_ENDERMAN.get()).toString());

        List<String> tab = EnderArchitect.TAB.get().getDisplayItems().stream()
                .map(ItemStack::getItem).map(i -> BuiltInRegistries.ITEM.getKey(i).getPath()).toList();
        // The whole list is compared in order, so adding, removing or moving any tab entry means
        // changing this list too.
        assertEquals(List.of("architects_quill", "schema_scroll", "transport_scroll", "storage_scroll",
                "drafting_lectern", "bag_of_holding", "supply_sigil", "forgotten_fragment_wayfarers_shrine",
                "forgotten_fragment_watchers_roost", "forgotten_fragment_uprooted_garden", "verdant_eye",
                "enderman_spawn_egg"), tab);

        assertTrue(DefaultAttributes.hasSupplier(EnderArchitect.OLD_ENDERMAN.get()));
        assertEquals(40.0, DefaultAttributes.getSupplier(EnderArchitect.OLD_ENDERMAN.get()).getBaseValue(Attributes.MAX_HEALTH));
        assertEquals(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, SpawnPlacements.get(EnderArchitect.OLD_ENDERMAN.get()).heightmap());

        // Only payload types in the mod's namespace are counted, so payloads from anything else
        // never change the four.
        assertEquals(4, PayloadRegistrar.registrations().stream()
                .filter(r -> r.type().id().getNamespace().equals(EnderArchitect.MODID)).count());
        // Key mappings are picked out by name prefix; exactly six must start with
        // key.enderarchitect.
        assertEquals(6, Minecraft.getInstance().options.keyMappings.stream()
                .map(KeyMapping::getName).filter(n -> n.startsWith("key.enderarchitect.")).count());
        assertTrue(EntityRenderers.PROVIDERS.containsKey(EnderArchitect.OLD_ENDERMAN.get()));
        assertTrue(BlockEntityRenderers.PROVIDERS.containsKey(EnderArchitect.LECTERN_BE.get()));
    }
}
