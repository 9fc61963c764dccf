// Stand-in for the Bukkit API (not served here): rows of characters, each character a choice.
package org.bukkit.inventory;

import java.util.Map;

public class ShapedRecipe implements Recipe {
    private final ItemStack result;
    private final String[] shape;
    private final Map<Character, RecipeChoice> choices;

    public ShapedRecipe(ItemStack result, String[] shape, Map<Character, RecipeChoice> choices) {
        this.result = result;
        this.shape = shape;
        this.choices = choices;
    }

    @Override
    public ItemStack getResult() {
        return result.clone();
    }

    public String[] getShape() {
        return shape.clone();
    }

    public Map<Character, RecipeChoice> getChoiceMap() {
        return Map.copyOf(choices);
    }
}
