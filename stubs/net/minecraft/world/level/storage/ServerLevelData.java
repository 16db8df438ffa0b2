// Stand-in for Minecraft's net.minecraft.world.level.storage.ServerLevelData: the level data a server writes.
package net.minecraft.world.level.storage;

import net.minecraft.core.BlockPos;

public interface ServerLevelData extends LevelData {
    void setSpawn(BlockPos pos, float angle);

    void setGameTime(long time);

    void setDayTime(long time);

    void setThundering(boolean thundering);

    int getClearWeatherTime();

    void setClearWeatherTime(int time);

    int getRainTime();

    void setRainTime(int time);

    int getThunderTime();

    void setThunderTime(int time);
}
