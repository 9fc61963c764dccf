// Stand-in for the UltimateShop plug-in (not served here): reads plugins/UltimateShop/shops.yml when enabled,
// "items:" then one entry each, with material, sell-price and economy-plugin.
package cn.superiormc.ultimateshop;

import java.io.File;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.plugin.java.JavaPlugin;

public class UltimateShop extends JavaPlugin {
    private static ConfigurationSection items;

    @Override
    public void onEnable() {
        items = ConfigurationSection.load(new File(getDataFolder(), "shops.yml")).getConfigurationSection("items");
    }

    public static ConfigurationSection getItems() {
        return items;
    }
}
