// Stand-in for Minecraft 1.12.2's World: block states by position, the loaded tile entities
// (field_147482_g), its MapStorage and a tick that updates every ITickable tile.
package net.minecraft.world;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.block.Block;
import net.minecraft.block.state.IBlockState;
import net.minecraft.init.Blocks;
import net.minecraft.server.MinecraftServer;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.ITickable;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.storage.MapStorage;

public class World implements IBlockAccess {

    /** isRemote: true for a client world. */
    public final boolean field_72995_K;
    /** provider */
    public final WorldProvider field_73011_w;
    /** loadedTileEntityList */
    public final List<TileEntity> field_147482_g = new ArrayList<>();
    /** mapStorage */
    protected MapStorage field_72988_C;

    private final Map<BlockPos, IBlockState> blockStates = new HashMap<>();
    private final Map<BlockPos, TileEntity> tileEntities = new HashMap<>();
    private long totalWorldTime;

    /** A world of the provider's dimension; its MapStorage keeps data in memory only. */
    public World(WorldProvider provider, boolean isRemote) {
        this.field_73011_w = provider;
        this.field_72995_K = isRemote;
        this.field_72988_C = new MapStorage(null);
    }

    /** getMinecraftServer: none for a plain world. */
    @Nullable
    public MinecraftServer func_73046_m() {
        return null;
    }

    /** getMapStorage */
    public MapStorage func_175693_T() {
        return field_72988_C;
    }

    /** getTotalWorldTime */
    public long func_82737_E() {
        return totalWorldTime;
    }

    /** getBlockState: air where nothing was set. */
    @Override
    public IBlockState func_180495_p(BlockPos pos) {
        IBlockState state = blockStates.get(pos);
        return state != null ? state : Blocks.field_150350_a.func_176223_P();
    }

    /** setBlockState with the default flags. */
    public boolean func_175656_a(BlockPos pos, IBlockState state) {
        return func_180501_a(pos, state, 3);
    }

    /**
     * setBlockState: puts the state at the position; the old block's tile entity is removed when
     * the block changes, and a block with a tile entity gets a new one through createTileEntity.
     * False when the state was already there.
     */
    public boolean func_180501_a(BlockPos pos, IBlockState newState, int flags) {
        // The flags are ignored and no height check is made. Unlike Minecraft's, neighbours are
        // not notified, breakBlock and onBlockAdded are not called, and a y outside 0 to 255 is
        // stored.
        IBlockState oldState = func_180495_p(pos);
        if (oldState == newState) {
            return false;
        }
        Block oldBlock = oldState.func_177230_c();
        Block block = newState.func_177230_c();
        if (block == Blocks.field_150350_a) {
            blockStates.remove(pos);
        } else {
            blockStates.put(pos, newState);
        }
        if (oldBlock != block && oldBlock.hasTileEntity(oldState)) {
            func_175713_t(pos);
        }
        if (block.hasTileEntity(newState) && !tileEntities.containsKey(pos)) {
            TileEntity tile = block.createTileEntity(this, newState);
            if (tile != null) {
                func_175690_a(pos, tile);
            }
        }
        return true;
    }

    /** setBlockToAir */
    public boolean func_175698_g(BlockPos pos) {
        return func_175656_a(pos, Blocks.field_150350_a.func_176223_P());
    }

    /** getTileEntity */
    @Override
    @Nullable
    public TileEntity func_175625_s(BlockPos pos) {
        return tileEntities.get(pos);
    }

    /**
     * setTileEntity: the tile gets this world and the position and joins the loaded tiles (then its
     * onLoad runs); a different tile already there is invalidated and dropped.
     */
    public void func_175690_a(BlockPos pos, @Nullable TileEntity tile) {
        if (tile == null || tile.func_145837_r()) {
            return;
        }
        TileEntity previous = tileEntities.get(pos);
        if (previous == tile) {
            return;
        }
        if (previous != null) {
            func_175713_t(pos);
        }
        // Unlike Minecraft's, the tile is stored even where the block at the position has no tile
        // entity.
        tile.func_145834_a(this);
        tile.func_174878_a(pos);
        tile.func_145829_t();
        tileEntities.put(pos, tile);
        field_147482_g.add(tile);
        tile.onLoad();
    }

    /** removeTileEntity: invalidates the tile at the position and drops it from the loaded tiles. */
    public void func_175713_t(BlockPos pos) {
        TileEntity tile = tileEntities.remove(pos);
        if (tile != null) {
            tile.func_145843_s();
            field_147482_g.remove(tile);
        }
    }

    /** tick: advances the world time by one tick. */
    public void func_72835_b() {
        totalWorldTime++;
    }

    /** updateEntities: updates every loaded ITickable tile; invalidated tiles are dropped instead. */
    public void func_72939_s() {
        for (TileEntity tile : new ArrayList<>(field_147482_g)) {
            if (tile.func_145837_r()) {
                field_147482_g.remove(tile);
                tileEntities.remove(tile.func_174877_v(), tile);
            } else if (tile.func_145830_o() && tile instanceof ITickable) {
                ((ITickable) tile).func_73660_a();
            }
        }
    }
}
