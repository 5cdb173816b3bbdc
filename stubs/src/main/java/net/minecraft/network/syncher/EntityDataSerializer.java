// Stand-in for Minecraft's EntityDataSerializer (not the game's code): names the kind of a synched entity value.
package net.minecraft.network.syncher;

public record EntityDataSerializer<T>(String name) {
}
