/* Stand-in for Minecraft's EquipmentSlot: the slot the mod charges the axe in. */
package net.minecraft.world.entity;

public enum EquipmentSlot {
	MAINHAND
}
