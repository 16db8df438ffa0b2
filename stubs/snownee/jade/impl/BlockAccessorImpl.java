// Stand-in for Jade's host side: what a block accessor holds, and its builder.
package snownee.jade.impl;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import snownee.jade.api.BlockAccessor;

public final class BlockAccessorImpl implements BlockAccessor {
    private final Level level;
    private final Player player;
    private final CompoundTag serverData;
    private final boolean serverConnected;
    private final boolean showDetails;
    private final BlockHitResult hit;
    private final BlockState blockState;
    private final Supplier<BlockEntity> blockEntity;

    private BlockAccessorImpl(Builder builder) {
        this.level = builder.level;
        this.player = builder.player;
        this.serverData = builder.serverData;
        this.serverConnected = builder.serverConnected;
        this.showDetails = builder.showDetails;
        this.hit = builder.hit;
        this.blockState = builder.blockState;
        this.blockEntity = builder.blockEntity;
    }

    @Override
    public Level getLevel() {
        return level;
    }

    @Override
    public Player getPlayer() {
        return player;
    }

    @Override
    public CompoundTag getServerData() {
        return serverData;
    }

    @Override
    public BlockHitResult getHitResult() {
        return hit;
    }

    @Override
    public boolean isServerConnected() {
        return serverConnected;
    }

    @Override
    public boolean showDetails() {
        return showDetails;
    }

    @Override
    public Object getTarget() {
        return getBlockEntity();
    }

    @Override
    public Block getBlock() {
        return blockState.getBlock();
    }

    @Override
    public BlockState getBlockState() {
        return blockState;
    }

    @Override
    public BlockEntity getBlockEntity() {
        return blockEntity == null ? null : blockEntity.get();
    }

    @Override
    public BlockPos getPosition() {
        return hit.getBlockPos();
    }

    @Override
    public Direction getSide() {
        return hit.getDirection();
    }

    public static final class Builder implements BlockAccessor.Builder {
        private Level level;
        private Player player;
        private CompoundTag serverData = new CompoundTag();
        private boolean serverConnected;
        private boolean showDetails;
        private BlockHitResult hit;
        private BlockState blockState;
        private Supplier<BlockEntity> blockEntity;

        @Override
        public Builder level(Level level) {
            this.level = level;
            return this;
        }

        @Override
        public Builder player(Player player) {
            this.player = player;
            return this;
        }

        @Override
        public Builder serverData(CompoundTag serverData) {
            this.serverData = serverData;
            return this;
        }

        @Override
        public Builder serverConnected(boolean connected) {
            this.serverConnected = connected;
            return this;
        }

        @Override
        public Builder showDetails(boolean showDetails) {
            this.showDetails = showDetails;
            return this;
        }

        @Override
        public Builder hit(BlockHitResult hit) {
            this.hit = hit;
            return this;
        }

        @Override
        public Builder blockState(BlockState state) {
            this.blockState = state;
            return this;
        }

        @Override
        public Builder blockEntity(Supplier<BlockEntity> blockEntity) {
            this.blockEntity = blockEntity;
            return this;
        }

        @Override
        public Builder from(BlockAccessor accessor) {
            level = accessor.getLevel();
            player = accessor.getPlayer();
            serverData = accessor.getServerData();
            serverConnected = accessor.isServerConnected();
            showDetails = accessor.showDetails();
            hit = accessor.getHitResult();
            blockState = accessor.getBlockState();
            blockEntity = accessor::getBlockEntity;
            return this;
        }

        @Override
        public BlockAccessor build() {
            return new BlockAccessorImpl(this);
        }
    }
}
