// Stand-in for Minecraft 1.12.2's server-side I18n (LanguageMap): translates keys from every
// assets/*/lang/en_us.lang on the class path and formats the arguments; unknown keys stay as they are.
package net.minecraft.util.text.translation;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.IllegalFormatException;
import java.util.Map;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.regex.Pattern;
import java.util.stream.Stream;

public final class I18n {

    /** As Minecraft's LanguageMap: %d, %.2f and the like in lang values become %s. */
    private static final Pattern NUMERIC_VARIABLE = Pattern.compile("%(\\d+\\$)?[\\d.]*[df]");
    private static final Pattern LANG_FILE = Pattern.compile("assets/[^/]+/lang/en_us\\.lang");

    private static Map<String, String> entries;

    private I18n() {
    }

    /** The translated and formatted text of the key, or the key itself when no lang file has it. */
    public static String translate(String key, Object... args) {
        String value = entries().get(key);
        if (value == null) {
            return key;
        }
        try {
            return String.format(value, args);
        } catch (IllegalFormatException e) {
            return "Format error: " + value;
        }
    }

    /** Whether a lang file has the key. */
    public static boolean canTranslate(String key) {
        return entries().containsKey(key);
    }

    private static synchronized Map<String, String> entries() {
        if (entries == null) {
            Map<String, String> loaded = new HashMap<>();
            try {
                ClassLoader loader = Thread.currentThread().getContextClassLoader();
                if (loader == null) {
                    loader = I18n.class.getClassLoader();
                }
                // Every "assets" root on the class path is scanned, so each domain's en_us.lang is
                // read, while Minecraft's own LanguageMap reads only
                // assets/minecraft/lang/en_us.lang.
                Enumeration<URL> roots = loader.getResources("assets");
                while (roots.hasMoreElements()) {
                    readRoot(roots.nextElement(), loaded);
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            entries = loaded;
        }
        return entries;
    }

    private static void readRoot(URL root, Map<String, String> into) throws IOException {
        if ("file".equals(root.getProtocol())) {
            Path assets;
            try {
                assets = Paths.get(root.toURI());
            } catch (URISyntaxException e) {
                throw new IOException(e);
            }
            try (Stream<Path> domains = Files.list(assets)) {
                for (Path lang : (Iterable<Path>) domains.map(d -> d.resolve("lang/en_us.lang"))::iterator) {
                    if (Files.isRegularFile(lang)) {
                        try (InputStream in = Files.newInputStream(lang)) {
                            read(in, into);
                        }
                    }
                }
            }
        } else if ("jar".equals(root.getProtocol())) {
            JarFile jar = ((JarURLConnection) root.openConnection()).getJarFile();
            Enumeration<JarEntry> jarEntries = jar.entries();
            while (jarEntries.hasMoreElements()) {
                JarEntry entry = jarEntries.nextElement();
                if (LANG_FILE.matcher(entry.getName()).matches()) {
                    try (InputStream in = jar.getInputStream(entry)) {
                        read(in, into);
                    }
                }
            }
        }
    }

    private static void read(InputStream in, Map<String, String> into) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
        String line;
        while ((line = reader.readLine()) != null) {
            if (line.isEmpty() || line.charAt(0) == '#') {
                continue;
            }
            int separator = line.indexOf('=');
            if (separator > 0) {
                into.put(line.substring(0, separator), NUMERIC_VARIABLE.matcher(line.substring(separator + 1)).replaceAll("%$1s"));
            }
        }
    }
}
