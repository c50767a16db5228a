package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * A monster walking the map's path, with the effects towers put on it.
 */
public final class Monster extends Animation {
    private static final int[][] WALK = { { 0, 250 }, { 1, 250 } };

    public MonsterInfo info;
    public int health;
    /** Position in thousandths of a map pixel. */
    public int x;
    public int y;
    /** Distance walked, in thousandths of a pixel: the largest is nearest the exit. */
    public long travelled;
    /**
     * The monster starts on path point 0, so its first target is point 1.
     */
    private int nextPoint = 1;
    public int slowTime;
    public int slowPower;
    public int poisonTime;
    public int poisonPower;
    private int poisonDamage;
    public int stunTime;

    public Monster(GameState gameState, MonsterInfo info, int health) {
        super(gameState);
        this.info = info;
        this.health = health;
        int[] start = (int[]) gameState.map.path.elementAt(0);
        x = start[0] * 1000;
        y = start[1] * 1000;
        setFrames(MonsterInfo.getFrames(info.type), WALK);
    }

    /** Puts a tower's hit on it: damage and the tower's effect at its level. */
    public final void hit(TowerInfo tower, int level) {
        health -= tower.damages[level];
        // A new hit replaces the running effect's time and power rather than adding to them;
        // towers without effect arrays give 0.
        int time = tower.effectTimes == null ? 0 : tower.effectTimes[level];
        int power = tower.effectPowers == null ? 0 : tower.effectPowers[level];
        switch (tower.effect) {
        case 1:
            slowTime = time;
            slowPower = power;
            break;
        case 2:
            poisonTime = time;
            poisonPower = power;
            break;
        case 3:
            stunTime = time;
            break;
        }
    }

    /** Walks for the given time; true once it has reached the path's end. */
    public final boolean walk(long cycleTime) {
        super.update(cycleTime);
        if (poisonTime > 0) {
            poisonTime -= cycleTime;
            // Poison is health per second, kept in thousandths across frames: power 8 over 1000 ms
            // takes 8 health, over 100 ms it waits until 1000 build up.
            poisonDamage += poisonPower * cycleTime;
            health -= poisonDamage / 1000;
            poisonDamage %= 1000;
        }
        // Poison still runs while stunned; only movement stops.
        if (stunTime > 0) {
            stunTime -= cycleTime;
            return false;
        }
        // px/s times ms gives thousandths of a pixel: speed 20 for 1000 ms is 20000.
        long step = info.speed * cycleTime;
        if (slowTime > 0) {
            slowTime -= cycleTime;
            // slowPower is a percentage cut: 30 turns 20000 into 14000.
            step = step * (100 - slowPower) / 100;
        }
        // Counted in full even when the path's end is reached mid-step.
        travelled += step;
        Vector path = context.map.path;
        while (step > 0 && nextPoint < path.size()) {
            int[] point = (int[]) path.elementAt(nextPoint);
            int dx = point[0] * 1000 - x;
            int dy = point[1] * 1000 - y;
            long distance = Math.abs(dx) + Math.abs(dy);
            if (step >= distance) {
                x += dx;
                y += dy;
                step -= distance;
                nextPoint++;
            } else if (dx != 0) {
                x += dx > 0 ? step : -step;
                step = 0;
            } else {
                y += dy > 0 ? step : -step;
                step = 0;
            }
        }
        return nextPoint >= path.size();
    }

    public final void paint(Graphics g) {
        setOffset(toScreenX(x / 1000), toScreenY(y / 1000));
        draw(g, Graphics.HCENTER | Graphics.VCENTER);
    }
}
