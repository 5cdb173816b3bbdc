// Stand-in for Minecraft's LocalPlayer (not the game's code): the client's view of an integrated server's player; shares its inventory, mirrors its position.
package net.minecraft.client.player;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Abilities;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class LocalPlayer extends Player {
    private final ServerPlayer serverPlayer;
    /** Messages shown on this client (the mod's action-bar hints). */
    public final List<Component> messages = new ArrayList<>();
    /** Hand swings shown on this client, in order. */
    public final List<InteractionHand> swings = new ArrayList<>();

    public LocalPlayer(ClientLevel level, ServerPlayer serverPlayer) {
        super(level);
        this.serverPlayer = serverPlayer;
        setUUID(serverPlayer.getUUID());
        sync();
    }

    public ServerPlayer serverPlayer() { return serverPlayer; }

    /** Host: copy the server player's position and look. */
    public void sync() {
        xo = serverPlayer.xo;
        yo = serverPlayer.yo;
        zo = serverPlayer.zo;
        setPos(serverPlayer.getX(), serverPlayer.getY(), serverPlayer.getZ());
        setYRot(serverPlayer.getYRot());
        setXRot(serverPlayer.getXRot());
        tickCount = serverPlayer.tickCount;
    }

    @Override
    public Inventory getInventory() { return serverPlayer.getInventory(); }

    @Override
    public Abilities getAbilities() { return serverPlayer.getAbilities(); }

    @Override
    public ItemStack getItemInHand(InteractionHand hand) { return serverPlayer.getItemInHand(hand); }

    @Override
    public void setItemInHand(InteractionHand hand, ItemStack stack) { serverPlayer.setItemInHand(hand, stack); }

    @Override
    public boolean isShiftKeyDown() { return serverPlayer.isShiftKeyDown(); }

    @Override
    public void setShiftKeyDown(boolean down) { serverPlayer.setShiftKeyDown(down); }

    public void swing(InteractionHand hand) { swings.add(hand); }

    @Override
    public void displayClientMessage(Component message, boolean actionBar) { messages.add(message); }
}
