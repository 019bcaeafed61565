/* Stand-in for Minecraft's Item: a kind of item, with its durability and its tags. */
package net.minecraft.world.item;

import java.util.Set;

import net.minecraft.tags.TagKey;

public class Item {
	final int maxDamage;
	final Set<TagKey<Item>> tags;

	@SafeVarargs
	public Item(int maxDamage, TagKey<Item>... tags) {
		this.maxDamage = maxDamage;
		this.tags = Set.of(tags);
	}
}
