/*
 * Fells a whole tree when a sneaking player breaks a log with an axe, working only on the server
 * side. The break callback checks sneak, axe and log tag, then isPartOfTree looks for leaves above
 * the log. harvestTree flood-fills connected logs and asks findTreeLeaves to grow a leaf set
 * outward from them; a leaf is kept only when findNearestLog says its closest log is one of those
 * logs. The combined set is trimmed to the axe's remaining durability, then drops are spawned and
 * blocks destroyed. The starting log is left for the normal break, and no state is kept between
 * breaks.
 */
package com.caldalio;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.Set;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.LeavesBlock;
import net.minecraft.world.level.block.state.BlockState;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CaldaLio implements ModInitializer {
	public static final String MOD_ID = "caldalio";
	public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);
	/**
	 * Applied separately to logs and to leaves, so one harvest gathers at most 256 logs plus 256
	 * leaves.
	 */
	private static final int MAX_BLOCKS = 256;
	/**
	 * Manhattan distance from the broken log; for example, a log at offset (10, 20, 3) is 33 away
	 * and is not taken.
	 */
	private static final int MAX_SEARCH_DISTANCE = 32;
	/**
	 * The leaf probe covers a 13 by 13 column centred on the log, reaching from the log's level up
	 * to LEAF_SEARCH_HEIGHT above it.
	 */
	private static final int LEAF_SEARCH_RADIUS = 6;
	private static final int LEAF_SEARCH_HEIGHT = 12;
	/**
	 * Half-width of the cube searched around each leaf candidate, which is 15 × 15 × 15 = 3375
	 * block reads per candidate.
	 */
	private static final int NEAREST_LOG_RADIUS = 7;

	@Override
	public void onInitialize() {
		LOGGER.info("Smart Tree Harvester 26.3 Fabric initialized!");
		
		// Register the tree harvesting event - only when Shift is held
		PlayerBlockBreakEvents.BEFORE.register(
			(level, player, pos, state, blockEntity) -> {
				// Harvesting runs only on the server; on the client the callback falls through and
				// allows the break.
				if (!level.isClientSide()) {
					// Only activate if player is holding Shift
					if (!player.isShiftKeyDown()) {
						// Every path returns true, so this callback never cancels a break and only
						// adds extra blocks to it.
						return true;
					}

					// GET ITEM FROM MAIN HAND
					ItemStack heldItem = player.getMainHandItem();
					
					// Only axes harvest whole trees
					if (!heldItem.is(ItemTags.AXES)) {
						return true;
					}
					
					if (state.is(BlockTags.LOGS)) {
						// The leaf probe comes after the cheap tag checks, because it may read up
						// to 13 × 13 × 13 = 2197 blocks.
						if (isPartOfTree(level, pos)) {
							// This runs before the normal break, so the starting log is still in
							// the world and seeds the flood-fill.
							harvestTree(level, player, pos, heldItem);
							return true;  // Let original break too
						}
					}
				}
				
				return true;
			}
		);
		
		LOGGER.info("Smart Tree Harvester 26.3 Fabric event registered!");
	}

	/**
	 * Check if a log is part of a tree by looking for leaves nearby
	 */
	private boolean isPartOfTree(Level level, BlockPos logPos) {
		// Stops at the first leaf found. Leaves below the log's own level never count.
		for (int x = -LEAF_SEARCH_RADIUS; x <= LEAF_SEARCH_RADIUS; x++) {
			for (int y = 0; y <= LEAF_SEARCH_HEIGHT; y++) {
				for (int z = -LEAF_SEARCH_RADIUS; z <= LEAF_SEARCH_RADIUS; z++) {
					BlockPos checkPos = logPos.offset(x, y, z);
					BlockState state = level.getBlockState(checkPos);
					if (state.is(BlockTags.LEAVES)) {
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * Harvest entire tree, limited by the axe's remaining durability
	 */
	private void harvestTree(Level level, Player player, BlockPos startPos, ItemStack axe) {
		// Block.getDrops needs a ServerLevel, so any other level makes the harvest do nothing.
		if (!(level instanceof ServerLevel serverLevel)) {
			return;
		}

		Set<BlockPos> connectedLogs = new HashSet<>();
		LinkedList<BlockPos> logQueue = new LinkedList<>();
		// Records every position already tested, log or not, so each neighbour's block state is
		// read only once.
		Set<BlockPos> logVisited = new HashSet<>();
		
		logQueue.add(startPos);
		logVisited.add(startPos);

			// Find connected logs
		while (!logQueue.isEmpty() && connectedLogs.size() < MAX_BLOCKS) {
			// The cap is checked before each poll, so the loop stops as soon as 256 logs are
			// collected.
			BlockPos current = logQueue.poll();
			BlockState currentState = level.getBlockState(current);
			
			int distance = Math.abs(current.getX() - startPos.getX()) +
				 Math.abs(current.getY() - startPos.getY()) +
				 Math.abs(current.getZ() - startPos.getZ());
			// Positions past the distance limit are dropped after polling, so their own neighbours
			// are never explored.
			if (distance > MAX_SEARCH_DISTANCE) {
				continue;
			}
			
			if (currentState.is(BlockTags.LOGS)) {
				connectedLogs.add(current);

					// Uses all 26 neighbours, including diagonals, so branches that touch only at
					// an edge or corner still join the trunk.
					for (int dx = -1; dx <= 1; dx++) {
					for (int dy = -1; dy <= 1; dy++) {
						for (int dz = -1; dz <= 1; dz++) {
							if (dx == 0 && dy == 0 && dz == 0) {
								continue;
							}
							
							BlockPos neighbor = current.offset(dx, dy, dz);
							if (!logVisited.contains(neighbor)) {
								logVisited.add(neighbor);
								if (level.getBlockState(neighbor).is(BlockTags.LOGS)) {
									logQueue.add(neighbor);
								}
							}
						}
					}
				}
			}
		}

		// Find associated leaves
		Set<BlockPos> connectedLeaves = findTreeLeaves(level, connectedLogs);

		// Combine all blocks to harvest (logs + leaves)
		Set<BlockPos> toHarvest = new HashSet<>();
		toHarvest.addAll(connectedLogs);
		toHarvest.addAll(connectedLeaves);
		// Removing the start keeps it out of the durability count; the normal break handles it.
		toHarvest.remove(startPos); // Will be broken by vanilla

		// Check durability - count LOGS ONLY (not leaves)
		int logsToBreak = 0;
		for (BlockPos pos : toHarvest) {
			if (level.getBlockState(pos).is(BlockTags.LOGS)) {
				logsToBreak++;
			}
		}

		// Calculate remaining durability
		int remainingDurability = axe.getMaxDamage() - axe.getDamageValue();
		
		// Limit harvest if not enough durability
		int durabilityUsed = 0;
		// With 30 logs and 10 durability left, the first 10 logs in HashSet iteration order are
		// kept, and every leaf is kept. That order is unspecified, so which logs survive does not
		// follow height or distance.
		if (logsToBreak > remainingDurability) {
			// Harvest as many logs as durability allows
			int logsHarvested = 0;
			Set<BlockPos> limitedHarvest = new HashSet<>();
			
			for (BlockPos pos : toHarvest) {
				BlockState state = level.getBlockState(pos);
				if (state.is(BlockTags.LOGS)) {
					if (logsHarvested < remainingDurability) {
						limitedHarvest.add(pos);
						logsHarvested++;
					}
				} else {
					// Always include leaves
					limitedHarvest.add(pos);
				}
			}
			
			toHarvest = limitedHarvest;
			// The axe is charged one point per log kept; leaves cost nothing.
			durabilityUsed = logsHarvested;
		} else {
			// We have enough durability to harvest everything
			durabilityUsed = logsToBreak;
		}

		// Break and drop blocks
		for (BlockPos pos : toHarvest) {
			// The state is read again so that drops match what is at the position now.
			BlockState state = level.getBlockState(pos);
			
			// Skip already broken blocks
			if (state.isAir()) continue;
			
			// Spawn drops
			Block.getDrops(state, serverLevel, pos, null, player, axe)
				.forEach(stack -> {
						// Each stack spawns at the centre of its block. The axe is passed to
						// getDrops as the tool, and destroyBlock is then called with drops off so
						// items are not produced twice.
						ItemEntity itemEntity = new ItemEntity(
							level, 
							pos.getX() + 0.5, 
							pos.getY() + 0.5, 
							pos.getZ() + 0.5, 
							stack
						);
						level.addFreshEntity(itemEntity);
					});
			
			// Destroy block (don't drop, we already did)
			level.destroyBlock(pos, false, player);
		}

		// Damage item based on logs actually harvested
		if (durabilityUsed > 0 && !player.getAbilities().instabuild) {
			// Damage the axe for the number of logs we could harvest
			axe.hurtAndBreak(durabilityUsed, player, EquipmentSlot.MAINHAND);
		}
	}

	/**
	 * Find leaves connected to the tree logs
	 */
	private Set<BlockPos> findTreeLeaves(Level level, Set<BlockPos> treeLogs) {
		// visited covers queued positions and is kept apart from leaves, so each non-log position
		// is examined at most once.
		Set<BlockPos> leaves = new HashSet<>();
		Set<BlockPos> visited = new HashSet<>();
		LinkedList<BlockPos> queue = new LinkedList<>();

		// Start from positions adjacent to logs
		for (BlockPos logPos : treeLogs) {
			for (int dx = -1; dx <= 1; dx++) {
				for (int dy = -1; dy <= 1; dy++) {
					for (int dz = -1; dz <= 1; dz++) {
						if (dx == 0 && dy == 0 && dz == 0) {
							continue;
						}
						
						BlockPos neighbor = logPos.offset(dx, dy, dz);
						// Trunk positions are never queued, so the leaf flood cannot step back
						// into the logs.
						if (!visited.contains(neighbor) && !treeLogs.contains(neighbor)) {
							queue.add(neighbor);
							visited.add(neighbor);
						}
					}
				}
			}
		}

		// Stops once 256 leaves are accepted. Candidates still queued at that point are ignored.
		while (!queue.isEmpty() && leaves.size() < MAX_BLOCKS) {
			BlockPos current = queue.poll();
			BlockState state = level.getBlockState(current);
			
			// Non-leaf blocks are dropped without expanding, so the flood moves only through
			// leaves.
			if (state.is(BlockTags.LEAVES)) {
				// Skip persistent leaves (player-placed)
				if (state.getBlock() instanceof LeavesBlock && 
					state.getValue(LeavesBlock.PERSISTENT)) {
					// Persistent leaves are neither collected nor expanded, so they also block the
					// flood.
					continue;
				}

					// Only include leaves that are connected to the TARGET tree
					BlockPos nearestLog = findNearestLog(level, current, NEAREST_LOG_RADIUS);
					if (nearestLog == null || !treeLogs.contains(nearestLog)) {
						// This leaf belongs to a different tree, skip it
						continue;
					}

				// Only accepted leaves are expanded, so a skipped leaf also cuts off any leaves
				// reachable only through it.
				leaves.add(current);

					// Continue searching for connected leaves
				for (int dx = -1; dx <= 1; dx++) {
					for (int dy = -1; dy <= 1; dy++) {
						for (int dz = -1; dz <= 1; dz++) {
							if (dx == 0 && dy == 0 && dz == 0) {
								continue;
							}
							
							BlockPos neighbor = current.offset(dx, dy, dz);
							// Neighbours are marked visited when queued, so a leaf reached from
							// two sides is queued only once.
							if (!visited.contains(neighbor) && !treeLogs.contains(neighbor)) {
								visited.add(neighbor);
								queue.add(neighbor);
							}
						}
					}
				}
			}
		}

		return leaves;
	}

		/**
		 * Find nearest log from a position within a 3D radius
		 */
		private BlockPos findNearestLog(Level level, BlockPos pos, int radius) {
			// Stays null when no log lies inside the cube, and the caller reads null as "not this
			// tree".
			BlockPos nearest = null;
			double nearestDistance = Double.MAX_VALUE;

			for (int dx = -radius; dx <= radius; dx++) {
				for (int dy = -radius; dy <= radius; dy++) {
					for (int dz = -radius; dz <= radius; dz++) {
						BlockPos checkPos = pos.offset(dx, dy, dz);
						BlockState state = level.getBlockState(checkPos);
						// distSqr gives the squared distance; an offset of (1, 2, 2) gives 9.
						double distance = pos.distSqr(checkPos);
						// With strict less-than, a tie keeps the earlier position, meaning the
						// lowest dx, then dy, then dz.
						if (state.is(BlockTags.LOGS) && distance < nearestDistance) {
							nearestDistance = distance;
							nearest = checkPos;
						}
					}
				}
			}

			return nearest;
		}
}
