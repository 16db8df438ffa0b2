/*
 * Describes the two multi-block door types, giving each an id, an asset name, block properties,
 * and precomputed collision shapes for the closed and open states. The constructor builds four
 * shapes per state, one per horizontal facing, in pixel units where 16 is one block, so the shapes
 * reach into neighbouring cells. shape picks one of them by facing, and cellShape narrows it to a
 * single cell for the maw door.
 */
package com.hp.thermalshockreforged.content.doors;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.material.PushReaction;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public enum DoorKind {
    MAW("maw_door", "mawdoor"),
    BUNKER("bunker_door", "bunker_door");

    public final String id;
    public final String asset;
    private final VoxelShape[] closed = new VoxelShape[4];
    private final VoxelShape[] open = new VoxelShape[4];

    DoorKind(String id, String asset) {
        this.id = id;
        this.asset = asset;
        if (id.equals("maw_door")) {
            // Three blocks wide and five tall; the open shape keeps only the floor and the two side posts.
            VoxelShape southClosed = Block.box(-16, 0, 0, 32, 80, 16);
            VoxelShape eastClosed = Block.box(0, 0, -16, 16, 80, 32);
            // The open shape has a one-pixel floor plus two-pixel posts at the outer edges, for
            // example x from -16 to -14 and from 30 to 32.
            VoxelShape southOpen = Shapes.or(Block.box(-16, 0, 0, 32, 1, 16),
                    Block.box(-16, 0, 0, -14, 80, 16), Block.box(30, 0, 0, 32, 80, 16));
            VoxelShape eastOpen = Shapes.or(Block.box(0, 0, -16, 16, 1, 32),
                    Block.box(0, 0, -16, 16, 80, -14), Block.box(0, 0, 30, 16, 80, 32));
            // Slots 0 and 2 (north and south) share the x-spanning shape, and slots 1 and 3 (east
            // and west) share the z-spanning one, so opposite facings give the same outline.
            closed[0] = southClosed;
            closed[1] = eastClosed;
            closed[2] = southClosed;
            closed[3] = eastClosed;
            open[0] = southOpen;
            open[1] = eastOpen;
            open[2] = southOpen;
            open[3] = eastOpen;
        } else {
            // Four blocks wide and three tall, extending from the origin cell in a facing-dependent direction.
            closed[0] = Block.box(-48, 0, 0, 16, 48, 16);
            // Each facing extends the door a different way from the origin cell: north toward -x,
            // east toward -z, south toward +x, and west toward +z.
            closed[1] = Block.box(0, 0, -48, 16, 48, 16);
            closed[2] = Block.box(0, 0, 0, 64, 48, 16);
            closed[3] = Block.box(0, 0, 0, 16, 48, 64);

            // Open shapes keep a one-pixel floor and a one-pixel post on the origin cell's outer
            // edge, away from the rest of the door, such as x 15 to 16 for north.
            open[0] = Shapes.or(Block.box(-48, 0, 0, 16, 1, 16), Block.box(15, 0, 0, 16, 48, 16));
            open[1] = Shapes.or(Block.box(0, 0, -48, 16, 1, 16), Block.box(0, 0, 15, 16, 48, 16));
            open[2] = Shapes.or(Block.box(0, 0, 0, 64, 1, 16), Block.box(0, 0, 0, 1, 48, 16));
            open[3] = Shapes.or(Block.box(0, 0, 0, 16, 1, 64), Block.box(0, 0, 0, 16, 48, 1));
        }
    }

    VoxelShape shape(Direction direction, boolean opened) {
        // Indices run north 0, east 1, south 2, west 3. UP and DOWN fall to the default case and
        // get the north shape.
        int index = switch (direction) {
            case EAST -> 1;
            case SOUTH -> 2;
            case WEST -> 3;
            default -> 0;
        };
        return opened ? open[index] : closed[index];
    }

    /**
     * offset is the cell's position relative to the door's origin cell. Only the maw door is split
     * per cell; the bunker door returns its whole shape for every cell.
     */
    VoxelShape cellShape(Direction direction, boolean opened, BlockPos offset) {
        if (this != MAW) return shape(direction, opened);
        // A closed maw door fills each of its cells completely, and so does the bottom row of an
        // open one.
        if (!opened) return Shapes.block();

        if (offset.getY() == 0) {
            return Shapes.block();
        }

        if (direction == Direction.NORTH || direction == Direction.SOUTH) {
            // For example, an open north-facing door at offset (-1, 2, 0) gets a two-pixel strip
            // on the cell's +x side (x 14 to 16), and offset (1, 2, 0) gets one on its -x side.
            if (offset.getX() == -1) return Block.box(14, 0, 0, 16, 16, 16);
            if (offset.getX() == 1) return Block.box(0, 0, 0, 2, 16, 16);
        } else {
            if (offset.getZ() == -1) return Block.box(0, 0, 14, 16, 16, 16);
            if (offset.getZ() == 1) return Block.box(0, 0, 0, 16, 16, 2);
        }

        // Cells above the bottom row in the middle column get no collision, leaving the opening
        // clear.
        return Shapes.empty();
    }

    BlockBehaviour.Properties properties() {
        // Hardness -1 keeps players from breaking the door, and noOcclusion stops it hiding
        // neighbouring faces. The conductor predicate keeps it from passing redstone power the way
        // a solid block would.
        return BlockBehaviour.Properties.of()
                .mapColor(this == MAW ? MapColor.TERRACOTTA_PINK : MapColor.DEEPSLATE)
                .sound(this == MAW ? SoundType.WOOD : SoundType.METAL)
                .strength(-1.0f, 3_600_000.0f)
                .noOcclusion()
                // Unbreakable and not movable by pistons.
                .pushReaction(PushReaction.BLOCK)
                .isRedstoneConductor((state, level, pos) -> false);
    }
}
