// Stand-in for Flux Networks' NBTType: why a connector's NBT is written or read (world save, a tile's
// own save, the dropped block).
package sonar.fluxnetworks.api.utils;

public enum NBTType {
    ALL_SAVE,
    TILE_SAVE,
    TILE_DROP
}
