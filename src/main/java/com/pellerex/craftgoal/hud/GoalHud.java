/*
 * Builds and draws the HUD panel for pinned goals each time render is called. render stops early
 * when the HUD option is off, there is no player, or the HUD is hidden. Otherwise it flattens
 * every goal from GoalTracker.pinned into Line records through appendGoal, so the layout pass
 * works on one list. draw measures that list, places the panel against the configured corner in
 * scaled units, and paints background, icons and text inside one pushed pose matrix. Every colour
 * goes through argb with a configured opacity, so it already carries the alpha of the text or
 * background option.
 */
package com.pellerex.craftgoal.hud;

import com.pellerex.craftgoal.compat.ClientCompat;
import com.pellerex.craftgoal.config.CraftGoalConfig;
import com.pellerex.craftgoal.recipe.ResolvedGoal;
import com.pellerex.craftgoal.text.CraftGoalText;
import com.pellerex.craftgoal.tracker.GoalTracker;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

/**
 * Draws the pinned goals in the corner of the HUD.
 *
 * <p>Multiple pinned goals are stacked: each one gets its own header row, followed by the lines
 * for its materials and steps.</p>
 *
 * <p>All layout is derived from the {@code hud*} options in {@link CraftGoalConfig}.</p>
 *
 * <p>The whole panel is drawn in a scaled pose (see {@link CraftGoalConfig#hudScale}) anchored to
 * the configured corner.</p>
 */
public final class GoalHud {
    private static final int ICON_SIZE = 16;
    private static final int ICON_GAP = 3;
    /**
     * Padding is applied on every side, so the panel's width and height each grow by twice this
     * value.
     */
    private static final int PADDING = 4;

    private GoalHud() {
    }

    public static void render(GuiGraphicsExtractor graphics, DeltaTracker deltaTracker) {
        CraftGoalConfig config = CraftGoalConfig.get();
        Minecraft client = Minecraft.getInstance();
        if (!config.hudEnabled || client.player == null || ClientCompat.isHudHidden(client)) {
            return;
        }

        List<ResolvedGoal> goals = GoalTracker.pinned();
        if (goals.isEmpty()) {
            return;
        }

        List<Line> lines = new ArrayList<>();
        for (ResolvedGoal resolved : goals) {
            appendGoal(lines, resolved, config);
        }
        if (lines.isEmpty()) {
            return;
        }

        draw(graphics, client.font, lines, config);
    }

    /**
     * Appends one goal's lines: a header with the goal's progress, then its materials, the
     * intermediate crafting steps and a note when the resolution was truncated.
     */
    private static void appendGoal(List<Line> lines, ResolvedGoal resolved, CraftGoalConfig config) {
        // Progress is read as a fraction, and Math.round turns 0.456 into 46%.
        int percent = Math.round(resolved.progress() * 100f);
        Component header = Component.literal(resolved.goal().count + "x ")
                .append(resolved.goal().icon().getHoverName())
                .append(Component.literal("  " + percent + "%").withStyle(ChatFormatting.GRAY));
        lines.add(new Line(header, resolved.goal().icon(),
                config.hudHeaderColor.argb(config.hudTextOpacity)));

        // shown counts the material rows that were emitted, and hidden counts the rows cut off by
        // hudMaxLines. Materials skipped by hudHideCompleted count toward neither. With
        // hudMaxLines 5 and 8 unfinished materials, 5 rows appear and the summary row reports 3.
        int shown = 0;
        int hidden = 0;
        for (ResolvedGoal.Material material : resolved.materials()) {
            if (config.hudHideCompleted && material.isComplete()) {
                continue;
            }
            if (shown >= config.hudMaxLines) {
                hidden++;
                continue;
            }
            shown++;
            // The held count is clamped so surplus is not shown: holding 12 of 8 needed reads 8/8.
            int have = Math.min(material.have(), material.required());
            Component text = Component.empty()
                    .append(new ItemStack(material.item()).getHoverName())
                    .append(Component.literal(" " + have + "/" + material.required()));
            lines.add(new Line(text, new ItemStack(material.item()), colorFor(material, config)));
        }
        // The summary row has no icon, but its text is still indented when icons are enabled.
        if (hidden > 0) {
            lines.add(new Line(CraftGoalText.of("hud.craftgoal.more", hidden), ItemStack.EMPTY,
                    CraftGoalConfig.Palette.LIGHT_GRAY.argb(config.hudTextOpacity)));
        }

        // Step rows are not limited by hudMaxLines, so each step below depth 0 adds a row.
        if (config.hudShowSteps && !resolved.steps().isEmpty()) {
            for (ResolvedGoal.Step step : resolved.steps()) {
                // Skip the top-level goal item; show the stuff that actually has to be crafted.
                if (step.depth() == 0) {
                    continue;
                }
                Component text = CraftGoalText.of(
                        "hud.craftgoal.step", step.amount(), new ItemStack(step.item()).getHoverName());
                // Steps carry no have/need state, so status colouring gives them one fixed colour
                // instead of going through colorFor.
                int color = config.hudStatusColors
                        ? CraftGoalConfig.Palette.BLUE.argb(config.hudTextOpacity)
                        : config.hudTextColor.argb(config.hudTextOpacity);
                lines.add(new Line(text, new ItemStack(step.item()), color));
            }
        }
        if (resolved.truncated()) {
            lines.add(new Line(CraftGoalText.of("hud.craftgoal.truncated"), ItemStack.EMPTY,
                    CraftGoalConfig.Palette.LIGHT_GRAY.argb(config.hudTextOpacity)));
        }
    }

    /**
     * With status colours on, a material is green when complete, uses the text colour when partly
     * gathered, and is red when none is held. With them off, every material uses the text colour.
     */
    private static int colorFor(ResolvedGoal.Material material, CraftGoalConfig config) {
        if (!config.hudStatusColors) {
            return config.hudTextColor.argb(config.hudTextOpacity);
        }
        if (material.isComplete()) {
            return CraftGoalConfig.Palette.GREEN.argb(config.hudTextOpacity);
        }
        return material.have() > 0
                ? config.hudTextColor.argb(config.hudTextOpacity)
                : CraftGoalConfig.Palette.RED.argb(config.hudTextOpacity);
    }

    private static void draw(GuiGraphicsExtractor graphics, Font font, List<Line> lines,
                             CraftGoalConfig config) {
        boolean icons = config.hudShowIcons;
        // With icons, each row is 17 units tall and text is indented 19 units. For a font line
        // height of 9, text is lowered by (16 - 9) / 2 = 3 so it sits centred beside the icon.
        int lineHeight = icons ? ICON_SIZE + 1 : font.lineHeight + 1;
        int indent = icons ? ICON_SIZE + ICON_GAP : 0;
        int textYOffset = icons ? (ICON_SIZE - font.lineHeight) / 2 : 0;

        // Width is the widest row including the indent, and it must be known before placement
        // because right and bottom anchoring subtract it.
        int width = 0;
        for (Line line : lines) {
            width = Math.max(width, indent + font.width(line.text()));
        }
        int height = lines.size() * lineHeight;

        // Screen size is divided by the scale because all coordinates below are drawn inside the
        // scaled pose. At hudScale 150, a 480-wide GUI gives 320 units, so a 100-wide
        // right-anchored panel with offset 5 starts at 320 - 100 - 5 - 8 = 207.
        float scale = config.hudScale / 100f;
        // Anchor against the screen size in scaled units.
        int screenWidth = Math.round(graphics.guiWidth() / scale);
        int screenHeight = Math.round(graphics.guiHeight() / scale);
        int left = switch (config.hudCorner) {
            case TOP_LEFT, BOTTOM_LEFT -> config.hudOffsetX;
            case TOP_RIGHT, BOTTOM_RIGHT -> screenWidth - width - config.hudOffsetX - PADDING * 2;
        };
        int top = switch (config.hudCorner) {
            case TOP_LEFT, TOP_RIGHT -> config.hudOffsetY;
            case BOTTOM_LEFT, BOTTOM_RIGHT -> screenHeight - height - config.hudOffsetY - PADDING * 2;
        };

        // Push and pop must stay paired so the scale does not carry over into anything drawn after
        // the panel.
        graphics.pose().pushMatrix();
        graphics.pose().scale(scale, scale);

        if (config.hudBackground) {
            graphics.fill(left, top, left + width + PADDING * 2, top + height + PADDING * 2,
                    config.hudBackgroundColor.argb(config.hudBackgroundOpacity));
        }

        int x = left + PADDING;
        int y = top + PADDING;
        for (Line line : lines) {
            if (icons && !line.icon().isEmpty()) {
                graphics.item(line.icon(), x, y);
            }
            graphics.text(font, line.text(), x + indent, y + textYOffset, line.color(), true);
            y += lineHeight;
        }

        graphics.pose().popMatrix();
    }

    /**
     * One panel row: its text, an icon that may be ItemStack.EMPTY, and a colour that already
     * includes alpha.
     */
    private record Line(Component text, ItemStack icon, int color) {
    }
}
