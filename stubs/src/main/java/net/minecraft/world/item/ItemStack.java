/* Stand-in for Minecraft's ItemStack: one item that wears with use and breaks at its max damage. */
package net.minecraft.world.item;

import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;

public final class ItemStack {
	public static final ItemStack EMPTY = new ItemStack(null);

	private final Item item;
	private int count;
	private int damage;

	public ItemStack(Item item) {
		this.item = item;
		this.count = item == null ? 0 : 1;
	}

	public Item getItem() {
		return item;
	}

	public boolean isEmpty() {
		return count == 0;
	}

	public boolean is(TagKey<Item> tag) {
		return !isEmpty() && item.tags.contains(tag);
	}

	public int getMaxDamage() {
		return item.maxDamage;
	}

	public int getDamageValue() {
		return damage;
	}

	public void setDamageValue(int damage) {
		this.damage = damage;
	}

	/**
	 * Adds the amount for any entity, unlike the game, which spares creative players and applies
	 * Unbreaking.
	 */
	public void hurtAndBreak(int amount, Entity entity, EquipmentSlot slot) {
		damage += amount;
		if (damage >= getMaxDamage()) {
			count = 0;
		}
	}
}
