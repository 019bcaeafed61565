/*
 * A short example, run through the stand-in loader, which loads the mod first: on a server level
 * with a small oak it prints the breaking progress of the lowest log for a player with an axe,
 * standing and sneaking, then plays the game's part of a sneaking break of that log.
 */
package example;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public final class TreeFellingExample {
	private static final ServerLevel LEVEL = new ServerLevel();
	private static final List<BlockPos> TREE = new ArrayList<>();

	private TreeFellingExample() {}

	public static void main(String[] args) {
		// A trunk of five logs, with a crown of leaves around its top and above it
		for (int x = -2; x <= 2; x++) {
			for (int y = 0; y <= 5; y++) {
				for (int z = -2; z <= 2; z++) {
					boolean trunk = x == 0 && z == 0 && y < 5;
					if (trunk || y >= 3) {
						BlockPos pos = new BlockPos(x, 64 + y, z);
						TREE.add(pos);
						LEVEL.setBlockAndUpdate(pos, (trunk ? Blocks.OAK_LOG : Blocks.OAK_LEAVES).defaultBlockState());
					}
				}
			}
		}
		long logs = count(BlockTags.LOGS);
		long leaves = count(BlockTags.LEAVES);

		Player player = new Player();
		ItemStack axe = new ItemStack(Items.IRON_AXE);
		player.setItemSlot(EquipmentSlot.MAINHAND, axe);
		BlockPos base = new BlockPos(0, 64, 0);
		BlockState state = LEVEL.getBlockState(base);
		float standing = state.getBlock().getDestroyProgress(state, player, LEVEL, base);
		player.setShiftKeyDown(true);
		float sneaking = state.getBlock().getDestroyProgress(state, player, LEVEL, base);
		System.out.printf("Progress per tick on the lowest of %d logs: %.5f standing, %.5f sneaking%n",
				logs, standing, sneaking);

		// The game's part of the break: unless a listener cancels it, the block drops its item and
		// goes, and the tool wears by one.
		if (PlayerBlockBreakEvents.BEFORE.invoker().beforeBlockBreak(LEVEL, player, base, state, null)) {
			LEVEL.destroyBlock(base, true, player);
			axe.hurtAndBreak(1, player, EquipmentSlot.MAINHAND);
		}
		System.out.printf("Sneaking break: %d of %d logs and %d of %d leaves gone, %d items dropped, axe damage %d%n",
				logs - count(BlockTags.LOGS), logs, leaves - count(BlockTags.LEAVES), leaves,
				LEVEL.getAllEntities().size(), axe.getDamageValue());
	}

	private static long count(TagKey<Block> tag) {
		return TREE.stream().filter(pos -> LEVEL.getBlockState(pos).is(tag)).count();
	}
}
