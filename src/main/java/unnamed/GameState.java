/*
 * Holds one running game and is also the screen that plays it. Game starts it with newGame or
 * restore; each update moves the cursor, opens menus on keys and, while this is still the shown
 * screen, advances time through tick. Tick runs the countdown, spawns a wave's monsters one at a
 * time, lets every tower fire and walks every monster, paying gold for kills and costing base
 * health for each monster whose walk returns true. Between waves it autosaves to slot 0 through
 * Game, whose slot labels read the first ints of the same save format; the menus read and change
 * the tower under the cursor through the get, can, build, upgrade and sell methods.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * The world and the play screen: the map, towers, monsters, gold, base health, waves and the
 * cursor. Phase 0 counts down to the next wave, 1 runs a wave; the tutorial's 23 and 28 hold the
 * countdown until a tower is built.
 */
public final class GameState extends GameScreen {
    public static String message;
    /** The map pixel shown at screen position (120, 160). */
    public int cameraX;
    /**
     * Clamped by moveCursor so that the 240 by 320 view stays inside the map.
     */
    public int cameraY;
    /**
     * Starts at 0, so the wave being played or counted down to is wavesSurvived + 1.
     */
    public int wavesSurvived;
    public GameMap map;
    public boolean fastForward;
    /**
     * TowerInfo entries indexed by tower type.
     */
    private Vector towerInfos;
    Vector towers = new Vector();
    Vector monsters = new Vector();
    private int mode;
    private int gold;
    private int base;
    private int phase;
    /** The cursor spot's top-left cell. */
    private int cursorX;
    private int cursorY;
    /** Countdown to the wave, or to the next monster while one runs, in ms. */
    private int timer;
    /**
     * Monsters still to spawn in the running wave.
     */
    private int toSpawn;

    public GameState(GameCanvas canvas) throws IOException {
        super(canvas);
        // The constructor throws when the tower list cannot be read, since building and restoring
        // need it.
        towerInfos = TowerInfo.loadTowers(new DataInputStream(getClass().getResourceAsStream("/data/towers.txt")));
        if (towerInfos == null) {
            throw new IOException("/data/towers.txt: no towers");
        }
        map = new GameMap(this);
        map.load("/maps/map.txt");
    }

    private void reset(int mode) {
        Slot slot = getSlot(mode);
        this.mode = mode;
        gold = slot.gold;
        base = slot.base;
        wavesSurvived = 0;
        fastForward = false;
        towers.removeAllElements();
        monsters.removeAllElements();
        // The map is prepared before the cursor moves, since moveCursor clamps to the map's size.
        map.prepare();
        moveCursor(6, 4);
    }

    public final void newGame(int mode) {
        reset(mode);
        nextWave();
    }

    /** Starts the countdown to the next wave, after the hints that belong before it. */
    private void nextWave() {
        phase = 0;
        timer = 10000;
        for (int i = 0; i < GameEvent.events.length; i++) {
            GameEvent event = GameEvent.events[i];
            // Tutorial hints (mode 3) show even with help turned off.
            if (event.mode == mode && event.wave == wavesSurvived + 1 && (mode == 3 || Game.helpEnabled)) {
                // Every matching event sets the phase and opens menu 30 with its index, so if
                // several match, the last one wins. Example: mode 3 before wave 1 matches event 0,
                // which sets phase 23 and holds the countdown until a tower is built.
                phase = event.phase;
                canvas.game.showMenu(30, i);
            }
        }
    }

    public final byte[] save() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        // The field order is the save format; restore and Game.updateSlotNames read it back in the
        // same order.
        out.writeInt(mode);
        out.writeInt(wavesSurvived);
        out.writeInt(gold);
        out.writeInt(base);
        out.writeInt(towers.size());
        for (int i = 0; i < towers.size(); i++) {
            Tower tower = (Tower) towers.elementAt(i);
            out.writeInt(tower.info.type);
            out.writeInt(tower.level);
            out.writeInt(tower.cellX);
            out.writeInt(tower.cellY);
            out.writeInt(tower.spent);
            out.writeInt(tower.charges);
        }
        return bytes.toByteArray();
    }

    /** Restores a saved game; play goes on from the next countdown. */
    public final void restore(byte[] data) throws IOException {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
        // reset clears the towers and monsters and prepares the map before the saved towers are
        // placed.
        reset(in.readInt());
        wavesSurvived = in.readInt();
        gold = in.readInt();
        base = in.readInt();
        for (int count = in.readInt(); count > 0; count--) {
            // Created at cell 0, 0, then given its saved cells before place marks its area on the
            // map.
            Tower tower = new Tower(this, getTower(in.readInt()), 0, 0);
            tower.level = in.readInt();
            tower.cellX = in.readInt();
            tower.cellY = in.readInt();
            tower.spent = in.readInt();
            tower.charges = in.readInt();
            place(tower);
        }
        // Play resumes at the countdown to the wave after the last one survived.
        nextWave();
    }

    private void place(Tower tower) {
        towers.addElement(tower);
        map.fillArea(tower.cellX, tower.cellY, (byte) 1);
    }

    private void moveCursor(int x, int y) {
        // A spot is two cells square, so the top-left cell stops at cols - 2 and rows - 2.
        cursorX = Math.max(0, Math.min(map.cols - 2, x));
        cursorY = Math.max(0, Math.min(map.rows - 2, y));
        // The spot's centre, 16 pixels past its top-left corner, is followed within [120, cols*16
        // - 120]. Example: with 30 columns (480 pixels), cursorX 2 gives 48, which is raised to
        // 120.
        cameraX = Math.max(120, Math.min(map.cols * 16 - 120, cursorX * 16 + 16));
        cameraY = Math.max(160, Math.min(map.rows * 16 - 160, cursorY * 16 + 16));
    }

    public final void update(long cycleTime) {
        GameCanvas keys = canvas;
        // Only the first direction pressed moves the cursor, by one spot of two cells.
        if (keys.wasPressed(8 | 512)) {
            moveCursor(cursorX, cursorY - 2);
        } else if (keys.wasPressed(16 | 32768)) {
            moveCursor(cursorX, cursorY + 2);
        } else if (keys.wasPressed(32 | 2048)) {
            moveCursor(cursorX - 2, cursorY);
        } else if (keys.wasPressed(64 | 8192)) {
            moveCursor(cursorX + 2, cursorY);
        }
        if (keys.wasPressed(1 | 4 | 4096)) {
            openSpot();
        } else if (keys.wasPressed(2)) {
            canvas.game.showMenu(14, -1);
        } else if (keys.wasPressed(262144)) {
            canvas.game.showMenu(31, -1);
        }
        // When a key has just opened a menu, time stops in that same update; fast forward doubles
        // the elapsed time.
        if (canvas.getScreen() == this) {
            tick(fastForward ? cycleTime * 2 : cycleTime);
        }
    }

    /** A tower opens its menu; an empty spot that takes a tower opens the build menu. */
    private void openSpot() {
        if (getSelected() != null) {
            canvas.game.showMenu(12, -1);
            return;
        }
        // When no tower type fits the empty spot, nothing opens.
        for (int type = 0; type < towerInfos.size(); type++) {
            if (isAvailable(type)) {
                canvas.game.menu.resetBlink();
                canvas.game.showMenu(11, -1);
                return;
            }
        }
    }

    private void tick(long cycleTime) {
        // The banner fades on every tick, whatever the phase.
        map.bannerTime -= cycleTime;
        if (phase == 0) {
            timer -= cycleTime;
            if (timer <= 0) {
                phase = 1;
                // Example: with 2 waves survived, wave 3 spawns 7 monsters. Timer is not reset
                // here, so the first monster spawns in this same tick.
                toSpawn = 5 + wavesSurvived;
                map.showText(StringTable.strings[20] + " " + (wavesSurvived + 1));
            }
        }
        // The tutorial's holding phases 23 and 28 stop both the countdown and the wave.
        if (phase != 1) {
            return;
        }
        timer -= cycleTime;
        if (toSpawn > 0 && timer <= 0) {
            // Monster kinds cycle through six by wave; health rises by 10% per wave survived, e.g.
            // 100 becomes 150 after 5 waves.
            MonsterInfo info = getMonster(wavesSurvived % 6);
            monsters.addElement(new Monster(this, info, info.health * (10 + wavesSurvived) / 10));
            toSpawn--;
            timer = 1000;
        }
        // Walked backwards because fire may remove a spent trap from towers.
        for (int i = towers.size() - 1; i >= 0; i--) {
            Tower tower = (Tower) towers.elementAt(i);
            tower.update(cycleTime);
            if (tower.cooldown <= 0) {
                fire(tower);
            }
        }
        // Walked backwards so that removing index i does not skip the next monster.
        for (int i = monsters.size() - 1; i >= 0; i--) {
            Monster monster = (Monster) monsters.elementAt(i);
            if (monster.health <= 0) {
                gold += monster.info.gold;
                monsters.removeElementAt(i);
            } else if (monster.walk(cycleTime)) {
                monsters.removeElementAt(i);
                // The return skips the wave-end check once the game is lost.
                if (--base <= 0) {
                    canvas.game.endGame(false);
                    return;
                }
            }
        }
        if (toSpawn == 0 && monsters.isEmpty()) {
            wavesSurvived++;
            if (wavesSurvived >= getSlot(mode).waves) {
                canvas.game.endGame(true);
            } else {
                // The autosave already counts the finished wave, so loading it resumes at the next
                // countdown.
                canvas.game.saveGame(0);
                nextWave();
            }
        }
    }

    /**
     * Hits the monster nearest the exit that the tower reaches: in range for a tower, on its spot
     * for a trap, which wears out after its charges.
     */
    void fire(Tower tower) {
        TowerInfo info = tower.info;
        Monster target = null;
        for (int i = 0; i < monsters.size(); i++) {
            Monster monster = (Monster) monsters.elementAt(i);
            // Monster positions are kept 1000 times finer than the tower's centre coordinates.
            int dx = monster.x / 1000 - tower.centerX();
            int dy = monster.y / 1000 - tower.centerY();
            // A road trap reaches within 16 on both axes; any other tower compares squared
            // distances, e.g. range 40 against dx 30, dy 30 gives 1800 > 1600, so it does not
            // reach.
            boolean reached = info.onRoad ? Math.abs(dx) < 16 && Math.abs(dy) < 16
                    : dx * dx + dy * dy <= info.ranges[tower.level] * info.ranges[tower.level];
            if (reached && monster.health > 0 && (monster.info.flying ? info.airTarget : info.groundTarget)
                    && (target == null || monster.travelled > target.travelled)) {
                target = monster;
            }
        }
        if (target == null) {
            return;
        }
        tower.shoot();
        target.hit(info, tower.level);
        // A tower with effect 4 also pays effectPowers[level] gold for each shot.
        if (info.effect == 4) {
            gold += info.effectPowers[tower.level];
        }
        // Each shot by a road trap uses one charge, and at zero the trap is removed and its area
        // on the map transformed.
        if (info.onRoad && --tower.charges <= 0) {
            towers.removeElement(tower);
            map.transformArea(tower.cellX, tower.cellY);
        }
    }

    /** Builds the tower at the cursor. */
    public final void build(int type) {
        TowerInfo info = getTower(type);
        Tower tower = new Tower(this, info, cursorX, cursorY);
        tower.spent = info.prices[0];
        gold -= tower.spent;
        place(tower);
        // Building ends the tutorial's hold, so the countdown runs again.
        if (phase == 23 || phase == 28) {
            phase = 0;
        }
    }

    /** Upgrades the tower at the cursor. */
    public final void upgrade() {
        Tower tower = getSelected();
        // The cost is read before the level rises, since it is priced by the next level.
        int cost = getUpgradeCost();
        gold -= cost;
        tower.spent += cost;
        tower.level++;
    }

    /** Sells the tower at the cursor. */
    public final void sell() {
        Tower tower = getSelected();
        // Read before the tower is removed, since the value comes from the selected tower.
        // Example: price 100 plus an upgrade of 60 sells for 80.
        gold += getSellValue();
        towers.removeElement(tower);
        map.transformArea(tower.cellX, tower.cellY);
    }

    /** Calls the next wave now. */
    public final void callNextWave() {
        // In the countdown this starts the wave on the next tick; during a wave it only brings the
        // next spawn forward.
        timer = 0;
    }

    /** Calls off the running wave: its monsters leave and it comes again after the countdown. */
    public final void repeatWave() {
        monsters.removeAllElements();
        // wavesSurvived is unchanged, so the same wave comes again; toSpawn is set anew when it
        // starts.
        phase = 0;
        timer = 10000;
    }

    private Tower getSelected() {
        for (int i = 0; i < towers.size(); i++) {
            Tower tower = (Tower) towers.elementAt(i);
            // Only a tower whose top-left cell is the cursor's counts as selected.
            if (tower.cellX == cursorX && tower.cellY == cursorY) {
                return tower;
            }
        }
        return null;
    }

    private boolean isRoad(int x, int y) {
        // The layers are indexed row first; road cells hold 2 in layer 1.
        return map.layers[1][y][x] == 2;
    }

    /** The tower is defined and fits the empty spot at the cursor. */
    public final boolean isAvailable(int type) {
        TowerInfo info = getTower(type);
        // A type without prices is not buildable, and an occupied spot takes no new tower.
        if (info.prices == null || getSelected() != null) {
            return false;
        }
        if (info.onRoad) {
            // A road trap needs all four cells of the spot to be road.
            return isRoad(cursorX, cursorY) && isRoad(cursorX + 1, cursorY)
                    && isRoad(cursorX, cursorY + 1) && isRoad(cursorX + 1, cursorY + 1);
        }
        return map.isOpenArea(cursorX, cursorY);
    }

    public final TowerInfo getTower(int type) {
        return (TowerInfo) towerInfos.elementAt(type);
    }

    public final MonsterInfo getMonster(int i) {
        return MonsterInfo.monsters[i];
    }

    public final GameEvent getEvent(int i) {
        return GameEvent.events[i];
    }

    public final Slot getSlot(int mode) {
        return Slot.modes[mode];
    }

    public final int currentSlot() {
        return mode;
    }

    public final int getGold() {
        return gold;
    }

    public final int getBase() {
        return base;
    }

    public final int getPhase() {
        return phase;
    }

    public final int getPrice(int type) {
        return getTower(type).prices[0];
    }

    /** The selected tower's title string, -1 when none is selected. */
    public final int getTitle() {
        Tower tower = getSelected();
        return tower == null ? -1 : tower.info.title;
    }

    public final int getLevel() {
        Tower tower = getSelected();
        return tower == null ? 0 : tower.level;
    }

    public final int getMaxLevel() {
        Tower tower = getSelected();
        return tower == null ? 0 : tower.info.upgrade;
    }

    public final int getDamage() {
        Tower tower = getSelected();
        return tower == null ? 0 : tower.info.damages[tower.level];
    }

    public final int getRange() {
        Tower tower = getSelected();
        return tower == null ? 0 : tower.info.ranges[tower.level];
    }

    public final int getDelay() {
        Tower tower = getSelected();
        return tower == null ? 0 : tower.info.delays[tower.level];
    }

    public final boolean hasAirTarget() {
        Tower tower = getSelected();
        return tower != null && tower.info.airTarget;
    }

    public final boolean hasGroundTarget() {
        Tower tower = getSelected();
        return tower != null && tower.info.groundTarget;
    }

    public final boolean canUpgrade() {
        Tower tower = getSelected();
        // Levels run from 0 to upgrade - 1, e.g. upgrade 3 allows levels 0, 1 and 2.
        return tower != null && tower.level + 1 < tower.info.upgrade;
    }

    public final int getUpgradeCost() {
        return canUpgrade() ? getSelected().info.prices[getLevel() + 1] : 0;
    }

    /** A tower is selected, so it can be sold. */
    public final boolean canSell() {
        return getSelected() != null;
    }

    /** What selling pays: half of all gold spent on it. */
    public final int getSellValue() {
        Tower tower = getSelected();
        return tower == null ? 0 : tower.spent / 2;
    }

    /** No wave is running. */
    public final boolean canCallNextWave() {
        return phase != 1;
    }

    public final void paint(Graphics g) {
        g.setClip(0, 0, 240, 320);
        g.setColor(0);
        g.fillRect(0, 0, 240, 320);
        map.renderGround(g);
        for (int i = 0; i < towers.size(); i++) {
            ((Tower) towers.elementAt(i)).paint(g);
        }
        for (int i = 0; i < monsters.size(); i++) {
            ((Monster) monsters.elementAt(i)).paint(g);
        }
        g.setColor(0xFFFFFF);
        // Map pixel (cameraX, cameraY) is drawn at screen (120, 160); a 31-pixel drawRect outlines
        // the 32-pixel spot.
        g.drawRect(cursorX * 16 - cameraX + 120, cursorY * 16 - cameraY + 160, 31, 31);
        g.setColor(0x050505);
        // The HUD bar is one text line high across the top.
        g.fillRect(0, 0, 240, Game.font.getLineHeight());
        g.setColor(13615259);
        String hud = StringTable.strings[104] + " " + gold + "  " + StringTable.strings[20] + " " + (wavesSurvived + 1)
                + "/" + getSlot(mode).waves + "  " + StringTable.strings[21] + " " + base;
        if (phase != 1) {
            // Seconds are rounded up: timer 1500 shows 2, timer 1 shows 1 and timer 0 shows 0.
            hud += "  " + (timer + 999) / 1000;
        }
        Game.font.drawText(g, hud, 120, 1, Graphics.TOP | Graphics.HCENTER);
        if (map.bannerTime > 0) {
            Game.font.drawText(g, map.banner, 120, 150, Graphics.TOP | Graphics.HCENTER);
        }
    }

    public final void onEnter() {
    }

    public final void onExit() {
    }

    public final void onReset() {
    }
}
