// Stand-in for the Bukkit API (not served here).
package org.bukkit.inventory;

public class FurnaceRecipe extends CookingRecipe<FurnaceRecipe> {
    public FurnaceRecipe(ItemStack result, RecipeChoice input) {
        super(result, input);
    }
}
