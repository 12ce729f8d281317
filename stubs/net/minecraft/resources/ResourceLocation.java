// Stand-in for Minecraft 1.21.1 (the host): a namespaced id such as minecraft:pillager.
package net.minecraft.resources;

public record ResourceLocation(String namespace, String path) {
    /** Text without a colon falls in the minecraft namespace; invalid characters are rejected. */
    public static ResourceLocation parse(String text) {
        int colon = text.indexOf(':');
        // A leading colon leaves an empty namespace here; Minecraft uses minecraft.
        String namespace = colon < 0 ? "minecraft" : text.substring(0, colon);
        String path = text.substring(colon + 1);
        if (!namespace.matches("[a-z0-9_.-]*") || !path.matches("[a-z0-9/._-]*")) {
            throw new IllegalArgumentException("Invalid resource location '" + text + "'");
        }
        return new ResourceLocation(namespace, path);
    }

    @Override
    public String toString() {
        return namespace + ":" + path;
    }
}
