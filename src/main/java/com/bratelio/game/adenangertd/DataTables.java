package com.bratelio.game.adenangertd;

import unnamed.Util;

public final class DataTables
{

    /**
     * Static blocks and field initializers run in source order, so the loads here and below happen
     * in exactly this sequence on first use of the class.
     */
    static
    {
        // The returned table is dropped; only the loading itself is kept.
        Util.loadTable("/data/Str_HelpAbout.png");
    }

    public static final String stringImages[][] = Util.loadTable("/data/String.png");
    public static final String upgradeImages[][] = Util.loadTable("/data/upgrade.png");
    public static final String courseAttackImages[][] = Util.loadTable("/data/courseAttack.png");
    public static final String remoteAttackImages[][] = Util.loadTable("/data/remoteAttack.png");
    public static final String courseDefenseImages[][] = Util.loadTable("/data/courseDefense.png");
    public static final String heavyImages[][] = Util.loadTable("/data/heavy.png");
    public static final String ultimateHeavyImages[][] = Util.loadTable("/data/ultimateHeavy.png");
    public static final String troopImages[][] = Util.loadTable("/data/Troops.png");
    public static final String heroHpImages[][] = Util.loadTable("/data/heroHp.png");

    static
    {
        // These three tables are loaded but not stored in any field.
        Util.loadTable("/data/turretAttribute.png");
        Util.loadTable("/data/defenseePagodaXY.png");
        Util.loadTable("/data/defenseeOffXY.png");
    }

    public static final String enemyTurretImages[][] = Util.loadTable("/data/enemyTurretAttribute.png");

    static
    {
        Util.loadTable("/data/defenseePagodaEnemyXY.png");
        Util.loadTable("/data/defenseeEnemyOffXY.png");
    }

    public static final String vibrateSkillHeroImages[][] = Util.loadTable("/data/VibrateSkilleHero.png");

    static
    {
        Util.loadTable("/data/soldiersDescribe.png");
    }

    public DataTables()
    {
    }

    


}
