/*
 * Checks Actor damage and movement directly, without the emulator.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

public class SpriteTest {
    @Test
    public void aHitTakesAttackLessDefenseAtLeastOneAndHpStopsAtZero() {
        Actor soldier = new Actor();
        Actor enemy = new Actor();
        soldier.attackDamage = 12;
        enemy.defense = 4;
        enemy.setHp(20);
        // A hit takes attackDamage minus defense, but at least 1. 12 - 4 takes 20 to 12, 12 - 50
        // still takes 1, and 100 stops hit points at 0.
        soldier.engage(enemy);
        assertEquals(12, enemy.getHp());
        enemy.defense = 50;
        soldier.engage(enemy);
        assertEquals(11, enemy.getHp());
        assertFalse(enemy.isDead());
        soldier.attackDamage = 100;
        soldier.engage(enemy);
        assertEquals(0, enemy.getHp());
        assertTrue(enemy.isDead());
    }

    @Test
    public void unitsMarchLeftOrRightByTheirSpeed() {
        Actor soldier = new Actor();
        soldier.x = 190;
        soldier.moveSpeed = 4;
        // setDirection(1) adds moveSpeed to x and setDirection(0) subtracts it: 190 + 4 = 194,
        // then two steps left give 186.
        soldier.setDirection(1);
        assertEquals(194, soldier.x);
        soldier.setDirection(0);
        soldier.setDirection(0);
        assertEquals(186, soldier.x);
    }
}
