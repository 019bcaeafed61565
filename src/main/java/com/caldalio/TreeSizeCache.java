/*
 * Works out how many logs a sneak-and-axe break at a position would fell, using the same leaf
 * probe and log flood-fill as the harvester. Every case that would not trigger a harvest returns
 * 1. Counts are kept per position for 500 ms in a static concurrent map shared by all callers.
 * Entries are replaced on a miss and are removed only by clearCache, never on expiry.
 */
package com.caldalio;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public final class TreeSizeCache {

	/**
	 * Keyed by the packed coordinates from BlockPos.asLong, with no level in the key.
	 */
	private static final ConcurrentHashMap<Long, CachedTreeSize> CACHE = new ConcurrentHashMap<>();
	/**
	 * An entry older than this many milliseconds, strictly, is recomputed.
	 */
	private static final long CACHE_DURATION_MS = 500; // 0.5 seconds
	private static final int MAX_BLOCKS = 256;
	private static final int MAX_SEARCH_DISTANCE = 32;
	private static final int LEAF_SEARCH_RADIUS = 6;
	private static final int LEAF_SEARCH_HEIGHT = 12;

	private TreeSizeCache() {}

	private static final class CachedTreeSize {
		private final int logCount;
		private final long timestamp;

		private CachedTreeSize(int logCount) {
			this.logCount = logCount;
			// The age is measured from construction, so each put resets the window.
			this.timestamp = System.currentTimeMillis();
		}

		private boolean isExpired() {
			return System.currentTimeMillis() - timestamp > CACHE_DURATION_MS;
		}
	}

	/**
	 * Get the number of logs in a tree at the given position
	 * Uses caching to avoid recalculating on repeated calls
	 */
	public static int getTreeLogCount(Level level, BlockPos pos, Player player) {
		// Don't count unless shift is held
		if (!player.isShiftKeyDown()) {
			// Returning 1 stands for breaking only the single block.
			return 1;
		}

		// Check if holding axe
		ItemStack heldItem = player.getMainHandItem();
		if (!heldItem.is(ItemTags.AXES)) {
			return 1;
		}

		BlockState state = level.getBlockState(pos);
		
		// The leaf probe runs before the cache lookup, so a cache hit still pays for up to 2197
		// block reads.
		if (state.is(BlockTags.LOGS) && hasLeavesNearby(level, pos)) {
			long posKey = pos.asLong();
			
			// Check cache first
			CachedTreeSize cached = CACHE.get(posKey);
			// An expired entry is not removed here; the put below replaces it.
			if (cached != null && !cached.isExpired()) {
				return cached.logCount;
			}

			// Calculate tree size
			int logCount = countTreeLogs(level, pos);
			
			// Cache the result
			CACHE.put(posKey, new CachedTreeSize(logCount));
			
			return logCount;
		}

		return 1;
	}

	/**
	 * Check if a log is part of a tree
	 */
	private static boolean hasLeavesNearby(Level level, BlockPos logPos) {
		// Uses the same box as isPartOfTree: a 13 by 13 area from the log's level up to 12 blocks
		// above.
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
	 * Count connected logs in the tree
	 */
	private static int countTreeLogs(Level level, BlockPos startPos) {
		Set<BlockPos> connectedLogs = new HashSet<>();
		LinkedList<BlockPos> logQueue = new LinkedList<>();
		Set<BlockPos> logVisited = new HashSet<>();
		
		logQueue.add(startPos);
		logVisited.add(startPos);

		// Find connected logs
		while (!logQueue.isEmpty() && connectedLogs.size() < MAX_BLOCKS) {
			BlockPos current = logQueue.poll();
			BlockState currentState = level.getBlockState(current);
			
			int distance = Math.abs(current.getX() - startPos.getX()) +
						  Math.abs(current.getY() - startPos.getY()) +
						  Math.abs(current.getZ() - startPos.getZ());
			
			if (distance > MAX_SEARCH_DISTANCE) continue;
			
			if (currentState.is(BlockTags.LOGS)) {
				connectedLogs.add(current);
				
				for (int dx = -1; dx <= 1; dx++) {
					for (int dy = -1; dy <= 1; dy++) {
						for (int dz = -1; dz <= 1; dz++) {
							if (dx == 0 && dy == 0 && dz == 0) continue;
							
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

		// The result is at least 1. This count includes the starting log, which the harvester
		// leaves for the normal break.
		return Math.max(1, connectedLogs.size());
	}

	/**
	 * Clear all cache entries
	 */
	public static void clearCache() {
		// Empties the shared map for every caller at once.
		CACHE.clear();
	}
}
