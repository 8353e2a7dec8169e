/*
 * Lets access-plug tiles learn which machine controller they belong to. Before updateComponents
 * runs, every position in the controller's found pattern, rotated to the controller's facing, is
 * checked for an AccessPlugProvider tile, and any found is bound to this controller. Each
 * component passed through addComponent is also bound when its tile is an access plug. Binding at
 * both points links a plug whether or not it ends up registered as a component.
 */
package com.ixmeno.mixin;

import com.ixmeno.common.block.AccessPlugProvider;

import hellfirepvp.modularmachinery.common.crafting.helper.ComponentSelectorTag;
import hellfirepvp.modularmachinery.common.crafting.helper.ProcessingComponent;
import hellfirepvp.modularmachinery.common.machine.MachineComponent;
import hellfirepvp.modularmachinery.common.machine.TaggedPositionBlockArray;
import hellfirepvp.modularmachinery.common.tiles.base.TileMultiblockMachineController;
import hellfirepvp.modularmachinery.common.util.BlockArrayCache;

import java.util.Map;

import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.math.BlockPos;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = TileMultiblockMachineController.class, remap = false)
public class TileMultiblockMachineControllerMixin {
    @Inject(method = "updateComponents", at = @At("HEAD"))
    private void ixmeno$bindAccessPlugs(CallbackInfo callbackInfo) {
        TileMultiblockMachineController controller = (TileMultiblockMachineController) (Object) this;
        TaggedPositionBlockArray pattern = controller.getFoundPattern();
        // Without a formed pattern, a world and a rotation there is nothing to scan, so binding is
        // skipped.
        if (pattern == null
                || controller.func_145831_w() == null
                || controller.getControllerRotation() == null) {
            return;
        }

        // Pattern offsets are stored unrotated; the cached rotated copy gives offsets that match
        // the controller's actual facing.
        TaggedPositionBlockArray rotated = BlockArrayCache.getBlockArrayCache(
                pattern,
                controller.getControllerRotation()
        );
        // Keys of the rotated pattern are offsets from the controller, and a tile at any of them
        // that is an access plug gets bound.
        for (BlockPos offset : rotated.getPattern().keySet()) {
            TileEntity tile = controller.func_145831_w().func_175625_s(controller.func_174877_v().func_177971_a(offset));
            if (tile instanceof AccessPlugProvider accessPlug) {
                accessPlug.boundMachine(controller);
            }
        }
    }

    @Inject(method = "addComponent", at = @At("TAIL"))
    private void ixmeno$bindAccessPlug(
            MachineComponent<?> component,
            ComponentSelectorTag selectorTag,
            TileEntity tileEntity,
            Map<Long, Map<TileEntity, ProcessingComponent<?>>> components,
            CallbackInfo callbackInfo) {
        // At TAIL the component has already gone through addComponent's body, so the plug is bound
        // only once that method finishes normally.
        if (tileEntity instanceof AccessPlugProvider accessPlug) {
            accessPlug.boundMachine((TileMultiblockMachineController) (Object) this);
        }
    }
}
