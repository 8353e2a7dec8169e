/*
 * Hooks ModularMachinery's MachineRegistry so that every machine collection passed to
 * registerMachines or reloadMachine goes through EnergyHatchPatternCompat.apply first.
 * loadMachines rereads the firm-channel configuration before doing anything else. All three hooks
 * run at HEAD, before the registry's own code sees the machines.
 */
package com.ixmeno.mixin;

import com.ixmeno.common.channel.FirmChannelConfig;
import com.ixmeno.common.machine.EnergyHatchPatternCompat;

import hellfirepvp.modularmachinery.common.machine.DynamicMachine;
import hellfirepvp.modularmachinery.common.machine.MachineRegistry;

import java.util.Collection;

import net.minecraft.command.ICommandSender;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = MachineRegistry.class, remap = false)
public class MachineRegistryMixin {
    /**
     * Applies the Access Plug pattern compatibility whenever machines are
     * registered or reloaded.
     */
    @Inject(method = "registerMachines", at = @At("HEAD"))
    private static void ixmeno$acceptAccessPlugInRegisteredMachines(
            Collection<DynamicMachine> machines, CallbackInfo callbackInfo) {
        EnergyHatchPatternCompat.apply(machines);
    }

    @Inject(method = "reloadMachine", at = @At("HEAD"))
    private static void ixmeno$acceptAccessPlugInReloadedMachines(
            Collection<DynamicMachine> machines, CallbackInfo callbackInfo) {
        EnergyHatchPatternCompat.apply(machines);
    }

    @Inject(method = "loadMachines", at = @At("HEAD"))
    private static void ixmeno$rereadFirmChannels(
            ICommandSender sender, CallbackInfoReturnable<Collection<DynamicMachine>> callbackInfo) {
        // Because this runs at HEAD, the channel reload finishes before any machine loading in
        // this call begins.
        FirmChannelConfig.reload();
    }
}
