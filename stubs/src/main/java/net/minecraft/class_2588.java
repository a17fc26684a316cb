// Stand-in for Minecraft's TranslatableTextContent (class_2588): a translation key and args, looked up in the lang files.
package net.minecraft;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class class_2588 implements class_7417 {
    private static final Pattern ARG_FORMAT = Pattern.compile("%(?:(\\d+)\\$)?([A-Za-z%]|$)");
    private static final Pattern LANG_ENTRY = Pattern.compile("assets/[^/]+/lang/en_us\\.json");
    private static final Map<ClassLoader, Map<String, String>> LANG_CACHE = new WeakHashMap<>();

    private final String key;
    private final Object[] args;

    class_2588(String key, Object[] args) {
        this.key = key;
        this.args = args;
    }

    public String method_11022() {
        return key;
    }

    @Override
    public String getString() {
        String translation = translations().get(key);
        if (translation == null) {
            return key;
        }
        try {
            return format(translation);
        } catch (IllegalArgumentException ex) {
            // Like the game, a translation whose arguments do not fit is shown as it is.
            return translation;
        }
    }

    private String format(String translation) {
        StringBuilder out = new StringBuilder();
        Matcher matcher = ARG_FORMAT.matcher(translation);
        int last = 0;
        int nextIndex = 0;
        while (matcher.find()) {
            out.append(translation, last, matcher.start());
            last = matcher.end();
            String conversion = matcher.group(2);
            if ("%".equals(conversion) && matcher.group(1) == null) {
                out.append('%');
                continue;
            }
            // A %d or %.1f in a lang file stops formatting here and the raw translation is shown;
            // the game's language loader rewrites such %d and %f tokens to %s when it reads the
            // file, so they format there.
            if (!"s".equals(conversion)) {
                throw new IllegalArgumentException("unsupported format '" + matcher.group() + "'");
            }
            int index = matcher.group(1) != null ? Integer.parseInt(matcher.group(1)) - 1 : nextIndex++;
            if (index < 0 || index >= args.length) {
                throw new IllegalArgumentException("missing argument " + (index + 1));
            }
            Object arg = args[index];
            out.append(arg instanceof class_2561 text ? text.getString() : String.valueOf(arg));
        }
        out.append(translation, last, translation.length());
        return out.toString();
    }

    // Every en_us.json the current class loader sees, merged; read once per class loader.
    private static Map<String, String> translations() {
        // Keys come only from the en_us.json files this class loader finds, with a later file
        // overriding an earlier one; the game looks them up in the client's selected language as
        // loaded from its resource packs, so other languages and pack overrides never apply here.
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        if (loader == null) {
            loader = class_2588.class.getClassLoader();
        }
        synchronized (LANG_CACHE) {
            Map<String, String> cached = LANG_CACHE.get(loader);
            if (cached == null) {
                cached = loadTranslations(loader);
                LANG_CACHE.put(loader, cached);
            }
            return cached;
        }
    }

    private static Map<String, String> loadTranslations(ClassLoader loader) {
        Map<String, String> translations = new HashMap<>();
        for (URL url : findLangFiles(loader)) {
            try (InputStream in = url.openStream();
                 Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
                for (Map.Entry<String, JsonElement> entry : json.entrySet()) {
                    if (entry.getValue().isJsonPrimitive()) {
                        translations.put(entry.getKey(), entry.getValue().getAsString());
                    }
                }
            } catch (IOException | RuntimeException ex) {
                System.err.println("Could not read lang file " + url + ": " + ex);
            }
        }
        return Map.copyOf(translations);
    }

    // The classpath may hold the assets as directories (classes folders) or inside jars.
    private static List<URL> findLangFiles(ClassLoader loader) {
        Set<URL> found = new LinkedHashSet<>();
        try {
            Enumeration<URL> roots = loader.getResources("assets");
            while (roots.hasMoreElements()) {
                URL root = roots.nextElement();
                if ("file".equals(root.getProtocol())) {
                    addFromDirectory(new File(root.toURI()), found);
                } else if ("jar".equals(root.getProtocol())) {
                    addFromJar(root, found);
                }
            }
        } catch (IOException | URISyntaxException ex) {
            System.err.println("Could not list lang files: " + ex);
        }
        return new ArrayList<>(found);
    }

    private static void addFromDirectory(File assets, Set<URL> found) throws IOException {
        File[] namespaces = assets.listFiles(File::isDirectory);
        if (namespaces == null) {
            return;
        }
        for (File namespace : namespaces) {
            File lang = new File(namespace, "lang/en_us.json");
            if (lang.isFile()) {
                found.add(lang.toURI().toURL());
            }
        }
    }

    private static void addFromJar(URL root, Set<URL> found) throws IOException {
        URLConnection connection = root.openConnection();
        if (!(connection instanceof JarURLConnection jarConnection)) {
            return;
        }
        connection.setUseCaches(false);
        try (JarFile jar = jarConnection.getJarFile()) {
            Enumeration<JarEntry> entries = jar.entries();
            while (entries.hasMoreElements()) {
                String name = entries.nextElement().getName();
                if (LANG_ENTRY.matcher(name).matches()) {
                    found.add(new URL("jar:" + jarConnection.getJarFileURL() + "!/" + name));
                }
            }
        }
    }
}
