package com.nokia.mid.ui;

import javax.microedition.lcdui.Canvas;

/**
 * Stand-in for Nokia's com.nokia.mid.ui.FullCanvas, which MicroEmulator does not serve. It is a
 * plain Canvas; GameLoader asks for full-screen mode itself.
 */
public abstract class FullCanvas extends Canvas
{
}
