// Stand-in for the UltimateShop API (not served here): one shop entry, keyed in a SellResult.
package cn.superiormc.ultimateshop.api;

import org.bukkit.configuration.ConfigurationSection;

public class ShopEntry {
    private final ConfigurationSection section;

    ShopEntry(ConfigurationSection section) {
        this.section = section;
    }

    public ConfigurationSection getSingleSection() {
        return section;
    }
}
