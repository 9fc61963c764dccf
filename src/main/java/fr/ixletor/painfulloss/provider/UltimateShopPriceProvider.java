/*
 * Reads sell prices from UltimateShop through reflection. Reflect.resolve looks up
 * ShopHelper.getSellPrices and the result's getResultMap once, and priceFor calls them for each
 * item. It sums only the entries whose economy-plugin setting matches the configured economy
 * provider. reload reads that provider name and also clears the inherited price cache; the
 * constructor runs it first. When resolution fails, the provider reports not ready, and every
 * lookup throws inside getProviderPrice and returns empty.
 */
package fr.ixletor.painfulloss.provider;

import fr.ixletor.painfulloss.PainfulLoss;
import fr.ixletor.painfulloss.utils.PropertiesEnum;

import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.util.Map;
import java.util.Optional;
import java.util.logging.Level;

import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;
import org.jetbrains.annotations.Nullable;

/**
 * Price provider hook for UltimateShop using its API:
 * cn.superiormc.ultimateshop.api.ShopHelper#getSellPrices(ItemStack[], Player, int)
 *
 * Uses reflection so the build has no compile-time dependency on UltimateShop.
 */
public class UltimateShopPriceProvider extends PriceProvider {

    // Cache for reflective members
    private final Reflect reflect;
    private String economyProvider;
    private boolean ready = true;

    public UltimateShopPriceProvider(Plugin plugin) {
        // reload runs before resolution, so economyProvider is set even when the API is missing.
        this.reload();
        this.reflect = Reflect.resolve(plugin);
        if(this.reflect == null) {
            this.ready = false;
            PainfulLoss.log(Level.WARNING, "UltimateShop API not found");
        }
    }

    @Override
    public String getName() {
        return "UltimateShop";
    }

    @Override
    public boolean isReady() {
        return this.ready;
    }

    @Override
    public Optional<Double> getProviderPrice(ItemStack stack, @Nullable Player player) {
        try {
            // getPrice passes a one-unit stack, so this is a per-unit sell price. A null reflect
            // throws here and ends in the catch.
            double price = this.reflect.priceFor(stack, player, economyProvider);
            return price > 0 ? Optional.of(price) : Optional.empty();
        } catch (Exception e) {
            return Optional.empty();
        }
    }

    @Override
    public void reload() {
        super.reload();
        this.economyProvider = PropertiesEnum.ECONOMY_PROVIDER.getString();
    }

    /**
     * Small holder for resolved reflective handles
     */
    static final class Reflect {
        private static final String SHOPHELPER_CLASSNAME = "cn.superiormc.ultimateshop.api.ShopHelper";

        final Method getSellPrices; // static getSellPrices(ItemStack[], Player, int)
        final Method getResultMap; // instance getResultMap() on the result of getSellPrices

        private Reflect(Method sellPrices, Method resultMap) {
            this.getSellPrices = sellPrices;
            this.getResultMap = resultMap;
        }

        static Reflect resolve(Plugin plugin) {
            try {
                ClassLoader cl = plugin.getClass().getClassLoader();
                // Passing false loads the class without running its static initialisers. A missing
                // class or method ends in the catch and returns null.
                Class<?> c = Class.forName(SHOPHELPER_CLASSNAME, false, cl);
                Method gp = c.getMethod("getSellPrices", ItemStack[].class, Player.class, int.class);
                // Resolve result class and its getResultMap()
                Class<?> resultClass = gp.getReturnType();
                Method getMap = resultClass.getMethod("getResultMap");
                return new Reflect(gp, getMap);
            } catch (Exception ex) {
                return null;
            }
        }

        double priceFor(ItemStack item, Player player, String economyProvider) throws Exception {
            if(item == null || item.getType().isAir() || item.getAmount() <= 0)
                return 0;
            // Call ShopHelper.getSellPrices(new ItemStack[]{stack}, player, amount)
            Object result = getSellPrices.invoke(null, new ItemStack[]{ item }, player, item.getAmount());
            double total = 0;
            if(result == null)
                return total;
            @SuppressWarnings("unchecked")
            Map<Object, BigDecimal> map = (Map<Object, BigDecimal>) getResultMap.invoke(result);
            if(map == null || map.isEmpty())
                return total;
            // Resolve nested classes lazily
            if(getSingleSection == null) {
                // Both methods are taken from the first key's class and its section's class, then
                // reused for every later key and call.
                Object anyKey = map.keySet().iterator().next();
                getSingleSection = anyKey.getClass().getMethod("getSingleSection");
                Object sec = getSingleSection.invoke(anyKey);
                sectionGetString = sec.getClass().getMethod("getString", String.class, String.class);
            }

            for(Map.Entry<Object, BigDecimal> entry : map.entrySet()) {
                Object section = getSingleSection.invoke(entry.getKey());
                // The default "" applies when the key is missing. The comparison ignores case, and
                // a null economyProvider matches no entry, giving a total of 0.
                String economyPlugin = String.valueOf(sectionGetString.invoke(section, "economy-plugin", ""));
                if(!economyPlugin.equalsIgnoreCase(economyProvider))
                    continue;

                BigDecimal value = entry.getValue();
                // Matching entries add together, and null values are skipped.
                if(value != null)
                    total += value.doubleValue();
            }
            return total;
        }

        // Cached nested lookups
        Method getSingleSection; // getSingleSection() on the result map keys
        Method sectionGetString; // getString(String,String) on the returned section
    }
}
