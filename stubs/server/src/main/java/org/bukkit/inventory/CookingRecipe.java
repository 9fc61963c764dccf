// Stand-in for the Bukkit API (not served here): a recipe of one input, cooked.
package org.bukkit.inventory;

public abstract class CookingRecipe<T extends CookingRecipe<T>> implements Recipe {
    private final ItemStack result;
    private final RecipeChoice input;

    protected CookingRecipe(ItemStack result, RecipeChoice input) {
        this.result = result;
        this.input = input;
    }

    @Override
    public ItemStack getResult() {
        return result.clone();
    }

    public RecipeChoice getInputChoice() {
        return input;
    }
}
