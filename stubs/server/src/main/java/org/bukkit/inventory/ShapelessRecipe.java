// Stand-in for the Bukkit API (not served here): a list of ingredients in any order.
package org.bukkit.inventory;

import java.util.List;

public class ShapelessRecipe implements Recipe {
    private final ItemStack result;
    private final List<RecipeChoice> choices;

    public ShapelessRecipe(ItemStack result, List<RecipeChoice> choices) {
        this.result = result;
        this.choices = choices;
    }

    @Override
    public ItemStack getResult() {
        return result.clone();
    }

    public List<RecipeChoice> getChoiceList() {
        return List.copyOf(choices);
    }
}
