package com.mikepenz.iconics.typeface;

/** Stand-in for the Iconics icon interface: an icon drawn as its colour. */
public interface IIcon {
    int getColor();
}
