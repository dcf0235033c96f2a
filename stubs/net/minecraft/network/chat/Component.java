/*
 * Minecraft's Component is an interface with style and child parts; this class holds one finished
 * string.
 */
package net.minecraft.network.chat;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.JarURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Stream;

/**
 * Stand-in for Minecraft's Component: plain text, or a translation key resolved through the
 * assets/NAMESPACE/lang/en_us.json files on the classpath, falling back to the key.
 */
public class Component {
    private static Map<String, String> language;

    private final String text;

    private Component(String text) {
        this.text = text;
    }

    public static Component literal(String text) {
        return new Component(text);
    }

    public static Component translatable(String key) {
        // Resolved once, here, from en_us files only, while Minecraft's translatable text looks
        // the key up in the current language each time it is shown.
        return new Component(language().getOrDefault(key, key));
    }

    public String getString() {
        return text;
    }

    @Override
    public String toString() {
        return text;
    }

    private static synchronized Map<String, String> language() {
        if (language == null) {
            language = new HashMap<>();
            try {
                ClassLoader loader = Component.class.getClassLoader();
                for (URL assets : Collections.list(loader.getResources("assets"))) {
                    for (String namespace : namespaces(assets)) {
                        URL lang = loader.getResource("assets/" + namespace + "/lang/en_us.json");
                        if (lang != null) {
                            try (Reader reader = new InputStreamReader(lang.openStream(), StandardCharsets.UTF_8)) {
                                language.putAll(new Gson().<Map<String, String>>fromJson(reader,
                                        new TypeToken<Map<String, String>>() { }.getType()));
                            }
                        }
                    }
                }
            } catch (IOException e) {
                throw new IllegalStateException("Failed to read language files", e);
            }
        }
        return language;
    }

    /** The folder names under an assets folder, in a directory or a jar. */
    private static Iterable<String> namespaces(URL assets) throws IOException {
        Set<String> names = new TreeSet<>();
        if ("jar".equals(assets.getProtocol())) {
            JarURLConnection connection = (JarURLConnection) assets.openConnection();
            connection.getJarFile().stream()
                    .map(entry -> entry.getName().split("/"))
                    .filter(parts -> parts.length > 1 && parts[0].equals("assets"))
                    .forEach(parts -> names.add(parts[1]));
        } else {
            try (Stream<Path> children = Files.list(Path.of(URI.create(assets.toString())))) {
                children.forEach(child -> names.add(child.getFileName().toString()));
            }
        }
        return names;
    }
}
