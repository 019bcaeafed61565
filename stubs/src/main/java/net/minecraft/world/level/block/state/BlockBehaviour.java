/* Stand-in for Minecraft's BlockBehaviour: a block's hardness and tags, and its breaking progress. */
package net.minecraft.world.level.block.state;

import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;

public abstract class BlockBehaviour {
	private final float hardness;
	final Set<TagKey<Block>> tags;

	protected BlockBehaviour(float hardness, Set<TagKey<Block>> tags) {
		this.hardness = hardness;
		this.tags = tags;
	}

	/** The progress of one tick of breaking: a plain formula, not the game's; hardness 2 takes 60 ticks. */
	public float getDestroyProgress(BlockState state, Player player, BlockGetter level, BlockPos pos) {
		return 1.0F / (hardness * 30.0F);
	}
}
