// Stand-in for Minecraft 1.12.2's UserListOps: the server's operators by profile.
package net.minecraft.server.management;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import com.mojang.authlib.GameProfile;

public class UserListOps {

    private final List<GameProfile> operators = new ArrayList<>();

    public void add(GameProfile profile) {
        if (!operators.contains(profile)) {
            operators.add(profile);
        }
    }

    public void remove(GameProfile profile) {
        operators.remove(profile);
    }

    public boolean contains(GameProfile profile) {
        return operators.contains(profile);
    }

    /** getGameProfileFromName: the operator's profile with the name (ignoring case), or null. */
    @Nullable
    public GameProfile func_152700_a(String username) {
        for (GameProfile profile : operators) {
            if (username.equalsIgnoreCase(profile.getName())) {
                return profile;
            }
        }
        return null;
    }
}
