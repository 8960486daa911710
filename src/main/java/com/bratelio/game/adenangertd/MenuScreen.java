/*
 * Runs a menu overlay as a state machine over integer states: update reads keys and pointer taps,
 * and paint draws whichever state is current. Every transition goes through setState, which first
 * drops what the old state held and then loads, mostly lazily, what the new state needs; paint
 * assumes this has happened. State 5 is the five-entry list. activateSelection turns the chosen
 * entry into another state or closes the menu (state -1, input off, images released). Other states
 * show a timed message, a yes/no choice, a music toggle and hint text. Nothing responds until
 * Flags.inputEnabled is set.
 */
package com.bratelio.game.adenangertd;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.MusicPlayer;
import unnamed.SlideShow;
import unnamed.UiSprite;
import unnamed.Util;

public final class MenuScreen {
    
    private Image logoImage = null;
    
    /**
     * -1 means no menu state is active. Every switch in this class does nothing for -1 or for any
     * other value it does not handle.
     */
    public int state = -1;
    private int previousState = -1;
    
    private Image selectionImage;
    
    /**
     * menuItemIcons must keep the same length, because the loops index both arrays by
     * menuItems.length.
     */
    private UiSprite[] menuItems = new UiSprite[5];
    private Image[] menuItemIcons = new Image[5];
    
    private UiSprite[] extraButtons = new UiSprite[5];
    
    private int selectedIndex = 0;
    private byte blinkTimer = 0;
    private boolean showingMessage = false;
    
    private UiSprite rightSoftButton = null;
    private Image[] yesNoIcons = new Image[2];
    private UiSprite[] menuButtons = new UiSprite[2];
    
    private SlideShow animation = null;
    private Image returnIcon = null;
    private UiSprite leftSoftButton = null;
    
    private Image menuBar = null;
    private Image headerImage = null;
    
    private Image helpImage = null;
    private UiSprite reserveButton = null;
    private UiSprite reserveButton2 = null;
    private Image reserveImage = null;
    
    private GameCanvas game = null;
    private MusicPlayer musicPlayer;

    public MenuScreen(GameCanvas gameCanvas, MusicPlayer musicPlayer) {
        this.game = gameCanvas;
        this.musicPlayer = musicPlayer;
        // update ignores all input while this flag is false, so the menu stays inert until
        // something else enables it.
        Flags.inputEnabled = false;
    }

    /**
     * Tears down the state being left before loading for the state being entered, so re-entering a
     * state reloads what was dropped; the null checks stop held resources from loading twice.
     * Teardown is partial: leaving 4 keeps menuBar and yesNoIcons, leaving 5 keeps logoImage,
     * returnIcon and selectionImage, and leaving 6 keeps menuButtons.
     */
    public final void setState(int newState) {
        this.previousState = this.state;
        this.state = newState;
        switch (this.previousState) {
            case 0:
                break;
            case 1:
                break;
            case 2:
                break;
            case 3:
                break;
            case 4:
                if (this.leftSoftButton != null) {
                    this.leftSoftButton.release();
                    this.leftSoftButton = null;
                }
                this.rightSoftButton = null;
                this.headerImage = null;
                break;
            case 5:
                for (int i = 0; i < this.menuItems.length; i++) {
                    this.menuItemIcons[i] = null;
                    if (this.menuItems[i] != null) {
                        this.menuItems[i].release();
                        this.menuItems[i] = null;
                    }
                }
                break;
            case 6:
                this.animation = null;
                this.rightSoftButton = null;
                break;
            case 7:
                this.rightSoftButton = null;
                this.helpImage = null;
                this.returnIcon = null;
                break;
            default:
                break;
        }
        switch (this.state) {
            case 0:
                break;
            case 1:
                break;
            case 2:
                break;
            case 3:
                break;
            case 4:
                // Both soft buttons use the same bar image; the yes and no icons that paint draws
                // on them tell them apart.
                if (this.rightSoftButton == null) {
                    this.rightSoftButton = new UiSprite("/menu/softbar.png");
                }
                if (this.leftSoftButton == null) {
                    this.leftSoftButton = new UiSprite("/menu/softbar.png");
                }
                if (this.headerImage == null) {
                    this.headerImage = Util.loadImage("/system/ui103.png");
                }
                if (this.menuBar == null) {
                    this.menuBar = Util.loadImage("/menu/menuBar0.png");
                }
                if (this.yesNoIcons[0] == null) {
                    this.yesNoIcons[0] = Util.loadImage("/game/yes.png");
                }
                if (this.yesNoIcons[1] == null) {
                    this.yesNoIcons[1] = Util.loadImage("/game/no.png");
                    break;
                }
                break;
            case 5:
                if (this.returnIcon == null) {
                    this.returnIcon = Util.loadImage("/system/return.png");
                }
                // Unlike the null-guarded loads, the logo and selection image are reloaded on
                // every entry to 5. selectedIndex is reset so the list always opens on its first
                // entry.
                this.logoImage = Util.loadImage("/menu/logo.png");
                for (int i = 0; i < this.menuItems.length; i++) {
                    if (this.menuItems[i] == null) {
                        this.menuItems[i] = new UiSprite("/system/tun.png");
                    }
                    if (this.menuItemIcons[i] == null) {
                        this.menuItemIcons[i] = Util.loadImage("/system/system_menu" + i + ".png");
                    }
                }
                this.selectionImage = Util.loadImage("/system/tus.png");
                this.selectedIndex = 0;
                break;
            case 6:
                if (this.rightSoftButton == null) {
                    this.rightSoftButton = new UiSprite("/system/tdn.png");
                }
                if (this.menuButtons[0] == null) {
                    this.menuButtons[0] = new UiSprite("/menu/menuBar0.png");
                }
                if (this.menuButtons[1] == null) {
                    this.menuButtons[1] = new UiSprite("/system/system_menu2.png");
                    break;
                }
                break;
            case 7:
                if (this.rightSoftButton == null) {
                    this.rightSoftButton = new UiSprite("/system/tdn.png");
                }
                if (this.helpImage == null) {
                    this.helpImage = Util.loadImage("/menu/help.png");
                }
                if (this.returnIcon == null) {
                    this.returnIcon = Util.loadImage("/system/return.png");
                    break;
                }
                break;
            default:
                break;
        }
    }

    /**
     * States 1, 4, 6 and 7 load no logo of their own; they draw the logoImage kept from the last
     * entry into state 5. State 1 also advances its message timer here, so paint itself can switch
     * to state 5.
     */
    public final void paint(Graphics g) {
        switch (this.state) {
            case 0:
                break;
            case 1:
                g.drawImage(this.logoImage, this.game.getWidth() >> 1, this.game.getHeight() >> 1, 0x3);
                if (this.showingMessage) {
                    // 16711680 is 0xFF0000, so the text is red. Anchor 0x21 is HCENTER|BOTTOM,
                    // which places the text just above the centre of the screen.
                    g.setColor(16711680);
                    g.drawString(DataTables.stringTable[7][0], this.game.getWidth() >> 1, this.game.getHeight() >> 1, 0x21);
                    // activateSelection sets the timer to 0, and it counts up to 10 over ten
                    // paints. The eleventh paint finds 10, resets it and returns to the list, so
                    // the message stays up for 11 paints.
                    if (this.blinkTimer < 10) {
                        this.blinkTimer++;
                        break;
                    } else {
                        this.blinkTimer = 0;
                        setState(5);
                        this.showingMessage = false;
                        break;
                    }
                }
                break;
            case 2:
                break;
            case 3:
                break;
            case 4:
                g.drawImage(this.logoImage, this.game.getWidth() >> 1, this.game.getHeight() >> 1, 0x3);
                // The bar's centre sits at twice a tenth of the height (64 on a 320-high canvas),
                // and the header is drawn 2 pixels lower.
                g.drawImage(this.menuBar, this.game.getWidth() >> 1, (this.game.getHeight() / 10) << 1, 0x3);
                g.drawImage(this.headerImage, this.game.getWidth() >> 1, ((this.game.getHeight() / 10) << 1) + 2, 0x3);
                // The right button carries the no icon and the left button the yes icon. This
                // matches update, where the left button leaves the menu and the right button goes
                // back to the list.
                this.rightSoftButton.draw(g, this.game.getWidth() - this.rightSoftButton.getWidth(), this.game.getHeight() - this.rightSoftButton.getHeight(), 0);
                this.rightSoftButton.draw(g, this.game.getWidth() - this.rightSoftButton.getWidth(), this.game.getHeight() - this.rightSoftButton.getHeight(), 20);
                g.drawImage(this.yesNoIcons[1], this.game.getWidth() - (this.rightSoftButton.getWidth() >> 1), this.game.getHeight() - (this.rightSoftButton.getHeight() >> 1), 0x3);
                this.leftSoftButton.draw(g, 0, this.game.getHeight() - this.leftSoftButton.getHeight(), 20);
                g.drawImage(this.yesNoIcons[0], this.leftSoftButton.getWidth() >> 1, this.game.getHeight() - (this.leftSoftButton.getHeight() >> 1), 0x3);
                break;
            case 5:
                g.drawImage(this.logoImage, this.game.getWidth() >> 1, this.game.getHeight() >> 1, 0x3);
                for (int i = 0; i < this.menuItems.length; i++) {
                    // Entry i is centred at y = 50 + 50*i, giving 50, 100, 150, 200 and 250. The
                    // highlight is drawn after the entry background and before its icon, so the
                    // icon stays on top.
                    this.menuItems[i].draw(g, (this.game.getWidth() >> 1) - (this.menuItems[i].getWidth() >> 1), 50 + (i * 50) - (this.menuItems[i].getHeight() >> 1), 20);
                    if (i == this.selectedIndex) {
                        g.drawImage(this.selectionImage, this.game.getWidth() >> 1, 50 + (i * 50), 0x3);
                    }
                    g.drawImage(this.menuItemIcons[i], this.game.getWidth() >> 1, 50 + (i * 50), 0x3);
                }
                break;
            case 6:
                g.drawImage(this.logoImage, this.game.getWidth() >> 1, this.game.getHeight() >> 1, 0x3);
                // Operator precedence makes this (width - buttonWidth) >> 1, which centres the
                // button, e.g. (240 - 200) >> 1 = 20. The second button is then offset from
                // menuButtons[0].getY() by half their height difference.
                this.menuButtons[0].draw(g, this.game.getWidth() - this.menuButtons[0].getWidth() >> 1, (this.game.getHeight() / 10) << 1, 0);
                this.menuButtons[1].draw(g, this.game.getWidth() - this.menuButtons[1].getWidth() >> 1, this.menuButtons[0].getY() + (this.menuButtons[0].getHeight() - this.menuButtons[1].getHeight() >> 1), 0);
                // The two-image toggle is built on the first paint in this state, centred on the
                // canvas, and starts on the frame for the current Flags.musicOn.
                if (this.animation == null) {
                    Image[] arr = new Image[2];
                    arr[1] = Util.loadImage("/system/so.png");
                    arr[0] = Util.loadImage("/system/sc.png");
                    this.animation = new SlideShow(arr, this.game.getWidth() >> 1, this.game.getHeight() >> 1, Flags.musicOn);
                }
                if (this.animation != null) {
                    // Resyncs the toggle with the global flag every frame, since update flips
                    // Flags.musicOn directly.
                    this.animation.setFrame(Flags.musicOn);
                    this.animation.draw(g);
                }
                this.rightSoftButton.draw(g, this.game.getWidth() - this.rightSoftButton.getWidth(), this.game.getHeight() - this.rightSoftButton.getHeight(), 0);
                // The icon is anchored top-left at the button's horizontal centre, 8 pixels above
                // its vertical centre.
                g.drawImage(this.returnIcon, this.rightSoftButton.getX() + (this.rightSoftButton.getWidth() >> 1), (this.rightSoftButton.getY() + (this.rightSoftButton.getHeight() >> 1)) - 8, 0);
                break;
            case 7:
                g.drawImage(this.logoImage, this.game.getWidth() >> 1, this.game.getHeight() >> 1, 0x3);
                g.setColor(200, 200, 200);
                Util.drawWrappedText(g, this.game.controlHint, this.game.getWidth(), 3, 3, 18);
                this.rightSoftButton.draw(g, this.game.getWidth() - this.rightSoftButton.getWidth(), this.game.getHeight() - this.rightSoftButton.getHeight(), 0);
                g.drawImage(this.returnIcon, this.rightSoftButton.getX() + (this.rightSoftButton.getWidth() >> 1), (this.rightSoftButton.getY() + (this.rightSoftButton.getHeight() >> 1)) - 8, 0);
                break;
            default:
                break;
        }
    }

    /**
     * Most pointer handlers set PointerState.pointerX and pointerY to 0 after using a tap, so the
     * same tap is not acted on again in the next call.
     */
    public final void update() {
        if (Flags.inputEnabled) {
            switch (this.state) {
                case 0:
                    if (GameCanvas.isKeyHeld(131072)) {
                        setState(5);
                        return;
                    } else if (GameCanvas.isKeyHeld(65536)) {
                        setState(-1);
                        Flags.inputEnabled = false;
                        this.game.setState(5);
                        return;
                    } else {
                        return;
                    }
                case 1:
                    if (GameCanvas.isKeyHeld(262144)) {
                        setState(5);
                        return;
                    }
                    break;
                case 4:
                    // The left key or a tap on the left button takes the yes branch. The menu
                    // shuts down, releases its images and moves the canvas to its state 5.
                    if (GameCanvas.isKeyHeld(65536) || (this.leftSoftButton != null && this.leftSoftButton.hitTest(PointerState.pointerX, PointerState.pointerY, 30, 30))) {
                        PointerState.pointerY = 0;
                        PointerState.pointerX = 0;
                        setState(-1);
                        releaseImages();
                        Flags.inputEnabled = false;
                        this.game.setState(5);
                    }
                    if (GameCanvas.isKeyHeld(131072) || (this.rightSoftButton != null && this.rightSoftButton.hitTest(PointerState.pointerX, PointerState.pointerY, 20, 20))) {
                        PointerState.pointerY = 0;
                        PointerState.pointerX = 0;
                        setState(5);
                        return;
                    }
                    return;
                case 5:
                    // Keys 1 and 2 move the selection back and forward, wrapping around: stepping
                    // back from 0 gives 4, and stepping forward from 4 gives 0.
                    if (GameCanvas.isKeyHeld(1)) {
                        if (this.selectedIndex > 0) {
                            this.selectedIndex--;
                        } else {
                            this.selectedIndex = this.menuItems.length - 1;
                        }
                    } else if (GameCanvas.isKeyHeld(2)) {
                        if (this.selectedIndex < this.menuItems.length - 1) {
                            this.selectedIndex++;
                        } else {
                            this.selectedIndex = 0;
                        }
                    } else if (GameCanvas.isKeyHeld(262144) || GameCanvas.isKeyHeld(65536)) {
                        activateSelection();
                    }
                    // The first tap on an entry selects it, and a second tap on the same entry
                    // activates it. The null check is needed because activation can leave state 5,
                    // and that teardown nulls every entry while this loop is still running.
                    for (int i = 0; i < this.menuItems.length; i++) {
                        if (this.menuItems[i] != null && this.menuItems[i].hit(PointerState.pointerX, PointerState.pointerY)) {
                            PointerState.pointerY = 0;
                            PointerState.pointerX = 0;
                            if (this.selectedIndex == i) {
                                activateSelection();
                            } else {
                                this.selectedIndex = i;
                            }
                        }
                    }
                    return;
                case 6:
                    // Key 262144 or a tap on the toggle flips the global music flag and starts or
                    // stops the player, if one was given. paint then brings the toggle frame in
                    // line with the new flag.
                    if (GameCanvas.isKeyHeld(262144) || (this.animation != null && this.animation.contains(PointerState.pointerX, PointerState.pointerY))) {
                        Flags.musicOn = !Flags.musicOn;
                        if (Flags.musicOn) {
                            if (this.musicPlayer != null) {
                                this.musicPlayer.play();
                                return;
                            }
                            return;
                        } else if (this.musicPlayer != null) {
                            this.musicPlayer.stop();
                            return;
                        } else {
                            return;
                        }
                    } else if (GameCanvas.isKeyHeld(131072) || (this.rightSoftButton != null && this.rightSoftButton.hit(PointerState.pointerX, PointerState.pointerY))) {
                        PointerState.pointerY = 0;
                        PointerState.pointerX = 0;
                        setState(5);
                        return;
                    } else {
                        return;
                    }
                case 7:
                    if (GameCanvas.isKeyHeld(131072) || (this.rightSoftButton != null && this.rightSoftButton.hitTest(PointerState.pointerX, PointerState.pointerY, 20, 20))) {
                        PointerState.pointerY = 0;
                        PointerState.pointerX = 0;
                        setState(5);
                        return;
                    }
                    return;
                default:
                    return;
            }
        }
    }

    /**
     * Entry 0 leaves the menu without changing the canvas state. Entry 1 saves and shows the
     * message, which lasts 11 paints. Entries 2, 3 and 4 open the music toggle (6), the hint text
     * (7) and the yes/no screen (4).
     */
    private void activateSelection() {
        switch (this.selectedIndex) {
            case 0:
                setState(-1);
                Flags.inputEnabled = false;
                releaseImages();
                return;
            case 1:
                // Saves the scene and then shows the message state, which returns to the menu
                // after its blink delay.
                this.game.saveScene();
                this.showingMessage = true;
                this.blinkTimer = 0;
                setState(1);
                return;
            case 2:
                setState(6);
                return;
            case 3:
                setState(7);
                return;
            case 4:
                setState(4);
                return;
            default:
                return;
        }
    }

    /**
     * Drops the logo, soft buttons, header, list entries, selection image and any extraButtons.
     * menuBar, yesNoIcons, menuButtons, returnIcon, helpImage and the toggle animation are left as
     * they are.
     */
    private void releaseImages() {
        this.logoImage = null;
        if (this.rightSoftButton != null) {
            this.rightSoftButton.release();
            this.rightSoftButton = null;
        }
        if (this.leftSoftButton != null) {
            this.leftSoftButton.release();
            this.leftSoftButton = null;
        }
        this.headerImage = null;
        for (int i = 0; i < this.menuItems.length; i++) {
            if (this.menuItems[i] != null) {
                this.menuItems[i].release();
                this.menuItems[i] = null;
            }
        }
        this.selectionImage = null;
        if (this.extraButtons != null) {
            for (int i = 0; i < this.extraButtons.length; i++) {
                if (this.extraButtons[i] != null) {
                    this.extraButtons[i].release();
                    this.extraButtons[i] = null;
                }
            }
        }
    }
}
