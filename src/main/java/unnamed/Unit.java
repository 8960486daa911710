/*
 * Sprite with three extra public int fields, price, damage and range2, each starting at zero.
 */
package unnamed;

public final class Unit extends Sprite {
    public int price = 0;
    public int damage = 0;
    public int range2 = 0;
}
