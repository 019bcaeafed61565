/* Stand-in for Minecraft's Items: the axe that the example and the tests hold. */
package net.minecraft.world.item;

import net.minecraft.tags.ItemTags;

public final class Items {
	public static final Item IRON_AXE = new Item(250, ItemTags.AXES);

	private Items() {}
}
