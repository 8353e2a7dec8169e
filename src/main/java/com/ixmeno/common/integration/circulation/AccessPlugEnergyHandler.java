/*
 * Each server tick, beginServerTick checks whether the bound plug has an active energy channel,
 * and the cached usable flag it sets gates every transfer and capacity query until the next tick.
 * Transfers and capacity answers go straight to the plug's insert, extract, room and stored-energy
 * methods, and zero results become the shared ZERO amount. bindBlockEntity supplies the plug and
 * the invalidation sink that is told when usability changes, and unbindBlockEntity clears both.
 * Logging of energy calls is throttled to once per 100 world ticks.
 */
package com.ixmeno.common.integration.circulation;

import com.circulation.circulation_networks.api.EnergyAmount;
import com.circulation.circulation_networks.api.EnergyAmounts;
import com.circulation.circulation_networks.api.HandlerTickResult;
import com.circulation.circulation_networks.api.IEnergyHandler;
import com.circulation.circulation_networks.manager.HandlerBindingPolicy;
import com.circulation.circulation_networks.manager.HandlerInvalidationSink;
import com.circulation.circulation_networks.network.nodes.HubNode;
import com.ixmeno.IxmeNo;
import com.ixmeno.common.channel.Channel;
import com.ixmeno.common.tile.TileAccessPlug;

import net.minecraft.item.ItemStack;
import net.minecraft.tileentity.TileEntity;

// Exposes an access plug's active energy channel to Circulation Flow Networks as a storage device; energy moves only while the plug has an active channel.
public class AccessPlugEnergyHandler implements IEnergyHandler {

    /**
     * A begin-tick lifecycle with fixed role and no mapping or pair matching; endServerTick relies
     * on this and throws if it is called.
     */
    private static final HandlerBindingPolicy BINDING_POLICY = HandlerBindingPolicy.of(HandlerBindingPolicy.TickLifecycle.BEGIN_TICK, HandlerBindingPolicy.RoleScope.FIXED, HandlerBindingPolicy.MappingScope.NONE, HandlerBindingPolicy.PairMatching.NONE);

    private TileAccessPlug plug;
    private HandlerInvalidationSink sink;
    /**
     * The last epoch seen; starting at the minimum long lets the first tick's epoch pass the
     * increasing-epoch check.
     */
    private long activeEpoch = Long.MIN_VALUE;
    /**
     * World time of the last logged energy call; the minimum value means nothing has been logged
     * yet.
     */
    private long lastTransferLogTick = Long.MIN_VALUE;
    private boolean usable;
    // The channel the current usability was computed against.
    private Channel observedChannel;

    @Override
    public HandlerBindingPolicy bindingPolicy() {
        return BINDING_POLICY;
    }

    @Override
    public void bindBlockEntity(final TileEntity tile, final HandlerInvalidationSink sink) {
        // A tile that is not an access plug leaves plug null, so the next tick suspends the
        // handler until it is bound again.
        this.plug = tile instanceof TileAccessPlug ? (TileAccessPlug) tile : null;
        this.sink = sink;
        this.usable = false;
        this.observedChannel = null;
        if (plug != null) {
            IxmeNo.LOGGER.info("Access plug at {} is used by Circulation Flow Networks as an energy device", plug.func_174877_v());
        }
    }

    @Override
    public void unbindBlockEntity() {
        this.plug = null;
        this.sink = null;
        this.usable = false;
        this.observedChannel = null;
    }

    @Override
    public void bindItem(final ItemStack stack, final HubNode.HubMetadata metadata) {
    }

    @Override
    public void unbindItem() {
    }

    @Override
    public HandlerTickResult beginServerTick(final long epoch) {
        // Epochs must strictly increase, so a repeated or older epoch, such as 5 after 5, throws.
        if (epoch <= activeEpoch) {
            throw new IllegalArgumentException("Access plug handler epoch must increase: previous " + activeEpoch + ", got " + epoch);
        }
        activeEpoch = epoch;

        // A missing or invalidated plug makes the device unusable and asks the network to keep it
        // suspended until it is bound again.
        if (plug == null || plug.func_145837_r()) {
            usable = false;
            observedChannel = null;
            return HandlerTickResult.SUSPEND_UNTIL_REBIND;
        }

        // Usability follows the plug's active channel; nothing changes while the channel stays the same.
        final Channel channel = plug.getActiveEnergyChannel();
        // Operator precedence makes this (channel != null) == usable, so the result is unchanged
        // only when the same channel is seen and usable already matches it.
        if (channel == observedChannel && channel != null == usable) {
            return HandlerTickResult.UNCHANGED;
        }

        usable = channel != null;
        observedChannel = channel;
        IxmeNo.LOGGER.info("Access plug at {} is now {} to Circulation Flow Networks", plug.func_174877_v(), usable ? "available" : "unavailable");
        // Tell the network that this device's answers have changed.
        if (sink != null) {
            sink.backendChanged();
        }
        return HandlerTickResult.STATE_CHANGED;
    }

    @Override
    public void endServerTick(final long epoch) {
        throw new IllegalStateException("Access plug handler uses the begin-only tick lifecycle");
    }

    @Override
    public EnergyAmount receiveEnergy(final EnergyAmount amount, final HubNode.HubMetadata metadata) {
        // A null request is logged and answered with zero whatever the usable flag says, since
        // nothing can be moved.
        if (amount == null) {
            logTransfer("receive attempted while " + (usable ? "available" : "unavailable"));
            return EnergyAmounts.ZERO;
        }

        final long requested = amount.asLongClamped();

        if (!usable) {
            logTransfer("receive rejected while unavailable (requested " + requested + ")");
            return EnergyAmounts.ZERO;
        }

        // The plug decides how much fits, and the accepted count rather than the request is
        // reported back.
        final long accepted = plug.insertEnergy(requested);
        logTransfer("received " + accepted + " of " + requested);
        return accepted > 0L ? EnergyAmount.obtain(accepted) : EnergyAmounts.ZERO;
    }

    @Override
    public EnergyAmount extractEnergy(final EnergyAmount amount, final HubNode.HubMetadata metadata) {
        if (amount == null) {
            logTransfer("extract attempted while " + (usable ? "available" : "unavailable"));
            return EnergyAmounts.ZERO;
        }

        final long requested = amount.asLongClamped();

        if (!usable) {
            logTransfer("extract rejected while unavailable (requested " + requested + ")");
            return EnergyAmounts.ZERO;
        }

        final long taken = plug.extractEnergy(requested);
        logTransfer("extracted " + taken + " of " + requested);
        return taken > 0L ? EnergyAmount.obtain(taken) : EnergyAmounts.ZERO;
    }

    @Override
    public EnergyAmount canReceiveValue(final HubNode.HubMetadata metadata) {
        // plug is checked as well, so a usable flag that is stale never reaches a plug that
        // unbindBlockEntity has cleared.
        if (!usable || plug == null) {
            logTransfer("receive capacity queried: unavailable");
            return EnergyAmounts.ZERO;
        }
        final long room = plug.getChannelRoom();
        logTransfer("receive capacity queried: " + room + " RF");
        return room > 0L ? EnergyAmount.obtain(room) : EnergyAmounts.ZERO;
    }

    @Override
    public EnergyAmount canExtractValue(final HubNode.HubMetadata metadata) {
        if (!usable || plug == null) {
            logTransfer("extract capacity queried: unavailable");
            return EnergyAmounts.ZERO;
        }
        final long stored = plug.getStoredEnergy();
        logTransfer("extract capacity queried: " + stored + " RF");
        return stored > 0L ? EnergyAmount.obtain(stored) : EnergyAmounts.ZERO;
    }

    @Override
    public boolean canReceive(final IEnergyHandler other, final HubNode.HubMetadata metadata) {
        // The temporary amount is read for its sign and then handed back with recycle, so it must
        // not be used after this.
        final EnergyAmount value = canReceiveValue(metadata);
        final boolean positive = value.isPositive();
        value.recycle();
        return positive;
    }

    @Override
    public boolean canExtract(final IEnergyHandler other, final HubNode.HubMetadata metadata) {
        final EnergyAmount value = canExtractValue(metadata);
        final boolean positive = value.isPositive();
        value.recycle();
        return positive;
    }

    private void logTransfer(final String details) {
        if (plug == null || plug.func_145831_w() == null) {
            return;
        }

        final long now = plug.func_145831_w().func_82737_E();
        // Logs at most once per 100 world ticks: after a logged call at tick 200, a call at 250 is
        // dropped, and a call at 300 is logged and becomes the new mark.
        if (lastTransferLogTick == Long.MIN_VALUE || now - lastTransferLogTick >= 100L) {
            lastTransferLogTick = now;
            IxmeNo.LOGGER.info("Circulation Flow Networks energy call at access plug {}: {} RF", plug.func_174877_v(), details);
        }
    }

    @Override
    public EnergyType getType(final HubNode.HubMetadata metadata) {
        return EnergyType.STORAGE;
    }
}
