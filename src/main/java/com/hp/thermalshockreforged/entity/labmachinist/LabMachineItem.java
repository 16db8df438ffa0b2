package com.hp.thermalshockreforged.entity.labmachinist;

import com.hp.thermalshockreforged.entity.base.AnimatedBlockItem;

import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;

/** Block item of the assembler and wallbore, rendered with the machine's idle loop. */
public final class LabMachineItem extends AnimatedBlockItem {
	public final boolean wallbore;

	public LabMachineItem(Block block, boolean wallbore) {
		super(block, new Item.Properties());
		this.wallbore = wallbore;
	}
}
