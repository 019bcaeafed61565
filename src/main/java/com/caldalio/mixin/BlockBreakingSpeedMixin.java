/*
 * Makes sneaking players break logs more slowly the bigger the tree: after getDestroyProgress
 * computes its per-tick progress, the result is divided by the log count TreeSizeCache gives for
 * that position.
 */
package com.caldalio.mixin;

import com.caldalio.TreeSizeCache;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(BlockBehaviour.class)
public class BlockBreakingSpeedMixin {

    /**
     * Injecting at RETURN lets the handler read the finished vanilla progress from cir.
     */
    @Inject(method = "getDestroyProgress", at = @At("RETURN"), cancellable = true)
    private void modifyBreakingSpeed(BlockState state, Player player, BlockGetter level, BlockPos pos,
            CallbackInfoReturnable<Float> cir) {
        // Only modify speed for logs when sneaking
        if (!state.is(BlockTags.LOGS) || !player.isShiftKeyDown()) {
            return;
        }

        // The tree lookup needs a full Level, not just a BlockGetter
        if (!(level instanceof Level actualLevel)) {
            return;
        }

        // Get the number of logs in this tree
        int treeLogCount = TreeSizeCache.getTreeLogCount(actualLevel, pos, player);

        // Counts of zero or one leave the value untouched, which also avoids dividing by zero.
        if (treeLogCount > 1) {
            float originalSpeed = cir.getReturnValue();
            // For example, progress 0.1 per tick on a 5-log tree becomes 0.02, so the break takes
            // five times as many ticks.
            float adjustedSpeed = originalSpeed / treeLogCount;

            cir.setReturnValue(adjustedSpeed);
        }
    }
}
