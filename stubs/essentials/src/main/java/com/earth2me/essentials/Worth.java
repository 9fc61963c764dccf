// Stand-in for EssentialsX (not served here): the worth table of plugins/Essentials/worth.yml, "worth:" then
// lower-case material names and their unit prices.
package com.earth2me.essentials;

import java.io.File;
import java.math.BigDecimal;
import java.util.Locale;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.inventory.ItemStack;

public class Worth {
    private final ConfigurationSection config;

    public Worth(File dataFolder) {
        config = ConfigurationSection.load(new File(dataFolder, "worth.yml"));
    }

    /**
     * The unit price of the stack's material, or null when it has no worth.
     */
    public BigDecimal getPrice(IEssentials ess, ItemStack itemStack) {
        String price = config.getString("worth." + itemStack.getType().name().toLowerCase(Locale.ROOT));
        return price == null ? null : new BigDecimal(price);
    }
}
