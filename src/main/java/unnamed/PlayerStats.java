package unnamed;

/**
 * One side's base in a battle: its hit points come from Sprite, the rest is the side's state.
 * type is the stage (or the player's army), mode the chosen game mode, extra the start money and
 * upgradeB to upgradeG the levels of the six upgrades.
 */
public final class PlayerStats extends Sprite
{
    public int type;
    public int mode;
    /**
     * Spent on soldiers and upgrades. A killed enemy's bounty is added here and its points go to
     * score.
     */
    public int money;
    public int score;
    public int extra;
    public int upgradeB;
    public int upgradeC;
    public int upgradeD;
    public int upgradeE;
    public int upgradeF;
    public int upgradeG;
}
