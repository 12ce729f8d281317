/*
 * Mod entry point: registers Config.SPEC as the COMMON config and adds Config's load and reload
 * handlers to the mod event bus, which keep the parsed rule snapshot current.
 */
package com.mr.structures_are_not_spawners;

import com.mojang.logging.LogUtils;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;

import org.slf4j.Logger;

@Mod(SANS.MOD_ID)
public final class SANS {
    public static final String MOD_ID = "structures_are_not_spawners";
    public static final Logger LOGGER = LogUtils.getLogger();

    public SANS(IEventBus modEventBus, ModContainer modContainer) {
        modContainer.registerConfig(ModConfig.Type.COMMON, Config.SPEC);
        modEventBus.addListener(Config::onConfigLoad);
        modEventBus.addListener(Config::onConfigReload);
    }
}
