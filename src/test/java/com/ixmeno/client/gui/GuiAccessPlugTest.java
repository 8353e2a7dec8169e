/*
 * Drives the access plug screen on the client side of the shared test host: a plug is placed, a
 * machine formed around it, channels registered by command, the screen opened by right-click and
 * then drawn, clicked and scrolled. Rows are found with left() and rowY(), which assume 33-pixel
 * rows starting 8 pixels below the screen's top. Each check draws with the mouse at a point and
 * reads back the unformatted strings, and ticks between steps let server-side changes reach the
 * open screen. closeScreen clears the screen and the client player after each test so no screen
 * leaks into the next.
 */
package com.ixmeno.client.gui;

import static com.ixmeno.PlugRig.*;
import static com.ixmeno.TestHost.tick;
import static org.junit.jupiter.api.Assertions.*;

import com.ixmeno.TestHost;
import com.ixmeno.common.channel.ChannelRegistry;
import com.ixmeno.common.tile.TileAccessPlug;

import java.util.List;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.inventory.Slot;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import sonar.fluxnetworks.api.network.AccessLevel;
import sonar.fluxnetworks.common.connection.FluxNetworkServer;
import sonar.fluxnetworks.common.data.FluxNetworkData;

class GuiAccessPlugTest {

    @AfterEach
    void closeScreen() {
        closeClient();
    }

    /** Registers the owner's channels c1 (energy) to c{count}. */
    private static void register(EntityPlayerMP owner, int count) {
        // Only c1 gets -e, since a player may hold just one energy channel; the rest are normal
        // private channels.
        for (int i = 1; i <= count; i++) {
            TestHost.run(owner, "/ixmeno reg c" + i + (i == 1 ? " -e" : ""));
        }
    }

    /** A formed plug of the owner with its channels, its screen open. */
    private static TileAccessPlug openFormed(EntityPlayerMP owner, int channels) {
        // The plug is placed before machine() builds the structure around it, channels exist
        // before the screen opens, and six ticks let the list reach the screen.
        TileAccessPlug plug = place(owner);
        machine(owner);
        register(owner, channels);
        rightClick(owner);
        tick(6);
        return plug;
    }

    private static int left() {
        return screen().getGuiLeft();
    }

    private static int rowY(int row) {
        // Vertical middle of a row: with the top at 100, row 0 is at 100 + 8 + 0 + 16 = 124 and
        // row 1 at 157.
        return screen().getGuiTop() + 8 + row * 33 + 16;
    }

    @Test
    void screenShowsRowsDetailsAndNotices() {
        TestHost.freshServer();
        EntityPlayerMP owner = TestHost.player("T5Viewer", true);
        place(owner);
        rightClick(owner);
        tick(1);
        // Before the machine forms, the not-formed notice comes first and the details panel still
        // draws its prompt.
        assertTrue(String.join(" ", draw(0, 0)).startsWith("The machine is not formed Details Point at a channel"));
        machine(owner);
        tick(6);
        // Formed but with no channels, the first line drawn is the empty notice.
        assertEquals("No channels", draw(0, 0).get(0));

        register(owner, 8);
        tick(6);
        // Hovering row 0 marks it with the arrow and draws its detail lines under it; only six
        // rows fit, so c7 is not drawn.
        List<String> lines = draw(left() + 20, rowY(0));
        assertEquals(List.of("\u25B6 c1", "energy, owner", "Energy: 0 FE", "c2"), lines.subList(0, 4));
        assertTrue(lines.contains("c6") && !lines.contains("c7"));
        // c1 was registered with -e, so its status names it as the energy source.
        assertTrue(lines.contains("Enabled (energy source)"));
        // Hovering row 1 switches the details panel to c2, a plain private channel still at 0.
        lines = draw(left() + 20, rowY(1));
        assertEquals(List.of("Details", "c2", "Type: normal", "Visibility: private", "Owner: T5Viewer", "Value: 0",
                "Enabled", "Flux network: none"), lines.subList(lines.indexOf("Details"), lines.size()));

        // Values changed while the screen is open reach it.
        TestHost.run(owner, "/ixmeno set c2 7");
        // Five ticks carry the new value to the open screen, where the float shows as 7.0.
        tick(5);
        assertTrue(draw(0, 0).contains("Value: 7.0"));

        List<Slot> slots = ((GuiAccessPlug) screen()).field_147002_h.field_75151_b;
        // Pins the slot count and the position of slot 27, so a change to the panel layout shows
        // up here.
        assertEquals(36, slots.size());
        assertEquals(List.of(112, 189), List.of(slots.get(27).field_75223_e, slots.get(27).field_75221_f));
    }

    @Test
    void clickOnARowSwitchesItsChannel() throws Exception {
        TestHost.freshServer();
        EntityPlayerMP owner = TestHost.player("T5Clicker", false);
        TileAccessPlug plug = openFormed(owner, 2);
        // A left click on row 1 disables c2 on the plug at once, before any tick; the screen's
        // text follows only after ticks.
        screen().mouseClick(left() + 20, rowY(1), 0);
        assertFalse(plug.isChannelEnabled(ChannelRegistry.get(owner.field_70170_p, owner.func_110124_au(), "c2")));
        tick(6);
        assertTrue(draw(left() + 20, rowY(1)).contains("Disabled"));
    }

    @Test
    void clickOnTheFluxRowCyclesTheNetwork() throws Exception {
        TestHost.freshServer();
        EntityPlayerMP placer = TestHost.player("T5Flux", false);
        TileAccessPlug plug = place(placer);
        // Two networks with ids 9501 and 9502, the placer a user of one and owner of the other,
        // put into the shared network data so the cycle can reach them.
        FluxNetworkServer alpha = new FluxNetworkServer(9501, "T5 Alpha");
        FluxNetworkServer beta = new FluxNetworkServer(9502, "T5 Beta");
        alpha.setMemberPermission(placer.func_110124_au(), AccessLevel.USER);
        beta.setMemberPermission(placer.func_110124_au(), AccessLevel.OWNER);
        List.of(alpha, beta).forEach(net -> FluxNetworkData.get().networks.put(net.getNetworkID(), net));
        // The network data outlives this test's server, so the finally block takes both ids out
        // again.
        try {
            rightClick(placer);
            // The flux row is clicked at 116 + 60 across and 104 + 8 down from the screen's
            // corner.
            int x = left() + 116 + 60, y = screen().getGuiTop() + 104 + 8;
            // One left click moves from no network to 9501.
            screen().mouseClick(x, y, 0);
            tick(1);
            assertEquals(9501, plug.getFluxState().getNetworkID());
            assertTrue(draw(0, 0).contains("Flux network: T5 Alpha"));
            // Right clicks (button 1) cycle as well; two of them from T5 Alpha end on T5 Beta.
            screen().mouseClick(x, y, 1);
            screen().mouseClick(x, y, 1);
            tick(1);
            assertTrue(draw(0, 0).contains("Flux network: T5 Beta"));
        } finally {
            List.of(9501, 9502).forEach(FluxNetworkData.get().networks::remove);
        }
    }

    @Test
    void scrollingMovesTheRowsAndTheRowUnderTheCursor() throws Exception {
        TestHost.freshServer();
        EntityPlayerMP owner = TestHost.player("T5Scroller", false);
        TileAccessPlug plug = openFormed(owner, 9);
        draw(0, 0);
        // Five wheel-down steps of -120 ask for more movement than nine rows allow.
        for (int i = 0; i < 5; i++) {
            screen().mouseWheel(-120);
        }
        // Nine channels on a page of six scroll by three at most.
        List<String> lines = draw(left() + 20, rowY(0));
        // With the offset at its limit, row 0 holds c4 and hovering it shows c4's details.
        assertEquals(List.of("c4", "normal, owner", "Value: 0.0", "c5"), lines.subList(0, 4));
        assertTrue(lines.contains("c9"));
        assertEquals("c4", lines.get(lines.indexOf("Details") + 1));
        // The click on row 0 disables c4, not c1, so clicks are mapped through the scroll offset.
        screen().mouseClick(left() + 20, rowY(0), 0);
        assertFalse(plug.isChannelEnabled(ChannelRegistry.get(owner.field_70170_p, owner.func_110124_au(), "c4")));
        assertTrue(plug.isChannelEnabled(ChannelRegistry.get(owner.field_70170_p, owner.func_110124_au(), "c1")));
        // Scrolling up just as far stops at the top, with c1 back in row 0.
        for (int i = 0; i < 5; i++) {
            screen().mouseWheel(120);
        }
        assertEquals("\u25B6 c1", draw(0, 0).get(0));
    }
}
