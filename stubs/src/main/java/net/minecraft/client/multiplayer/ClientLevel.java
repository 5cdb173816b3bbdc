// Stand-in for Minecraft's ClientLevel (not the game's code): the client's level, seeing the same world (blocks, block entities, entities, time) as an integrated server's level.
package net.minecraft.client.multiplayer;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;

public class ClientLevel extends Level {
    private final ServerLevel serverLevel;

    public ClientLevel(ServerLevel serverLevel) {
        super(serverLevel, true);
        this.serverLevel = serverLevel;
    }

    /** Host: the server level this client level mirrors. */
    public ServerLevel serverLevel() { return serverLevel; }
}
