/* Stand-in for Minecraft's BlockEntity: the extra data of a block, which no block here has. */
package net.minecraft.world.level.block.entity;

public class BlockEntity {
}
