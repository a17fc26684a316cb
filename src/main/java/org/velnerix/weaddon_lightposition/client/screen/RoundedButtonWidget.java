/*
 * Button widget that paints its own rounded box and centred label through UiTheme and runs a
 * PressAction when clicked. Its look comes from one of three styles (default, emphasized, subtle),
 * each with a hover variant. A separate disabled palette applies when field_22763 is false. Both
 * drawing and clicking do nothing while field_22764 is false, and clicking also needs field_22763
 * and a non-null action.
 */
package org.velnerix.weaddon_lightposition.client.screen;

import net.minecraft.class_11909;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_339;
import net.minecraft.class_6382;

public final class RoundedButtonWidget extends class_339 {
    private final PressAction onPress;
    /**
     * At most one of emphasized and subtle is true, because each setter clears the other. With
     * both false the default palette is used. Both setters return this so a style can be chained
     * onto the constructor.
     */
    private boolean emphasized;
    private boolean subtle;

    public RoundedButtonWidget(int x, int y, int width, int height, class_2561 message, PressAction onPress) {
        super(x, y, width, height, message);
        this.onPress = onPress;
    }

    public RoundedButtonWidget emphasized() {
        this.emphasized = true;
        this.subtle = false;
        return this;
    }

    public RoundedButtonWidget subtle() {
        this.subtle = true;
        this.emphasized = false;
        return this;
    }

    @Override
    protected void method_48579(class_332 context, int mouseX, int mouseY, float delta) {
        if (!this.field_22764) return;

        boolean hovered = this.method_25405(mouseX, mouseY);
        // The radius is a third of the shorter side but never below 4. A 100x20 button gets 6, and
        // a 100x12 one gets 4.
        int radius = Math.max(4, Math.min(this.method_25368(), this.method_25364()) / 3);

        int fill;
        int border;
        int textColor;
        // The disabled case is tested first, so it overrides any chosen style and ignores hover.
        if (!this.field_22763) {
            fill = 0x7A1D232C;
            border = 0x85505B6D;
            textColor = 0xFF7F899A;
        } else if (this.emphasized) {
            fill = hovered ? 0xC83A4553 : 0xBD343E4B;
            border = hovered ? 0xDA8595AF : 0xC975849A;
            textColor = UiTheme.TEXT_PRIMARY;
        } else if (this.subtle) {
            fill = hovered ? 0xA1282F39 : 0x97242A33;
            border = hovered ? 0xB86A778A : 0xA95D687A;
            textColor = hovered ? UiTheme.TEXT_PRIMARY : UiTheme.TEXT_SECONDARY;
        } else {
            fill = hovered ? 0xB0313A47 : 0xA62B333E;
            border = hovered ? 0xC676879F : 0xB969788E;
            textColor = UiTheme.TEXT_PRIMARY;
        }

        UiTheme.fillRoundedRect(context, this.method_46426(), this.method_46427(), this.method_25368(), this.method_25364(), radius, fill);
        UiTheme.drawRoundedOutline(context, this.method_46426(), this.method_46427(), this.method_25368(), this.method_25364(), radius, border);

        class_310 client = class_310.method_1551();
        if (client == null) return;

        // The label is centred as if it were 8 pixels tall. A height of 20 puts it 6 below the
        // top, and heights under 8 clamp the offset to 0.
        int textY = this.method_46427() + Math.max(0, (this.method_25364() - 8) / 2);
        context.method_27534(
                client.field_1772,
                this.method_25369(),
                this.method_46426() + this.method_25368() / 2,
                textY,
                textColor
        );
    }

    @Override
    public void method_25348(class_11909 click, boolean doubleClick) {
        if (!this.field_22763 || !this.field_22764 || this.onPress == null) return;

        class_310 client = class_310.method_1551();
        if (client != null) {
            // The client's method_1483 result is passed to method_25354 before the action runs.
            // Without a client that step is skipped, but the action still fires.
            this.method_25354(client.method_1483());
        }
        this.onPress.onPress(this);
    }

    @Override
    protected void method_47399(class_6382 builder) {
        this.method_37021(builder);
    }

    @FunctionalInterface
    public interface PressAction {
        void onPress(RoundedButtonWidget button);
    }
}
