/*
 * Runs the plug-in end to end on the Server from the stubs folder and checks what it prints.
 * start() builds a Server in a fresh temporary folder, loads the compiled plug-in from
 * target/classes and any named stub plug-in jars, then joins Steve and the op Alex. type()
 * dispatches console lines and returns what was printed since its last call, with colour codes
 * removed. Because System.out is redirected into one buffer, each call consumes the output before
 * it. Files written with write() before start() or before a reload are what the plug-in reads, and
 * stop() ends the server and restores System.out after every test.
 */
package fr.ixletor.painfulloss;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.Server;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Each job of the plug-in, run in the stand-in server from target/classes and typed on its console.
 */
class PainfulLossTest {
    /**
     * These paths are relative to the temporary folder, which the Server uses as its working
     * folder; its plug-ins read their data folders from the plugins folder under it.
     */
    private static final String CONFIG = "plugins/PainfulLoss/config.yml";
    private static final String WORTH = "plugins/Essentials/worth.yml";
    private static final String SHOPS = "plugins/UltimateShop/shops.yml";
    /**
     * Refusals are compared as whole lines, so any change to this wording in the plug-in's
     * messages breaks several tests.
     */
    private static final String NOT_AUTHORISED = "You don't have the permission to execute this command !";

    /**
     * JUnit gives each test a new empty folder, so no config or lang file survives from an earlier
     * test.
     */
    @TempDir
    Path dir;
    /**
     * Player messages, console messages and log records are all printed to System.out, so they all
     * collect in this one buffer in the order they happened.
     */
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    /**
     * Kept so that stop() can put the real console back after each test.
     */
    private final PrintStream stdout = System.out;
    private Server server;

    /**
     * Starts PainfulLoss with the named stand-in plug-ins, Steve and the op Alex online; returns what it printed.
     */
    private String start(String... jars) throws Exception {
        // A second start() in one test disables the old plug-ins first; the new Server then begins
        // with no players, recipes or game rules carried over.
        if (server != null)
            server.stop();
        out.reset();
        // Autoflush makes each println reach the buffer at once, so type() reads output that is
        // complete.
        System.setOut(new PrintStream(out, true, StandardCharsets.UTF_8));
        // The plug-in under test is always first; the list is a mutable copy so that stub jars can
        // be appended after it.
        List<File> plugins = new ArrayList<>(List.of(new File("target/classes")));
        for (String jar : jars)
            plugins.add(new File("stubs/" + jar.toLowerCase() + "/target/" + jar + ".jar"));
        server = new Server(dir.toFile());
        server.start(plugins);
        // The joins print nothing of their own, so start() returns the enable log lines.
        return type("join Steve", "join Alex op");
    }

    private String type(String... lines) throws Exception {
        for (String line : lines)
            server.dispatch(line);
        // A section sign and the character after it are removed, so "§eSteve§7" reads as "Steve";
        // tests that check colours read the buffer directly instead of calling type().
        String text = out.toString(StandardCharsets.UTF_8).replaceAll("§.", "");
        // Without this reset, the next call would return this output again.
        out.reset();
        return text;
    }

    private void write(String path, String text) throws IOException {
        // A fresh temporary folder has no plugins folder, so the parent folders must be created
        // before the file is written.
        Files.createDirectories(dir.resolve(path).getParent());
        Files.writeString(dir.resolve(path), text);
    }

    @AfterEach
    void stop() {
        server.stop();
        System.setOut(stdout);
    }

    @Test
    void startSavesFilesKeepsEditedOnesAndStops() throws Exception {
        // Written before start(), so the plug-in must keep this edited file rather than overwrite
        // it; "Edited 42" then shows that {1} is filled with 42 by the test subcommand.
        write("plugins/PainfulLoss/lang/messages_fr.properties", "death.summary.first=Edited {1}");
        String started = start();
        assertTrue(started.contains("[INFO] [Painful Loss] Plugin has been enabled!"), started);
        assertTrue(Files.readString(dir.resolve(CONFIG)).contains("recipeCostIfNoPriceFound"));
        assertTrue(Files.exists(dir.resolve("plugins/PainfulLoss/lang/messages_en.properties")));
        assertEquals("Edited 42\n", type("painfulloss test fr-FR"));
        // With no price plug-in loaded, the summary counts the items and is sent only to the
        // player who died.
        assertEquals("[to Steve] Steve, you lost 1 items.\n", type("give Steve STONE", "kill Steve"));
        server.stop();
        // type() with no lines only collects what stop() printed.
        assertTrue(type().contains("[Painful Loss] Plugin has been disabled!"));
    }

    @Test
    void noArgumentShowsHelp() throws Exception {
        start();
        // Only the first help line is checked, because more lines follow it.
        assertTrue(type("as Steve painfulloss").startsWith("[to Steve] PainfulLoss: what the items lost on death were worth.\n"));
    }

    @Test
    void helpIsColoured() throws Exception {
        start();
        // The output is read without type() so that the colour codes stay in it.
        server.dispatch("painfulloss help");
        assertEquals("§4G§3i§et §ag§co§9o§dd\n", out.toString(StandardCharsets.UTF_8));
    }

    @Test
    void reloadRereadsConfigAndLangFilesForAdminsOnly() throws Exception {
        write(WORTH, "worth:\n  diamond: 100\n");
        start("Essentials");
        // Steve is not an op, so the reload is refused; the give line prints nothing, so the
        // refusal is all the output.
        assertEquals("[to Steve] " + NOT_AUTHORISED + "\n", type("give Steve DIAMOND 2", "as Steve painfulloss reload"));
        // After reload, the French locale and counting apply, so two diamonds show as 2 although
        // the Essentials file prices a diamond at 100.
        write(CONFIG, "locale: fr-FR\npriceProvider: count\n");
        write("plugins/PainfulLoss/lang/messages_fr.properties", "plugin.reload=Recharg\u00e9 !\ncommand.worth=Vaut {0}");
        // endsWith is used because the reload can log lines of its own before the reply.
        assertTrue(type("as Alex painfulloss reload", "as Steve painfulloss worth").endsWith("[to Alex] Recharg\u00e9 !\n[to Steve] Vaut 2\n"));
    }

    @Test
    void testSubcommandSendsSamplesInTheGivenLocale() throws Exception {
        start();
        // In the French samples, \S matches the thousands separator; it is a no-break space, which
        // Java's \s does not treat as whitespace.
        assertTrue(type("as Steve painfulloss test fr-FR").matches("(?s)\\[to Steve] Steve, vous avez perdu 12\\S345 objets\\.\n"
            + "\\[to Steve] Objet perdu le plus précieux : Netherite Chestplate \\(7\\S890\\)\n"));
        // The console gets no "[to ...]" prefix.
        assertEquals("Console died for the first time and lost items worth 42.\n", type("painfulloss test en-US"));
    }

    @Test
    void worthAddsUpThePlayersInventoryButNotForTheConsole() throws Exception {
        start();
        // With no price plug-in the worth is the item count, 3 + 1 = 4; the sword's enchantment
        // adds nothing, because enchantment estimation is not enabled.
        assertEquals("[to Steve] Your inventory is worth 4.\n", type("give Steve DIAMOND 3", "give Steve DIAMOND_SWORD 1 SHARPNESS:2", "as Steve painfulloss worth"));
        // The console has every permission, yet it is still refused, since it has no inventory to
        // value.
        assertEquals(NOT_AUTHORISED + "\n", type("painfulloss worth"));
    }

    @Test
    void worthOfAnotherPlayerNeedsThePermissionAndAnOnlineName() throws Exception {
        start();
        // The lower-case "steve" still finds Steve because player names are looked up in any case.
        assertEquals("[to Alex] The inventory of Steve is worth 3.\n", type("give Steve DIAMOND 3", "as Alex painfulloss worth steve"));
        assertEquals("[to Alex] No online player is named Bob.\n", type("as Alex painfulloss worth Bob"));
        // A player who is not an op may not value another player's inventory.
        assertEquals("[to Steve] " + NOT_AUTHORISED + "\n", type("as Steve painfulloss worth Alex"));
    }

    @Test
    void unknownSubcommandShowsUsage() throws Exception {
        start();
        // "Reload" with a capital letter is not recognised, so subcommand names are matched
        // case-sensitively.
        assertEquals("Unknown subcommand.\n/painfulloss [help|reload|test [locale]|worth [player]]\n", type("painfulloss Reload"));
    }

    @Test
    void tabCompletion() throws Exception {
        start();
        // Each tab line prints one list. Steve is offered no reload and no player names, while the
        // console gets reload; the prefix "r" still returns all four subcommands, so completions
        // are not filtered by what was typed.
        assertEquals("[test, help, worth]\n[test, help, worth, reload]\n[fr-FR, en-US]\n[Steve, Alex]\n[]\n",
            type("tab Steve painfulloss ", "tab console painfulloss r", "tab Steve painfulloss test ", "tab Alex painfulloss worth ", "tab Steve painfulloss worth "));
    }

    @Test
    void deathSummaryIsPrivateForCountsAndBroadcastForValues() throws Exception {
        start();
        assertEquals("[to Steve] Steve, you lost 16 items.\n", type("give Steve TORCH 16", "kill Steve"));
        // Dying with an empty inventory prints nothing, and so does dying while keepInventory is
        // true.
        assertEquals("", type("kill Steve", "give Steve TORCH 16", "gamerule keepInventory true", "kill Steve"));
        write(WORTH, "worth:\n  coal: 2.5\n");
        start("Essentials");
        // Once Essentials prices are known, the summary is broadcast to both players and the
        // console: 5 coal × 2.5 = 12.50, shown with two decimals.
        assertEquals("[to Steve] Steve lost items worth 12.50.\n[to Alex] Steve lost items worth 12.50.\nSteve lost items worth 12.50.\n",
            type("give Steve COAL 5", "kill Steve"));
    }

    @Test
    void providerChoice() throws Exception {
        write(WORTH, "worth:\n  diamond: 100\n");
        write(SHOPS, "items:\n  diamond:\n    material: DIAMOND\n    sell-price: 80\n    economy-plugin: Vault\n");
        start("Essentials", "UltimateShop");
        String worth = "as Steve painfulloss worth";
        // With both plug-ins loaded and no priceProvider set, the UltimateShop sell price of 80 is
        // used, not the Essentials worth of 100.
        assertEquals("[to Steve] Your inventory is worth 80.\n", type("give Steve DIAMOND", worth));
        write(CONFIG, "priceProvider: Essentials\n");
        // The provider name matches in any case, "Essentials" or "essentials".
        assertTrue(type("painfulloss reload", worth).endsWith("worth 100.\n"));
        write(CONFIG, "priceProvider: vault\n");
        // With "vault" as the provider, the one diamond is only counted.
        assertTrue(type("painfulloss reload", worth).endsWith("worth 1.\n"));
        write(CONFIG, "");
        start("Essentials");
        assertEquals("[to Steve] Your inventory is worth 100.\n", type("give Steve DIAMOND", worth));
        write(CONFIG, "priceProvider: ultimateshop\n");
        // UltimateShop is asked for but not loaded in this restart, so the diamond is only
        // counted.
        assertTrue(type("painfulloss reload", worth).endsWith("worth 1.\n"));
    }

    @Test
    void essentialsPricesUnitWorthTimesAmount() throws Exception {
        write(WORTH, "worth:\n  diamond: 100\n  dirt: 0\n");
        start("Essentials");
        // Dirt priced 0 and stone with no price add nothing, and the dirt recipe is not used
        // because recipe costing is off, so 3 diamonds × 100 give 300.
        assertEquals("[to Steve] Your inventory is worth 300.\n",
            type("recipe shapeless DIRT 1 DIAMOND", "give Steve DIAMOND 3", "give Steve DIRT 2", "give Steve STONE", "as Steve painfulloss worth"));
    }

    @Test
    void ultimateShopCountsOnlyTheConfiguredEconomy() throws Exception {
        write(CONFIG, "economyProvider: playerpoints\n");
        // Only the PlayerPoints entry counts under this economyProvider, so 2 diamonds × 90 = 180;
        // coal has no entry and adds nothing.
        write(SHOPS, "items:\n  a:\n    material: DIAMOND\n    sell-price: 80\n    economy-plugin: Vault\n"
            + "  b:\n    material: DIAMOND\n    sell-price: 90\n    economy-plugin: PlayerPoints\n");
        start("UltimateShop");
        assertEquals("[to Steve] Your inventory is worth 180.\n", type("give Steve DIAMOND 2", "give Steve COAL", "as Steve painfulloss worth"));
    }

    @Test
    void recipesPriceUnpricedItemsCheapestFirstWithoutLooping() throws Exception {
        write(CONFIG, "priceProvider: essentials\nrecipeCostIfNoPriceFound: true\n");
        write(WORTH, "worth:\n  oak_log: 8\n  coal: 2\n  raw_iron: 5\n  diamond: 100\n");
        start("Essentials");
        // Torch: (coal 2 + stick (2 planks at 8 / 4 each) / 4) / 4 = 0.75; iron ingot: raw iron 5; dirt and stone make each other.
        String worth = type("recipe shapeless OAK_PLANKS 4 OAK_LOG", "recipe shaped STICK 4 P/P P=OAK_PLANKS,DIAMOND", "recipe shapeless STICK 1 DIAMOND",
            "recipe shaped TORCH 4 C/S C=COAL S=STICK", "recipe furnace IRON_INGOT 1 RAW_IRON", "recipe shapeless DIRT 1 STONE", "recipe shapeless STONE 1 DIRT",
            "give Steve TORCH 8", "give Steve IRON_INGOT 2", "give Steve DIRT", "as Steve painfulloss worth");
        // 8 torches × 0.75 + 2 iron ingots × 5 + dirt 0 = 16; the diamond stick recipe costs more
        // and is not chosen.
        assertEquals("[to Steve] Your inventory is worth 16.\n", worth);
        // Dirt stays unpriced until reload, even with a priced recipe.
        assertTrue(type("recipe shapeless DIRT 1 DIAMOND", "as Steve painfulloss worth").endsWith("worth 16.\n"));
        // After the reload, dirt is priced through the diamond recipe at 100, so the total becomes
        // 16 + 100 = 116.
        assertTrue(type("painfulloss reload", "as Steve painfulloss worth").endsWith("worth 116.\n"));
    }

    @Test
    void enchantmentsAddTheirLevelTimesTheirRate() throws Exception {
        write(CONFIG, "estimation:\n  enchant:\n    enabled: true\n    default_per_level: 10\n    table:\n      SHARPNESS: 2.5\n");
        start();
        // 1 item, plus Sharpness 3 × 2.5 = 7.5, plus Unbreaking 2 at the default 10 a level = 20,
        // gives 28.5.
        assertEquals("[to Steve] Your inventory is worth 28.5.\n", type("give Steve DIAMOND_SWORD 1 SHARPNESS:3 UNBREAKING:2", "as Steve painfulloss worth"));
    }

    @Test
    void messagesFollowTheLocaleWithEnglishForOthers() throws Exception {
        write(CONFIG, "locale: fr-FR\n");
        write(WORTH, "worth:\n  coal: 2.5\n");
        start("Essentials");
        server.dispatch("give Steve COAL 5");
        server.dispatch("kill Steve");
        // The raw buffer keeps the colour codes and shows the French decimal comma in 12,50.
        assertTrue(out.toString(StandardCharsets.UTF_8).startsWith("[to Steve] §eSteve§7 a perdu des objets d'une valeur de §c12,50§7.\n"));
        write(CONFIG, "locale: de-DE\n");
        // There is no German file, so the reply after the reload comes in English.
        assertTrue(type("painfulloss reload").endsWith("PainfulLoss configuration reloaded.\n"));
    }

    @Test
    void debugLogsSearchesAndTiming() throws Exception {
        write(CONFIG, "debug: true\n");
        start();
        String worth = type("give Steve DIAMOND", "as Steve painfulloss worth");
        // With debug on, an item whose price has not yet been cached is logged when it is looked
        // up.
        assertTrue(worth.contains("[INFO] [Painful Loss DEBUG] Item not cached : DIAMOND ! Searching for values.\n"), worth);
        assertTrue(worth.contains("[Painful Loss DEBUG] It took "), worth);
        write(CONFIG, "debug: false\n");
        // After debug is turned off and the config is reloaded, no DEBUG line appears.
        assertFalse(type("painfulloss reload", "give Steve COAL", "as Steve painfulloss worth").contains("DEBUG"));
    }
}
