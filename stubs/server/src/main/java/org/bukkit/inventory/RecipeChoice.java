// Stand-in for the Bukkit API (not served here): what may fill a recipe's slot.
package org.bukkit.inventory;

import java.util.List;

import org.bukkit.Material;

public interface RecipeChoice {
    class MaterialChoice implements RecipeChoice {
        private final List<Material> choices;

        public MaterialChoice(List<Material> choices) {
            this.choices = choices;
        }

        public List<Material> getChoices() {
            return choices;
        }
    }

    class ExactChoice implements RecipeChoice {
        private final List<ItemStack> choices;

        public ExactChoice(List<ItemStack> choices) {
            this.choices = choices;
        }

        public List<ItemStack> getChoices() {
            return choices;
        }
    }
}
