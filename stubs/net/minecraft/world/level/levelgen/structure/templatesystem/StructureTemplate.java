// Stand-in for Minecraft's net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate: blocks and entities read from a structure file, placed turned and mirrored.
package net.minecraft.world.level.levelgen.structure.templatesystem;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Vec3i;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.phys.Vec3;

public class StructureTemplate {
    private final List<StructureBlockInfo> blocks = new ArrayList<>();
    private final List<StructureEntityInfo> entities = new ArrayList<>();
    private Vec3i size = Vec3i.ZERO;

    public Vec3i getSize() {
        return size;
    }

    /** Reads the structure file layout: size, palette (or the first of palettes), blocks and entities. */
    public void load(CompoundTag tag) {
        blocks.clear();
        entities.clear();
        ListTag sizeTag = tag.getList("size", 3);
        size = new Vec3i(sizeTag.getInt(0), sizeTag.getInt(1), sizeTag.getInt(2));
        // Only the first palette is ever used; the game keeps them all and picks one at random at
        // each placement.
        ListTag paletteTag = tag.contains("palettes", 9) ? tag.getList("palettes", 9).getList(0) : tag.getList("palette", 10);
        List<BlockState> palette = new ArrayList<>();
        for (int i = 0; i < paletteTag.size(); i++) {
            palette.add(readState(paletteTag.getCompound(i)));
        }
        ListTag blockList = tag.getList("blocks", 10);
        for (int i = 0; i < blockList.size(); i++) {
            CompoundTag blockTag = blockList.getCompound(i);
            ListTag pos = blockTag.getList("pos", 3);
            int index = blockTag.getInt("state");
            BlockState state = index >= 0 && index < palette.size() ? palette.get(index) : null;
            if (state != null) {
                blocks.add(new StructureBlockInfo(new BlockPos(pos.getInt(0), pos.getInt(1), pos.getInt(2)), state,
                        blockTag.contains("nbt") ? blockTag.getCompound("nbt") : null));
            }
        }
        ListTag entityList = tag.getList("entities", 10);
        for (int i = 0; i < entityList.size(); i++) {
            CompoundTag entityTag = entityList.getCompound(i);
            ListTag pos = entityTag.getList("pos", 6);
            ListTag blockPos = entityTag.getList("blockPos", 3);
            entities.add(new StructureEntityInfo(new Vec3(pos.getDouble(0), pos.getDouble(1), pos.getDouble(2)),
                    new BlockPos(blockPos.getInt(0), blockPos.getInt(1), blockPos.getInt(2)), entityTag.getCompound("nbt")));
        }
    }

    private static BlockState readState(CompoundTag tag) {
        Block block = BuiltInRegistries.BLOCK.get(ResourceLocation.parse(tag.getString("Name")));
        BlockState state = block.defaultBlockState();
        if (tag.contains("Properties", 10)) {
            CompoundTag properties = tag.getCompound("Properties");
            for (String name : properties.getAllKeys()) {
                Property<?> property = block.getStateDefinition().getProperty(name);
                if (property != null) {
                    state = withValue(state, property, properties.getString(name));
                }
            }
        }
        return state;
    }

    private static <T extends Comparable<T>> BlockState withValue(BlockState state, Property<T> property, String value) {
        return property.getValue(value).map(v -> state.setValue(property, v)).orElse(state);
    }

    public static BlockPos calculateRelativePosition(StructurePlaceSettings settings, BlockPos pos) {
        return transform(pos, settings.getMirror(), settings.getRotation(), settings.getRotationPivot());
    }

    public static BlockPos transform(BlockPos pos, Mirror mirror, Rotation rotation, BlockPos pivot) {
        int x = pos.getX(), y = pos.getY(), z = pos.getZ();
        boolean mirrored = true;
        switch (mirror) {
            case LEFT_RIGHT -> z = -z;
            case FRONT_BACK -> x = -x;
            default -> mirrored = false;
        }
        int px = pivot.getX(), pz = pivot.getZ();
        return switch (rotation) {
            case COUNTERCLOCKWISE_90 -> new BlockPos(px - pz + z, y, px + pz - x);
            case CLOCKWISE_90 -> new BlockPos(px + pz - z, y, pz - px + x);
            case CLOCKWISE_180 -> new BlockPos(px + px - x, y, pz + pz - z);
            default -> mirrored ? new BlockPos(x, y, z) : pos;
        };
    }

    public static Vec3 transform(Vec3 pos, Mirror mirror, Rotation rotation, BlockPos pivot) {
        double x = pos.x, y = pos.y, z = pos.z;
        switch (mirror) {
            case LEFT_RIGHT -> z = 1.0D - z;
            case FRONT_BACK -> x = 1.0D - x;
            default -> {
            }
        }
        int px = pivot.getX(), pz = pivot.getZ();
        return switch (rotation) {
            case COUNTERCLOCKWISE_90 -> new Vec3(px - pz + z, y, px + pz + 1 - x);
            case CLOCKWISE_90 -> new Vec3(px + pz + 1 - z, y, pz - px + x);
            case CLOCKWISE_180 -> new Vec3(px + px + 1 - x, y, pz + pz + 1 - z);
            default -> new Vec3(x, y, z);
        };
    }

    /** Places every block (through the settings' processors) and, unless ignored, every entity; false when nothing could be placed. */
    public boolean placeInWorld(ServerLevelAccessor level, BlockPos offset, BlockPos pos, StructurePlaceSettings settings,
                                RandomSource random, int flags) {
        // Size is not checked here: the game also gives false when any side of the template's size
        // is below one, and places only inside the settings' bounding box.
        if (blocks.isEmpty() && (settings.isIgnoreEntities() || entities.isEmpty())) {
            return false;
        }
        List<StructureBlockInfo> placed = new ArrayList<>();
        for (StructureBlockInfo raw : blocks) {
            BlockPos at = calculateRelativePosition(settings, raw.pos()).offset(offset);
            StructureBlockInfo info = new StructureBlockInfo(at, raw.state(), raw.nbt() == null ? null : raw.nbt().copy());
            for (StructureProcessor processor : settings.getProcessors()) {
                if (info == null) {
                    break;
                }
                info = processor.process(level, offset, pos, raw, info, settings, this);
            }
            if (info != null) {
                placed.add(info);
            }
        }
        for (StructureBlockInfo info : placed) {
            BlockState state = info.state().mirror(settings.getMirror()).rotate(settings.getRotation());
            // Set directly: the game first empties any block entity already at that spot, handles
            // water and other fluids, and afterwards updates neighbouring shapes.
            if (level.setBlock(info.pos(), state, flags) && info.nbt() != null) {
                BlockEntity blockEntity = level.getBlockEntity(info.pos());
                if (blockEntity != null) {
                    CompoundTag nbt = info.nbt();
                    nbt.putInt("x", info.pos().getX());
                    nbt.putInt("y", info.pos().getY());
                    nbt.putInt("z", info.pos().getZ());
                    blockEntity.loadWithComponents(nbt, level.registryAccess());
                }
            }
        }
        if (!settings.isIgnoreEntities()) {
            for (StructureEntityInfo info : entities) {
                Vec3 at = transform(info.pos, settings.getMirror(), settings.getRotation(), settings.getRotationPivot())
                        .add(offset.getX(), offset.getY(), offset.getZ());
                EntityType<?> type = BuiltInRegistries.ENTITY_TYPE.get(ResourceLocation.tryParse(info.nbt.getString("id")));
                Entity entity = type == null ? null : type.create(level.getLevel());
                if (entity != null) {
                    // Loads the stored tag as it is, keeping its UUID, and leaves the entity's
                    // facing unturned and unmirrored; the game drops the UUID, turns and mirrors
                    // the facing and adds passengers too.
                    entity.load(info.nbt);
                    entity.moveTo(at.x, at.y, at.z, entity.getYRot(), entity.getXRot());
                    level.addFreshEntity(entity);
                }
            }
        }
        return true;
    }

    public record StructureBlockInfo(BlockPos pos, BlockState state, CompoundTag nbt) {
    }

    public static class StructureEntityInfo {
        public final Vec3 pos;
        public final BlockPos blockPos;
        public final CompoundTag nbt;

        public StructureEntityInfo(Vec3 pos, BlockPos blockPos, CompoundTag nbt) {
            this.pos = pos;
            this.blockPos = blockPos;
            this.nbt = nbt;
        }
    }
}
