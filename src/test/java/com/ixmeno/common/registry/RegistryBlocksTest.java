/*
 * Checks the access plug's registration and its assets. One test looks up the block, its item and
 * its tile class under a single registry name, where the item must be a Modular Machinery
 * component item wrapping the same block. It also checks the item's inventory model and the colour
 * handlers for the block and the item. The other test follows the resources from the block's name:
 * its lang entry, two blockstate variants, each variant's block model with every texture it names,
 * the item model, and two screen sprite sheets of 128 by 128.
 */
package com.ixmeno.common.registry;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixmeno.TestHost;
import com.ixmeno.common.block.BlockAccessPlug;
import com.ixmeno.common.tile.TileAccessPlug;

import hellfirepvp.modularmachinery.common.item.ItemBlockMachineComponent;

import java.awt.image.BufferedImage;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import javax.imageio.ImageIO;

import net.minecraft.block.Block;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.block.model.ModelResourceLocation;
import net.minecraft.client.resources.I18n;
import net.minecraft.item.Item;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.client.model.ModelLoader;
import net.minecraftforge.fml.common.registry.ForgeRegistries;
import net.minecraftforge.fml.common.registry.GameRegistry;

import org.junit.jupiter.api.Test;

/** Job 2: the access plug's block, item, tile, client bindings and resources. */
class RegistryBlocksTest {
    /**
     * The one name that the block, the item and the tile class are all expected to share.
     */
    private static final ResourceLocation NAME = new ResourceLocation("ixmeno", "access_plug");

    @Test
    void accessPlugIsRegisteredAndBoundOnTheClient() {
        TestHost.server();
        Block block = ForgeRegistries.BLOCKS.getValue(NAME);
        assertSame(BlockAccessPlug.INSTANCE, block);
        Item item = ForgeRegistries.ITEMS.getValue(NAME);
        // assertInstanceOf checks the item type and returns the item cast, so the block it wraps
        // can be compared with the registered block.
        assertSame(block, assertInstanceOf(ItemBlockMachineComponent.class, item).func_179223_d());
        assertSame(TileAccessPlug.class, GameRegistry.getTileEntityClass(NAME));

        // Metadata 0 is the only item variant checked, and it must point at the inventory variant
        // of the same name.
        assertEquals(new ModelResourceLocation(NAME, "inventory"), ModelLoader.getCustomModelResourceLocation(item, 0));
        assertNotNull(Minecraft.func_71410_x().func_184125_al().getColorHandler(block));
        assertNotNull(Minecraft.func_71410_x().getItemColors().getColorHandler(item));
    }

    @Test
    void resourcesNamedByTheBlockAreOnTheClassPath() throws Exception {
        Block block = BlockAccessPlug.INSTANCE;
        ResourceLocation name = block.getRegistryName();
        // Only the existence of a translation for this key is checked, not its text.
        assertTrue(I18n.func_188566_a(block.func_149739_a() + ".name"));

        // Only the normal and inventory variants are walked. Each one names a model, and every
        // texture value in that model must resolve to an image.
        JsonObject states = json("blockstates/" + name.func_110623_a() + ".json").getAsJsonObject("variants");
        for (String variant : new String[] {"normal", "inventory"}) {
            ResourceLocation model = new ResourceLocation(states.getAsJsonObject(variant).get("model").getAsString());
            JsonObject textures = json("models/block/" + model.func_110623_a() + ".json").getAsJsonObject("textures");
            for (Map.Entry<String, JsonElement> texture : textures.entrySet()) {
                assertNotNull(image(new ResourceLocation(texture.getValue().getAsString())), texture.getKey());
            }
        }
        assertNotNull(json("models/item/" + name.func_110623_a() + ".json"));
        // the screen reads its button textures as 128x128 sprite sheets
        for (String gui : new String[] {"access_plug_toggle", "flux_toggle"}) {
            BufferedImage sheet = image(new ResourceLocation("ixmeno", "gui/" + gui));
            assertEquals(128, sheet.getWidth());
            assertEquals(128, sheet.getHeight());
        }
    }

    private static JsonObject json(String path) throws Exception {
        // Paths are relative to assets/ixmeno/, and the top level must be a JSON object. The
        // stream is closed after parsing.
        try (InputStream in = resource("assets/ixmeno/" + path)) {
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    private static BufferedImage image(ResourceLocation texture) throws Exception {
        // A texture location such as ixmeno:gui/flux_toggle maps to
        // assets/ixmeno/textures/gui/flux_toggle.png.
        try (InputStream in = resource("assets/" + texture.func_110624_b() + "/textures/" + texture.func_110623_a() + ".png")) {
            return ImageIO.read(in);
        }
    }

    private static InputStream resource(String path) {
        // The resource is read through the test class's loader, so it must be on the test class
        // path. A missing file fails with its path as the message.
        InputStream in = RegistryBlocksTest.class.getClassLoader().getResourceAsStream(path);
        assertNotNull(in, path);
        return in;
    }
}
