/*
 * Base for price sources: getPrice turns a subclass's per-unit price into a stack price and caches
 * each Material's unit price, so later lookups skip the provider. When no provider price exists
 * and the recipe fallback property is on, RecipePrice walks the server's recipes and prices each
 * ingredient by calling getPrice again, recursing down ingredient chains. The tested set marks
 * materials whose recipe search is in progress, which breaks cycles. reload empties the cache so
 * prices are fetched again.
 */
package fr.ixletor.painfulloss.provider;

import fr.ixletor.painfulloss.PainfulLoss;
import fr.ixletor.painfulloss.utils.PropertiesEnum;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.Nullable;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.CookingRecipe;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.Recipe;
import org.bukkit.inventory.RecipeChoice;
import org.bukkit.inventory.ShapedRecipe;
import org.bukkit.inventory.ShapelessRecipe;

public abstract class PriceProvider {

    /**
     * Holds the unit price per Material, keyed by type alone, so item meta never changes the
     * price; -1 marks a material already found to have no price.
     */
    private final Map<Material, BigDecimal> cachedPrices = new ConcurrentHashMap<>();
    /**
     * Materials whose recipe search is running right now, shared by the nested getPrice calls.
     */
    private final Set<Material> tested = Collections.newSetFromMap(new ConcurrentHashMap<>());

    public abstract String getName();

    protected abstract Optional<Double> getProviderPrice(ItemStack stack, @Nullable Player player);
    protected Optional<Double> getProviderPrices(List<ItemStack> stack, @Nullable Player player) {
        if(stack.isEmpty())
            return Optional.empty();
        return Optional.of(stack.stream().mapToDouble(x -> this.getProviderPrice(x, player).orElse(0.0)).sum());
    }

    public Optional<Double> getPrice(ItemStack item, @Nullable Player player) {
        if(item == null || item.getAmount() <= 0 || item.getType().isAir())
            return Optional.empty();

        // Works on a clone of amount 1, so the provider and the cache see a unit price and the
        // caller's stack is left untouched.
        ItemStack stack = item.clone();
        stack.setAmount(1);

        if (cachedPrices.containsKey(stack.getType())) {
            BigDecimal price = cachedPrices.get(stack.getType());
            // Cached prices are per unit: 2.5 cached for a stack of 4 returns 10.0, while the -1
            // marker returns empty.
            return price.doubleValue() > 0 ? Optional.of(price.doubleValue() * item.getAmount()) : Optional.empty();
        }

        PainfulLoss.debug("Item not cached : " + stack.getType().name() + " ! Searching for values.");

        Optional<Double> priceFromProvider =  getProviderPrice(stack, player);
        if(priceFromProvider.isPresent() && priceFromProvider.orElse(-1.0) > 0) {
            cachedPrices.put(stack.getType(), BigDecimal.valueOf(priceFromProvider.get()));
            PainfulLoss.debug("Found " + stack.getType().name() + " price in the "+ getName() +" provider for " + priceFromProvider.get() + "$ per unit.");

            return Optional.of(priceFromProvider.orElse(0.0) * item.getAmount());
        } else if(PropertiesEnum.RECIPE_COST_IF_NO_PRICE_FOUND.getBoolean()) {
            // add returns false when this material's recipe search is already running higher up
            // the call chain, so the loop stops here and returns empty without caching anything.
            if(!tested.add(stack.getType()))
                return Optional.empty();

            PainfulLoss.debug("Time to search components of " + stack.getType().name() + " !");
            try {
                RecipePrice recipePrice = new RecipePrice(stack.clone(), player);
                double priceFromIngredients = recipePrice.getLowestRecipePrice();
                if (priceFromIngredients > 0) {
                    PainfulLoss.debug("And the components total price for " + stack.getType().name() + " is " + priceFromIngredients + "$ !");
                    cachedPrices.put(stack.getType(), BigDecimal.valueOf(priceFromIngredients));
                    return Optional.of(priceFromIngredients * item.getAmount());
                }
            } finally {
                PainfulLoss.debug("Let's get back from " + stack.getType().name() + " after this search.");
                // Removing the mark in finally lets later lookups search again even if the recipe
                // walk throws.
                tested.remove(stack.getType());
            }
        }

        // Reached when neither the provider nor the recipes give a positive price; caching -1
        // stops repeat searches until reload.
        cachedPrices.put(stack.getType(), BigDecimal.valueOf(-1));
        PainfulLoss.debug("No price found for " + item.getType().name() + ". Registering it to 0$ !");
        return Optional.empty();
    }
    public Optional<Double> getPrices(List<ItemStack> stack, @Nullable Player player) {
        if(stack.isEmpty())
            return Optional.empty();
        return Optional.of(stack.stream().mapToDouble(x -> this.getPrice(x, player).orElse(0.0)).sum());
    }

    public boolean isReady() {
        return true;
    }

    public boolean isCountBased() {
        return false;
    }

    public void reload() {
        cachedPrices.clear();
    }

    /**
     * Prices one unit of a material from its shaped, shapeless and cooking recipes, using the
     * enclosing provider's getPrice for each ingredient.
     */
    class RecipePrice {

        final ItemStack item;
        final Player player;
        final int finalAmount;

        RecipePrice(ItemStack item, @Nullable Player player) {
            this.item = new ItemStack(item.getType(), 1);
            this.player = player;
            this.finalAmount = item.getAmount();
        }

        double getLowestRecipePrice() {
            double lowest = 0;

            for(Recipe r : Bukkit.getRecipesFor(item)) {

                double total = switch (r) {
                    case ShapedRecipe sr -> getShapedRecipePrice(sr);
                    case ShapelessRecipe sr -> getShapelessRecipePrice(sr);
                    case CookingRecipe<?> sr -> getRecipeChoicePrice(sr.getInputChoice());
                    default -> 0;
                };

                if(total > 0) {

                    // The unit cost divides by the recipe's output count: ingredients worth 8.0
                    // that yield 4 items give 2.0. The cheapest positive unit cost across all
                    // recipes wins, and 0 means none was found.
                    double unit = total / Math.max(1, r.getResult().getAmount());
                    if(lowest == 0 || unit < lowest) {
                        lowest = unit;
                    }
                }
            }

            PainfulLoss.debug("And the lowest price for the recipes was " + lowest + "$.");
            return lowest;
        }

        double getShapedRecipePrice(ShapedRecipe sr) {
            double sum = 0;
            Map<Character, RecipeChoice> map = sr.getChoiceMap();
            Map<RecipeChoice, Integer> nbOfUnit = new HashMap<>();
            for (String s : sr.getShape()) {
                for (char c : s.toCharArray()) {
                    RecipeChoice rc = map.get(c);
                    if (c != ' ' && rc != null)
                        nbOfUnit.put(rc, nbOfUnit.getOrDefault(rc, 0) + 1);
                }
            }
            for (Map.Entry<RecipeChoice, Integer> entry : nbOfUnit.entrySet()) {
                sum += getRecipeChoicePrice(entry.getKey()) * entry.getValue();
            }
            return sum;
        }

        double getShapelessRecipePrice(ShapelessRecipe sr) {
            // Each list entry is one slot, so a repeated ingredient is priced once per occurrence.
            return sr.getChoiceList().stream().mapToDouble(this::getRecipeChoicePrice).sum();
        }

        double getRecipeChoicePrice(RecipeChoice choice) {
            if(choice == null) {
                return 0;
            }
            double lowest = 0;
            List<ItemStack> stacks = new ArrayList<>();

            if(choice instanceof RecipeChoice.MaterialChoice c)
                stacks = c.getChoices().stream().map(x -> new ItemStack(x, 1)).toList();
            if(choice instanceof RecipeChoice.ExactChoice c)
                stacks = c.getChoices();

            // Takes the cheapest positively priced alternative. ExactChoice stacks are priced at
            // their own amount, since getPrice multiplies by it. Other choice kinds leave the list
            // empty and give 0.
            for(ItemStack stack : stacks) {
                double price = getPrice(stack, player).orElse(0.0);
                if(price > 0)
                    if(lowest == 0 || lowest > price)
                        lowest = price;
            }

            return lowest;
        }
    }
}
