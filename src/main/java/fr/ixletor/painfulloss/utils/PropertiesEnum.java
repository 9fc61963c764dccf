/*
 * Maps each plugin setting to its config path and reads it from the plugin's current config on
 * every call. Only getString applies the per-constant fallback when the path is unset, while
 * getBoolean and getDouble use the config library's own defaults of false and 0.
 */
package fr.ixletor.painfulloss.utils;

import fr.ixletor.painfulloss.PainfulLoss;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import lombok.Getter;

@Getter
public enum PropertiesEnum {
    LOCALE("locale",PainfulLoss.DEFAULT_LOCALE_TAG),
    DEBUG("debug","false"),
    PRICE_PROVIDER("priceProvider"),
    ENCHANT_ENABLED("estimation.enchant.enabled"),
    ENCHANT_DEFAULT_PER_LEVEL("estimation.enchant.default_per_level"),
    ECONOMY_PROVIDER("economyProvider","Vault"),
    RECIPE_COST_IF_NO_PRICE_FOUND("recipeCostIfNoPriceFound","false")
    ;

    private final String path;
    /**
     * Stays null for constants built with only a path, so getString returns null when they are
     * unset.
     */
    private String fallback = null;

    PropertiesEnum(String path) {
        this.path = path;
    }
    PropertiesEnum(String path, String fallback) {
        this.path = path;
        this.fallback = fallback;
    }

    public String getString() {
        String value = PainfulLoss.getInstance().getConfig().getString(this.getPath());
        return value == null ? fallback : value;
    }

    public boolean getBoolean(){
        return PainfulLoss.getInstance().getConfig().getBoolean(this.getPath());
    }

    public Double getDouble(){
        return PainfulLoss.getInstance().getConfig().getDouble(this.getPath());
    }

    public static Map<String, Double> getEnchantConfigTable() {
        Map<String, Double> enchantConfig = new HashMap<>();
        // Only direct children of the table section are read, and keys keep the case they were
        // written in.
        Set<String> keys = PainfulLoss.getInstance().getConfig().getConfigurationSection("estimation.enchant.table").getKeys(false);
        for(String key : keys) {
            // A value that is not a number is stored as 0.
            enchantConfig.put(key, PainfulLoss.getInstance().getConfig().getDouble("estimation.enchant.table." + key, 0));
        }
        return enchantConfig;
    }
}
