/*
 * Estimates what items are worth in two separate ways: a market price from the plugin's price
 * provider, and an enchantment value from per-level rates in the config. The ItemStack[] and List
 * overloads sum the single-item result over each element, and the Player overloads pass in the
 * whole inventory contents.
 */
package fr.ixletor.painfulloss.utils;

import fr.ixletor.painfulloss.PainfulLoss;

import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class PriceCalculator {

    private PriceCalculator() {

    }

    public static Double estimate(Player player) {
        return estimate(player.getInventory().getContents(), player);
    }

    public static Double estimate(ItemStack[] items, Player player) {
        double rs = 0;
        for (ItemStack item : items) {
            rs += estimate(item, player);
        }
        return rs;
    }

    public static Double estimate(List<ItemStack> items, Player player) {
        return items.stream().mapToDouble(x -> estimate(x, player)).sum();
    }

    /**
     * An item the provider has no price for adds 0 to any sum.
     */
    public static Double estimate(ItemStack item, Player player) {
        return PainfulLoss.getPriceProvider().getPrice(item, player).orElse(0D);
    }

    public static Double enchantEstimate(Player player) {
        return enchantEstimate(player.getInventory().getContents());
    }

    public static Double enchantEstimate(ItemStack[] items) {
        double rs = 0;
        for (ItemStack item : items) {
            rs += enchantEstimate(item);
        }
        return rs;
    }

    public static Double enchantEstimate(List<ItemStack> items) {
        return items.stream().mapToDouble(PriceCalculator::enchantEstimate).sum();
    }

    public static Double enchantEstimate(ItemStack item) {
        // Empty inventory slots are null, so they, air and unenchanted items all count as 0.
        if(item == null || item.getType() == Material.AIR || item.getEnchantments().isEmpty()) {
            return 0D;
        }
        double total = 0D;
        double defaultRate = PropertiesEnum.ENCHANT_DEFAULT_PER_LEVEL.getDouble();
        Map<String, Double> tableEnchant = PropertiesEnum.getEnchantConfigTable();
        Map<Enchantment, Integer> enchants = item.getEnchantments();
        // Per-level rate from the config table, falling back to the default rate
        for(Map.Entry<Enchantment, Integer> e : enchants.entrySet()){
            // The plain part of the enchantment key is upper-cased, so sharpness becomes
            // SHARPNESS, and a table key matches only if it is written in upper case.
            String enchantKey = e.getKey().getKey().getKey().toUpperCase(Locale.ROOT);
            // Example: a rate of 2.0 for SHARPNESS at level 3 adds 6.0 to the total.
            total += tableEnchant.getOrDefault(enchantKey, defaultRate) * e.getValue();
        }
        return total;
    }

}
