package com.ixmeno.common.tile;

import com.circulation.circulation_networks.api.INodeBlockEntity;
import com.circulation.circulation_networks.api.node.NodeType;
import com.circulation.circulation_networks.network.nodes.PortNode;
import com.ixmeno.IxmeNo;
import com.ixmeno.common.block.AccessPlugProvider;
import com.ixmeno.common.block.BlockAccessPlug;
import com.ixmeno.common.channel.Channel;
import com.ixmeno.common.channel.ChannelInfo;
import com.ixmeno.common.channel.ChannelRegistry;
import com.ixmeno.common.channel.FirmChannelConfig;
import com.ixmeno.common.channel.FirmChannelDefinition;
import com.ixmeno.common.integration.circulation.AccessPlugCfnNode;
import com.ixmeno.common.integration.circulation.CirculationIntegration;
import com.ixmeno.common.integration.crafttweaker.ChannelModifierRegistry;
import com.ixmeno.common.integration.fluxnetworks.AccessPlugFluxConnector;
import com.ixmeno.common.integration.fluxnetworks.AccessPlugFluxState;
import com.ixmeno.common.integration.fluxnetworks.FluxNetworksIntegration;
import com.ixmeno.common.util.EnergyIo;

import github.kasuminova.mmce.common.tile.base.MachineCombinationComponent;

import hellfirepvp.modularmachinery.common.block.BlockEnergyInputHatch;
import hellfirepvp.modularmachinery.common.block.BlockEnergyOutputHatch;
import hellfirepvp.modularmachinery.common.block.BlockMachineComponent;
import hellfirepvp.modularmachinery.common.crafting.ActiveMachineRecipe;
import hellfirepvp.modularmachinery.common.crafting.helper.ProcessingComponent;
import hellfirepvp.modularmachinery.common.machine.IOType;
import hellfirepvp.modularmachinery.common.machine.MachineComponent;
import hellfirepvp.modularmachinery.common.machine.TaggedPositionBlockArray;
import hellfirepvp.modularmachinery.common.modifier.RecipeModifier;
import hellfirepvp.modularmachinery.common.tiles.TileMachineController;
import hellfirepvp.modularmachinery.common.tiles.base.MachineComponentTile;
import hellfirepvp.modularmachinery.common.tiles.base.TileEnergyHatch;
import hellfirepvp.modularmachinery.common.tiles.base.TileEntityRestrictedTick;
import hellfirepvp.modularmachinery.common.tiles.base.TileMultiblockMachineController;
import hellfirepvp.modularmachinery.common.util.BlockArray;
import hellfirepvp.modularmachinery.common.util.BlockArrayCache;
import hellfirepvp.modularmachinery.common.util.IBlockStateDescriptor;
import hellfirepvp.modularmachinery.common.util.IEnergyHandler;
import hellfirepvp.modularmachinery.common.util.IEnergyHandlerAsync;

import ic2.api.energy.event.EnergyTileLoadEvent;
import ic2.api.energy.event.EnergyTileUnloadEvent;
import ic2.api.energy.tile.IEnergyAcceptor;
import ic2.api.energy.tile.IEnergyEmitter;
import ic2.api.energy.tile.IEnergySink;
import ic2.api.energy.tile.IEnergySource;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import net.minecraft.block.state.IBlockState;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.nbt.NBTTagString;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.energy.CapabilityEnergy;
import net.minecraftforge.energy.IEnergyStorage;
import net.minecraftforge.fml.common.Loader;
import net.minecraftforge.fml.common.Optional;

/**
 * The machine-side half of the access plug.
 *
 * <p>While it is placed in a formed machine this tile stands in for an energy hatch. The
 * machine pulls from it and pushes into it like any other hatch, but the energy is moved
 * against the active energy channel. Without an active channel it offers no energy at all.
 *
 * <p>An access plug runs on the account of the machine it stands in. Only when no machine
 * owner is known does it fall back to the person who placed it.
 *
 * <p>The machine's channels and the state of the plug itself are synced to the client so the
 * GUI can show them. Channels are switched on this plug through
 * {@link #setChannelEnabled(Channel, boolean)}.
 *
 * <p>The plug also exposes the channel's energy to IC2, Flux Networks and CirculationNetworks
 * when those mods are present.
 */
@Optional.InterfaceList({
        @Optional.Interface(iface = "ic2.api.energy.tile.IEnergySink", modid = "ic2"),
        @Optional.Interface(iface = "ic2.api.energy.tile.IEnergySource", modid = "ic2"),
        @Optional.Interface(
                iface = "com.ixmeno.common.integration.fluxnetworks.AccessPlugFluxConnector",
                modid = "fluxnetworks"
        ),
        @Optional.Interface(
                iface = "com.circulation.circulation_networks.api.INodeBlockEntity",
                modid = "circulation_networks"
        )
})
public class TileAccessPlug extends TileEntityRestrictedTick implements MachineComponentTile, MachineCombinationComponent, AccessPlugProvider, IEnergyStorage, IEnergySink, IEnergySource, AccessPlugFluxConnector, INodeBlockEntity<PortNode> {

    /** Whether IndustrialCraft2 is installed; the energy net hooks only run with it. */
    private static final boolean IC2_LOADED = Loader.isModLoaded("ic2");

    // These single-direction hatches use group ID -1, separate from the shared group of
    // bothEnergyComponents.
    private final MachineComponent<?> inputHatchComponent = new ChannelEnergyHatch(IOType.INPUT, -1);
    private final MachineComponent<?> outputHatchComponent = new ChannelEnergyHatch(IOType.OUTPUT, -1);
    private final List<MachineComponent<?>> bothEnergyComponents;
    private String componentDecision = "";
    private boolean componentFailureReported;
    private final ChannelEnergyHandler energyHandler = new ChannelEnergyHandler();

    /**
     * Own channels switched off on this plug, by channel address. Kept in insertion order so
     * the syncing looks stable.
     */
    private final Set<String> disabledChannels = new LinkedHashSet<>();

    /**
     * Channels of other players this plug has been switched on for, by channel address.
     */
    private final Set<String> enabledChannels = new LinkedHashSet<>();

    /**
     * The currently attached controller, and null while the plug stands loose in the world.
     * Cleared again by {@link #validateController()} when the machine around it disappears.
     */
    @Nullable
    private TileMultiblockMachineController controller;

    /**
     * The channel whose energy flows through this plug right now, resolved by
     * {@link #refreshEnergyChannel()}. Read from the machine's parallel tick threads, which is
     * why it is volatile; written on the server tick.
     */
    @Nullable
    private volatile Channel activeEnergyChannel;

    /**
     * Who placed this plug, used as the owner while no machine owner is known (see
     * {@link #getChannelOwner()}).
     */
    @Nullable
    private UUID placer;

    /** Earliest server tick at which the public channels are scanned again. */
    private long nextChannelScan = 0;

    /**
     * Whether the contents of the active channel changed since the last server tick. Set on the
     * machine's parallel tick threads too, which is why it is volatile; the server tick clears
     * it and notifies the registry.
     */
    private volatile boolean energyValueDirty = false;

    /** The owner's channels as they are shown in the access plug GUI. */
    private List<ChannelInfo> syncedChannels = Collections.emptyList();

    /** Whether the access plug stands inside a formed machine. */
    private boolean syncedFormed = false;

    /** The players whose access plug GUI is open on this plug, by UUID. */
    private final Set<UUID> viewers = new HashSet<>();

    /** Earliest server tick at which the channel list is rebuilt. */
    private long nextChannelListRefresh = 0;

    /** Earliest server tick at which disabled settings for vanished channels are pruned. */
    private long nextDisabledPrune = 0;

    /**
     * Whether anything visible on this plug changed since the last client sync. Decides
     * whether the plug is synced on the next server tick.
     */
    private boolean networkDirty = false;

    // #######################################
    // ## Energy network integrations       ##
    // #######################################

    /** Whether this plug is registered as an IC2 energy tile, so registration runs only once. */
    private boolean energyNetRegistered = false;

    /** The attachment state of the Flux Networks port on this plug, created on demand. */
    @Nullable
    private AccessPlugFluxState fluxState;

    /** The selected flux network as synced to the viewing client. Client side only. */
    private int syncedFluxNetworkID = -1;
    /** The selected flux network's name as synced to the viewing client. Client side only. */
    private String syncedFluxNetworkName = "";

    /** The CirculationNetworks node of this plug, created when the integration initialises it. */
    @Nullable
    private Object circulationNode;
    /** Whether {@link #circulationNode} is currently part of a world's Node network. */
    private boolean circulationNodeRegistered;

    public TileAccessPlug() {
        List<MachineComponent<?>> both = new ArrayList<>(2);
        // Built in the constructor because the group ID comes from this tile instance.
        both.add(new ChannelEnergyHatch(IOType.INPUT, this.getUniqueGroupID()));
        both.add(new ChannelEnergyHatch(IOType.OUTPUT, this.getUniqueGroupID()));
        this.bothEnergyComponents = Collections.unmodifiableList(both);
    }

    /**
     * The single-component path of MachineComponentTile. Unused: the plug provides its
     * components through {@link #provideComponents()}.
     */
    @Override
    @Nullable
    public MachineComponent<?> provideComponent() {
        // Always null; the machine is given components only through provideComponents().
        return null;
    }

    /**
     * Which energy hatch(es) this position stands in for on the formed machine, by what the
     * pattern expects here:
     *
     * <ul>
     *   <li>an energy hatch gives its direction — energy flows that way only;</li>
     *   <li>if the pattern wants other machine components anywhere, the plug provides no
     *       component and bridges the machine's own hatches instead;</li>
     *   <li>otherwise this plug is the machine's only power port and carries both
     *       directions.</li>
     * </ul>
     */
    public Collection<MachineComponent<?>> provideComponents() {
        // LinkageError is caught as well since the pattern classes come from another mod.
        try {
            return componentsForSlot();
        } catch (RuntimeException | LinkageError error) {
            // Losing one position component must never take the structure formation down with
            // it. The fallback holds no components and bridges the machine's own hatches.
            reportComponentFailure(error);
            return Collections.emptyList();
        }
    }

    /** Reports a failed component decision once. */
    private void reportComponentFailure(Throwable error) {
        // Only the first failure is logged so a repeatedly failing position does not flood the
        // log.
        if (!this.componentFailureReported) {
            this.componentFailureReported = true;
            IxmeNo.LOGGER.warn("Access plug at {} could not work out its energy component, "
                    + "bridging the machine's own hatches instead", this.func_174877_v(), error);
        }
    }

    /** The component decision kernel; provideComponents() only adds the failure guard. */
    private Collection<MachineComponent<?>> componentsForSlot() {
        // Without a formed pattern no position is known, so the plug provides nothing.
        if (this.rotatedPattern() == null) {
            reportComponentDecision("has no machine to join, bridging nothing");
            return Collections.emptyList();
        }

        IOType direction = this.hatchDirection();
        if (direction == IOType.INPUT) {
            reportComponentDecision("stands in for the energy input hatch of its position");
            return Collections.singletonList(this.inputHatchComponent);
        } else if (direction == IOType.OUTPUT) {
            reportComponentDecision("stands in for the energy output hatch of its position");
            return Collections.singletonList(this.outputHatchComponent);
        }

        if (this.patternAcceptsMachineComponents()) {
            reportComponentDecision("bridges the machine's own hatches");
            return Collections.emptyList();
        }

        reportComponentDecision("is the machine's only energy port (input and output)");
        // Both directions share this plug's group ID so the machine treats them as one hatch
        // group.
        return this.bothEnergyComponents;
    }

    /**
     * The direction of the energy hatch this position expects. Ambiguous expectations (several
     * states disagreeing about it) decide nothing.
     */
    @Nullable
    private IOType hatchDirection() {
        BlockArray.BlockInformation expected = this.patternInformationAtPlug();
        if (expected == null) {
            return null;
        }
        IOType direction = null;
        // Every applicable state of every descriptor is checked; a position that allows both hatch
        // kinds yields null.
        for (IBlockStateDescriptor descriptor : expected.getMatchingStates()) {
            for (IBlockState state : descriptor.getApplicable()) {
                IOType candidate = energyHatchDirection(state);
                if (candidate == null) {
                    continue;
                }
                // Two hatch states pointing opposite ways make the position ambiguous, so no
                // direction is chosen.
                if (direction != null && direction != candidate) {
                    return null;
                }
                direction = candidate;
            }
        }
        return direction;
    }

    /** Whether the pattern wants real machine components on any position of this machine. */
    private boolean patternAcceptsMachineComponents() {
        TaggedPositionBlockArray pattern = this.rotatedPattern();
        if (pattern == null) {
            return false;
        }
        for (BlockArray.BlockInformation information : pattern.getPattern().values()) {
            for (IBlockStateDescriptor descriptor : information.getMatchingStates()) {
                for (IBlockState state : descriptor.getApplicable()) {
                    // Access plugs are themselves machine components, so they are excluded here or
                    // the check would always succeed on a plug's own position.
                    if (state.func_177230_c() instanceof BlockMachineComponent
                            && !(state.func_177230_c() instanceof BlockAccessPlug)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /** What the machine's structure pattern expects at this position, or null without a machine. */
    @Nullable
    private BlockArray.BlockInformation patternInformationAtPlug() {
        TileMultiblockMachineController machine = this.controller;
        TaggedPositionBlockArray pattern = this.rotatedPattern();
        if (machine == null || pattern == null) {
            return null;
        }
        // The pattern is keyed by the offset from the controller.
        return pattern.getPattern().get(this.func_174877_v().func_177973_b(machine.func_174877_v()));
    }

    /** The machine's pattern for its current rotation, or null without a formed machine. */
    @Nullable
    private TaggedPositionBlockArray rotatedPattern() {
        TileMultiblockMachineController machine = this.controller;
        // Rotation, pattern and found machine are all needed; any missing one means there is no
        // formed machine to read.
        if (machine == null || machine.getFoundPattern() == null || machine.getFoundMachine() == null
                || machine.getControllerRotation() == null) {
            return null;
        }
        // The pattern is fetched for the controller's rotation so pattern offsets line up with
        // world offsets.
        return BlockArrayCache.getBlockArrayCache(machine.getFoundPattern(), machine.getControllerRotation());
    }

    /** The direction a state's block is an energy hatch for, or null. */
    @Nullable
    private static IOType energyHatchDirection(IBlockState state) {
        if (state.func_177230_c() instanceof BlockEnergyInputHatch) {
            return IOType.INPUT;
        }
        return state.func_177230_c() instanceof BlockEnergyOutputHatch ? IOType.OUTPUT : null;
    }

    /**
     * Logs the decision made for a slot. Only the first or a changed decision produces a line.
     */
    private void reportComponentDecision(String decision) {
        // The last decision is remembered so structure checks repeating the same outcome stay
        // silent.
        if (!decision.equals(this.componentDecision)) {
            this.componentDecision = decision;
            IxmeNo.LOGGER.info("Access plug at {} {}", this.func_174877_v(), decision);
        }
    }

    /**
     * A hatch which tunnels into the energy of the access plug's active channel through
     * {@link ChannelEnergyHandler}.
     */
    private final class ChannelEnergyHatch extends MachineComponent.EnergyHatch {

        private final long groupId;

        private ChannelEnergyHatch(IOType ioType, long groupId) {
            super(ioType);
            this.groupId = groupId;
        }

        @Override
        public IEnergyHandlerAsync getContainerProvider() {
            return TileAccessPlug.this.energyHandler;
        }

        @Override
        public long getGroupID() {
            return this.groupId;
        }
    }

    // #######################################
    // ## Controller binding and ownership  ##
    // #######################################

    /**
     * Called when the access plug has been recognised as part of a machine.
     */
    @Override
    public void boundMachine(TileMultiblockMachineController controller) {
        // Only a new controller resets the scan timer, so repeated binding by the same machine
        // does not force rescans.
        if (this.controller != controller) {
            // The previous controller loses this plug's modifiers; the next tick applies them to the new one.
            this.clearChannelModifiers(this.controller);
            this.controller = controller;
            this.nextChannelScan = 0;
            IxmeNo.LOGGER.info("Access plug at {} bound to the machine at {}", this.func_174877_v(), controller.func_174877_v());
        }
    }

    /** The machine this access plug belongs to, or null while it stands loose in the world. */
    @Nullable
    public TileMultiblockMachineController getController() {
        return this.controller;
    }

    /** The owner of the machine this access plug stands in, or null while it stands loose. */
    @Nullable
    public UUID getMachineOwner() {
        TileMultiblockMachineController machine = this.controller;
        // An invalidated controller is treated as no owner, so the plug falls back to its placer.
        return machine == null || machine.func_145837_r() ? null : machine.getOwner();
    }

    /** Whether the player owns the machine this access plug stands in. */
    public boolean isOwner(EntityPlayer player) {
        UUID owner = this.getMachineOwner();
        // Without a machine owner this is always false, even for the placer.
        return owner != null && owner.equals(player.func_110124_au());
    }

    /**
     * Whether the player owns this access plug itself: either the owner of the machine it is
     * attached to, or — without a machine owner — the person who placed it.
     */
    public boolean isPlugOwner(EntityPlayer player) {
        UUID owner = this.getChannelOwner();
        return owner != null && owner.equals(player.func_110124_au());
    }

    /**
     * The account this access plug runs on: the owner of the machine it stands in, falling back
     * to the placer. Null when neither is known.
     */
    @Nullable
    public UUID getChannelOwner() {
        UUID machineOwner = this.getMachineOwner();
        // The machine owner takes precedence; the placer counts only while there is no machine
        // owner.
        return machineOwner != null ? machineOwner : this.placer;
    }

    /**
     * Records who placed this access plug as the fallback owner. Calling it again with the same
     * player is a no-op.
     */
    public void setPlacer(@Nullable UUID placer) {
        // Only a real change resets the scan, saves and resyncs.
        if (!Objects.equals(this.placer, placer)) {
            this.placer = placer;
            this.invalidateChannelCache();
            this.func_70296_d();
            this.markChunkDirty();
            this.networkDirty = true;
        }
    }

    // #######################################
    // ## Ticking                            ##
    // #######################################

    @Override
    public void doRestrictedTick() {
        // Everything below runs on the server only; clients merely display synced state.
        if (this.func_145831_w() == null || this.func_145831_w().field_72995_K) {
            return;
        }

        // The controller is checked first so the channel, modifier and hatch steps below never act
        // on a vanished machine.
        this.validateController();
        // The channel is resolved before any energy moves this tick, so the moves use the current
        // channel.
        this.refreshEnergyChannel();
        this.applyChannelModifiers();
        this.manageEnergyHatches();
        this.pushEnergyToNeighbors();

        if (IC2_LOADED) {
            this.registerWithEnergyNet();
        }
        if (FluxNetworksIntegration.isAvailable()) {
            FluxNetworksIntegration.tick(this);
        }
        if (CirculationIntegration.isAvailable()) {
            CirculationIntegration.validateNode(this);
        }

        long now = this.func_145831_w().func_82737_E();
        // Reported before the dirty flags below are handled; the report has its own interval.
        this.reportEnergyActivity();

        if (now >= this.nextDisabledPrune) {
            this.nextDisabledPrune = now + DISABLED_PRUNE_INTERVAL;
            this.pruneChannelSwitches();
        }
        // Only the open GUI looks at the synced list, so a plug nobody looks at rebuilds it
        // less often than one with a viewer.
        if (now >= this.nextChannelListRefresh) {
            // A viewer gets a 5-tick refresh, otherwise every 10 ticks.
            this.nextChannelListRefresh = now + (this.viewers.isEmpty()
                    ? CHANNEL_LIST_REFRESH_INTERVAL : VIEWER_REFRESH_INTERVAL);
            this.refreshSyncedChannels();
        }

        // Cleared before the registry is notified, so a flag set by a parallel thread in the
        // meantime survives to the next tick.
        if (energyValueDirty) {
            energyValueDirty = false;
            ChannelRegistry.markChanged(this.func_145831_w());
        }
        if (this.networkDirty) {
            this.networkDirty = false;
            this.markForUpdateSync();
        }
    }

    /** Drops channel switch entries for channels that no longer exist. */
    private void pruneChannelSwitches() {
        // Nothing to prune means no registry lookups.
        if (this.disabledChannels.isEmpty() && this.enabledChannels.isEmpty()) {
            return;
        }
        boolean changed = this.pruneSwitchSet(this.disabledChannels);
        // Non-short-circuit, so both sets are pruned even when the first already changed.
        changed |= this.pruneSwitchSet(this.enabledChannels);
        if (changed) {
            this.invalidateChannelCache();
            this.func_70296_d();
            this.networkDirty = true;
        }
    }

    /** Drops vanished channels from one switch set, reporting whether anything changed. */
    private boolean pruneSwitchSet(Set<String> addresses) {
        boolean changed = false;
        for (Iterator<String> it = addresses.iterator(); it.hasNext(); ) {
            if (ChannelRegistry.getByAddress(func_145831_w(), it.next()) == null) {
                it.remove();
                changed = true;
            }
        }
        return changed;
    }

    /**
     * Rebuilds the channel list for the client. A changed list always flags the plug for a
     * network sync; changed values only while somebody has the GUI open.
     */
    private void refreshSyncedChannels() {
        // Only a live, formed controller counts as formed.
        this.syncedFormed = this.controller != null && !this.controller.func_145837_r()
                && this.controller.isStructureFormed();

        UUID owner = this.getMachineOwner();
        List<ChannelInfo> old = this.syncedChannels;
        // Without a machine owner the list is empty; only a real change flags a resync.
        if (owner == null) {
            if (!old.isEmpty()) {
                this.syncedChannels = Collections.emptyList();
                this.networkDirty = true;
            }
            return;
        }
        List<Channel> channels = ChannelRegistry.listAccessible(this.func_145831_w(), owner);
        String machineName = this.getFormedMachineName();
        List<ChannelInfo> fresh = new ArrayList<>(channels.size());
        for (Channel channel : channels) {
            // Firm channels that do not allow this machine are left out of the list.
            if (allowsThisMachine(channel, machineName)) {
                fresh.add(new ChannelInfo(channel, this.isChannelEnabled(channel), this.isActiveEnergyChannel(channel)));
            }
        }
        // Structure differences are checked first; values are compared only when the layout is the
        // same.
        boolean structureChanged = fresh.size() != old.size();
        if (!structureChanged) {
            for (int i = 0; i < fresh.size(); i++) {
                if (!fresh.get(i).sameStructure(old.get(i))) {
                    structureChanged = true;
                    break;
                }
            }
        }
        boolean valuesChanged = false;
        if (!structureChanged) {
            for (int i = 0; i < fresh.size(); i++) {
                ChannelInfo current = fresh.get(i);
                ChannelInfo previous = old.get(i);
                if (!current.getValueDisplay().equals(previous.getValueDisplay())
                        || !current.getExactValueDisplay().equals(previous.getExactValueDisplay())) {
                    valuesChanged = true;
                    break;
                }
            }
        }
        this.syncedChannels = fresh;
        // A new layout always resyncs; value-only changes resync only while a GUI is open.
        if (structureChanged || (valuesChanged && !this.viewers.isEmpty())) {
            this.networkDirty = true;
        }
    }

    /**
     * Whether a channel is offered by this access plug at all: firm channels whose definition
     * does not allow the formed machine are hidden. All other channels appear everywhere.
     */
    private static boolean allowsThisMachine(Channel channel, @Nullable String machineName) {
        // Without a formed machine name no firm filter applies and every channel is shown.
        if (channel.isFirm() && machineName != null) {
            FirmChannelDefinition def = FirmChannelConfig.find(channel.getFirmChannelId());
            // A firm channel without a definition is not filtered out.
            if (def != null && !def.allowsMachine(machineName)) {
                return false;
            }
        }
        return true;
    }

    /** The registry name of the formed machine, or null without a machine. */
    @Nullable
    private String getFormedMachineName() {
        TileMultiblockMachineController machine = this.controller;
        return machine == null ? null : machine.getFormedMachineName();
    }

    /** The synced channel list as currently shown by the access plug GUI. */
    public List<ChannelInfo> getSyncedChannels() {
        return this.syncedChannels;
    }

    /** Whether the access plug stands inside a formed machine, as synced to the viewer. */
    public boolean isSyncedFormed() {
        return this.syncedFormed;
    }

    /** A player opened the access plug GUI: sync the channel list right away and keep it fresh. */
    public void addViewer(EntityPlayer player) {
        // Viewers are tracked only on the server, where the sync is made.
        if (this.func_145831_w() != null && !this.func_145831_w().field_72995_K) {
            this.viewers.add(player.func_110124_au());
            // Resetting the timer rebuilds the list on the next tick for the new viewer.
            this.nextChannelListRefresh = 0;
            this.networkDirty = true;
        }
    }

    /** A player closed the access plug GUI: stop chasing list updates for it. */
    public void removeViewer(EntityPlayer player) {
        if (this.func_145831_w() != null && !this.func_145831_w().field_72995_K) {
            this.viewers.remove(player.func_110124_au());
        }
    }

    /**
     * Drops the controller once it is invalid, in another world or no longer formed, and
     * removes this plug's channel modifiers from it.
     */
    private void validateController() {
        TileMultiblockMachineController machine = this.controller;
        if (machine == null) {
            return;
        }
        // A controller in another world, invalid or unformed is dropped, and its modifiers are
        // removed first.
        if (machine.func_145837_r()
                || machine.func_145831_w() != this.func_145831_w()
                || !machine.isStructureFormed()) {
            this.clearChannelModifiers(machine);
            this.controller = null;
        }
    }

    // #######################################
    // ## Energy channel                    ##
    // #######################################

    /**
     * Resolves the energy channel right before any energy moves. The scan of the public
     * channels is throttled to {@link #CHANNEL_RESCAN_INTERVAL} ticks.
     */
    private void refreshEnergyChannel() {
        UUID player = this.getChannelOwner();
        this.setActiveEnergyChannel(player == null ? null : this.resolveEnergyChannel(player));
    }

    /**
     * The channel that supplies energy right now. An enabled firm channel wins over everything
     * else, then the player's own enabled channel, then an enabled public channel (see
     * {@link ChannelRegistry#findFirmEnergyChannelFor}).
     */
    @Nullable
    private Channel resolveEnergyChannel(UUID player) {
        // Firm channels are checked first, so an enabled firm channel always wins over the
        // player's own channel.
        Channel firm = ChannelRegistry.findFirmEnergyChannelFor(this.func_145831_w(), player, this::isChannelEnabled);
        if (firm != null) {
            return firm;
        }

        // The player's own channel wins, provided it exists and is switched on here;
        // otherwise the public-channel fallback below applies.
        Channel own = ChannelRegistry.getEnergyChannel(this.func_145831_w(), player);
        if (own != null && this.isChannelEnabled(own)) {
            return own;
        }

        Channel cached = this.activeEnergyChannel;
        long now = this.func_145831_w().func_82737_E();

        // Keep a cached public channel that is still enabled until the next scan is due.
        if (cached != null && cached.isPublic() && !cached.isFirm() && now < this.nextChannelScan
                && this.isChannelEnabled(cached)) {
            return cached;
        }

        // Between scans with no usable cached channel the plug stays without a channel until the
        // next scan is due.
        if (now < this.nextChannelScan) {
            return null;
        }
        // The next scan is scheduled before searching, so a scan that finds nothing still waits a
        // full interval.
        this.nextChannelScan = now + CHANNEL_RESCAN_INTERVAL;

        return ChannelRegistry.findPublicEnergyChannelFor(this.func_145831_w(), player, this::isChannelEnabled);
    }

    /** Swaps in a new active channel and logs the transition exactly once. */
    private void setActiveEnergyChannel(@Nullable Channel channel) {
        Channel old = this.activeEnergyChannel;
        String newAddress = channel == null ? null : channel.getAddress();
        String oldAddress = old == null ? null : old.getAddress();

        // Stored even when the address is unchanged so the newer channel object replaces the old
        // one.
        this.activeEnergyChannel = channel;
        // Channels are compared by address, so a replaced channel object with the same address
        // neither logs nor resyncs.
        if (Objects.equals(newAddress, oldAddress)) {
            return;
        }

        this.networkDirty = true; // The GUI shows the active channel
        if (channel == null) {
            IxmeNo.LOGGER.info("Access plug at {} stopped using an energy channel", this.func_174877_v());
        } else {
            IxmeNo.LOGGER.info("Access plug at {} now uses the energy channel {}", this.func_174877_v(), describeChannel(channel));
        }
    }

    /** A short description of a channel for the log. */
    private static String describeChannel(Channel channel) {
        if (channel.isFirm()) {
            FirmChannelDefinition def = FirmChannelConfig.find(channel.getFirmChannelId());
            String name = def == null ? channel.getName() : def.getChannelId();
            return "'" + name + "' (firm channel" + (channel.isPublic() ? "" : ", per player") + ")";
        }
        return "'" + channel.getName() + "' (player " + channel.getOwnerName() + ")";
    }

    /** Whether the channel is the one the plug is connected to at the moment. */
    public boolean isActiveEnergyChannel(Channel channel) {
        Channel active = this.activeEnergyChannel;
        // Compared by address, so a different object for the same channel still counts as active.
        return channel != null && active != null && channel.getAddress().equals(active.getAddress());
    }

    /** The channel the plug is connected to at the moment, or null. */
    @Nullable
    public Channel getActiveEnergyChannel() {
        return this.activeEnergyChannel;
    }

    /** Forces the next {@link #doRestrictedTick()} to rescan the channels. */
    public void invalidateChannelCache() {
        this.nextChannelScan = 0;
    }

    // #######################################
    // ## Disabled channels                 ##
    // #######################################

    /**
     * Whether the channel belongs to this access plug's account — the machine it stands in or
     * the person who placed it. Checked against the full UUID.
     */
    private boolean isOwnChannel(Channel channel) {
        UUID accountOwner = this.getChannelOwner();
        // Without a known owner nothing counts as own, so every channel needs an explicit
        // switch-on.
        if (accountOwner == null || channel == null) {
            return false;
        }
        // Firm channels are compared against their player, other channels against their owner.
        return channel.isFirm() ? accountOwner.equals(channel.getFirmPlayer())
                : accountOwner.equals(channel.getOwner());
    }

    /**
     * Whether the channel may supply this access plug: own channels unless switched off,
     * other channels only when switched on.
     */
    public boolean isChannelEnabled(Channel channel) {
        if (channel == null) {
            return false;
        }
        String address = channel.getAddress();
        // An explicit switch-off wins over both ownership and a switch-on.
        if (this.disabledChannels.contains(address)) {
            return false;
        }
        return this.isOwnChannel(channel) || this.enabledChannels.contains(address);
    }

    /** A read-only view of the disabled channel addresses. */
    public Set<String> getDisabledChannels() {
        return Collections.unmodifiableSet(this.disabledChannels);
    }

    /** A read-only view of the other players' channels switched on for this plug, by address. */
    public Set<String> getEnabledChannels() {
        return Collections.unmodifiableSet(this.enabledChannels);
    }

    /**
     * Switches a channel on or off for this access plug.
     *
     * @return true if this actually changed the access plug
     */
    public boolean setChannelEnabled(Channel channel, boolean enabled) {
        if (channel == null) {
            return false;
        }
        String address = channel.getAddress();
        boolean changed;
        if (this.isOwnChannel(channel)) {
            // For own channels only the disabled set carries state; a stale enabled entry is
            // dropped too so the two sets never both hold the address.
            changed = enabled ? this.disabledChannels.remove(address) : this.disabledChannels.add(address);
            changed |= this.enabledChannels.remove(address);
        } else {
            // For other players' channels only the enabled set carries state; a stale disabled
            // entry is removed.
            changed = enabled ? this.enabledChannels.add(address) : this.enabledChannels.remove(address);
            changed |= this.disabledChannels.remove(address);
        }
        if (changed) {
            this.invalidateChannelCache();
            this.func_70296_d();
            this.markChunkDirty();
            this.nextChannelListRefresh = 0;
            this.networkDirty = true;
        }
        return changed;
    }

    /**
     * Releases a channel from this access plug entirely: its setting in either direction is
     * deleted, and the channel falls back to the default rules (own channels on, other
     * channels off).
     *
     * @return true if this actually changed the access plug
     */
    public boolean forgetChannel(String address) {
        // Non-short-circuit so both sets are cleared.
        boolean changed = this.disabledChannels.remove(address);
        changed |= this.enabledChannels.remove(address);
        if (!changed) {
            return false;
        }
        this.invalidateChannelCache();
        this.func_70296_d();
        this.markChunkDirty();
        this.nextChannelListRefresh = 0;
        this.networkDirty = true;
        return true;
    }

    // #######################################
    // ## IEnergyStorage                    ##
    // #######################################

    @Override
    public boolean hasCapability(@Nonnull Capability<?> capability, @Nullable EnumFacing facing) {
        return capability == CapabilityEnergy.ENERGY || super.hasCapability(capability, facing);
    }

    @Override
    @SuppressWarnings("unchecked")
    @Nullable
    public <T> T getCapability(@Nonnull Capability<T> capability, @Nullable EnumFacing facing) {
        if (capability == CapabilityEnergy.ENERGY) {
            return (T) this;
        }
        return super.getCapability(capability, facing);
    }

    @Override
    public int receiveEnergy(int maxReceive, boolean simulate) {
        // Without a channel or with a non-positive request nothing is accepted.
        if (this.activeEnergyChannel == null || maxReceive <= 0) {
            return 0;
        }
        if (simulate) {
            // A simulated insert reports how much room the channel has, without filling it.
            return EnergyIo.toInt(EnergyIo.accepted(this.getStoredEnergy(), maxReceive));
        }
        return EnergyIo.toInt(this.insertEnergy(maxReceive));
    }

    @Override
    public int extractEnergy(int maxExtract, boolean simulate) {
        if (this.activeEnergyChannel == null || maxExtract <= 0) {
            return 0;
        }
        if (simulate) {
            // Simulated extraction is bounded by what the channel holds.
            return EnergyIo.toInt(Math.min(this.getStoredEnergy(), maxExtract));
        }
        return EnergyIo.toInt(this.extractEnergy(maxExtract));
    }

    @Override
    public int getEnergyStored() {
        return EnergyIo.toInt(this.getStoredEnergy());
    }

    @Override
    public int getMaxEnergyStored() {
        // Reported as unbounded at int range while a channel is active.
        return this.activeEnergyChannel == null ? 0 : Integer.MAX_VALUE;
    }

    @Override
    public boolean canExtract() {
        return this.activeEnergyChannel != null;
    }

    @Override
    public boolean canReceive() {
        return this.activeEnergyChannel != null;
    }

    // #######################################
    // ## Flux Networks                      ##
    // #######################################

    @Override
    @Optional.Method(modid = "fluxnetworks")
    public AccessPlugFluxState getFluxState() {
        // Created once on first use and kept for the plug's lifetime.
        AccessPlugFluxState state = this.fluxState;
        if (state == null) {
            state = new AccessPlugFluxState(this);
            this.fluxState = state;
        }
        return state;
    }

    // #######################################
    // ## Synced settings and node transport ##
    // #######################################

    /**
     * Marks the settings changed: saves the tile and syncs it to the client on the next tick.
     */
    public void markSettingsDirty() {
        this.func_70296_d();
        this.markChunkDirty();
        this.networkDirty = true;
    }

    /**
     * Switches the flux network selection of this access plug by {@code step}.
     *
     * @return true if the selection changed
     */
    public boolean cycleFluxNetwork(EntityPlayer player, int step) {
        return FluxNetworksIntegration.cycleNetwork(this, player, step);
    }

    /** The selected flux network as synced to the viewing client, -1 for none. */
    public int getSyncedFluxNetworkID() {
        return this.syncedFluxNetworkID;
    }

    /** The selected flux network's name as synced to the viewing client. */
    public String getSyncedFluxNetworkName() {
        return this.syncedFluxNetworkName;
    }

    /** The CirculationNetworks node of this plug, or null before it was initialised. */
    @Nullable
    public Object getCirculationNode() {
        return this.circulationNode;
    }

    /**
     * Sets or removes the CirculationNetworks node of this plug (called by the integration).
     * Removing the node also removes its registration state.
     */
    public void setCirculationNode(@Nullable Object node) {
        this.circulationNode = node;
        // Clearing the node also resets the registered flag so the two never disagree.
        if (node == null) {
            this.circulationNodeRegistered = false;
        }
    }

    /** Whether the plug's Node is currently part of a world's Node network. */
    public boolean isCirculationNodeRegistered() {
        return this.circulationNodeRegistered;
    }

    /** Records the Node registration state (called by the integration). */
    public void setCirculationNodeRegistered(boolean registered) {
        this.circulationNodeRegistered = registered;
    }

    // --- INodeBlockEntity -------------------------------------------------------

    @Override
    @Optional.Method(modid = "circulation_networks")
    public PortNode getNode() {
        Object node = this.circulationNode;
        // Anything that is not a PortNode reads as no node.
        return node instanceof PortNode ? (PortNode) node : null;
    }

    @Override
    @Optional.Method(modid = "circulation_networks")
    public NodeType<PortNode> getNodeType() {
        return AccessPlugCfnNode.getNodeType();
    }

    @Override
    @Optional.Method(modid = "circulation_networks")
    public BlockPos getNodePos() {
        return this.func_174877_v();
    }

    @Override
    @Optional.Method(modid = "circulation_networks")
    public World getNodeWorld() {
        return this.func_145831_w();
    }

    @Override
    @Optional.Method(modid = "circulation_networks")
    public void nodeValidate() {
        CirculationIntegration.validateNode(this);
    }

    @Override
    @Optional.Method(modid = "circulation_networks")
    public void nodeInvalidate() {
        CirculationIntegration.invalidateNode(this);
    }

    @Override
    @Optional.Method(modid = "circulation_networks")
    public void syncNodeAfterNetworkInit() {
        CirculationIntegration.syncNodeAfterNetworkInit(this);
    }

    // #######################################
    // ## Energy port hooks                  ##
    // #######################################

    /**
     * Whether the energy port is connected to a channel at the moment. Used by the network
     * integrations.
     */
    public boolean isEnergyPortActive() {
        return this.activeEnergyChannel != null;
    }

    /**
     * Fills the active channel directly, outside an energy handler interface.
     *
     * @return the energy the channel actually gained
     */
    public long insertEnergy(long amount) {
        Channel channel = this.activeEnergyChannel;
        if (channel == null || amount <= 0) {
            return 0;
        }
        // The gain is measured from the channel value, so a channel that caps its value reports
        // only what it really took.
        long before = channel.getEnergyValue();
        channel.giveEnergy(amount);
        long gained = channel.getEnergyValue() - before;
        if (gained > 0) {
            this.energyValueDirty = true;
        }
        return gained;
    }

    /** Takes energy out of the active channel, returning how much was taken. */
    public long extractEnergy(long amount) {
        Channel channel = this.activeEnergyChannel;
        if (channel == null || amount <= 0) {
            return 0;
        }
        // The channel reports how much it actually gave, which may be less than asked.
        long taken = channel.takeEnergy(amount);
        if (taken > 0) {
            this.energyValueDirty = true;
        }
        return taken;
    }

    /** The energy currently stored in the active channel. */
    public long getStoredEnergy() {
        Channel channel = this.activeEnergyChannel;
        return channel == null ? 0 : channel.getEnergyValue();
    }

    /** The amount of energy the active channel can still take. */
    public long getChannelRoom() {
        // Room is Long.MAX_VALUE less the stored energy, as worked out by EnergyIo.
        return EnergyIo.accepted(this.getStoredEnergy(), Long.MAX_VALUE);
    }

    // #######################################
    // ## Energy hatch service              ##
    // #######################################

    /**
     * Moves energy between the formed machine's own energy hatches and the active channel:
     * input hatches are filled from the channel, output hatches drained into it. The handlers of
     * access plugs, this one's among them, are skipped.
     */
    private void manageEnergyHatches() {
        TileMultiblockMachineController machine = this.controller;
        Channel channel = this.activeEnergyChannel;
        if (machine == null || channel == null) {
            return;
        }

        // The same hatch tile can be registered under several components, so each tile is
        // handled only once.
        Set<TileEntity> known = Collections.newSetFromMap(new IdentityHashMap<>());
        boolean energyMoved = false;
        // Found components are grouped by component type; the inner map holds each tile under that
        // type.
        for (Map<TileEntity, ProcessingComponent<?>> byTile : machine.getFoundComponents().values()) {
            for (Map.Entry<TileEntity, ProcessingComponent<?>> entry : byTile.entrySet()) {
                // Identity comparison, so each tile is visited once even when several components
                // name the same tile.
                if (!known.add(entry.getKey())) {
                    continue;
                }
                MachineComponent<?> component = entry.getValue().getComponent();
                if (!(component instanceof MachineComponent.EnergyHatch)
                        || !(component.getContainerProvider() instanceof IEnergyHandler hatch)
                        || entry.getKey() instanceof TileAccessPlug) {
                    continue;
                }
                // The direction is taken from the component itself.
                energyMoved |= component.getIOType() == IOType.INPUT
                        ? this.topUpInputHatch(channel, hatch)
                        : this.drainOutputHatch(channel, hatch);
            }
        }
        if (energyMoved) {
            this.energyValueDirty = true;
        }
    }

    /** Number of early handler calls which get logged per kind. */
    private static final int HANDLER_TRACE_LIMIT = 3;

    /** Number of trace kinds, see {@link #traceSlot}. */
    private static final int TRACE_KINDS = 6;

    /** How often each kind of handler call has been traced. */
    private final int[] handlerCallTrace = new int[TRACE_KINDS];

    /* Energy movement statistics between the machine and the channel. Incremented from the
       parallel machine tick threads, which is why the counters are volatile. Reported
       periodically by reportEnergyActivity(). */
    private volatile long roomQueryCount;
    private volatile long roomEmptyCount;
    private volatile long currentQueryCount;
    private volatile long insertCallCount;
    private volatile long insertedEnergy;
    private volatile long extractCallCount;
    private volatile long extractedEnergy;
    private volatile long refusedCount;

    /**
     * Set by the handler's own remaining-capacity query so that its internal current-energy
     * call is not counted as the machine asking.
     */
    private boolean ownRoomQuery;

    /** Only the first and every this-many-th energy move is logged. */
    private static final int MOVE_LOG_INTERVAL = 100;

    /** Server ticks between two machine energy activity reports per plug (five seconds). */
    private static final int ACTIVITY_REPORT_INTERVAL = 100;

    /** The earliest server tick at which activity is reported again. */
    private long nextActivityReport;

    /**
     * Whether anything happened since the last report, so idle plugs stay silent.
     */
    private boolean activityToReport;

    /** Number of energy moves between the channel and the machine's hatches. */
    private int hatchMoveCount;

    /** Count of times the machine put energy into the channel through the handler. */
    private int machineEnergyMoveCount;

    /** Moves channel energy into an input hatch of the machine. */
    private boolean topUpInputHatch(Channel channel, IEnergyHandler hatch) {
        // Limited by both the hatch room and the channel balance; e.g. room 800 and balance 500
        // request 500.
        long request = Math.min(hatch.getRemainingCapacity(), channel.getEnergyValue());
        if (request <= 0) {
            return false;
        }
        long taken = channel.takeEnergy(request);
        if (taken <= 0) {
            return false;
        }
        long before = hatch.getCurrentEnergy();
        if (!fill(hatch, before, taken)) {
            // A refused fill hands everything taken back to the channel, so a failed move never
            // loses energy.
            channel.giveEnergy(taken);
            return false;
        }

        // The hatch may accept less than offered, so the real gain is measured and only the
        // remainder is returned to the channel. Example: 500 taken, hatch rises by 320, 180 goes
        // back.
        long delta = hatch.getCurrentEnergy() - before;
        if (delta < taken) {
            channel.giveEnergy(taken - delta);
        }
        if (delta > 0) {
            this.logHatchMove("filled an input hatch with", delta, hatch);
        }
        return delta > 0;
    }

    /** Pulls energy the machine pushed into an output hatch into the channel. */
    private boolean drainOutputHatch(Channel channel, IEnergyHandler hatch) {
        long available = hatch.getCurrentEnergy();
        if (available <= 0) {
            return false;
        }

        // Async hatches are drained through their own extract call; others are set to zero
        // directly, which assumes the whole content was taken.
        if (hatch instanceof IEnergyHandlerAsync asyncHatch) {
            if (!asyncHatch.extractEnergy(available)) {
                return false;
            }
        } else {
            hatch.setCurrentEnergy(0);
        }

        // The drained amount is measured from the hatch rather than assumed, so a partial async
        // extract only credits what actually left it.
        long delta = available - hatch.getCurrentEnergy();
        if (delta <= 0) {
            return false;
        }

        channel.giveEnergy(delta);
        this.logHatchMove("drained", delta, hatch);
        return true;
    }

    /** Logs rare access plug ↔ machine energy activity. */
    private void logHatchMove(String direction, long energy, IEnergyHandler hatch) {
        this.hatchMoveCount++;
        // Logs the first move and then every hundredth.
        if (this.hatchMoveCount == 1 || this.hatchMoveCount % MOVE_LOG_INTERVAL == 0) {
            IxmeNo.LOGGER.debug("Access plug at {}: {} {} RF from {}",
                    this.func_174877_v(), direction, energy, hatch.getClass().getSimpleName());
        }
    }

    /** Logs rare movements of energy produced by the machine which were put into the channel. */
    private void logMachineEnergy(long energy) {
        this.machineEnergyMoveCount++;
        if (this.machineEnergyMoveCount == 1 || this.machineEnergyMoveCount % MOVE_LOG_INTERVAL == 0) {
            IxmeNo.LOGGER.debug("Access plug at {}: machine put {} RF into the channel ({} times so far)",
                    this.func_174877_v(), energy, this.machineEnergyMoveCount);
        }
    }

    /**
     * Logs the first machine energy handler calls per kind.
     *
     * @param kind one of "room", "current", "insert", "extract", "refused", "in"
     */
    private void traceHandlerCall(String kind, long value) {
        int kindIndex = traceSlot(kind);
        // Unknown kinds are ignored rather than counted.
        if (kindIndex < 0) {
            return;
        }
        // The counter keeps rising past the limit, but only the first three calls per kind are
        // logged.
        int count = ++this.handlerCallTrace[kindIndex];
        if (count > HANDLER_TRACE_LIMIT) {
            return;
        }
        IxmeNo.LOGGER.debug("Access plug at {}: machine energy requirement {} {} ({}. time)",
                this.func_174877_v(), kind, value, count);
    }

    /** Maps the trace kinds of {@link #traceHandlerCall} to a fixed slot. */
    private static int traceSlot(String kind) {
        switch (kind) {
            case "room": return 0;
            case "current": return 1;
            case "insert": return 2;
            case "extract": return 3;
            case "refused": return 4;
            case "in": return 5;
            default: return -1;
        }
    }

    /**
     * Logs the gathered energy movement statistics at debug level, at most every
     * {@link #ACTIVITY_REPORT_INTERVAL} ticks and only when anything happened.
     */
    private void reportEnergyActivity() {
        long now = this.func_145831_w().func_82737_E();
        if (now < this.nextActivityReport) {
            return;
        }
        // The next report is scheduled even when nothing is reported, so an idle plug is checked
        // at most once per interval.
        this.nextActivityReport = now + ACTIVITY_REPORT_INTERVAL;
        if (!this.activityToReport) {
            return;
        }
        this.activityToReport = false;
        // The flag is cleared before the debug check so activity does not pile up while debug
        // logging is off.
        if (!IxmeNo.LOGGER.isDebugEnabled()) {
            return;
        }

        Channel channel = this.activeEnergyChannel;
        IxmeNo.LOGGER.debug("Access plug at {} ({}): room asked {} times ({} empty), current asked {} "
                        + "times, inserted {} RF in {} calls, extracted {} RF in {} calls, refused {} times, "
                        + "channel {} = {} RF",
                this.func_174877_v(), this.describeMachineActivity(), this.roomQueryCount, this.roomEmptyCount,
                this.currentQueryCount, this.insertedEnergy, this.insertCallCount, this.extractedEnergy,
                this.extractCallCount, this.refusedCount,
                channel == null ? "<none>" : channel.getAddress(), this.getStoredEnergy());
    }

    /** A short description of what the bound machine is doing right now. */
    private String describeMachineActivity() {
        TileMultiblockMachineController machine = this.controller;
        if (machine == null) {
            return "no machine";
        }
        if (!machine.isStructureFormed()) {
            return "structure broken";
        }
        if (machine instanceof TileMachineController executable) {
            ActiveMachineRecipe activeRecipe = executable.getActiveRecipe();
            if (activeRecipe == null) {
                return "idle";
            }
            return activeRecipe.getRegistryName() + " " + activeRecipe.getTick() + "/"
                    + activeRecipe.getTotalTick() + " x" + activeRecipe.getParallelism();
        }
        return "formed";
    }

    /** Puts energy into a hatch, through its async interface when it has one. */
    private static boolean fill(IEnergyHandler hatch, long currentEnergy, long amount) {
        if (hatch instanceof IEnergyHandlerAsync asyncHatch) {
            return asyncHatch.receiveEnergy(amount);
        }
        // Non-async hatches are set directly to their current energy plus the amount.
        hatch.setCurrentEnergy(currentEnergy + amount);
        return true;
    }

    // #######################################
    // ## Energy neighbor push              ##
    // #######################################

    /**
     * Pushes stored channel energy into adjacent Forge energy receivers. Other access plugs and
     * energy hatches are skipped.
     */
    private void pushEnergyToNeighbors() {
        World world = this.func_145831_w();
        Channel channel = this.activeEnergyChannel;
        if (world == null || channel == null || channel.getEnergyValue() <= 0) {
            return;
        }

        boolean energyMoved = false;
        for (EnumFacing facing : EnumFacing.field_82609_l) {
            // Re-read per side because earlier sides may have drained the channel; the loop stops
            // once it is empty.
            long available = channel.getEnergyValue();
            if (available <= 0) {
                break;
            }

            TileEntity tile = world.func_175625_s(this.func_174877_v().func_177972_a(facing));
            // Other plugs and energy hatches are skipped so energy is not pushed straight back
            // into a plug or a machine hatch.
            if (tile == null || tile instanceof TileAccessPlug || tile instanceof TileEnergyHatch) {
                continue;
            }

            EnumFacing face = facing.func_176734_d();
            if (tile.hasCapability(CapabilityEnergy.ENERGY, face)) {
                IEnergyStorage receiver = tile.getCapability(CapabilityEnergy.ENERGY, face);
                if (receiver != null && receiver.canReceive()) {
                    // The take is capped to int range because the Forge receiver only accepts int;
                    // whatever the receiver refuses is given back to the channel.
                    long sent = channel.takeEnergy(EnergyIo.toInt(available));
                    if (sent > 0) {
                        int accepted = receiver.receiveEnergy(EnergyIo.toInt(sent), false);
                        if (accepted < sent) {
                            channel.giveEnergy(sent - accepted);
                        }
                        energyMoved |= accepted > 0;
                    }
                }
            }
        }

        if (energyMoved) {
            this.energyValueDirty = true;
        }
    }

    // #######################################
    // ## IIC2EnergyTile                    ##
    // #######################################

    /** Registers the plug as an energy tile with the energy net, once, from a server tick. */
    @Optional.Method(modid = "ic2")
    private void registerWithEnergyNet() {
        // Only the server may register with the energy net, and only while the tile has a world.
        if (this.energyNetRegistered || this.func_145831_w() == null || this.func_145831_w().field_72995_K) {
            return;
        }
        // The flag is set before the event is posted so a re-entrant tick cannot register the tile
        // twice.
        this.energyNetRegistered = true;
        MinecraftForge.EVENT_BUS.post(new EnergyTileLoadEvent(this));
    }

    /** Removes the plug again when it leaves the world. */
    @Optional.Method(modid = "ic2")
    private void unregisterFromEnergyNet() {
        if (!this.energyNetRegistered) {
            return;
        }
        this.energyNetRegistered = false;
        MinecraftForge.EVENT_BUS.post(new EnergyTileUnloadEvent(this));
    }

    @Override
    public void onLoad() {
        // The node is validated once the tile has loaded.
        super.onLoad();
        // Registers the CirculationNetworks node once the tile is loaded
        if (CirculationIntegration.isAvailable()) {
            CirculationIntegration.validateNode(this);
        }
    }

    // #######################################
    // ## Channel modifier injection         ##
    // #######################################

    /** Prefix for permanent modifier names of the channel modifier system. */
    private static final String MODIFIER_NAME_PREFIX = "ixmeno:channel/";

    /**
     * The permanent modifiers this plug applied to its controller, by modifier name.
     */
    private final Map<String, RecipeModifier> appliedChannelModifiers = new LinkedHashMap<>();

    /**
     * Reconciles the controller's permanent modifiers with the channel modifier registry:
     * modifiers no longer wanted are removed, and wanted ones which are missing or changed are
     * added. Runs on every server tick.
     */
    private void applyChannelModifiers() {
        TileMultiblockMachineController machine = this.controller;
        if (machine == null) {
            this.appliedChannelModifiers.clear();
            return;
        }
        // No rule registered and nothing applied: skip the channel lookups entirely.
        if (ChannelModifierRegistry.isEmpty() && this.appliedChannelModifiers.isEmpty()) {
            return;
        }

        Map<String, RecipeModifier> desired = this.desiredChannelModifiers(machine);
        boolean changed = false;

        // Unwanted modifiers are removed first so a name that is no longer desired never stays on
        // the controller.
        for (Iterator<String> it = this.appliedChannelModifiers.keySet().iterator(); it.hasNext(); ) {
            String name = it.next();
            if (!desired.containsKey(name)) {
                machine.removePermanentModifier(name);
                it.remove();
                changed = true;
            }
        }
        for (Map.Entry<String, RecipeModifier> entry : desired.entrySet()) {
            // Compared by reference, so a rule object replaced in the registry is re-applied even
            // if it is equal in content.
            if (this.appliedChannelModifiers.get(entry.getKey()) != entry.getValue()) {
                machine.addPermanentModifier(entry.getKey(), entry.getValue());
                this.appliedChannelModifiers.put(entry.getKey(), entry.getValue());
                changed = true;
            }
        }

        if (changed) {
            IxmeNo.LOGGER.info("Access plug at {} applies {} channel modifier(s) from {}",
                    this.func_174877_v(), this.appliedChannelModifiers.size(), this.appliedChannelModifiers.keySet());
        }
    }

    /** Builds the channel modifier map this plug currently wants on its controller. */
    private Map<String, RecipeModifier> desiredChannelModifiers(TileMultiblockMachineController machine) {
        Map<String, RecipeModifier> desired = new LinkedHashMap<>();
        if (ChannelModifierRegistry.isEmpty()) {
            return desired;
        }
        String machineName = machine.getFormedMachineName();
        UUID owner = machine.getOwner();
        for (String channelId : ChannelModifierRegistry.getDeclaringChannels()) {
            FirmChannelDefinition def = FirmChannelConfig.find(channelId);
            if (def == null) {
                continue;
            }
            // Per-player firm channels are looked up for the machine's owner, public ones are shared.
            Channel channel = ChannelRegistry.getOrCreateFirmValue(this.func_145831_w(),
                    def, def.isPublic() ? null : owner);
            if (!ChannelModifierRegistry.appliesTo(def, machineName, this.isChannelEnabled(channel))) {
                continue;
            }
            List<RecipeModifier> modifiers = ChannelModifierRegistry.getFor(channelId, machineName);
            for (int i = 0; i < modifiers.size(); i++) {
                // Names are indexed per channel, e.g. rule 2 of channel "x" is
                // "ixmeno:channel/x#2", so removal can address each rule.
                desired.put(modifierName(channelId, i), modifiers.get(i));
            }
        }
        return desired;
    }

    /** The stable map key of rule {@code index} of a channel inside a machine's modifier map. */
    private static String modifierName(String channelId, int index) {
        // The prefix keeps these names apart from permanent modifiers other code adds to the
        // controller.
        return MODIFIER_NAME_PREFIX + channelId + "#" + index;
    }

    /** Removes all of this plug's rules from its controller and forgets them. */
    private void clearChannelModifiers(@Nullable TileMultiblockMachineController machine) {
        if (machine != null) {
            for (String name : this.appliedChannelModifiers.keySet()) {
                machine.removePermanentModifier(name);
            }
        }
        this.appliedChannelModifiers.clear();
    }

    // #######################################
    // ## Lifecycle                         ##
    // #######################################

    @Override
    public void func_145843_s() {
        // The node is invalidated before the tile itself so the network lets go of it while it is
        // still intact.
        if (CirculationIntegration.isAvailable()) {
            CirculationIntegration.invalidateNode(this);
        }
        // A plug which is gone must not leave its modifiers on the controller.
        this.clearChannelModifiers(this.controller);
        super.func_145843_s();
        if (IC2_LOADED) {
            this.unregisterFromEnergyNet();
        }
        if (FluxNetworksIntegration.isAvailable()) {
            FluxNetworksIntegration.detach(this);
        }
    }

    @Override
    public void onChunkUnload() {
        if (CirculationIntegration.isAvailable()) {
            CirculationIntegration.invalidateNode(this);
        }
        // Unloading also withdraws the modifiers, since the plug no longer ticks to reconcile
        // them.
        this.clearChannelModifiers(this.controller);
        super.onChunkUnload();
        if (IC2_LOADED) {
            this.unregisterFromEnergyNet();
        }
        if (FluxNetworksIntegration.isAvailable()) {
            FluxNetworksIntegration.detach(this);
        }
    }

    // #######################################
    // ## IEnergySink                       ##
    // #######################################
    // IC2 emitters can feed EU into the active channel, converted at RF_PER_EU RF per EU.

    private static final int RF_PER_EU = 4;

    /** The IC2 tier the plug accepts and emits at. */
    private static final int IC2_TIER = 6;

    /** The most EU demanded, offered or accepted per call. */
    private static final double IC2_TRANSFER_LIMIT = 32768;

    @Override
    @Optional.Method(modid = "ic2")
    public double getDemandedEnergy() {
        return this.activeEnergyChannel == null ? 0 : IC2_TRANSFER_LIMIT;
    }

    @Override
    @Optional.Method(modid = "ic2")
    public int getSinkTier() {
        return IC2_TIER;
    }

    @Override
    @Optional.Method(modid = "ic2")
    public double injectEnergy(EnumFacing directionFrom, double amount, double voltage) {
        if (this.activeEnergyChannel == null || amount <= 0) {
            return amount;
        }
        // At most IC2_TRANSFER_LIMIT EU is taken per call; the fractional part of the amount is
        // always handed back.
        long eu = (long) Math.floor(Math.min(amount, IC2_TRANSFER_LIMIT));
        // Converts EU to RF at 4:1 and back, so only whole EU accepted by the channel count.
        // Example: 100.7 EU offered is floored to 100, 400 RF inserted; if the channel gains 398
        // RF, 99 EU count as accepted and 1.7 EU are returned.
        long accepted = this.insertEnergy(eu * RF_PER_EU) / RF_PER_EU;
        return amount - accepted;
    }

    @Override
    @Optional.Method(modid = "ic2")
    public boolean acceptsEnergyFrom(IEnergyEmitter emitter, EnumFacing side) {
        return this.activeEnergyChannel != null;
    }

    // #######################################
    // ## IEnergySource                     ##
    // #######################################
    // The plug also offers the channel's energy to IC2 acceptors.

    @Override
    @Optional.Method(modid = "ic2")
    public double getOfferedEnergy() {
        if (this.activeEnergyChannel == null) {
            return 0;
        }
        // Offers what the channel holds in EU terms, capped per call; e.g. 10 RF stored offers 2.5
        // EU.
        return Math.min(this.getStoredEnergy() / (double) RF_PER_EU, IC2_TRANSFER_LIMIT);
    }

    @Override
    @Optional.Method(modid = "ic2")
    public void drawEnergy(double amount) {
        if (amount <= 0) {
            return;
        }
        // All that is drawn is paid for, converted to RF at RF_PER_EU and rounded up to whole RF;
        // e.g. 2.9 EU draws 12 RF.
        this.extractEnergy((long) Math.ceil(amount * RF_PER_EU));
    }

    @Override
    @Optional.Method(modid = "ic2")
    public int getSourceTier() {
        return IC2_TIER;
    }

    @Override
    @Optional.Method(modid = "ic2")
    public boolean emitsEnergyTo(IEnergyAcceptor receiver, EnumFacing side) {
        return this.activeEnergyChannel != null;
    }

    // #######################################
    // ## Serialization and syncing         ##
    // #######################################

    @Override
    public void readCustomNBT(NBTTagCompound compound) {
        super.readCustomNBT(compound);
        // Both sets are cleared first so a read replaces the saved switches instead of merging
        // with them.
        this.disabledChannels.clear();
        this.enabledChannels.clear();
        // Tag type 8 reads a list of strings; a missing key gives an empty list.
        NBTTagList disabledList = compound.func_150295_c(NBT_DISABLED_CHANNELS, 8);
        for (int i = 0; i < disabledList.func_74745_c(); i++) {
            this.disabledChannels.add(disabledList.func_150307_f(i));
        }
        NBTTagList enabledList = compound.func_150295_c(NBT_ENABLED_CHANNELS, 8);
        for (int i = 0; i < enabledList.func_74745_c(); i++) {
            this.enabledChannels.add(enabledList.func_150307_f(i));
        }
        // Without a saved placer the field is reset to null.
        this.placer = compound.func_186855_b(NBT_PLACER) ? compound.func_186857_a(NBT_PLACER) : null;
        // Loaded switches may change the active channel, so the next tick rescans.
        this.invalidateChannelCache();
        if (CirculationIntegration.isAvailable()) {
            CirculationIntegration.readNode(this, compound);
        }
        if (FluxNetworksIntegration.isAvailable()) {
            FluxNetworksIntegration.readSettings(this, compound);
        }
    }

    @Override
    public void writeCustomNBT(NBTTagCompound compound) {
        super.writeCustomNBT(compound);
        NBTTagList disabledList = new NBTTagList();
        for (String address : this.disabledChannels) {
            disabledList.func_74742_a(new NBTTagString(address));
        }
        compound.func_74782_a(NBT_DISABLED_CHANNELS, disabledList);
        NBTTagList enabledList = new NBTTagList();
        for (String address : this.enabledChannels) {
            enabledList.func_74742_a(new NBTTagString(address));
        }
        compound.func_74782_a(NBT_ENABLED_CHANNELS, enabledList);
        if (FluxNetworksIntegration.isAvailable()) {
            FluxNetworksIntegration.writeSettings(this, compound);
        }
        if (this.placer != null) {
            compound.func_186854_a(NBT_PLACER, this.placer);
        }
        if (CirculationIntegration.isAvailable()) {
            CirculationIntegration.writeNode(this, compound);
        }
    }

    /** NBT key of the synced channel list. */
    private static final String NBT_CHANNELS = "channels";
    /** NBT key of the "stands in a formed machine" flag in network synced data. */
    private static final String NBT_FORMED = "formed";
    /** NBT key of the disabled channel list. */
    private static final String NBT_DISABLED_CHANNELS = "disabledChannels";
    /** NBT key of the enabled channel list. */
    private static final String NBT_ENABLED_CHANNELS = "enabledChannels";
    /** NBT key of the placer UUID. */
    private static final String NBT_PLACER = "placer";

    /**
     * Ticks between two channel-list rebuilds while nobody has the access plug GUI open.
     */
    private static final int CHANNEL_LIST_REFRESH_INTERVAL = 10;

    /**
     * Ticks between two channel-list rebuilds while someone has the access plug GUI open.
     */
    private static final int VIEWER_REFRESH_INTERVAL = 5;

    /** Ticks between two channel scans when resolving the energy channel. */
    private static final int CHANNEL_RESCAN_INTERVAL = 20;

    /** Ticks between two prunes of switch entries for vanished channels. */
    private static final int DISABLED_PRUNE_INTERVAL = 100;

    @Override
    public void writeNetNBT(NBTTagCompound compound) {
        super.writeNetNBT(compound);
        compound.func_74757_a(NBT_FORMED, this.syncedFormed);
        NBTTagList channels = new NBTTagList();
        for (ChannelInfo info : this.syncedChannels) {
            channels.func_74742_a(info.writeToNBT());
        }
        compound.func_74782_a(NBT_CHANNELS, channels);
        if (FluxNetworksIntegration.isAvailable()) {
            FluxNetworksIntegration.writeClientState(this, compound);
        }
    }

    @Override
    public void readNetNBT(NBTTagCompound compound) {
        super.readNetNBT(compound);
        this.syncedFormed = compound.func_74767_n(NBT_FORMED);
        // Tag type 10 reads a list of compounds.
        NBTTagList channels = compound.func_150295_c(NBT_CHANNELS, 10);
        List<ChannelInfo> infos = new ArrayList<>(channels.func_74745_c());
        for (int i = 0; i < channels.func_74745_c(); i++) {
            infos.add(ChannelInfo.readFromNBT(channels.func_150305_b(i)));
        }
        this.syncedChannels = infos;
        // A missing network id means no selection, shown as -1.
        this.syncedFluxNetworkID = compound.func_74764_b(FluxNetworksIntegration.NBT_NETWORK_ID)
                ? compound.func_74762_e(FluxNetworksIntegration.NBT_NETWORK_ID) : -1;
        this.syncedFluxNetworkName = compound.func_74779_i(FluxNetworksIntegration.NBT_NETWORK_NAME);
    }

    /** Forwarding energy hatch implementation for the machine controller. */
    private final class ChannelEnergyHandler implements IEnergyHandlerAsync {

        @Override
        public long getCurrentEnergy() {
            Channel channel = TileAccessPlug.this.activeEnergyChannel;
            long energy = channel == null ? 0 : channel.getEnergyValue();
            // Only counted when the machine itself asks, not during the handler's own room query.
            if (!TileAccessPlug.this.ownRoomQuery) {
                TileAccessPlug.this.currentQueryCount++;
                TileAccessPlug.this.activityToReport = true;
                TileAccessPlug.this.traceHandlerCall("current", energy);
            }
            return energy;
        }

        @Override
        public void setCurrentEnergy(long energy) {
            Channel channel = TileAccessPlug.this.activeEnergyChannel;
            if (channel != null) {
                // The machine may set the value directly; any change is reported to the registry
                // on the next server tick.
                channel.setEnergyValue(energy);
                TileAccessPlug.this.energyValueDirty = true;
            }
        }

        @Override
        public long getMaxEnergy() {
            // Unbounded while a channel is active; without a channel the handler reports no
            // capacity.
            return TileAccessPlug.this.activeEnergyChannel == null ? 0 : Long.MAX_VALUE;
        }

        @Override
        public long getRemainingCapacity() {
            // The flag keeps the nested getCurrentEnergy call below from being counted as a
            // separate machine query; the finally clears it even when the channel call throws.
            TileAccessPlug.this.ownRoomQuery = true;
            long room;
            try {
                // With an active channel this is Long.MAX_VALUE minus the stored energy, so it
                // never overflows for non-negative values; without a channel it is 0 - 0 = 0.
                room = this.getMaxEnergy() - this.getCurrentEnergy();
            } finally {
                TileAccessPlug.this.ownRoomQuery = false;
            }
            TileAccessPlug.this.roomQueryCount++;
            if (room <= 0) {
                TileAccessPlug.this.roomEmptyCount++;
            }
            TileAccessPlug.this.activityToReport = true;
            TileAccessPlug.this.traceHandlerCall("room", room);
            return room;
        }

        @Override
        public boolean extractEnergy(long energy) {
            Channel channel = TileAccessPlug.this.activeEnergyChannel;
            // Only a missing channel counts as a refusal; a non-positive amount just fails.
            if (channel == null || energy <= 0) {
                if (channel == null) {
                    TileAccessPlug.this.refusedCount++;
                    TileAccessPlug.this.activityToReport = true;
                    TileAccessPlug.this.traceHandlerCall("refused", energy);
                }
                return false;
            }
            // The balance check comes first so a request larger than the channel holds takes
            // nothing; a partial take that still returns less than asked hands the energy back and
            // reports failure.
            long taken = channel.getEnergyValue() < energy ? 0L : channel.takeEnergy(energy);
            if (taken != energy) {
                channel.giveEnergy(taken);
                return false;
            }
            TileAccessPlug.this.energyValueDirty = true;
            TileAccessPlug.this.extractCallCount++;
            TileAccessPlug.this.extractedEnergy += energy;
            TileAccessPlug.this.activityToReport = true;
            TileAccessPlug.this.traceHandlerCall("extract", energy);
            return true;
        }

        /**
         * Puts energy from the machine into the channel.
         *
         * @return true if the channel gained any energy
         */
        @Override
        public boolean receiveEnergy(long energy) {
            Channel channel = TileAccessPlug.this.activeEnergyChannel;
            // Refusals are counted only when no channel is active; non-positive amounts simply
            // return false.
            if (channel == null || energy <= 0) {
                if (channel == null) {
                    TileAccessPlug.this.refusedCount++;
                    TileAccessPlug.this.activityToReport = true;
                    TileAccessPlug.this.traceHandlerCall("refused", energy);
                }
                return false;
            }
            long before = channel.getEnergyValue();
            // The gain is measured so a capped channel only reports what it really stored.
            channel.giveEnergy(energy);
            TileAccessPlug.this.energyValueDirty = true;
            long stored = channel.getEnergyValue() - before;
            if (stored > 0) {
                TileAccessPlug.this.insertCallCount++;
                TileAccessPlug.this.insertedEnergy += stored;
                TileAccessPlug.this.activityToReport = true;
                TileAccessPlug.this.traceHandlerCall("in", stored);
                TileAccessPlug.this.logMachineEnergy(stored);
            }
            return stored > 0;
        }

        @Override
        public String toString() {
            Channel channel = TileAccessPlug.this.activeEnergyChannel;
            // Builds the text with getCurrentEnergy, so printing the handler also counts as a
            // machine query.
            return "ChannelEnergyHandler{" + (channel == null ? "no channel" : channel.getAddress())
                    + ", energy=" + this.getCurrentEnergy() + "}";
        }
    }
}
