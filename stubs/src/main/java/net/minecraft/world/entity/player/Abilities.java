/* Stand-in for Minecraft's Abilities: instabuild is set for a player in creative. */
package net.minecraft.world.entity.player;

public class Abilities {
	public boolean instabuild;
}
