// Stand-in for NeoForge 21.1 (FML, the host): one loaded mod and the configs it registered.
package net.neoforged.fml;

import java.util.ArrayList;
import java.util.List;

import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.ModConfigSpec;

public class ModContainer {
    private final List<ModConfig> configs = new ArrayList<>();

    /** Marks the mod id loaded in ModList. */
    public ModContainer(String modId) {
        ModList.get().loaded.add(modId);
    }

    public void registerConfig(ModConfig.Type type, ModConfigSpec spec) {
        configs.add(new ModConfig(type, spec));
    }

    /** The registered configs, for the host to load. */
    public List<ModConfig> getConfigs() {
        return configs;
    }
}
