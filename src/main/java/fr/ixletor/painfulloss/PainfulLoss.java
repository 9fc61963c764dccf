/*
 * Plugin entry point that sets up messages, configuration, the command, the price provider and the
 * death listener when the plugin is enabled. Other classes reach the running plugin and the chosen
 * price provider through the static getters on instance and priceProvider. The steps in onEnable
 * run in a fixed order: the configuration files are written before any setting is read, and the
 * price provider is chosen before the listener that uses it is registered. reload repeats only the
 * configuration-dependent steps.
 */
package fr.ixletor.painfulloss;

import com.earth2me.essentials.IEssentials;

import fr.ixletor.painfulloss.commands.PainfulLossCommand;
import fr.ixletor.painfulloss.listeners.DeathListener;
import fr.ixletor.painfulloss.provider.CountPriceProvider;
import fr.ixletor.painfulloss.provider.EssentialsPriceProvider;
import fr.ixletor.painfulloss.provider.PriceProvider;
import fr.ixletor.painfulloss.provider.UltimateShopPriceProvider;
import fr.ixletor.painfulloss.utils.Message;
import fr.ixletor.painfulloss.utils.PropertiesEnum;

import java.util.Locale;
import java.util.Optional;
import java.util.logging.Level;

import lombok.Getter;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.java.JavaPlugin;

public final class PainfulLoss extends JavaPlugin {
	public static final Locale DEFAULT_LOCALE = Locale.ENGLISH;
	public static final String DEFAULT_LOCALE_TAG = "en-US";

	private static boolean debug = false;

	@Getter
	private static PainfulLoss instance = null;

	@Getter
	private static PriceProvider priceProvider = null;

	@Override
	public void onEnable() {
		instance = this;

		// Gives Message an English locale before any configuration exists, so messages can resolve
		// before langInit applies the configured locale.
		Message.init(DEFAULT_LOCALE);

		configurationInit();

		debug = PropertiesEnum.DEBUG.getBoolean();

		langInit();
		registerCommands();
		initPriceProvider();
		registerListeners();

		info("Plugin has been enabled!");
	}

	@Override
	public void onDisable() {
		info("Plugin has been disabled!");
	}

	/**
	 * Méthode d'initialisation de la configuration
	 */
	private void configurationInit() {
		saveDefaultConfig();
		// With false, an existing language file is kept, so edits made on the server survive
		// restarts.
		saveResource("lang/messages_en.properties", false);
		saveResource("lang/messages_fr.properties", false);
	}

	/**
	 * Sets up the plugin language
	 */
	private void langInit() {
		Locale locale = Locale.forLanguageTag(PropertiesEnum.LOCALE.getString());
		Message.init(locale);
	}

	/**
	 * Method to register commands
	 */
	private void registerCommands() {
		var command = this.getCommand("painfulloss");
		// getCommand returns null when the command is not declared in plugin.yml, so registration
		// is silently skipped in that case.
		if (command != null) {
			var exec = new PainfulLossCommand();
			command.setExecutor(exec);
			command.setTabCompleter(exec);
		}
	}

	/**
	 * Enregistre tous les écouteurs d'événements du plugin
	 */
	private void registerListeners() {
		Bukkit.getPluginManager().registerEvents(new DeathListener(), this);
	}

	/**
	 * Initializes the price provider
	 */
	private void initPriceProvider() {
		Optional<PriceProvider> ultimateShopProvider = Optional.empty();
		Optional<PriceProvider> essentialsProvider = Optional.empty();
		PriceProvider countProvider = new CountPriceProvider();

		Plugin ultimateShop = this.getServer().getPluginManager().getPlugin("UltimateShop");
		// UltimateShop is used only if the plugin is enabled and its provider reports ready;
		// otherwise ultimateShopProvider stays empty.
		if (ultimateShop != null && ultimateShop.isEnabled()) {
			UltimateShopPriceProvider uspp = new UltimateShopPriceProvider(ultimateShop);
			if (uspp.isReady()) {
				ultimateShopProvider = Optional.of(uspp);
				PainfulLoss.info("UltimateShop detected, prices loaded");
			} else
				PainfulLoss.info("UltimateShop detected, prices unavailable");
		}

		Plugin essentials = this.getServer().getPluginManager().getPlugin("Essentials");
		if (essentials instanceof IEssentials ess && essentials.isEnabled()) {
			EssentialsPriceProvider epp = new EssentialsPriceProvider(ess);
			if (epp.isReady()) {
				essentialsProvider = Optional.of(epp);
				PainfulLoss.info("Essentials detected, worth.yml loaded");
			} else
				PainfulLoss.info("Essentials detected, worth.yml empty or unavailable");
		}

		// Explicit configuration if it exists and the corresponding provider is available
		String provider = PropertiesEnum.PRICE_PROVIDER.getString();
		// An explicit setting falls back straight to counting and never to the other shop. For
		// example, "Essentials" is lowercased to "essentials", and if worth.yml is empty the count
		// provider is used even when UltimateShop is ready. Without a setting, UltimateShop is
		// preferred, then Essentials, then counting.
		if (provider != null) {
			switch (provider.toLowerCase()) {
				case "ultimateshop" -> priceProvider = ultimateShopProvider.orElse(countProvider);
				case "essentials" -> priceProvider = essentialsProvider.orElse(countProvider);
				default -> priceProvider = countProvider;
			}
		}
		// Configuration automatique
		else priceProvider = ultimateShopProvider.orElse(essentialsProvider.orElse(countProvider));
	}

	/**
	 * Commands and listeners are not registered again; DeathListener picks up the new provider
	 * because it reads getPriceProvider on each death.
	 */
	public void reload() {
		this.reloadConfig();

		debug = PropertiesEnum.DEBUG.getBoolean();
		Message.clearCache();
		this.langInit();

		this.initPriceProvider();
	}

	public static void log(Level level, String message) {
		// The message is passed as a parameter to the {0} placeholder rather than as the pattern
		// itself.
		Bukkit.getLogger().log(level, "[Painful Loss] {0}", message);
	}

	public static void info(String message) {
		log(Level.INFO, message);
	}

	public static void debug(String message) {
		if (debug)
			Bukkit.getLogger().log(Level.INFO, "[Painful Loss DEBUG] {0}", message);
	}
}
