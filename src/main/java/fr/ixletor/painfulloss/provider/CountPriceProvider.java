/*
 * Prices every item at its stack size, so a stack is worth the number of items it holds; it is the
 * only provider shown whose isCountBased returns true.
 */
package fr.ixletor.painfulloss.provider;

import java.util.List;
import java.util.Optional;

import javax.annotation.Nullable;

import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class CountPriceProvider extends PriceProvider{
    @Override
    public String getName() {
        return "Count";
    }

    @Override
    public Optional<Double> getProviderPrice(ItemStack stack, @Nullable Player player) {
        return Optional.of((double) stack.getAmount());
    }

    @Override
    public Optional<Double> getProviderPrices(List<ItemStack> stack, @org.jetbrains.annotations.Nullable Player player) {
        // Sums the raw amounts: stacks of 3 and 5 give 8.0, and an empty list gives Optional of
        // 0.0, not empty.
        return Optional.of(stack.stream().mapToDouble(ItemStack::getAmount).sum());
    }

    @Override
    public boolean isCountBased() {
        return true;
    }
}
