package unnamed;

/**
 * Adds nothing to Sprite.
 */
public final class Actor extends Sprite
{
}
