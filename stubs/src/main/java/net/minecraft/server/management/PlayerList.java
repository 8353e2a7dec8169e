// Stand-in for Minecraft 1.12.2's PlayerList: the online players and the operator list.
package net.minecraft.server.management;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import javax.annotation.Nullable;

import com.mojang.authlib.GameProfile;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.server.MinecraftServer;

public class PlayerList {

    private final MinecraftServer server;
    private final List<EntityPlayerMP> playerEntityList = new ArrayList<>();
    private final UserListOps ops = new UserListOps();

    public PlayerList(MinecraftServer server) {
        this.server = server;
    }

    /** playerLoggedIn */
    public void func_72377_c(EntityPlayerMP player) {
        // Only adds the player to the list, once; Minecraft's playerLoggedIn also spawns the
        // player in its world and tells every client.
        if (!playerEntityList.contains(player)) {
            playerEntityList.add(player);
        }
    }

    /** playerLoggedOut */
    public void func_72367_e(EntityPlayerMP player) {
        playerEntityList.remove(player);
    }

    /** removeAllPlayers */
    public void func_72392_r() {
        // Only clears the list, where Minecraft disconnects each player with a shutdown message.
        playerEntityList.clear();
    }

    /** getPlayers */
    public List<EntityPlayerMP> func_181057_v() {
        return playerEntityList;
    }

    /** getPlayerByUsername: the online player with the name (ignoring case), or null. */
    @Nullable
    public EntityPlayerMP func_152612_a(String username) {
        for (EntityPlayerMP player : playerEntityList) {
            if (player.func_70005_c_().equalsIgnoreCase(username)) {
                return player;
            }
        }
        return null;
    }

    /** getPlayerByUUID */
    @Nullable
    public EntityPlayerMP func_177451_a(UUID playerUUID) {
        for (EntityPlayerMP player : playerEntityList) {
            if (player.func_110124_au().equals(playerUUID)) {
                return player;
            }
        }
        return null;
    }

    /** getOppedPlayers */
    public UserListOps func_152603_m() {
        return ops;
    }

    /** addOp */
    public void func_152605_a(GameProfile profile) {
        ops.add(profile);
    }

    /** removeOp */
    public void func_152610_b(GameProfile profile) {
        ops.remove(profile);
    }

    /** canSendCommands: whether the profile is an operator. */
    public boolean func_152596_g(GameProfile profile) {
        return ops.contains(profile);
    }

    /** getServerInstance */
    public MinecraftServer func_72365_p() {
        return server;
    }
}
