/*
 * Tests the access plug block: placement records the placer, the item tooltip lists lines by which
 * mods are present, right-click opens the screen only for the right player before and after the
 * machine forms, and the server GUI handler turns away wrong ids, positions and players.
 * Integration flags and the loaded-mod set are static, so they are changed through PlugRig and put
 * back in finally blocks. Tests that open a screen rely on closeScreen to clear the client
 * afterwards.
 */
package com.ixmeno.common.block;

import static com.ixmeno.PlugRig.*;
import static org.junit.jupiter.api.Assertions.*;

import com.ixmeno.IxmeNo;
import com.ixmeno.TestHost;
import com.ixmeno.client.gui.GuiAccessPlug;
import com.ixmeno.common.container.ContainerAccessPlug;
import com.ixmeno.common.integration.circulation.CirculationIntegration;
import com.ixmeno.common.integration.fluxnetworks.FluxNetworksIntegration;
import com.ixmeno.common.tile.TileAccessPlug;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.util.ITooltipFlag;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.util.math.BlockPos;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class BlockAccessPlugTest {

    @AfterEach
    void closeScreen() {
        closeClient();
    }

    @Test
    void placingRecordsThePlacerAsOwner() {
        TestHost.freshServer();
        EntityPlayerMP placer = TestHost.player("T5Placer", false);
        TileAccessPlug plug = place(placer);
        assertEquals(placer.func_110124_au(), plug.getChannelOwner());
        assertTrue(plug.isPlugOwner(placer));
        assertFalse(plug.isPlugOwner(TestHost.player("T5Stranger", false)));
    }

    @Test
    void tooltipFollowsThePresentMods() throws Exception {
        // available and modLoaded return the previous values, kept here for the finally block.
        boolean flux = available(FluxNetworksIntegration.class, true);
        boolean circulation = available(CirculationIntegration.class, true);
        boolean ic2 = modLoaded("ic2", true);
        String moves = "Moves values and energy between a channel and the machine it is part of";
        String open = "Right-click to choose its channels";
        try {
            // With all three present, the IC2 line follows the first, a blank line comes before
            // the integration lines, and the right-click hint ends the list.
            assertEquals(List.of(moves, "IC2: accepts and emits EU up to tier 6", "", "Joins Circulation Flow Networks",
                    "Joins Flux Networks", open), tooltip());
            available(CirculationIntegration.class, false);
            modLoaded("ic2", false);
            // Without IC2 and Circulation the blank line still stands before the Flux line.
            assertEquals(List.of(moves, "", "Joins Flux Networks", open), tooltip());
            available(FluxNetworksIntegration.class, false);
            // With no integration left the blank line goes too, leaving two lines.
            assertEquals(List.of(moves, open), tooltip());
        } finally {
            available(FluxNetworksIntegration.class, flux);
            available(CirculationIntegration.class, circulation);
            modLoaded("ic2", ic2);
        }
    }

    private static List<String> tooltip() {
        Item item = Item.func_150898_a(BlockAccessPlug.INSTANCE);
        List<String> lines = new ArrayList<>();
        // Built with no world and the normal flag, as for a plain tooltip.
        item.func_77624_a(new ItemStack(item), null, lines, ITooltipFlag.TooltipFlags.NORMAL);
        // Strips each section sign and the character after it, so the test compares plain text.
        lines.replaceAll(line -> line.replaceAll("\u00A7.", ""));
        return lines;
    }

    @Test
    void rightClickOpensTheScreenOnlyForTheOwner() throws Exception {
        TestHost.freshServer();
        EntityPlayerMP placer = TestHost.player("T5Placer", false);
        EntityPlayerMP owner = TestHost.player("T5Owner", false);
        place(placer);
        String notFormed = "This access plug is not part of a formed machine";

        // Unbound: its placer may open it to pick a Flux network, only with Flux Networks present.
        assertEquals(List.of(), rightClick(placer));
        // The unbound plug opens for its placer with no chat line, as a container on the server
        // and a screen on the client.
        assertInstanceOf(ContainerAccessPlug.class, placer.field_71070_bA);
        assertInstanceOf(GuiAccessPlug.class, MC.field_71462_r);
        closeClient();
        // Any other player gets the not-formed notice and no container.
        assertEquals(List.of(notFormed), rightClick(owner));
        assertNull(owner.field_71070_bA);
        // With Flux Networks marked absent the placer is refused as well; the flag is put back in
        // finally.
        boolean flux = available(FluxNetworksIntegration.class, false);
        try {
            // The container opened above is closed first, so the null check below sees this click
            // alone.
            placer.func_71053_j();
            assertEquals(List.of(notFormed), rightClick(placer));
            assertNull(placer.field_71070_bA);
        } finally {
            available(FluxNetworksIntegration.class, flux);
        }

        // Bound: the machine's owner, not the placer.
        machine(owner);
        assertEquals(List.of("Only the owner can use this access plug"), rightClick(placer));
        assertEquals(List.of(), rightClick(owner));
        assertInstanceOf(ContainerAccessPlug.class, owner.field_71070_bA);
        assertInstanceOf(GuiAccessPlug.class, MC.field_71462_r);
    }

    @Test
    void serverGuiHandlerChecksIdTileAndOwner() {
        TestHost.freshServer();
        EntityPlayerMP owner = TestHost.player("T5Owner", false);
        EntityPlayerMP placer = TestHost.player("T5Placer", false);
        place(placer);
        machine(owner);
        // Each of these five calls fails one check: the wrong player, id 1, id -1, the
        // controller's position, and the position above the plug.
        open(placer, 0, PLUG);
        open(owner, 1, PLUG);
        open(owner, -1, PLUG);
        open(owner, 0, CONTROLLER);
        open(owner, 0, PLUG.func_177982_a(0, 1, 0));
        assertNull(placer.field_71070_bA);
        assertNull(owner.field_71070_bA);
        // Only id 0 at the plug, asked by the machine's owner, opens the container.
        open(owner, 0, PLUG);
        assertInstanceOf(ContainerAccessPlug.class, owner.field_71070_bA);
    }

    private static void open(EntityPlayerMP player, int id, BlockPos at) {
        // Goes through the mod's registered GUI handler on the server with the position split into
        // x, y and z.
        player.openGui(IxmeNo.instance, id, TestHost.overworld(), at.func_177958_n(), at.func_177956_o(), at.func_177952_p());
    }
}
