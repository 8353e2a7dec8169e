package com.ixmeno.common.tile;

import static com.ixmeno.TestHost.tick;
import static com.ixmeno.common.machine.MachineFixture.*;

import com.ixmeno.TestHost;
import com.ixmeno.common.block.BlockAccessPlug;

import net.minecraft.block.Block;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.util.math.BlockPos;

/** An access plug at the energy input hatch position of a machine owned by a player, formed by ticks. */
public final class PlugMachine {
    /**
     * The controller stands one block below at y 64, so the plug fills the machine's only
     * position, the input hatch.
     */
    public static final BlockPos PLUG = new BlockPos(0, 65, 0);

    private PlugMachine() {}

    public static TileAccessPlug form(EntityPlayerMP owner) {
        build(TestHost.overworld(), PLUG.func_177982_a(0, -1, 0), register("t7_plug", new Block[]{IN}),
                owner.func_110124_au(), BlockAccessPlug.INSTANCE);
        // The machine forms on its controller's tick, so the tile is read after two ticks.
        tick(2);
        return (TileAccessPlug) TestHost.overworld().func_175625_s(PLUG);
    }
}
