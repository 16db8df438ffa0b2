// Stand-in for Advanced Loot Info's API com.yanny.ali.api.ITooltipNode: one tooltip line with its child lines.
package com.yanny.ali.api;

import java.util.List;

import net.minecraft.network.chat.Component;

public interface ITooltipNode {
    Component getContent();

    List<ITooltipNode> getChildren();
}
