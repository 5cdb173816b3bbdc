// Stand-in for Minecraft's DamageType (not the game's code): a message id and the damage-type tags it belongs to.
package net.minecraft.world.damagesource;

import java.util.Set;

public record DamageType(String msgId, Set<String> tags) {
}
