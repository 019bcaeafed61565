/* Stand-in for Minecraft's BlockGetter: whatever blocks can be read from; the mixin needs a Level. */
package net.minecraft.world.level;

public interface BlockGetter {
}
