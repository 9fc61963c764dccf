// Stand-in for the Bukkit API (not served here): a few of the game's materials.
package org.bukkit;

public enum Material {
    AIR, CAVE_AIR, VOID_AIR, DIRT, STONE, COBBLESTONE, OAK_LOG, OAK_PLANKS, STICK, COAL, TORCH, RAW_IRON,
    IRON_INGOT, GOLD_INGOT, DIAMOND, DIAMOND_SWORD, NETHERITE_CHESTPLATE;

    public boolean isAir() {
        return this == AIR || this == CAVE_AIR || this == VOID_AIR;
    }
}
