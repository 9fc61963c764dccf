package fr.ixletor.painfulloss.commands;

import fr.ixletor.painfulloss.PainfulLoss;
import fr.ixletor.painfulloss.utils.Message;
import fr.ixletor.painfulloss.utils.PriceCalculator;
import fr.ixletor.painfulloss.utils.PropertiesEnum;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Executor and tab completer for /painfulloss and its subcommands reload, help, test and worth.
 */
public class PainfulLossCommand implements CommandExecutor, TabCompleter {

	/**
	 * Handles commands
	 *
	 * @param commandSender Who sent the command
	 * @param command       What command is being executed
	 * @param label         The alias of the command
	 * @param args          The arguments passed to the command
	 * @return true or false depending on the desired result
	 */
	@Override
	public boolean onCommand(@NotNull CommandSender commandSender, @NotNull Command command, @NotNull String label, @NotNull String[] args) {
		// With no arguments, the help message is shown and the command counts as handled.
		if (args.length == 0) {
			commandSender.sendMessage(Message.of("plugin.help"));
		} else {
			String subcommand = args[0];
			// Subcommands are matched case-sensitively, so "Reload" goes to commandUnknown. Tab
			// completion compares with equalsIgnoreCase.
			return switch (subcommand) {
				case "reload" -> commandReload(commandSender);
				case "help" -> commandHelp(commandSender);
				case "test" -> commandTest(commandSender, args);
				case "worth" -> commandWorth(commandSender, args);
				// Returning false makes Bukkit also show the command's usage text.
				default -> commandUnknown(commandSender);
			};
		}
		return true;
	}

	/**
	 * Reloads the plugin configuration.
	 *
	 * <p>If the command sender does not have the permission to do this,
	 * calls the {@link #commandNotAutorised(CommandSender)} method.
	 *
	 * @param commandSender The command sender
	 * @return true if successful
	 */
	private boolean commandReload(CommandSender commandSender) {
		if (!commandSender.hasPermission("painfulloss.admin"))
			return commandNotAutorised(commandSender);

		PainfulLoss.getInstance().reload();
		commandSender.sendMessage(Message.of("plugin.reload"));
		return true;
	}

	/**
	 * Message displayed when a user tries to execute a command they are not authorized to.
	 *
	 * @param commandSender The command sender
	 * @return true if successful
	 */
	private boolean commandNotAutorised(CommandSender commandSender) {
		commandSender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&4You don't have the permission to execute this command !"));
		return true;
	}

	/**
	 * Displays the help menu.
	 *
	 * @param commandSender The command sender
	 * @return true if successful
	 */
	private boolean commandHelp(CommandSender commandSender) {
		commandSender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&4G&3i&et &ag&co&9o&dd"));
		return true;
	}

	/**
	 * Command used for test purposes.
	 *
	 * @param commandSender The command sender
	 * @param args          Additional arguments (optional locale tag as second argument)
	 * @return true if successful
	 */
	private boolean commandTest(CommandSender commandSender, String[] args) {
		Locale locale = PainfulLoss.DEFAULT_LOCALE;
		// A second argument is read as a locale tag such as "fr-FR", letting translations be
		// checked without changing the config.
		if (args.length >= 2)
			locale = Locale.forLanguageTag(args[1].trim());
		// Players see the count summary and top-item lines. The console gets the first-death
		// summary. All values are fixed samples.
		if (commandSender instanceof Player p) {
			p.sendMessage(Message.of("death.summary.count", locale, p.getName(), 12345));
			p.sendMessage(Message.of("death.topitem", locale, "Netherite Chestplate", 7890));
		} else {
			commandSender.sendMessage(Message.of("death.summary.first", locale, "Console", 42));
		}
		return true;
	}

	/**
	 * Used when a user enters an unknown command.
	 *
	 * @param commandSender The command sender
	 * @return false
	 */
	private boolean commandUnknown(CommandSender commandSender) {
		commandSender.sendMessage(Message.of("plugin.unknown"));
		return false;
	}

	/**
	 * Gets the estimated value of a player's inventory
	 *
	 * @param commandSender The command sender
	 * @param args          Additional arguments
	 * @return true if success
	 */
	private boolean commandWorth(CommandSender commandSender, String[] args) {
		// Check if command sender is player
		if (args.length == 1 && commandSender instanceof Player p && commandSender.hasPermission("painfulloss.worth")) {
			// Time calculation
			double t1 = System.currentTimeMillis();
			PainfulLoss.debug("Starting clock for worth...");

			// The shown worth is the item estimate plus the enchantment estimate when enchantments
			// are enabled. Otherwise 0 is added. A one-argument call needs a player with
			// painfulloss.worth. A console falls through to the not-authorised message.
			commandSender.sendMessage(Message.of("command.worth", PriceCalculator.estimate(p) + (PropertiesEnum.ENCHANT_ENABLED.getBoolean() ? PriceCalculator.enchantEstimate(p) : 0)));

			// Time calculation continuation
			double t2 = System.currentTimeMillis();
			// The difference between two millisecond clock readings, so short runs show as 0.0 ms.
			PainfulLoss.debug("It took " + (t2 - t1) + "ms to get the job done !");
		}
		else if (args.length == 2 && commandSender.hasPermission("painfulloss.worth.other")) {
			// Get player by name
			Player p = PainfulLoss.getInstance().getServer().getPlayer(args[1]);
			// An offline or unknown name is reported and still counts as handled.
			if (p == null) {
				commandSender.sendMessage(Message.of("command.worth.unknownplayer", args[1]));
				return true;
			}
			// Calculation of worth
			commandSender.sendMessage(Message.of("command.worth.other", p.getName(), PriceCalculator.estimate(p) + (PropertiesEnum.ENCHANT_ENABLED.getBoolean() ? PriceCalculator.enchantEstimate(p) : 0)));
		} else
			return commandNotAutorised(commandSender);
		return true;
	}

	/**
	 * Gives TabComplete for a command
	 *
	 * @param commandSender Command sender
	 * @param command       Sent command
	 * @param s             command alias
	 * @param args          command arguments
	 * @return Tab completions
	 */
	@Nullable
	@Override
	public List<String> onTabComplete(@NotNull CommandSender commandSender, @NotNull Command command, @NotNull String s, @NotNull String[] args) {
		List<String> completions = new ArrayList<>();

		if (args.length == 1) {
			completions.add("test");
			completions.add("help");
			completions.add("worth");

			// Si la personne qui effectue la commande est un admin, on ajoute le reload
			if (commandSender.hasPermission("painfulloss.admin")) {
				completions.add("reload");
			}
		}
		// Second argument: test suggests locale tags. For worth, permitted senders get online
		// player names instead.
		if (args.length == 2 ) {
			if("test".equalsIgnoreCase(args[0])) {
				completions.add("fr-FR");
				completions.add(PainfulLoss.DEFAULT_LOCALE_TAG);
			}
			if("worth".equalsIgnoreCase(args[0]) && commandSender.hasPermission("painfulloss.worth.other")) {
				// toList() gives an unmodifiable list, so nothing may be added to completions
				// after this point.
				completions = PainfulLoss.getInstance().getServer().getOnlinePlayers().stream().map(Player::getName).toList();
			}
		}
		// Candidates are returned without filtering by what has already been typed.
		return completions;
	}
}
