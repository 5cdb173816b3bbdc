/*
 * Client-only entry point. The constructor hooks key and renderer registration onto the mod event
 * bus, and hooks render, tick, input and logout handlers onto the game event bus. The render
 * handlers draw the quill selection, ghost, placement preview and raise boxes. PlacementController
 * takes tick, scroll and use-item input, and WardParticles emits motes each tick. Both client
 * caches are reset on logout.
 */
package io.github.melvevel.enderarchitect.client;

import io.github.melvevel.enderarchitect.EnderArchitect;
import io.github.melvevel.enderarchitect.client.render.GhostRenderer;
import io.github.melvevel.enderarchitect.client.render.LecternBookRenderer;
import io.github.melvevel.enderarchitect.client.render.OldEndermanRenderer;
import io.github.melvevel.enderarchitect.client.render.PlacementPreviewRenderer;
import io.github.melvevel.enderarchitect.client.render.QuillSelectionRenderer;
import io.github.melvevel.enderarchitect.client.render.RaiseBoxRenderer;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.common.NeoForge;

/**
 * With dist = Dist.CLIENT, this entry point is only loaded on the client, where the render and
 * input classes it references exist.
 */
@Mod(value = "enderarchitect", dist = Dist.CLIENT)
public class EnderArchitectClient {

    public EnderArchitectClient(IEventBus modBus) {
        modBus.addListener(EnderArchitectKeys::register);
        modBus.addListener(EnderArchitectClient::registerRenderers);
        NeoForge.EVENT_BUS.addListener(QuillSelectionRenderer::render);
        NeoForge.EVENT_BUS.addListener(GhostRenderer::render);
        NeoForge.EVENT_BUS.addListener(PlacementPreviewRenderer::render);
        NeoForge.EVENT_BUS.addListener(RaiseBoxRenderer::render);
        NeoForge.EVENT_BUS.addListener(PlacementController::onClientTick);
        NeoForge.EVENT_BUS.addListener(PlacementController::onMouseScroll);
        NeoForge.EVENT_BUS.addListener(PlacementController::onUseItem);
        NeoForge.EVENT_BUS.addListener(WardParticles::onClientTick);
        NeoForge.EVENT_BUS.addListener(ClientRaiseBoxes::onLoggingOut);
        NeoForge.EVENT_BUS.addListener(ClientStructureCache::onLoggingOut);
    }

    /**
     * Binds the lectern block entity type and the old enderman entity type to their renderer
     * constructors during the renderer registration event.
     */
    private static void registerRenderers(EntityRenderersEvent.RegisterRenderers event) {
        event.registerBlockEntityRenderer(EnderArchitect.LECTERN_BE.get(), LecternBookRenderer::new);
        event.registerEntityRenderer(EnderArchitect.OLD_ENDERMAN.get(), OldEndermanRenderer::new);
    }
}
