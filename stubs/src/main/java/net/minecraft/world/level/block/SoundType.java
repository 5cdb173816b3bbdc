// Stand-in for Minecraft's SoundType (not the game's code): the sounds a block makes (kept, not played).
package net.minecraft.world.level.block;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;

public class SoundType {
    public static final SoundType STONE = new SoundType("stone"), WOOD = new SoundType("wood"), GRAVEL = new SoundType("gravel"),
            GRASS = new SoundType("grass"), GLASS = new SoundType("glass"), LODESTONE = new SoundType("lodestone"),
            LADDER = new SoundType("ladder"), MOSS = new SoundType("moss"), MOSS_CARPET = new SoundType("moss_carpet"),
            DEEPSLATE_TILES = new SoundType("deepslate_tiles"), NYLIUM = new SoundType("nylium"), NETHER_WOOD = new SoundType("nether_wood"),
            ROOTS = new SoundType("roots"), FROGLIGHT = new SoundType("froglight"), AZALEA = new SoundType("azalea"),
            SAND = new SoundType("sand"), EMPTY = new SoundType("empty");
    private final SoundEvent placeSound, breakSound;

    /**
     * Only the place and break events are kept, both built from the name, with no volume or pitch;
     * the game takes all of these as arguments.
     */
    public SoundType(String name) {
        placeSound = SoundEvent.createVariableRangeEvent(ResourceLocation.withDefaultNamespace("block." + name + ".place"));
        breakSound = SoundEvent.createVariableRangeEvent(ResourceLocation.withDefaultNamespace("block." + name + ".break"));
    }

    public SoundEvent getPlaceSound() { return placeSound; }

}
