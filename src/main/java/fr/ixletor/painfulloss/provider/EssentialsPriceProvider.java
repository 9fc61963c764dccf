/*
 * Looks up per-item prices in the Essentials worth table, which is fetched once from the plugin at
 * construction and reused for every lookup. Only a positive price counts. An empty or null stack,
 * a null, zero or negative price and any thrown exception all become an empty Optional, so the
 * base class can try recipe costs or mark the material as unpriced.
 */
package fr.ixletor.painfulloss.provider;

import com.earth2me.essentials.IEssentials;
import com.earth2me.essentials.Worth;

import java.math.BigDecimal;
import java.util.Optional;

import javax.annotation.Nullable;

import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class EssentialsPriceProvider extends PriceProvider {
    private final IEssentials plugin;
    private final Worth worth;
    private boolean ready = false;

    public EssentialsPriceProvider(IEssentials plugin) {
        this.plugin = plugin;
        this.worth = plugin.getWorth();
        // The provider is marked ready only after getWorth returns; if that call throws, the
        // constructor fails and no instance exists.
        this.ready = true;
    }

    @Override
    public String getName() {
        return "Essentials";
    }

    @Override
    public Optional<Double> getProviderPrice(ItemStack stack, @Nullable Player player) {
        if(stack == null || stack.getAmount() <= 0)
            return Optional.empty();

        try {
            BigDecimal price = worth.getPrice(plugin, stack);
            if(price == null)
                return Optional.empty();
            if(price.doubleValue() <= 0)
                return Optional.empty();
            return Optional.of(price.doubleValue());
        } catch (Exception e) {
            return Optional.empty();
        }
    }

    @Override
    public boolean isReady() {
        return ready;
    }
}
