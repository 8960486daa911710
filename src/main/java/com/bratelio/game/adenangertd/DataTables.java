/*
 * Loads the game's data tables once, when the class is first initialized, by passing resource
 * paths to Util.loadTable and keeping each result as a public two-dimensional string array. Static
 * blocks and field initializers run in the order they are written, so the files are read in that
 * sequence.
 */
package com.bratelio.game.adenangertd;

import unnamed.Util;

public final class DataTables
{

    static
    {
        Util.loadTable("/data/Str_HelpAbout.png");
    }

    /**
     * Each reference is fixed once class initialization ends, but the array contents can still be
     * written by any caller.
     */
    public static final String stringTable[][] = Util.loadTable("/data/String.png");
    public static final String upgradeTable[][] = Util.loadTable("/data/upgrade.png");
    public static final String courseAttackTable[][] = Util.loadTable("/data/courseAttack.png");
    public static final String remoteAttackTable[][] = Util.loadTable("/data/remoteAttack.png");
    public static final String courseDefenseTable[][] = Util.loadTable("/data/courseDefense.png");
    public static final String heavyTable[][] = Util.loadTable("/data/heavy.png");
    public static final String ultimateHeavyTable[][] = Util.loadTable("/data/ultimateHeavy.png");
    public static final String troopTable[][] = Util.loadTable("/data/Troops.png");
    public static final String heroHpTable[][] = Util.loadTable("/data/heroHp.png");

    static
    {
        Util.loadTable("/data/turretAttribute.png");
        Util.loadTable("/data/defenseePagodaXY.png");
        Util.loadTable("/data/defenseeOffXY.png");
    }

    public static final String enemyTurretTable[][] = Util.loadTable("/data/enemyTurretAttribute.png");

    static
    {
        Util.loadTable("/data/defenseePagodaEnemyXY.png");
        Util.loadTable("/data/defenseeEnemyOffXY.png");
    }

    public static final String vibrateSkillHeroTable[][] = Util.loadTable("/data/VibrateSkilleHero.png");

    static
    {
        Util.loadTable("/data/soldiersDescribe.png");
    }

    public DataTables()
    {
    }

    


}
