// Stand-in for Flux Networks' AccessLevel: a player's standing in a network; owners, admins and users
// may use it, blocked players and non-members may not.
package sonar.fluxnetworks.api.network;

public enum AccessLevel {
    OWNER(true),
    ADMIN(true),
    USER(true),
    BLOCKED(false),
    NONE(false);

    private final boolean access;

    AccessLevel(boolean access) {
        this.access = access;
    }

    public boolean canAccess() {
        return this.access;
    }
}
