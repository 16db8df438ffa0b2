/*
 * Draws a translated text label over an image button. The translation key comes from the button
 * texture's file name, and the text is scaled down when it is wider than the padded button.
 */
package com.hp.thermalshockreforged.client;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.resources.language.I18n;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

public final class ButtonLabels {
	private static final String KEY="gui.thermal_shock_reforged.button_label.";
	private static final String PREFIX="imagebutton_";
	private static final Set<String> ACCENT=Set.of("mainerrandsbuttona","maininfobuttona","maintabletsbuttona","maintipbuttona","maintradebuttona","nextbuttona","tradebuttona","tradebuttona1");
	private static final int ACCENT_COLOR=0xFFA5A9E7;
	private static final int TEXT_COLOR=0xFFFFFFFF;
	private static final int PADDING=4;
	private static final float MIN_SCALE=0.5F;

	private ButtonLabels(){}

	/**
	 * Draws nothing unless the texture path contains "imagebutton_", ends in ".png", and a
	 * translation exists for the derived key.
	 */
	public static void draw(GuiGraphics graphics,ResourceLocation texture,int x,int y,int width,int height,boolean hovered){
		var path=texture.getPath();
		int start=path.lastIndexOf(PREFIX);
		if(start<0||!path.endsWith(".png"))return;
		// Keeps the text between the last "imagebutton_" and ".png", so
		// ".../imagebutton_nextbuttona.png" gives "nextbuttona".
		var name=path.substring(start+PREFIX.length(),path.length()-4);
		var key=KEY+name;
		if(!I18n.exists(key))return;
		Font font=Minecraft.getInstance().font;
		Component label=Component.translatable(key);
		// Accent-listed buttons use the accent colour only while not hovered.
		int color=ACCENT.contains(name)&&!hovered?ACCENT_COLOR:TEXT_COLOR;
		int labelWidth=font.width(label);
		int available=width-PADDING*2;
		if(labelWidth<=available){
			// A 30-wide label on a 60-wide, 20-tall button starts at x+15, y+6.
			graphics.drawString(font,label,x+(width-labelWidth+1)/2,y+(height-8)/2,color,false);return;
		}
		// A width of 60 leaves 52 available, so an 80-wide label scales to 0.65. The 0.5 floor
		// means a very long label can still exceed the padded width.
		float scale=Math.max(MIN_SCALE,available/(float)labelWidth);
		PoseStack pose=graphics.pose();
		// The label is drawn around the translated origin so it scales about the button centre.
		// The pop undoes the transform for later drawing.
		pose.pushPose();
		pose.translate(x+width/2.0F,y+height/2.0F,0.0F);
		pose.scale(scale,scale,1.0F);
		graphics.drawString(font,label,-labelWidth/2,-4,color,false);
		pose.popPose();
	}
}
