// Stand-in for Minecraft's Identifier (namespace:path), written from the mod's calls.
package net.minecraft.resources;

public record Identifier(String namespace, String path) {

    public static Identifier fromNamespaceAndPath(String namespace, String path) {
        return new Identifier(namespace, path);
    }

    /** Parses "ns:path" or "path" (namespace minecraft); null when a character is not allowed. */
    public static Identifier tryParse(String text) {
        if (text == null) return null;
        int colon = text.indexOf(':');
        String namespace = colon < 0 ? "minecraft" : text.substring(0, colon);
        String path = text.substring(colon + 1);
        if (namespace.isEmpty() || path.isEmpty() || !namespace.matches("[a-z0-9_.-]+") || !path.matches("[a-z0-9_./-]+")) {
            return null;
        }
        return new Identifier(namespace, path);
    }

    public String getNamespace() {
        return namespace;
    }

    public String getPath() {
        return path;
    }

    @Override
    public String toString() {
        return namespace + ":" + path;
    }
}
