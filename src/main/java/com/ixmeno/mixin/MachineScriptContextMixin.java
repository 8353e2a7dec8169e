/*
 * Wraps each doRestrictedTick of a multiblock controller in a ChannelScriptContext entry for the
 * controller's owner. The entry is pushed at HEAD and popped at RETURN, so the owner stays on the
 * context stack for the whole tick.
 */
package com.ixmeno.mixin;

import com.ixmeno.common.channel.ChannelScriptContext;

import hellfirepvp.modularmachinery.common.tiles.base.TileMultiblockMachineController;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = TileMultiblockMachineController.class, remap = false)
public class MachineScriptContextMixin {
    @Inject(method = "doRestrictedTick", at = @At("HEAD"))
    private void ixmeno$pushChannelContext(CallbackInfo callbackInfo) {
        ChannelScriptContext.push(((TileMultiblockMachineController) (Object) this).getOwner());
    }

    @Inject(method = "doRestrictedTick", at = @At("RETURN"))
    private void ixmeno$popChannelContext(CallbackInfo callbackInfo) {
        // This pop pairs with the HEAD push, so each completed tick leaves the context stack as it
        // found it.
        ChannelScriptContext.pop();
    }
}
