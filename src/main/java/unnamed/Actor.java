package unnamed;

/**
 * Adds nothing to GameObject.
 */
public final class Actor extends GameObject
{
}
