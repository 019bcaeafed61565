/* Stand-in for Minecraft's TagKey: names a tag of blocks or items. */
package net.minecraft.tags;

public record TagKey<T>(String location) {
}
