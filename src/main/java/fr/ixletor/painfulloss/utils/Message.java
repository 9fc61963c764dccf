package fr.ixletor.painfulloss.utils;

import fr.ixletor.painfulloss.PainfulLoss;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.MessageFormat;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;

import lombok.Getter;

import org.bukkit.ChatColor;

/**
 * Localized messages from lang/messages_<language>.properties (UTF-8) in the data folder, the files admins
 * edit, or from the jar's copies until those are saved. A language with no file uses English. Each file is
 * read once, until clearCache().
 */
public class Message {

    private static final Map<String, Properties> cache = new ConcurrentHashMap<>();

    @Getter
    private static Locale currentLocale = PainfulLoss.DEFAULT_LOCALE;

    private Message() {

    }

    public static void init(Locale locale) {
        currentLocale = locale;
    }

    public static void clearCache() {
        cache.clear();
    }

    public static String of(String key, Object... args) {
        return of(key, currentLocale, args);
    }

    public static String of(String key, Locale locale, Object... args) {
        // A key missing from the file shows as the key itself.
        String pattern = cache.computeIfAbsent(locale.getLanguage(), Message::load).getProperty(key, key);
        // Numbers are formatted for the message's locale, e.g. 12345 gives "12,345" in English.
        return new MessageFormat(ChatColor.translateAlternateColorCodes('&', pattern), locale).format(args);
    }

    private static Properties load(String language) {
        String path = "lang/messages_" + language + ".properties";
        File file = new File(PainfulLoss.getInstance().getDataFolder(), path);
        Properties messages = new Properties();
        try (InputStream in = file.exists() ? new FileInputStream(file) : PainfulLoss.getInstance().getResource(path)) {
            if (in == null) {
                String english = PainfulLoss.DEFAULT_LOCALE.getLanguage();
                return language.equals(english) ? messages : load(english);
            }
            messages.load(new InputStreamReader(in, StandardCharsets.UTF_8));
        } catch (IOException e) {
            PainfulLoss.log(Level.WARNING, "Could not read " + path + ": " + e.getMessage());
        }
        return messages;
    }
}
