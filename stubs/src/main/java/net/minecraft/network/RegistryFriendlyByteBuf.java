// Stand-in for Minecraft's RegistryFriendlyByteBuf (not the game's code): the buffer play packets and item components travel in.
package net.minecraft.network;

public class RegistryFriendlyByteBuf extends FriendlyByteBuf {
}
