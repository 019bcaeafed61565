/* Stand-in for Minecraft's Blocks: air and the blocks of an oak tree. */
package net.minecraft.world.level.block;

import net.minecraft.tags.BlockTags;

public final class Blocks {
	public static final Block AIR = new Block(0.0F);
	public static final Block OAK_LOG = new Block(2.0F, BlockTags.LOGS);
	public static final Block OAK_LEAVES = new LeavesBlock(0.2F);

	private Blocks() {}
}
