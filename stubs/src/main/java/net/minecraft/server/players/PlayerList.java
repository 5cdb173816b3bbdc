// Stand-in for Minecraft's PlayerList (not the game's code): the players on the server.
package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import net.minecraft.server.level.ServerPlayer;
import org.jetbrains.annotations.Nullable;

public class PlayerList {
    private final List<ServerPlayer> players = new ArrayList<>();

    public List<ServerPlayer> getPlayers() { return players; }

    @Nullable
    public ServerPlayer getPlayer(UUID id) {
        for (ServerPlayer p : players) if (p.getUUID().equals(id)) return p;
        return null;
    }

    /** Host: a player joins (ServerPlayer's constructor calls this). */
    public void add(ServerPlayer player) { if (!players.contains(player)) players.add(player); }

    /** Host: a player leaves the server and its level. */
    public void remove(ServerPlayer player) {
        players.remove(player);
        player.serverLevel().removeEntity(player);
    }
}
