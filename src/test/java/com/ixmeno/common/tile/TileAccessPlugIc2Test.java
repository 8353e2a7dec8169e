/*
 * Checks the plug as an IC2 energy tile. Static listeners on the Forge event bus record every tile
 * named in load and unload events, so the tests can count how often the plug was announced. The
 * first test traces EU into and out of a channel with a balance, at 4 RF per EU, and the second
 * test uses a plug with no channel.
 */
package com.ixmeno.common.tile;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import static com.ixmeno.TestHost.tick;

import com.ixmeno.TestHost;

import ic2.api.energy.event.EnergyTileLoadEvent;
import ic2.api.energy.event.EnergyTileUnloadEvent;
import ic2.api.energy.tile.IEnergySink;
import ic2.api.energy.tile.IEnergySource;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.util.EnumFacing;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class TileAccessPlugIc2Test {

    /** Plays IC2's energy net: the tiles it was told to load and unload. */
    static final List<Object> LOADED = new ArrayList<>(), UNLOADED = new ArrayList<>();

    @SubscribeEvent
    static void load(EnergyTileLoadEvent event) {
        // The lists are static and never cleared, so each count filters for the current test's
        // plug instance.
        LOADED.add(event.tile);
    }

    @SubscribeEvent
    static void unload(EnergyTileUnloadEvent event) {
        UNLOADED.add(event.tile);
    }

    @BeforeAll
    static void playEnergyNet() {
        // Registering the class rather than an instance subscribes its static handlers, once for
        // every test in the class.
        MinecraftForge.EVENT_BUS.register(TileAccessPlugIc2Test.class);
    }

    @Test
    void plugJoinsEnergyNetOnceAndTradesEuAtFourRf() {
        TestHost.freshServer();
        EntityPlayerMP owner = TestHost.player("T7Eu", true);
        TestHost.run(owner, "/ixmeno reg t7eu -e");
        TestHost.run(owner, "/ixmeno set t7eu 1000");
        TileAccessPlug plug = PlugMachine.form(owner);
        // Three more ticks pass before the count, so an announcement repeated on a later tick
        // would show as more than one.
        tick(3);
        assertEquals(1, LOADED.stream().filter(t -> t == plug).count());

        IEnergySink sink = plug;
        IEnergySource source = plug;
        assertEquals(6, sink.getSinkTier());
        assertEquals(6, source.getSourceTier());
        // Of the 100.7 EU offered, 100 are taken and 0.7 is returned. The store then reads 1400,
        // which is the 1000 set on the channel plus 100 × 4, and 1400 / 4 gives the 350 EU
        // offered.
        assertEquals(0.7, sink.injectEnergy(EnumFacing.NORTH, 100.7, 128), 1e-9);
        assertEquals(1400, plug.getStoredEnergy());
        assertEquals(350, source.getOfferedEnergy(), 1e-9);
        source.drawEnergy(2.9);
        // Drawing 2.9 EU takes 12 from 1400: 2.9 × 4 is 11.6 RF, and 12 is charged.
        assertEquals(1388, plug.getStoredEnergy());
        // At most 32768 EU a call.
        assertEquals(40000.5 - 32768, sink.injectEnergy(EnumFacing.NORTH, 40000.5, 8192), 1e-9);
        assertEquals(1388 + 4 * 32768, plug.getStoredEnergy());

        // Every EU delivered is paid for at 4 RF, fractions too, until the channel is empty.
        TestHost.run(owner, "/ixmeno set t7eu 10");
        // With 10 on the channel, the loop drains 10 / 4 = 2.5 EU in total and stops once nothing
        // is offered. The bound of five passes keeps the loop finite.
        double delivered = 0;
        for (int i = 0; i < 5 && source.getOfferedEnergy() > 0; i++) {
            delivered += source.getOfferedEnergy();
            source.drawEnergy(source.getOfferedEnergy());
        }
        assertEquals(2.5, delivered, 1e-9);
        assertEquals(0, plug.getStoredEnergy());

        // Exactly one unload event is expected for this plug once the call on its position
        // returns.
        TestHost.overworld().func_175698_g(PlugMachine.PLUG);
        assertEquals(1, UNLOADED.stream().filter(t -> t == plug).count());
    }

    @Test
    void plugWithoutChannelNeitherTakesNorOffersEu() {
        TestHost.freshServer();
        TileAccessPlug plug = PlugMachine.form(TestHost.player("T7NoEu", false));
        // With no channel the plug demands nothing, hands all 12.5 EU back, offers nothing, and
        // neither accepts nor emits on the tested side.
        assertEquals(0, plug.getDemandedEnergy());
        assertEquals(12.5, plug.injectEnergy(EnumFacing.UP, 12.5, 32), 1e-9);
        assertEquals(0, plug.getOfferedEnergy());
        assertFalse(plug.acceptsEnergyFrom(null, EnumFacing.UP) || plug.emitsEnergyTo(null, EnumFacing.UP));
    }
}
