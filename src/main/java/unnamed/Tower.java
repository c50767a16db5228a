/*
 * Keeps a placed tower's level, spending, charges and cooldown, and draws it at the centre of its
 * spot. shoot sets the cooldown from the level's delay and, where TowerInfo has shot frames, plays
 * them over shootTime. update counts both cooldown and shot time down by the cycle time and clears
 * the frames when the shot ends. paint stacks the base, the level's turret and the shot frame.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A built tower or trap on a 2x2 spot: its base, the turret of its level, and its shot animation.
 */
public final class Tower extends Animation {
    public TowerInfo info;
    /** The spot's top-left cell. */
    public int cellX;
    public int cellY;
    public int level;
    /** All gold spent on it. */
    public int spent;
    public int charges;
    public int cooldown;
    private int shooting;

    public Tower(GameState gameState, TowerInfo info, int cellX, int cellY) {
        super(gameState);
        this.info = info;
        this.cellX = cellX;
        this.cellY = cellY;
        this.charges = info.charges;
    }

    public final int centerX() {
        // A 2x2 spot is 32 px wide, so its centre is 16 px right of its top-left corner: cell 6
        // gives 112.
        return cellX * 16 + 16;
    }

    public final int centerY() {
        return cellY * 16 + 16;
    }

    /** Plays the shot animation, where the tower has one. */
    public final void shoot() {
        cooldown = info.delays[level];
        ImageFrame[] shot = TowerInfo.getFrames(info.type);
        if (shot != null) {
            int[][] steps = new int[shot.length][];
            for (int i = 0; i < shot.length; i++) {
                // The frames share shootTime evenly, with at least 1 each: a shootTime of 300 over
                // 3 frames gives 100 apiece.
                steps[i] = new int[] { i, Math.max(1, info.shootTime / shot.length) };
            }
            setFrames(shot, steps);
            shooting = info.shootTime;
        }
    }

    public final void update(long cycleTime) {
        cooldown -= cycleTime;
        if (shooting > 0) {
            super.update(cycleTime);
            shooting -= cycleTime;
            if (shooting <= 0) {
                setFrames(null, null);
            }
        }
    }

    public final void paint(Graphics g) {
        int x = toScreenX(centerX());
        int y = toScreenY(centerY());
        int center = Graphics.HCENTER | Graphics.VCENTER;
        TowerInfo.getImage(info.type, info.onRoad).draw(g, x, y, center);
        ImageFrame[] turret = TowerInfo.getTurretFrames(info.type);
        if (turret != null) {
            // Levels beyond the last turret frame use the last one.
            turret[Math.min(level, turret.length - 1)].draw(g, x, y, center);
        }
        setOffset(x, y);
        draw(g, center);
    }
}
