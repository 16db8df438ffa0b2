// Stand-in for Advanced Loot Info's API com.yanny.ali.api.IPlugin.
package com.yanny.ali.api;

public interface IPlugin {
    String getModId();

    default void registerServer(IServerRegistry registry) {
    }
}
