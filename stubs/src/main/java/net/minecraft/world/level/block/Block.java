/* Stand-in for Minecraft's Block: a kind of block, its default state, its item and its drops. */
package net.minecraft.world.level.block;

import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

public class Block extends BlockBehaviour {
	private final Item item = new Item(0);
	protected BlockState defaultState = new BlockState(this, Map.of());

	@SafeVarargs
	public Block(float hardness, TagKey<Block>... tags) {
		super(hardness, Set.of(tags));
	}

	public BlockState defaultBlockState() {
		return defaultState;
	}

	public Item asItem() {
		return item;
	}

	/** Leaves drop nothing; any other block drops one item of itself, whatever the tool. */
	public static List<ItemStack> getDrops(BlockState state, ServerLevel level, BlockPos pos, BlockEntity blockEntity,
			Entity entity, ItemStack tool) {
		Block block = state.getBlock();
		return block instanceof LeavesBlock ? List.of() : List.of(new ItemStack(block.asItem()));
	}
}
