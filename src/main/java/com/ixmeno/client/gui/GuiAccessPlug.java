/*
 * Draws the access plug screen: a scrollable list of up to six channel buttons on the left, and a
 * details panel for the hovered channel on the right. When the Flux Networks integration is
 * available, it also shows a network button. Each frame reads channels, formed state and flux
 * network data from the plug tile's synced getters, and clicks send PktChannelToggle or
 * PktFluxNetworkCycle to the server rather than changing the plug here. The background pass sizes
 * the scrollbar range from the channel count, and the foreground pass and channelAt use its
 * current scroll to choose rows.
 */
package com.ixmeno.client.gui;

import com.ixmeno.IxmeNo;
import com.ixmeno.common.channel.ChannelInfo;
import com.ixmeno.common.container.ContainerAccessPlug;
import com.ixmeno.common.integration.fluxnetworks.FluxNetworksIntegration;
import com.ixmeno.common.network.NetworkHandler;
import com.ixmeno.common.network.PktChannelToggle;
import com.ixmeno.common.network.PktFluxNetworkCycle;
import com.ixmeno.common.tile.TileAccessPlug;

import hellfirepvp.modularmachinery.client.gui.GuiContainerBase;
import hellfirepvp.modularmachinery.client.gui.widget.GuiScrollbar;

import java.io.IOException;
import java.util.List;

import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.renderer.BufferBuilder;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.client.renderer.Tessellator;
import net.minecraft.client.renderer.vertex.DefaultVertexFormats;
import net.minecraft.client.resources.I18n;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

import org.lwjgl.input.Mouse;

@SideOnly (Side.CLIENT)
public class GuiAccessPlug extends GuiContainerBase<ContainerAccessPlug> {

    private static final ResourceLocation TEXTURES_FACTORY = new ResourceLocation("modularmachinery", "textures/gui/guifactory.png");

    private static final ResourceLocation TEXTURES_CHANNEL_BUTTON = new ResourceLocation(IxmeNo.MOD_ID, "textures/gui/access_plug_toggle.png");

    private static final ResourceLocation TEXTURES_FLUX_BUTTON = new ResourceLocation(IxmeNo.MOD_ID, "textures/gui/flux_toggle.png");

    // Button states: row offsets into sprites
    private static final int BUTTON_STATE_NORMAL = 0;
    private static final int BUTTON_STATE_DISABLED = 1;
    // drawButton multiplies the state by the block height, so a 32-pixel channel button in state 2
    // samples sprite rows 64 to 96.
    private static final int BUTTON_STATE_HIGHLIGHTED = 2;
    // Texture coordinates are divided by this, so each sprite sheet is treated as 128 by 128
    // pixels, and v 64 maps to 0.5.
    private static final float SPRITE_SHEET_SIZE = 128F;

    // Text is drawn downscaled to fit the label width
    private static final float FONT_SCALE = 0.72F;

    // Channel list geometry (relative to the panel's top-left corner)
    private static final int LIST_LEFT = 8;
    private static final int LIST_TOP = 8;
    private static final int ELEMENT_WIDTH = 85;
    private static final int ELEMENT_HEIGHT = 32;
    // Row n starts at 8 + n * 33, so the sixth row (n = 5) spans y 173 to 205.
    private static final int ELEMENT_STEP = 33; // 32 button + 1 gap
    // This is the number of rows drawn at once, and also what the scroll range subtracts from the
    // channel count.
    private static final int MAX_PAGE_ELEMENTS = 6;
    private static final int SCROLLBAR_LEFT = 94;
    private static final int SCROLLBAR_TOP = 8;
    // The bar ends at 8 + 197 = 205, level with the bottom of the sixth row.
    private static final int SCROLLBAR_HEIGHT = 197; // 6 * 33 - 1

    private static final int DETAIL_LEFT = 116;
    private static final int DETAIL_TOP = 12;
    // This is the vertical advance per details line; drawDetails adds extra gaps of 3 and 4 pixels
    // around the title and the value line.
    private static final int DETAIL_LINE = 11;
    private static final int DETAIL_WIDTH = 127;

    // Flux Networks row (only when the integration is available)
    private static final int FLUX_TOP = 104;
    // The flux button spans y 104 to 120 in the details column. The last details line, the state,
    // sits at y 96, just above it.
    private static final int FLUX_HEIGHT = 16;
    private static final int FLUX_BUTTON_WIDTH = 127;

    // Colors
    private static final int COLOR_NAME = 0xFFFFFF;
    private static final int COLOR_NAME_OFF = 0x7F7F7F;
    private static final int COLOR_META = 0x9E9E9E;
    private static final int COLOR_ENERGY = 0xFFC800;
    private static final int COLOR_TITLE = 0xFFFFFF;
    private static final int COLOR_ENABLED = 0x55FF55;
    private static final int COLOR_DISABLED = 0x808080;
    @SuppressWarnings ("unused")
    private static final int COLOR_HOVER = 0x40FFFFFF;
    // These formatting-code prefixes go in front of strings; text after a prefix takes its color,
    // not the color argument passed to drawScaledText.
    private static final String COLOR_CHANNEL_NAME = "\u00A75";
    private static final String COLOR_ACTIVE = "\u00A7a";
    private static final String COLOR_CHANNEL_META = "\u00A79";
    private static final String COLOR_CHANNEL_VALUE = "\u00A76";

    // The plug's synced getters feed every draw and click; the screen keeps no channel data of its
    // own.
    private final TileAccessPlug plug;
    // Holds the scroll offset that drawChannelArea and channelAt both add to the row index.
    private final GuiScrollbar scrollbar = new GuiScrollbar();

    public GuiAccessPlug(TileAccessPlug plug, EntityPlayer player) {
        super(new ContainerAccessPlug(plug, player));
        this.plug = plug;
        this.field_146999_f = 280;
        this.field_147000_g = 213;
    }

    @Override
    protected void setWidthHeight() {
        // Size is set in the constructor
    }

    @Override
    protected void func_146976_a(float partialTicks, int mouseX, int mouseY) {
        GlStateManager.func_179131_c(1F, 1F, 1F, 1F);
        field_146297_k.func_110434_K().func_110577_a(TEXTURES_FACTORY);
        // The origin is half the leftover space on each axis; for example, (480 - 280) / 2 = 100.
        int x = (field_146294_l - field_146999_f) / 2;
        int y = (field_146295_m - field_147000_g) / 2;
        Gui.func_146110_a(x, y, 0, 0, field_146999_f, field_147000_g, field_146999_f, field_147000_g);
        // The scrollbar is repositioned from the freshly computed origin on every frame.
        scrollbar.setLeft(SCROLLBAR_LEFT + x).setTop(SCROLLBAR_TOP + y).setHeight(SCROLLBAR_HEIGHT);
        List<ChannelInfo> channels = plug.getSyncedChannels();
        // The maximum scroll is how many channels overflow one page, so 9 channels give a range of
        // 0..3 and 6 or fewer give 0.
        scrollbar.setRange(0, Math.max(0, channels.size() - MAX_PAGE_ELEMENTS), 1);
        scrollbar.draw(this, field_146297_k);
    }

    @Override
    protected void func_146979_b(int mouseX, int mouseY) {
        drawChannelArea(mouseX, mouseY);
        drawFluxRow(mouseX, mouseY);
    }

    // Shows one of three cases: a not-formed message, a no-channels message, or the visible page
    // of rows. The first two still pass null to drawDetails, so the title and hint appear.
    private void drawChannelArea(int mouseX, int mouseY) {
        List<ChannelInfo> channels = plug.getSyncedChannels();
        // Formed state is checked first, so an unformed structure shows its message even when
        // channels are synced.
        if (!plug.isSyncedFormed()) {
            drawScaledText(I18n.func_135052_a("gui.ixmeno.access_plug.not_formed"), LIST_LEFT + 2, LIST_TOP + 4, COLOR_NAME_OFF, ELEMENT_WIDTH - 6, 3);
            drawDetails(null, mouseX, mouseY);
            return;
        }
        if (channels.isEmpty()) {
            drawScaledText(I18n.func_135052_a("gui.ixmeno.access_plug.no_channels"), LIST_LEFT + 2, LIST_TOP + 4, COLOR_NAME_OFF, ELEMENT_WIDTH - 6, 3);
            drawDetails(null, mouseX, mouseY);
            return;
        }

        int scroll = scrollbar.getCurrentScroll();
        ChannelInfo hovered = null;
        // The loop stops after six rows or at the end of the list; with 7 channels and scroll 1 it
        // draws indices 1 to 6.
        for (int row = 0; row < MAX_PAGE_ELEMENTS && row + scroll < channels.size(); row++) {
            ChannelInfo info = channels.get(row + scroll);
            // If more than one row reports hover, the later row is the one passed to drawDetails.
            if (drawChannelRow(info, row, mouseX, mouseY)) {
                hovered = info;
            }
        }
        drawDetails(hovered, mouseX, mouseY);
    }

    // Draws one button with three text lines at offsets 3, 13 and 22 inside the 32-pixel row. It
    // returns the hover result, which drawChannelArea uses to pick the detail channel.
    private boolean drawChannelRow(ChannelInfo info, int row, int mouseX, int mouseY) {
        int top = LIST_TOP + row * ELEMENT_STEP;
        boolean hovered = func_146978_c(LIST_LEFT, top, ELEMENT_WIDTH, ELEMENT_HEIGHT, mouseX, mouseY);
        // Hover wins over the enabled flag, so a disabled row under the cursor still uses the
        // highlighted sprite row.
        int state = hovered ? BUTTON_STATE_HIGHLIGHTED : (info.isEnabled() ? BUTTON_STATE_NORMAL : BUTTON_STATE_DISABLED);
        drawButton(TEXTURES_CHANNEL_BUTTON, LIST_LEFT, top, ELEMENT_WIDTH, ELEMENT_HEIGHT, state);
        // While the left mouse button is held over the row, its labels shift down one pixel.
        int labelShift = hovered && Mouse.isButtonDown(0) ? 1 : 0;
        // The active energy channel gets a marker before its name. Each label wraps to 75 pixels
        // and is cut to one line.
        drawScaledText((info.isActiveEnergy() ? COLOR_ACTIVE + "\u25B6 " : "") + COLOR_CHANNEL_NAME + channelDisplayName(info), LIST_LEFT + 5, top + 3 + labelShift, COLOR_NAME, ELEMENT_WIDTH - 10, 1);
        drawScaledText(COLOR_CHANNEL_META + channelRowMeta(info), LIST_LEFT + 5, top + 13 + labelShift, COLOR_META, ELEMENT_WIDTH - 10, 1);
        drawScaledText(COLOR_CHANNEL_VALUE + valueText(info), LIST_LEFT + 5, top + 22 + labelShift, COLOR_ENERGY, ELEMENT_WIDTH - 10, 1);
        return hovered;
    }

    // Non-firm channels show their raw name. Firm channels prefer the translation of
    // ixmeno.channel.<name>, then the firm localization, then the raw name if that localization is
    // empty.
    private static String channelDisplayName(ChannelInfo info) {
        if (!info.isFirm()) {
            return info.getName();
        }
        String key = "ixmeno.channel." + info.getName();
        if (I18n.func_188566_a(key)) {
            return I18n.func_135052_a(key);
        }
        return info.getFirmLocalization().isEmpty() ? info.getName() : info.getFirmLocalization();
    }

    private static String channelRowMeta(ChannelInfo info) {
        // The same type key pair is used in the details panel, so the row and the details show
        // identical type wording.
        String type = I18n.func_135052_a(info.isEnergy() ? "command.ixmeno.type.energy" : "command.ixmeno.type.normal");
        // Firm channels use a key that takes only the type; others pass the owner name as a second
        // argument.
        if (info.isFirm()) {
            return I18n.func_135052_a("gui.ixmeno.access_plug.row_meta_firm", type);
        }
        return I18n.func_135052_a("gui.ixmeno.access_plug.row_meta", type, info.getOwnerName());
    }

    // With a channel, lines land at y 12 (title), 26 (name), 48, 59 and 70 (type, visibility,
    // owner), 83 (value) and 96 (state).
    private void drawDetails(ChannelInfo info, int mouseX, int mouseY) {
        int y = DETAIL_TOP;
        drawScaledText(I18n.func_135052_a("gui.ixmeno.access_plug.details"), DETAIL_LEFT, y, COLOR_TITLE, DETAIL_WIDTH, 1);
        y += DETAIL_LINE + 3;

        if (info == null) {
            drawScaledText(I18n.func_135052_a("gui.ixmeno.access_plug.hint"), DETAIL_LEFT, y, COLOR_META, DETAIL_WIDTH, 3);
            return;
        }
        drawScaledText(COLOR_CHANNEL_NAME + channelDisplayName(info), DETAIL_LEFT, y, COLOR_NAME, DETAIL_WIDTH, 2);
        // The name may wrap to two lines, so y advances by two line heights whether it wraps or
        // not.
        y += DETAIL_LINE * 2;
        y = drawDetailLine("gui.ixmeno.access_plug.type", y, I18n.func_135052_a(info.isEnergy() ? "command.ixmeno.type.energy" : "command.ixmeno.type.normal"));
        y = drawDetailLine("gui.ixmeno.access_plug.visibility", y, I18n.func_135052_a(info.isPublic() ? "command.ixmeno.visibility.public" : "command.ixmeno.visibility.private"));
        y = drawDetailLine("gui.ixmeno.access_plug.owner", y, info.isFirm() ? I18n.func_135052_a("gui.ixmeno.access_plug.owner_firm") : info.getOwnerName());
        // The value line is drawn 2 pixels below y, and y then advances by 15 to leave a gap
        // before the state line.
        drawScaledText(COLOR_CHANNEL_VALUE + exactValueText(info), DETAIL_LEFT, y + 2, COLOR_ENERGY, DETAIL_WIDTH, 1);
        y += DETAIL_LINE + 4;
        drawScaledText(I18n.func_135052_a(accessPlugStateKey(info)), DETAIL_LEFT, y, info.isEnabled() ? COLOR_ENABLED : COLOR_DISABLED, DETAIL_WIDTH, 1);
    }

    // Disabled takes precedence. An enabled channel gets the energy-source wording only when it is
    // both an energy channel and the active energy one.
    private static String accessPlugStateKey(ChannelInfo info) {
        if (!info.isEnabled()) {
            return "gui.ixmeno.access_plug.state.disabled";
        }
        return info.isEnergy() && info.isActiveEnergy()
                ? "gui.ixmeno.access_plug.state.enabled.energy_source"
                : "gui.ixmeno.access_plug.state.enabled";
    }

    // The label key receives the value as its format argument; the returned y is where the next
    // line goes.
    private int drawDetailLine(String labelKey, int y, String value) {
        drawScaledText(COLOR_CHANNEL_META + I18n.func_135052_a(labelKey, value), DETAIL_LEFT, y, COLOR_META, DETAIL_WIDTH, 1);
        return y + DETAIL_LINE;
    }

    // A non-empty synced name is shown as is. Otherwise a negative ID shows the "none" text and
    // any other ID shows "#" plus the number, such as "#12". A negative ID also selects the
    // disabled sprite and the meta color.
    private void drawFluxRow(int mouseX, int mouseY) {
        if (!FluxNetworksIntegration.isAvailable()) {
            return;
        }
        int networkID = plug.getSyncedFluxNetworkID();
        String name = plug.getSyncedFluxNetworkName();
        if (name.isEmpty()) {
            name = networkID < 0 ? I18n.func_135052_a("gui.ixmeno.access_plug.flux_none") : ("#" + networkID);
        }
        boolean hovered = func_146978_c(DETAIL_LEFT, FLUX_TOP, FLUX_BUTTON_WIDTH, FLUX_HEIGHT, mouseX, mouseY);
        int state = hovered ? BUTTON_STATE_HIGHLIGHTED : (networkID >= 0 ? BUTTON_STATE_NORMAL : BUTTON_STATE_DISABLED);
        drawButton(TEXTURES_FLUX_BUTTON, DETAIL_LEFT, FLUX_TOP, FLUX_BUTTON_WIDTH, FLUX_HEIGHT, state);
        int labelShift = hovered && Mouse.isButtonDown(0) ? 1 : 0;
        drawScaledText(I18n.func_135052_a("gui.ixmeno.access_plug.flux_network", name), DETAIL_LEFT + 5, FLUX_TOP + 4 + labelShift, networkID < 0 ? COLOR_META : COLOR_ENERGY, FLUX_BUTTON_WIDTH - 10, 1);
    }

    /**
     * Draws a stretchable button: the left/right border bands keep their width, the middle is stretched horizontally.
     */
    private void drawButton(ResourceLocation texture, int x, int y, int width, int height, int state, int blockHeight) {
        field_146297_k.func_110434_K().func_110577_a(texture);
        GlStateManager.func_179147_l();
        GlStateManager.func_179131_c(1F, 1F, 1F, 1F);
        // Each state's sprite row is blockHeight pixels tall; for a 16-pixel flux button, state 1
        // starts at v 16.
        int v = state * blockHeight;
        // The edge bands are 8 pixels wide, or a quarter of the width on narrow buttons: width 85
        // gives 8, width 20 gives 5.
        int edge = Math.min(8, width / 4);
        drawScaledRect(x, y, edge, height, 0, v, edge, height);
        drawScaledRect(x + edge, y, width - 2 * edge, height, edge, v, width - 2 * edge, height);
        // The right band reads texture columns from width - edge to width, for example 77 to 85 on
        // an 85-pixel channel button.
        drawScaledRect(x + width - edge, y, edge, height, edge + (width - 2 * edge), v, edge, height);
    }

    private void drawButton(ResourceLocation texture, int x, int y, int width, int height, int state) {
        // The button height doubles as the per-state row height; both the channel and flux buttons
        // are drawn through this overload.
        drawButton(texture, x, y, width, height, state, height);
    }

    private static String valueText(ChannelInfo info) {
        // Rows use the short value display; the details panel uses exactValueText. Both pick an
        // energy or plain key by channel type.
        return I18n.func_135052_a(info.isEnergy() ? "gui.ixmeno.access_plug.energy_value" : "gui.ixmeno.access_plug.value", info.getValueDisplay());
    }

    private static String exactValueText(ChannelInfo info) {
        return I18n.func_135052_a(info.isEnergy() ? "gui.ixmeno.access_plug.energy_value" : "gui.ixmeno.access_plug.value", info.getExactValueDisplay());
    }

    // Emits one textured quad, dividing pixel coordinates by 128 to get texture space; for
    // example, u 8 with source width 69 maps to 0.0625 through about 0.6016.
    private static void drawScaledRect(float x, float y, float width, float height, float u, float v, float sourceWidth, float sourceHeight) {
        float u0 = u / SPRITE_SHEET_SIZE;
        float v0 = v / SPRITE_SHEET_SIZE;
        float u1 = (u + sourceWidth) / SPRITE_SHEET_SIZE;
        float v1 = (v + sourceHeight) / SPRITE_SHEET_SIZE;
        BufferBuilder buffer = Tessellator.func_178181_a().func_178180_c();
        buffer.func_181668_a(7, DefaultVertexFormats.field_181707_g);
        buffer.func_181662_b(x, y + height, 0).func_187315_a(u0, v1).func_181675_d();
        buffer.func_181662_b(x + width, y + height, 0).func_187315_a(u1, v1).func_181675_d();
        buffer.func_181662_b(x + width, y, 0).func_187315_a(u1, v0).func_181675_d();
        buffer.func_181662_b(x, y, 0).func_187315_a(u0, v0).func_181675_d();
        Tessellator.func_178181_a().func_78381_a();
    }

    private static final int DRAW_LINE_HEIGHT = 7;

    // Draws text at 0.72 scale. Width and position are divided by the scale so that, after
    // scaling, the text lands at the requested x and y and fits the given width. For example,
    // width 75 wraps at 104 and x 13 becomes 18. Lines are 9 scaled pixels apart, and null or
    // empty text draws nothing.
    private void drawScaledText(String text, int x, int y, int color, int width, int maxLines) {
        if (text == null || text.isEmpty()) {
            return;
        }
        FontRenderer font = this.field_146289_q;
        int wrappedWidth = (int) (width / FONT_SCALE);
        List<String> lines = font.func_78271_c(text, wrappedWidth);
        GlStateManager.func_179094_E();
        GlStateManager.func_179152_a(FONT_SCALE, FONT_SCALE, FONT_SCALE);
        int drawX = (int) (x / FONT_SCALE);
        int drawY = (int) (y / FONT_SCALE);
        int drawn = 0;
        for (String line : lines) {
            // drawn is incremented on every check, so the loop breaks at the first line past
            // maxLines.
            if (drawn++ >= maxLines) {
                break;
            }
            font.func_175065_a(line, drawX, drawY, color, true);
            drawY += 9;
        }
        GlStateManager.func_179121_F();
    }

    @Override
    public void func_146274_d() throws IOException {
        super.func_146274_d();
        // After the superclass handles input, any nonzero wheel movement from the current event
        // goes to the scrollbar.
        int wheel = Mouse.getEventDWheel();
        if (wheel != 0) {
            scrollbar.wheel(wheel);
        }
    }

    @Override
    protected void func_73864_a(int mouseX, int mouseY, int mouseButton) throws IOException {
        // The flux button is tested first, so a click there never toggles a channel or reaches the
        // scrollbar.
        if (FluxNetworksIntegration.isAvailable() && func_146978_c(DETAIL_LEFT, FLUX_TOP, FLUX_BUTTON_WIDTH, FLUX_HEIGHT, mouseX, mouseY)) {
            // Right click: previous network; any other button: next
            NetworkHandler.sendToServer(new PktFluxNetworkCycle(plug.func_174877_v(), mouseButton == 1 ? -1 : 1));
            // Returning here skips the scrollbar and the superclass handling for this click.
            return;
        }
        if (mouseButton == 0) {
            ChannelInfo info = channelAt(mouseX, mouseY);
            if (info != null) {
                // The packet carries the requested new state, the inverse of the synced flag;
                // clicking a disabled channel sends true.
                NetworkHandler.sendToServer(new PktChannelToggle(plug.func_174877_v(), info.getAddress(), !info.isEnabled()));
                return;
            }
        }
        // Only clicks that hit neither the flux button nor a channel row reach the scrollbar and
        // the superclass.
        scrollbar.click(mouseX, mouseY);
        super.func_73864_a(mouseX, mouseY, mouseButton);
    }

    /**
     * Returns the channel under the cursor, if any.
     */
    private ChannelInfo channelAt(int mouseX, int mouseY) {
        List<ChannelInfo> channels = plug.getSyncedChannels();
        // These are the same guards as drawing, so an unformed structure or an empty list has no
        // clickable rows.
        if (channels.isEmpty() || !plug.isSyncedFormed()) {
            return null;
        }
        for (int row = 0; row < MAX_PAGE_ELEMENTS; row++) {
            int index = row + scrollbar.getCurrentScroll();
            // The search stops at the first row past the list; with 3 channels and scroll 0, rows
            // 3 to 5 return null.
            if (index >= channels.size()) {
                return null;
            }
            int top = LIST_TOP + row * ELEMENT_STEP;
            if (func_146978_c(LIST_LEFT, top, ELEMENT_WIDTH, ELEMENT_HEIGHT, mouseX, mouseY)) {
                return channels.get(index);
            }
        }
        return null;
    }

}
