/*
 * Shows a dialogue page for an NPC menu, taking its size, images, text lines and buttons from the
 * page the menu carries. Opening plays the menu's sound once, then buttons are built from the
 * page. Each tick advances a frame counter that picks the visible frame of animated images.
 * Pressing a button sends its action number for the open container to the server. The frame
 * counter lives in a clock object that is handed over to the next screen when it belongs to the
 * same NPC, so animation keeps its place across page changes.
 */
package com.hp.thermalshockreforged.client.qo;

import com.hp.thermalshockreforged.client.ButtonLabels;
import com.hp.thermalshockreforged.client.dialogue.DialogueText;
import com.hp.thermalshockreforged.client.labmachinist.LabDialogueClock;
import com.hp.thermalshockreforged.client.npc.NpcIcons;
import com.hp.thermalshockreforged.entity.qo.QoContent;
import com.hp.thermalshockreforged.entity.qo.QoMenu;
import com.hp.thermalshockreforged.entity.qo.QoPage;
import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractButton;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Inventory;

public final class QoScreen extends AbstractContainerScreen<QoMenu> implements LabDialogueClock.Owner {
/**
 * May be the same object as the previous screen's clock, so its frame is shared and is changed by
 * both while they exist.
 */
private final LabDialogueClock clock;
private final String openingSound;
/**
 * Set after the first play; init runs again on window resize, and this flag stops the sound from
 * repeating.
 */
private boolean soundPlayed;

public QoScreen(QoMenu menu, Inventory inventory, Component title) {
super(menu, inventory, title);
// Size is set before init so the base class centres the screen on the page's own dimensions.
this.imageWidth = menu.page.width;
this.imageHeight = menu.page.height;
// Reuse the animation clock of the previous screen when it belongs to the same NPC
this.clock = Minecraft.getInstance().screen instanceof LabDialogueClock.Owner owner
&& owner.dialogueKey().equals(this.dialogueKey())
? owner.dialogueClock()
: new LabDialogueClock();
// A sound path inside the mod namespace, resolved against the sound registry when the screen
// opens.
this.openingSound = menu.openingSound;
}

private static ResourceLocation texture(String name) {
return QoContent.id("textures/screens/" + name + ".png");
}

@Override
protected void init() {
super.init();
// Skipped for the STRATUS_2 page, and also when there is no client level to play in.
if (!this.soundPlayed && this.menu.page != QoPage.STRATUS_2 && this.minecraft != null && this.minecraft.level != null) {
// Plays at the menu's anchor block at volume 1 and pitch 1, with no distance delay.
this.minecraft.level.playLocalSound(this.menu.anchor.getX(), this.menu.anchor.getY(), this.menu.anchor.getZ(),
BuiltInRegistries.SOUND_EVENT.get(QoContent.id(this.openingSound)), SoundSource.NEUTRAL, 1, 1, false);
this.soundPlayed = true;
}
// Buttons are placed after super.init so leftPos and topPos already hold the centred screen
// origin.
for (var button : this.menu.page.buttons) {
this.addRenderableWidget(new ImageButton(button));
}
}

@Override
protected void containerTick() {
if (this.menu.page != QoPage.STRATUS_2) {
// Frame runs 0 to 13 and wraps: 12 becomes 13, then 13 becomes 0, giving 14 ticks per cycle; on
// STRATUS_2 it stays put.
this.clock.frame = this.clock.frame > 12 ? 0 : this.clock.frame + 1;
}
}

@Override
public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
// Slot tooltips come first; image tooltips only show when nothing is held on the cursor and no
// slot is hovered.
super.render(graphics, mouseX, mouseY, partialTick);
this.renderTooltip(graphics, mouseX, mouseY);
if (this.menu.getCarried().isEmpty() && this.hoveredSlot == null) {
for (var image : this.menu.page.images) {
if (NpcIcons.tooltip(graphics, this.font, image.texture(), this.leftPos + image.x(), this.topPos + image.y(),
image.width(), image.height(), mouseX, mouseY)) {
// Stops at the first image that showed a tooltip, so at most one appears.
return;
}
}
}
}

@Override
protected void renderBg(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
// Resets tint and turns on alpha blending so transparent texture pixels show the background.
RenderSystem.setShaderColor(1, 1, 1, 1);
RenderSystem.enableBlend();
RenderSystem.defaultBlendFunc();
// Frame offset is frame times 128 clamped to 1408, so frames 0 to 11 each show a strip and frames
// 12 and 13 (1536, 1664) both clamp to 1408, holding the last strip for three ticks.
for (var image : this.menu.page.images) {
// When the icon helper reports true, the image counts as drawn and the plain texture blit is
// skipped.
if (NpcIcons.draw(graphics, image.texture(), this.leftPos + image.x(), this.topPos + image.y(),
image.width(), image.height())) {
continue;
}
// Animated images are vertical strips of 128-pixel frames
graphics.blit(texture(image.texture()), this.leftPos + image.x(), this.topPos + image.y(), 0,
image.animated() ? Mth.clamp(this.clock.frame * 128, 0, 1408) : 0,
image.width(), image.height(), image.textureWidth(), image.textureHeight());
}
// Blending is switched off again so later rendering is not affected.
RenderSystem.disableBlend();
}

@Override
protected void renderLabels(GuiGraphics graphics, int mouseX, int mouseY) {
// Each line's translation key is resolved and drawn at its own position, colour and spacing, with
// the screen width passed along; coordinates are relative to the screen origin.
for (var line : this.menu.page.lines) {
DialogueText.draw(graphics, this.font, Component.translatable(line.key()), line.x(), line.y(), line.color(),
this.imageWidth, line.spacing());
}
}

@Override
public LabDialogueClock dialogueClock() {
return this.clock;
}

@Override
public String dialogueKey() {
// The NPC's UUID string is the key compared at construction to decide whether the previous
// screen's clock is reused.
return this.menu.npcUuid.toString();
}

/**
 * A button drawn from a two-state texture that sends its page action to the server.
 */
private final class ImageButton extends AbstractButton {
private final int action;
private final ResourceLocation texture;

ImageButton(QoPage.Button button) {
super(QoScreen.this.leftPos + button.x(), QoScreen.this.topPos + button.y(), button.width(),
button.height(), Component.translatable("gui.thermal_shock_reforged.qo.button_" + button.texture()));
// A negative action makes the button do nothing on press.
this.action = button.action();
this.texture = QoScreen.texture("atlas/imagebutton_" + button.texture());
}

@Override
public void onPress() {
if (this.action >= 0 && QoScreen.this.minecraft != null && QoScreen.this.minecraft.gameMode != null) {
// Sends the container id and action number to the server, where the open menu handles the button
// click.
QoScreen.this.minecraft.gameMode.handleInventoryButtonClick(QoScreen.this.menu.containerId, this.action);
}
}

@Override
protected void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
// Blending lets transparent parts of the button texture show what lies beneath.
RenderSystem.enableBlend();
RenderSystem.defaultBlendFunc();
// Texture holds the normal state on top and the hovered state below
graphics.blit(this.texture, this.getX(), this.getY(), 0, this.isHoveredOrFocused() ? this.height : 0,
this.width, this.height, this.width, this.height * 2);
// Label drawing gets the same texture and hover state, so it can change with the button's state.
ButtonLabels.draw(graphics, this.texture, this.getX(), this.getY(), this.width, this.height, this.isHoveredOrFocused());
RenderSystem.disableBlend();
}

@Override
protected void updateWidgetNarration(NarrationElementOutput output) {
this.defaultButtonNarrationText(output);
}
}
}
