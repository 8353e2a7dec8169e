// Stand-in for Flux Networks' FluxChunkManager: keeps the chunks connectors force loaded, per world
// (a chunk stays forced until each force is released).
package sonar.fluxnetworks.common.data;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import net.minecraft.util.math.ChunkPos;
import net.minecraft.world.World;

public final class FluxChunkManager {

    private static final Map<World, Map<ChunkPos, Integer>> FORCED = new HashMap<>();

    private FluxChunkManager() {
    }

    public static void forceChunk(World world, ChunkPos pos) {
        FORCED.computeIfAbsent(world, w -> new HashMap<>()).merge(pos, 1, Integer::sum);
    }

    public static void releaseChunk(World world, ChunkPos pos) {
        Map<ChunkPos, Integer> chunks = FORCED.get(world);
        if (chunks != null) {
            chunks.computeIfPresent(pos, (p, count) -> count > 1 ? count - 1 : null);
        }
    }

    /** The chunks of the world that are forced now. */
    public static Set<ChunkPos> getForcedChunks(World world) {
        Map<ChunkPos, Integer> chunks = FORCED.get(world);
        return chunks == null ? Collections.emptySet() : Collections.unmodifiableSet(chunks.keySet());
    }
}
