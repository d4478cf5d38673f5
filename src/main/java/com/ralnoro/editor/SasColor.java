/*
 * Adds fixed RGB color constants on top of java.awt.Color for the editor's use. The constructor
 * only passes its three components to Color.
 */
package com.ralnoro.editor;

import java.awt.Color;

/**
 * Additional named colors used by the editor.
 */
public class SasColor extends java.awt.Color
{
  public static final Color purple = new Color(128,0,128);
  public static final Color navy = new Color(0,0,128);
  public static final Color lightYellow = new Color(255,255,192);
  public static final Color teal = new Color(0,128,128);
  public static final Color darkGreen = new Color(0,128,0);
  /**
   * A light grey, with each channel at 228.
   */
  public static final Color offWhite = new Color(228,228,228);
  public static final Color burgandy = new Color(128,0,0);

  public SasColor(int r, int g, int b)
  {
    super(r,g,b);
  }
}
