// Stand-in for the UltimateShop API (not served here): sell prices from the shop entries of shops.yml.
package cn.superiormc.ultimateshop.api;

import cn.superiormc.ultimateshop.UltimateShop;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class ShopHelper {
    private ShopHelper() {
    }

    /**
     * Each entry that sells one of the items' materials, with its sell price times amount.
     */
    public static SellResult getSellPrices(ItemStack[] items, Player player, int amount) {
        Map<ShopEntry, BigDecimal> prices = new HashMap<>();
        ConfigurationSection entries = UltimateShop.getItems();
        for (String key : entries == null ? Set.<String>of() : entries.getKeys(false)) {
            ConfigurationSection entry = entries.getConfigurationSection(key);
            for (ItemStack item : items)
                if (item.getType().name().equalsIgnoreCase(entry.getString("material", "")))
                    prices.put(new ShopEntry(entry), new BigDecimal(entry.getString("sell-price", "0")).multiply(BigDecimal.valueOf(amount)));
        }
        return new SellResult(prices);
    }
}
