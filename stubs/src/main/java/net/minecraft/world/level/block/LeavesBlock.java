/* Stand-in for Minecraft's LeavesBlock: leaves, which are persistent when a player placed them. */
package net.minecraft.world.level.block;

import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.block.state.properties.Property;

public class LeavesBlock extends Block {
	public static final Property<Boolean> PERSISTENT = new Property<>();

	public LeavesBlock(float hardness) {
		super(hardness, BlockTags.LEAVES);
		defaultState = defaultState.setValue(PERSISTENT, false);
	}
}
