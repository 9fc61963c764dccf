package fr.ixletor.painfulloss.listeners;

import fr.ixletor.painfulloss.PainfulLoss;
import fr.ixletor.painfulloss.utils.Message;
import fr.ixletor.painfulloss.utils.PriceCalculator;
import fr.ixletor.painfulloss.utils.PropertiesEnum;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.GameRule;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * Listener for items lost on player death
 */
public class DeathListener implements Listener {
	/**
	 * Catches the player death and does calculations for lost items.
	 *
	 * @param event Death event
	 */
	@EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
	public void onPlayerDeath(PlayerDeathEvent event) {
		// MONITOR priority runs after other plugins have changed the drops, so the estimate sees
		// the final list.
		Player player = event.getEntity();

		// Ignore si la gamerule keepInventory est activée dans le monde
		if (Boolean.TRUE.equals(player.getWorld().getGameRuleValue(GameRule.KEEP_INVENTORY)))
			return;

		// List of all items dropped by the player
		List<ItemStack> lostItems = new ArrayList<>();
		// Null and AIR entries are skipped. The stacks are cloned so later changes to the drops do
		// not affect the estimate.
		for (ItemStack is : event.getDrops()) {
			if (is != null && is.getType() != Material.AIR)
				lostItems.add(is.clone());
		}
		// Nothing was dropped, so no message is sent.
		if (lostItems.isEmpty())
			return;

		double total = PriceCalculator.estimate(lostItems, player);
		if (PropertiesEnum.ENCHANT_ENABLED.getBoolean())
			total += PriceCalculator.enchantEstimate(lostItems);

		// With a count-based provider, the total is an item count and only the player is told.
		// Otherwise the value is broadcast to everyone.
		if (PainfulLoss.getPriceProvider().isCountBased()) {
			// private message to player
			player.sendMessage(Message.of("death.summary.count", player.getName(), total));
		} else
			// Chat message
			PainfulLoss.getInstance().getServer().broadcastMessage(
				Message.of("death.summary.value", player.getName(), numberFormat(total))
			);
	}

	/**
	 * Gives a string representing the name of the item.
	 *
	 * @param item the item to format
	 * @return a string representing the name of the item
	 */
	protected static String nameFormat(ItemStack item) {
		// Custom display name if any
		ItemMeta meta = item.getItemMeta();
		if (meta != null && meta.hasDisplayName())
			return meta.getDisplayName();

		return item.getType().name();
	}

	/**
	 * Formats a number (integer or not).
	 * @param v the number to format
	 * @return a string representing the number
	 */
	protected static String numberFormat(double v) {
		// Whole values print without decimals, e.g. 120.0 becomes "120". Other values get two
		// decimals in the message locale, e.g. 12.5 becomes "12,50" in French.
		if (v == (long) v)
			return String.format("%d", (long) v);
		return String.format(Message.getCurrentLocale(), "%.2f", v);
	}
}
