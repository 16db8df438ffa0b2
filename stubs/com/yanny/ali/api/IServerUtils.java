// Stand-in for Advanced Loot Info's API com.yanny.ali.api.IServerUtils: helpers handed to tooltip getters.
package com.yanny.ali.api;

import net.minecraft.server.level.ServerLevel;

public interface IServerUtils {
    ServerLevel getServerLevel();
}
