/* Stand-in for Minecraft's ItemTags: the item tag the mod reads. */
package net.minecraft.tags;

import net.minecraft.world.item.Item;

public final class ItemTags {
	public static final TagKey<Item> AXES = new TagKey<>("axes");

	private ItemTags() {}
}
