// Stand-in for Minecraft's SoundEvents (not the game's code): the sounds the mod plays, as plain values.
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

public final class SoundEvents {
    public static final SoundEvent BOOK_PAGE_TURN = of("item.book.page_turn");
    public static final SoundEvent ENDERMAN_AMBIENT = of("entity.enderman.ambient");
    public static final SoundEvent ENDERMAN_DEATH = of("entity.enderman.death");
    public static final SoundEvent ENDERMAN_HURT = of("entity.enderman.hurt");
    public static final SoundEvent ENDERMAN_SCREAM = of("entity.enderman.scream");
    public static final SoundEvent ENDERMAN_TELEPORT = of("entity.enderman.teleport");

    private SoundEvents() { }

    private static SoundEvent of(String id) { return new SoundEvent(ResourceLocation.withDefaultNamespace(id)); }
}
