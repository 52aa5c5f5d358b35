package com.mikepenz.fontawesome_typeface_library;

import com.mikepenz.iconics.typeface.IIcon;

/** Stand-in for the Iconics FontAwesome typeface: only the icons the app names, each a colour. */
public class FontAwesome {
    public enum Icon implements IIcon {
        faw_question(0xFF1E88E5),
        faw_info_circle(0xFF00897B),
        faw_shopping_cart(0xFFE53935),
        faw_cog(0xFF757575),
        faw_language(0xFF8E24AA),
        faw_lock(0xFFFB8C00),
        faw_bullhorn(0xFF43A047);

        private final int color;

        Icon(int color) {
            this.color = color;
        }

        @Override
        public int getColor() {
            return color;
        }
    }
}
