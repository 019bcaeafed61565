/*
 * Checks the mod's tree felling and breaking speed in a JVM where the loader has already
 * initialised the mod and woven its mixin. Trees come from tree(), and breaks go through
 * breakBlock, which fires the before-break event but never removes the block itself. Results are
 * counted with count() over a fixed box. JUnit makes a new instance for each test, so the level,
 * player and axe start fresh, while sneakWithAnAxe clears the static cache and arms the sneaking
 * player.
 */
package com.caldalio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LeavesBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.spongepowered.asm.mixin.transformer.meta.MixinMerged;

/** Runs under the stand-in loader (surefire's argLine), which loaded the mod and wove its mixin first. */
class CaldaLioTest {
	private static final BlockPos BASE = new BlockPos(0, 64, 0);

	private final ServerLevel level = new ServerLevel();
	private final Player player = new Player();
	private final ItemStack axe = new ItemStack(Items.IRON_AXE);

	@BeforeEach
	void sneakWithAnAxe() {
		// The cache is static, so without clearing it a size counted at BASE in an earlier test
		// could answer for this test's new level.
		TreeSizeCache.clearCache();
		player.setItemSlot(EquipmentSlot.MAINHAND, axe);
		player.setShiftKeyDown(true);
	}

	@Test
	void theLoaderInitialisesTheModAndWeavesItsMixin() throws IOException {
		String log = Files.readString(Path.of(System.getProperty("org.slf4j.simpleLogger.logFile")));
		assertTrue(log.contains("Smart Tree Harvester 26.3 Fabric initialized!"));
		assertTrue(log.contains("Smart Tree Harvester 26.3 Fabric event registered!"));
		// A BlockBehaviour method carrying MixinMerged that names the mixin shows the transformer
		// applied it when the class was defined.
		assertTrue(Arrays.stream(BlockBehaviour.class.getDeclaredMethods())
				.map(method -> method.getAnnotation(MixinMerged.class))
				.anyMatch(merged -> merged != null && merged.mixin().equals("com.caldalio.mixin.BlockBreakingSpeedMixin")));
	}

	@Test
	void aSneakingAxeBreakFellsTheTreeButTheStartingLog() {
		tree(level, BASE, 5);
		// BASE stays because only the event fires. The 4 logs above it and all 73 leaves go, at
		// one axe point per log. Leaves drop nothing, so 4 items lie at the log centres.
		assertTrue(breakBlock(level, BASE));
		assertTrue(level.getBlockState(BASE).is(BlockTags.LOGS));
		assertEquals(1, count(level, BlockTags.LOGS));
		assertEquals(0, count(level, BlockTags.LEAVES));
		assertEquals(4, axe.getDamageValue());
		List<Entity> drops = level.getAllEntities();
		assertEquals(4, drops.size());
		for (int y = 1; y < 5; y++) {
			double centre = BASE.getY() + y + 0.5;
			assertTrue(drops.stream().anyMatch(drop -> drop.getX() == 0.5 && drop.getY() == centre && drop.getZ() == 0.5
					&& ((ItemEntity) drop).getItem().getItem() == Blocks.OAK_LOG.asItem()));
		}
	}

	@Test
	void fellingLeavesAnotherTreesLeavesAndPersistentLeavesAndCostsNothingInCreative() {
		tree(level, BASE, 5);
		// The second trunk stands at x 5, so its crown spans x 3 to 7, apart from the first crown
		// at x -2 to 2.
		List<BlockPos> otherLeaves = tree(level, BASE.offset(5, 0, 0), 5);
		BlockPos placed = BASE.offset(1, 4, 1);
		level.setBlockAndUpdate(placed, Blocks.OAK_LEAVES.defaultBlockState().setValue(LeavesBlock.PERSISTENT, true));
		player.getAbilities().instabuild = true;

		assertTrue(breakBlock(level, BASE));
		// The logs left are the starting one plus the whole second tree. The leaves left are the
		// second tree's leaves plus the persistent one.
		assertEquals(1 + 5, count(level, BlockTags.LOGS));
		assertEquals(otherLeaves.size() + 1, count(level, BlockTags.LEAVES));
		assertTrue(otherLeaves.stream().allMatch(pos -> level.getBlockState(pos).is(BlockTags.LEAVES)));
		assertTrue(level.getBlockState(placed).is(BlockTags.LEAVES));
		assertEquals(4, level.getAllEntities().size());
		assertEquals(0, axe.getDamageValue());
	}

	@Test
	void aNearlyWornAxeTakesOnlyAsManyLogsAsItHasPointsLeft() {
		tree(level, BASE, 5);
		// The iron axe has 250 points, so damage 248 leaves 2. Only 2 of the 4 logs above BASE go,
		// and the axe ends at 250.
		axe.setDamageValue(axe.getMaxDamage() - 2);
		assertTrue(breakBlock(level, BASE));
		assertEquals(5 - 2, count(level, BlockTags.LOGS));
		assertEquals(0, count(level, BlockTags.LEAVES));
		assertEquals(2, level.getAllEntities().size());
		assertEquals(axe.getMaxDamage(), axe.getDamageValue());
	}

	@Test
	void otherBreaksOnlyBreakTheBlock() {
		// None of these breaks may change anything: standing, sneaking empty-handed, hitting a
		// leaf instead of a log, a client-side level, and a wall of logs with no leaves.
		tree(level, BASE, 5);
		player.setShiftKeyDown(false);
		assertUntouched(level, BASE);
		player.setShiftKeyDown(true);
		player.setItemSlot(EquipmentSlot.MAINHAND, ItemStack.EMPTY);
		assertUntouched(level, BASE);
		player.setItemSlot(EquipmentSlot.MAINHAND, axe);
		assertUntouched(level, BASE.offset(1, 4, 0));
		Level client = new Level(true);
		tree(client, BASE, 5);
		assertUntouched(client, BASE);
		ServerLevel wall = new ServerLevel();
		for (int x = -1; x <= 1; x++) {
			for (int y = 0; y < 3; y++) {
				wall.setBlockAndUpdate(BASE.offset(x, y, 0), Blocks.OAK_LOG.defaultBlockState());
			}
		}
		assertUntouched(wall, BASE);
	}

	@Test
	void sneakingWithAnAxeDividesTheProgressOnATreeLogByItsLogCount() {
		tree(level, BASE, 5);
		BlockPos lone = BASE.offset(20, 0, 0);
		level.setBlockAndUpdate(lone, Blocks.OAK_LOG.defaultBlockState());
		float loneLog = progress(lone);
		player.setShiftKeyDown(false);
		float standing = progress(BASE);
		assertEquals(loneLog, standing);
		player.setShiftKeyDown(true);
		// The stub gives hardness 2 a progress of 1/60 per tick, so sneaking on the 5-log tree
		// must give 1/300.
		assertEquals(standing / 5, progress(BASE));
	}

	@Test
	void treeSizesAreKeptForHalfASecondOrUntilTheCacheIsCleared() throws InterruptedException {
		tree(level, BASE, 5);
		assertEquals(5, TreeSizeCache.getTreeLogCount(level, BASE, player));
		// Replacing the top log while a count is cached: 100 ms later 5 still returns, after
		// clearing it is 4, and past 600 ms a second replacement shows.
		level.setBlockAndUpdate(BASE.offset(0, 4, 0), Blocks.OAK_LEAVES.defaultBlockState());
		Thread.sleep(100);
		assertEquals(5, TreeSizeCache.getTreeLogCount(level, BASE, player));
		TreeSizeCache.clearCache();
		assertEquals(4, TreeSizeCache.getTreeLogCount(level, BASE, player));
		level.setBlockAndUpdate(BASE.offset(0, 3, 0), Blocks.OAK_LEAVES.defaultBlockState());
		Thread.sleep(600);
		assertEquals(3, TreeSizeCache.getTreeLogCount(level, BASE, player));
	}

	/** A trunk with a 5 by 5 crown of leaves around its top and above it; returns the leaves. */
	private static List<BlockPos> tree(Level level, BlockPos base, int height) {
		// Logs go in first, so the crown loop, which fills only air, keeps the trunk where the
		// layers overlap. For height 5 that gives 75 - 2 = 73 leaves.
		for (int y = 0; y < height; y++) {
			level.setBlockAndUpdate(base.offset(0, y, 0), Blocks.OAK_LOG.defaultBlockState());
		}
		List<BlockPos> leaves = new ArrayList<>();
		for (int x = -2; x <= 2; x++) {
			for (int y = height - 2; y <= height; y++) {
				for (int z = -2; z <= 2; z++) {
					BlockPos pos = base.offset(x, y, z);
					if (level.getBlockState(pos).isAir()) {
						level.setBlockAndUpdate(pos, Blocks.OAK_LEAVES.defaultBlockState());
						leaves.add(pos);
					}
				}
			}
		}
		return leaves;
	}

	/** The game's side of a break: fires the event that the mod listens to. */
	private boolean breakBlock(Level level, BlockPos pos) {
		// Passes no block entity and returns the listeners' combined answer; true means the game
		// would go on to break pos.
		return PlayerBlockBreakEvents.BEFORE.invoker().beforeBlockBreak(level, player, pos, level.getBlockState(pos), null);
	}

	private float progress(BlockPos pos) {
		BlockState state = level.getBlockState(pos);
		return state.getBlock().getDestroyProgress(state, player, level, pos);
	}

	private void assertUntouched(Level level, BlockPos pos) {
		// Works on any level but always checks the test's own axe and that no entity was spawned.
		int logs = count(level, BlockTags.LOGS);
		int leaves = count(level, BlockTags.LEAVES);
		assertTrue(breakBlock(level, pos));
		assertEquals(logs, count(level, BlockTags.LOGS));
		assertEquals(leaves, count(level, BlockTags.LEAVES));
		assertEquals(0, axe.getDamageValue());
		assertTrue(level.getAllEntities().isEmpty());
	}

	private static int count(Level level, TagKey<Block> tag) {
		int count = 0;
		for (int x = -8; x <= 12; x++) {
			for (int y = 60; y <= 80; y++) {
				for (int z = -8; z <= 8; z++) {
					if (level.getBlockState(new BlockPos(x, y, z)).is(tag)) {
						count++;
					}
				}
			}
		}
		return count;
	}
}
