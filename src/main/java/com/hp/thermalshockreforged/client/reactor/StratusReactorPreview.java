/*
 * Draws a build guide around nearby stratus reactor cores once per frame, after particles are
 * rendered. A cached list of core positions is refreshed at most every five game ticks by scanning
 * the 5 by 5 chunks around the player, capped at eight cores. For each core within range of the
 * camera it checks 18 surrounding positions, draws a full-bright ghost of the required block
 * wherever the placed block differs, and outlines every position in green when correct or red when
 * not. The cache, its level and its scan time are static state shared between frames.
 */
package com.hp.thermalshockreforged.client.reactor;

import com.hp.thermalshockreforged.content.MaterialContent;
import com.hp.thermalshockreforged.content.reactor.ReactorContent;
import com.hp.thermalshockreforged.content.reactor.ReactorCoreBlockEntity;
import com.hp.thermalshockreforged.content.reactor.StratusReactorCoreBlock;
import com.mojang.blaze3d.vertex.ByteBufferBuilder;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;

@EventBusSubscriber(modid = "thermal_shock_reforged", value = Dist.CLIENT)
public final class StratusReactorPreview {
/**
 * Range in blocks, compared squared (32 × 32 = 1024): from the player when scanning and from the
 * camera when drawing.
 */
private static final int MAX_DISTANCE = 32;
/**
 * Scanning stops as soon as this many cores are listed, so farther cores may be left out.
 */
private static final int MAX_CORES = 8;
/**
 * One 8192-byte buffer reused by the immediate buffer source each frame.
 */
private static final ByteBufferBuilder BUFFER = new ByteBufferBuilder(8192);
/**
 * Filled by updateCores and read by render on later frames until the next rescan.
 */
private static final List<BlockPos> CORES = new ArrayList<>();
private static ClientLevel cachedLevel;
/**
 * Together with cachedLevel, decides when a rescan is due; cachedLevel starts null, so the first
 * call always scans.
 */
private static long lastScan = Long.MIN_VALUE;

private StratusReactorPreview() {
}

@SubscribeEvent
public static void render(RenderLevelStageEvent event) {
// The event fires for several stages; drawing only at this one keeps the guide to one pass per
// frame.
if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_PARTICLES) {
return;
}

Minecraft minecraft = Minecraft.getInstance();
ClientLevel level = minecraft.level;
LocalPlayer player = minecraft.player;
// Nothing is drawn without a level and player, or while the GUI is hidden.
if (level == null || player == null || minecraft.options.hideGui) {
return;
}

updateCores(level, player.blockPosition());
if (CORES.isEmpty()) {
return;
}

Vec3 camera = event.getCamera().getPosition();
PoseStack pose = new PoseStack();
// Shifting by the negated camera position lets the later draws use plain world block coordinates.
pose.translate(-camera.x, -camera.y, -camera.z);
MultiBufferSource.BufferSource source = MultiBufferSource.immediate(BUFFER);
VertexConsumer lines = source.getBuffer(RenderType.lines());
BlockRenderDispatcher renderer = minecraft.getBlockRenderer();
// Only true once some core was in range, so the batch is flushed only when something was queued.
boolean hit = false;

for (BlockPos center : CORES) {
// Measured from the camera to the centre of the core block, so the player-based scan may list
// cores that are then skipped here.
if (camera.distanceToSqr(center.getX() + 0.5D, center.getY() + 0.5D, center.getZ() + 0.5D) > MAX_DISTANCE * MAX_DISTANCE) {
continue;
}
// 3x3 layout: base layer below the core, frostrock on the corners beside it and on the rest above it
for (int x = -1; x <= 1; x++) {
// Per core, 9 base positions below (4 corners with hazard stripes, 5 with steelstem), 4 frostrock
// corners beside the core and 5 frostrock positions above it, 18 checks in all.
for (int z = -1; z <= 1; z++) {
boolean corner = x != 0 && z != 0;
draw(pose, lines, source, renderer, level, center.offset(x, -1, z),
block(corner ? "bordered_hazard_stripes" : "steelstem_block"));
if (corner) {
draw(pose, lines, source, renderer, level, center.offset(x, 0, z),
block("dark_frostrock_block"));
} else {
draw(pose, lines, source, renderer, level, center.offset(x, 1, z),
block("dark_frostrock_block"));
}
hit = true;
}
}
}

if (hit) {
// One flush draws all queued ghost blocks and outline lines together.
source.endBatch();
}
}

private static void updateCores(ClientLevel level, BlockPos origin) {
long time = level.getGameTime();
// Rescan at most every 5 ticks unless the level changed
if (level == cachedLevel && time - lastScan < 5L) {
return;
}

cachedLevel = level;
lastScan = time;
// The list is emptied before scanning, so a rescan that finds nothing leaves it empty and drawing
// stops.
CORES.clear();
// Shifting by 4 gives the chunk index and rounds toward negative infinity, e.g. x = -1 gives chunk
// -1, not 0.
int chunkX = origin.getX() >> 4;
int chunkZ = origin.getZ() >> 4;
// Offsets -2 to 2 cover 25 chunks, an 80-block square around the player's chunk, wider than the
// 32-block range filtered below.
for (int x = -2; x <= 2; x++) {
for (int z = -2; z <= 2; z++) {
LevelChunk chunk = level.getChunk(chunkX + x, chunkZ + z);
for (BlockEntity blockEntity : chunk.getBlockEntities().values()) {
if (!(blockEntity instanceof ReactorCoreBlockEntity core)) {
continue;
}
BlockState state = core.getBlockState();
// Only core blocks whose BLOCKSTATE value is 0 are listed; other values are skipped.
if (!state.is(ReactorContent.CORE.get()) || state.getValue(StratusReactorCoreBlock.BLOCKSTATE) != 0) {
continue;
}
if (origin.distSqr(core.getBlockPos()) <= MAX_DISTANCE * MAX_DISTANCE) {
CORES.add(core.getBlockPos().immutable());
}
// The cap check runs after every matching core, and returning here leaves the remaining chunks
// unscanned.
if (CORES.size() >= MAX_CORES) {
return;
}
}
}
}
}

private static BlockState block(String id) {
// Looks up the block by its string key in the material block map and uses its default state.
return MaterialContent.blocks().get(id).get().defaultBlockState();
}

private static void draw(PoseStack pose,
VertexConsumer lines,
MultiBufferSource buffers,
BlockRenderDispatcher renderer,
BlockGetter level,
BlockPos pos,
BlockState state) {
Block required = state.getBlock();
BlockState current = level.getBlockState(pos);
// Only the block is compared, not the full state, so any state of the required block counts as
// correct.
boolean correct = current.getBlock() == required;
// The ghost block is drawn only where the placed block is wrong, at full brightness so it shows in
// the dark.
if (!correct) {
pose.pushPose();
pose.translate(pos.getX(), pos.getY(), pos.getZ());
renderer.renderSingleBlock(state, pose, buffers, LightTexture.FULL_BRIGHT, OverlayTexture.NO_OVERLAY);
pose.popPose();
}
// Correct gives green (0.25, 1.0, 0.35); wrong gives red (1.0, 0.20, 0.15); both at alpha 0.80.
float red = correct ? 0.25F : 1.0F;
float green = correct ? 1.0F : 0.20F;
float blue = correct ? 0.35F : 0.15F;
// The outline covers the whole unit cube of the position, from its corner to the opposite corner
// one block away.
LevelRenderer.renderLineBox(pose, lines, pos.getX(), pos.getY(), pos.getZ(),
pos.getX() + 1, pos.getY() + 1, pos.getZ() + 1, red, green, blue, 0.80F);
}
}
