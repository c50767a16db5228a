/*
 * Builds and runs every menu screen of a tower-and-wave game on a 240 by 320 canvas: setMenu fills
 * the item list and both soft keys for a numeric menu id, updateInput moves the selection or
 * scrolls, and renderMenu draws background, border, visible items, scrollbar and key hints. Input
 * and execution are split across frames: a soft-key press hands off through enterState, the next
 * updateInput call in state 1 runs executeAction with the pending pair, and state 2 waits until
 * finished is set again. executeAction maps numeric action codes to game calls and often calls
 * setMenu again to rebuild the screen. The selection and scroll position are kept per menu id in
 * selectedIndex and scrollOffsets, and towerIndex and infoPanel carry state between visits. SMS
 * results come back through onSent and onFailed, which release the waiting state.
 */
package unnamed;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.TextField;

/**
 * Receives SMS results through onSent and onFailed, which also end the wait that updateInput holds
 * while finished is false.
 */
public final class GameMenu extends MenuBase implements SmsCallback
{
	/**
	 * Menu id that both soft keys of the not-enough-gold screen (13) lead back to; executeAction
	 * stores menuId here just before it opens menu 13.
	 */
	private int returnMenu;
	/**
	 * Null until menu 17 (param 0 or 2) or menu 30 creates one; action 25 reads it line by line,
	 * and actions 25 and 26 use its targetMenu and targetParam as an action code and its
	 * parameter.
	 */
	public InfoPanel infoPanel = null;
	/**
	 * The position of each tag is the index passed to TowerInfo.createTower in action 25, so a
	 * panel line that starts with the tag at index i is shown as tower image i; the 11 entries
	 * match the 11 tower slots that towerIndex cycles through.
	 */
	public String[] towerTags =
	{
		"#NORMAL_TOWER#",
		"#CANNON_TOWER#",
		"#AIR_TOWER#",
		"#HOLD_TOWER#",
		"#ICE_TOWER#",
		"#POISON_TOWER#",
		"#ROGUE_TOWER#",
		"#SUPER_TOWER#",
		"#ROOT_TRAP#",
		"#BLEED_TRAP#",
		"#MORTAL_TRAP#"
	};
	
	private Game game;
	/**
	 * Filled once by loadBackgrounds; entry 0 is the full-screen background and entry 1 the
	 * header. Every reader checks for null, because loading can fail and leave it unset.
	 */
	private ImageFrame[] backgrounds;
	/**
	 * Both flags are set only by updateLayout; hasHeader is true only when entry 1 of backgrounds
	 * exists, so renderMenu can draw it without its own check.
	 */
	private boolean hasBackground;
	private boolean hasHeader;
	/**
	 * sendMessage sets this to 26; the SMS callbacks switch to the result screens only when it
	 * holds that value.
	 */
	private int lastAction;
	/**
	 * Entry shown by the build menu (11); it survives between visits, stays within 0 to 10 and is
	 * moved past entries the world reports as unavailable.
	 */
	private int towerIndex = 0;
	/**
	 * blinkPhase runs 0 to 10 and back while blinkStep is +1 or -1, giving the build menu's marker
	 * a 20-frame back-and-forth cycle.
	 */
	private int blinkPhase = 0;
	private int blinkStep = 1;
	/**
	 * True after the in-game menu (14) is built and false after the main menu (0), so the Options
	 * screen's back key returns to whichever menu opened it.
	 */
	private boolean fromGameMenu;
	
	public GameMenu(Game game, GameCanvas canvas)
	{
		// The base class gets the canvas and the value 39, which the base handles; its meaning is
		// not shown here.
		super(canvas, 39);
			
		// Remember game
		this.game = game;
		this.backgrounds = null;
		this.fromGameMenu = false;
		
		// Init menu measurements
		this.marginX = BorderLine.getTileWidth();
		this.top = 0;
		this.padding = 5;
		this.spacing = 2;
		// Screen is treated as 240 by 320 throughout; content width leaves one tile-width margin
		// on each side.
		this.contentWidth = 240 - this.marginX * 2;
		// These first values assume top 0 and no borders; the updateLayout call below replaces
		// top, viewHeight, listRight and the scroll track with values that count the border
		// widths.
		this.viewHeight = 320 - Game.font.getLineHeight() - this.top;
		this.listRight = this.marginX + this.contentWidth - this.padding;
		this.scrollTop = this.top;
		this.scrollLength = this.viewHeight;
		this.updateLayout(false, false);
		// Items use this anchor unless they are active, in which case renderMenu uses their own
		// anchor.
		this.defaultAnchor = Graphics.TOP | Graphics.HCENTER;
	}
	
	/**
	 * Recomputes the vertical layout for either a plain or a background screen, optionally with
	 * the header image, and must run before items are added so wrapping and layout use the new
	 * sizes. Without a loaded header, withHeader is ignored. Example: header height 40, top border
	 * 8, bottom border 8, line height 16 gives top 48 and viewHeight 320 - 16 - 48 - 8 = 248. The
	 * line height is kept free at the bottom for the soft-key hints, and layoutItems runs only
	 * after all measurements are set.
	 */
	private void updateLayout(boolean hasBackground, boolean withHeader)
	{
		// Init menu measurements according to the layout
		this.hasBackground = hasBackground;
		if (!withHeader || backgrounds == null || backgrounds[1] == null) {
			this.hasHeader = false;
			this.top = BorderLine.getBorderWidth(false);
		} else {
			this.hasHeader = true;
			this.top = backgrounds[1].getImageHeight() + BorderLine.getBorderWidth(false);
		}
		this.viewHeight = 320 - Game.font.getLineHeight() - this.top - BorderLine.getBorderWidth(true);
		this.listRight = this.marginX + this.contentWidth - this.padding;
		this.scrollTop = this.top;
		this.scrollLength = this.viewHeight;
		this.layoutItems();
	}

	/**
	 * Loads the two GUI images only on the first successful call. Any exception is logged and
	 * backgrounds stays null, so renderMenu falls back to a flat fill and updateLayout to the
	 * layout without header.
	 */
	public final void loadBackgrounds() {
		try {
			if (this.backgrounds == null) {
				IconLoader bgLoader = new IconLoader();
				bgLoader.load(1);
				bgLoader.load(3);
				this.backgrounds = bgLoader.getImages();
			}
		}
		catch (Exception e) {
			Logger.log("Error loading GUI bg: " + e);
		}
	}
	
	/**
	 * Restarts the build-menu marker at phase 0, moving inward, so it begins from the outer
	 * position the next time menu 11 is drawn.
	 */
	public final void resetBlink() {
		this.blinkPhase = 0;
		this.blinkStep = 1;
	}
	
	/**
	 * Action 25 (show next panel line) is run at once here; every other action is passed to the
	 * base class's handling.
	 */
	public final void handleAction(int action, int param)
	{
		if (action == 25) {
			executeAction(action, param);
			return;
		}
		super.handleAction(action, param);
	}
	
	/**
	 * Rebuilds the screen for menuId: it resets the anchor and the layout, then each case sets
	 * menuKind (0 is a list the cursor steps through, 1 is text that scrolls freely, as
	 * updateInput treats them), adds items with optional action and parameter pairs and sets the
	 * soft keys. setSoftKey takes key index, label, action code and parameter; action 1 runs the
	 * selected item's pair and action 0 opens the menu given as parameter. Any exception is logged
	 * with the menu id and leaves the screen as far as it was built.
	 */
	public final void setMenu(int menuId, int param)
	{
		try {
			this.menuId = menuId;
			this.defaultAnchor = Graphics.TOP | Graphics.HCENTER;
			
			// The default is a plain screen with a header; cases that need the game background
			// call updateLayout again with their own values.
			updateLayout(false, true);
			// Set the menu and softkeys
			switch (this.menuId) {
			case 0:
				this.menuKind = 0;
				// The main menu always opens with its cursor on the first item and scrolled to the
				// top.
				selectedIndex[this.menuId] = 0;
				this.scrollOffsets[this.menuId] = 0;
				this.fromGameMenu = false;
				// Only when the game is paused does a resume entry (action 3) head the list, which
				// moves every later entry down by one.
				if (Game.isPaused())
					addItem(new LabelItem(TextWrapper.wrapText(StringTable.strings[1], Game.font, this.listWidth), Game.font, 13615259), 3);
				addItem(new LabelItem(TextWrapper.wrapText(StringTable.strings[60], Game.font, this.listWidth), Game.font, 13615259), 0, 5);
				addItem(new LabelItem(TextWrapper.wrapText(StringTable.strings[116], Game.font, this.listWidth), Game.font, 13615259), 0, 20);
				addItem(new Spacer(8, 8));
				addItem(new LabelItem(TextWrapper.wrapText(StringTable.strings[17], Game.font, this.listWidth), Game.font, 13615259), 0, 37);
				addItem(new LabelItem(TextWrapper.wrapText(StringTable.strings[2], Game.font, this.listWidth), Game.font, 13615259), 0, 1);
				addItem(new LabelItem(TextWrapper.wrapText(StringTable.strings[3], Game.font, this.listWidth), Game.font, 13615259), 0, 2);
				// The SMS entry appears only without save data and with SMS text set; it opens
				// menu 26.
				if (Game.saveData == null && Game.smsText != null) {
					addItem(new LabelItem(TextWrapper.wrapText(StringTable.strings[30], Game.font, this.listWidth), Game.font, 13615259), 0, 26);
				}
				// A site entry appears only when a site URL is set; once activated it runs the
				// licence check (action 10), otherwise it opens menu 24, which shows the URL.
				if (Game.siteUrl != null) {
					if (LicenseChecker.isActivated()) {
						addItem(new LabelItem(TextWrapper.wrapText(StringTable.strings[85], Game.font, this.listWidth), Game.font, 13615259), 10, -1);
					} else {
						addItem(new LabelItem(TextWrapper.wrapText(StringTable.strings[85], Game.font, this.listWidth), Game.font, 13615259), 0, 24);
					}
				}
				addItem(new LabelItem(TextWrapper.wrapText(StringTable.strings[4], Game.font, this.listWidth), Game.font, 13615259), 0, 35);
				addItem(new Spacer(8, 8));
				addItem(new LabelItem(TextWrapper.wrapText(StringTable.strings[5], Game.font, this.listWidth), Game.font, 13615259), 0, 3);
				// The left key runs the selected entry; the right key opens the quit confirmation
				// (menu 3), whose left key calls game.exit.
				setSoftKey(0, StringTable.strings[7], 1, -1);
				setSoftKey(1, StringTable.strings[5], 0, 3);
				break;
			case 1:
			{
				// Options
				this.menuKind = 0;
				selectedIndex[this.menuId] = 0;
				this.scrollOffsets[this.menuId] = 0;
				// The sound line shows the music flag; choosing it runs action 7, which toggles
				// music and rebuilds this menu so the label updates.
				String soundText = StringTable.strings[14] + ": " + ((Game.musicEnabled) ? StringTable.strings[15] : StringTable.strings[16]);
				addItem(new LabelItem(TextWrapper.wrapText(soundText, Game.font, this.listWidth), Game.font, 13615259), 7, -1);
				String helpText = StringTable.strings[148] + ": " + ((Game.helpEnabled) ? StringTable.strings[15] : StringTable.strings[16]);
				addItem(new LabelItem(TextWrapper.wrapText(helpText, Game.font, this.listWidth), Game.font, 13615259), 27, -1);
				// Opens the reset-records confirmation (menu 16), whose left key runs action 28.
				addItem(new LabelItem(TextWrapper.wrapText(StringTable.strings[175], Game.font, this.listWidth), Game.font, 13615259), 0, 16);
				setSoftKey(0, StringTable.strings[12], 1, -1);
				// Back returns to the in-game menu (14) when that menu opened Options, otherwise
				// to the main menu.
				if (fromGameMenu) {
					setSoftKey(1, StringTable.strings[11], 0, 14);
					break;
				}
				setSoftKey(1, StringTable.strings[11], 0, 0);
				break;
			}
			case 2:
				this.menuKind = 0;
				// Unlike most list menus, the cursor position is not reset here, so it is kept
				// from the last visit.
				this.scrollOffsets[this.menuId] = 0;
				addItem(new LabelItem(TextWrapper.wrapText(StringTable.strings[55], Game.font, this.listWidth), Game.font, 13615259), 0, 10);
				addItem(new LabelItem(TextWrapper.wrapText(StringTable.strings[56], Game.font, this.listWidth), Game.font, 13615259), 0, 4);
				setSoftKey(0, StringTable.strings[7], 1, -1);
				setSoftKey(1, StringTable.strings[11], 0, 0);
				break;
			case 3:
				this.menuKind = 1;
				addItem(new LabelItem(TextWrapper.wrapText(StringTable.strings[6], Game.font, this.listWidth), Game.font, 13615259));
				// Quit confirmation: left calls game.exit through action 2, right goes back to the
				// main menu.
				setSoftKey(0, StringTable.strings[8], 2, -1);
				setSoftKey(1, StringTable.strings[9], 0, 0);
				break;
			case 4:
				this.menuKind = 1;
				addItem(new LabelItem(TextWrapper.wrapText(StringTable.strings[40], Game.font, this.listWidth), Game.font, 13615259));
				addItem(new Spacer(4, 4));
				addItem(new LabelItem(TextWrapper.wrapText(StringTable.strings[41], Game.font, this.listWidth), Game.font, 13615259));
				addItem(new Spacer(4, 4));
				addItem(new LabelItem(TextWrapper.wrapText(StringTable.strings[42], Game.font, this.listWidth), Game.font, 13615259));
				addItem(new Spacer(4, 4));
				addItem(new LabelItem(TextWrapper.wrapText(StringTable.strings[43], Game.font, this.listWidth), Game.font, 13615259));
				addItem(new Spacer(4, 4));
				addItem(new LabelItem(TextWrapper.wrapText(StringTable.strings[44], Game.font, this.listWidth), Game.font, 13615259));
				addItem(new Spacer(4, 4));
				addItem(new LabelItem(TextWrapper.wrapText(StringTable.strings[45], Game.font, this.listWidth), Game.font, 13615259));
				// Only a back key is set, returning to menu 2, which links here.
				setSoftKey(1, StringTable.strings[11], 0, 2);
				break;
			case 5:
				this.scrollOffsets[this.menuId] = 0;
				this.menuKind = 0;
				// Each entry runs action 22 with its own parameter, which opens menu 17 with that
				// parameter; the entry with parameter 3 is listed first.
				addItem(new LabelItem(TextWrapper.wrapText(StringTable.strings[151], Game.font, this.listWidth), Game.font, 13615259), 22, 3);
				addItem(new LabelItem(TextWrapper.wrapText(StringTable.strings[86], Game.font, this.listWidth), Game.font, 13615259), 22, 0);
				addItem(new LabelItem(TextWrapper.wrapText(StringTable.strings[87], Game.font, this.listWidth), Game.font, 13615259), 22, 1);
				addItem(new LabelItem(TextWrapper.wrapText(StringTable.strings[91], Game.font, this.listWidth), Game.font, 13615259), 22, 2);
				setSoftKey(0, StringTable.strings[7], 1, -1);
				setSoftKey(1, StringTable.strings[11], 0, 0);
				break;
			case 7:
				this.menuKind = 1;
				// The SMS result texts wrap to the full contentWidth rather than listWidth; only
				// the left key is set, back to the main menu.
				addItem(new LabelItem(TextWrapper.wrapText(StringTable.strings[24], Game.font, this.contentWidth), Game.font, 13615259));
				setSoftKey(0, StringTable.strings[28], 0, 0);
				break;
			case 8:
				this.menuKind = 1;
				addItem(new LabelItem(TextWrapper.wrapText(StringTable.strings[136], Game.font, this.contentWidth), Game.font, 13615259));
				setSoftKey(0, StringTable.strings[28], 0, 0);
				break;
			case 10:
				this.menuKind = 0;
				this.scrollOffsets[this.menuId] = 0;
				// Help menu: the three entries open menus 23, 21 and 22, and back returns to menu
				// 2.
				addItem(new LabelItem(TextWrapper.wrapText(StringTable.strings[114], Game.font, this.listWidth), Game.font, 13615259), 0, 23);
				addItem(new LabelItem(TextWrapper.wrapText(StringTable.strings[68], Game.font, this.listWidth), Game.font, 13615259), 0, 21);
				addItem(new LabelItem(TextWrapper.wrapText(StringTable.strings[77], Game.font, this.listWidth), Game.font, 13615259), 0, 22);
				setSoftKey(0, StringTable.strings[7], 1, -1);
				setSoftKey(1, StringTable.strings[11], 0, 2);
				break;
			case 11:
			{
				// Build/buy the selected tower or trap
				updateLayout(true, false);
				this.menuKind = 1;
				// Ensure there is a tower available
				while (!game.world.isAvailable(this.towerIndex)) {
					++this.towerIndex;
					if (this.towerIndex >= 11) this.towerIndex = 0;
				}
				TowerInfo info = game.world.getTower(this.towerIndex);
				Slot slot = game.world.getSlot(game.world.currentSlot());
				// Level-0 values from the tower's arrays are the stats shown before building.
				int range = info.ranges[0];
				int damage = info.damages[0];
				int delay = info.delays[0];
				int cost = info.prices[0];
				// menuKind is 1 here, so this index does not drive a cursor; updateInput then only
				// scrolls and switches towers.
				selectedIndex[this.menuId] = 1;
				addItem(new TextItem(StringTable.strings[104] + " " + game.world.getGold(), Game.font, 13615259));
				addItem(new Spacer(4, 8));
				addItem(TowerInfo.createTower(info.type));
				// Shows the locked view in mode 3 when the entry is neither 0 nor 8, or in another
				// mode without all towers open when the entry's unlock value exceeds the waves
				// survived; the left soft key is then disabled.
				if (game.world.currentSlot() == 3 && this.towerIndex != 0 && this.towerIndex != 8 || game.world.currentSlot() != 3 && !slot.allTowersOpen && info.unlock > game.world.wavesSurvived) {
					if (info.title < 0) {
						addItem(new TextItem("!!! NO TOWER INFO !!!", Game.font, 13615259));
					} else {
						addItem(new LabelItem(TextWrapper.wrapText(StringTable.strings[info.title] + " $" + cost, Game.font, this.listWidth), Game.font, 13615259));
					}
					addItem(new LabelItem(TextWrapper.wrapText(StringTable.strings[123], Game.font, this.listWidth), Game.font, 13615259));
					setSoftKey(0, " ", -1, -1);
				} else {
					if (info.title < 0) {
						addItem(new TextItem("!!! NO TOWER INFO !!!", Game.font, 13615259));
					} else {
						addItem(new LabelItem(TextWrapper.wrapText(StringTable.strings[info.title] + " $" + cost, Game.font, this.listWidth), Game.font, 13615259));
					}
					if (info.airTarget && info.groundTarget) {
						addItem(new LabelItem(TextWrapper.wrapText(StringTable.strings[112] + "/" + StringTable.strings[113], Game.font, this.listWidth), Game.font, 13615259));
					} else if (info.airTarget) {
						addItem(new LabelItem(TextWrapper.wrapText(StringTable.strings[113], Game.font, this.listWidth), Game.font, 13615259));
					} else if (info.groundTarget) {
						addItem(new LabelItem(TextWrapper.wrapText(StringTable.strings[112], Game.font, this.listWidth), Game.font, 13615259));
					}
					addItem(new LabelItem(TextWrapper.wrapText("-----", Game.font, this.listWidth), Game.font, 13615259));
					addItem(new LabelItem(TextWrapper.wrapText(StringTable.strings[92] + " " + range, Game.font, this.listWidth), Game.font, 13615259));
					addItem(new LabelItem(TextWrapper.wrapText(StringTable.strings[93] + " " + damage, Game.font, this.listWidth), Game.font, 13615259));
					addItem(new LabelItem(TextWrapper.wrapText(StringTable.strings[94] + " " + delay, Game.font, this.listWidth), Game.font, 13615259));
					// Buying runs action 9 with the tower index, which builds when gold covers the
					// price and otherwise opens the not-enough-gold screen.
					setSoftKey(0, StringTable.strings[7], 9, this.towerIndex);
				}
				// In two phase values the right key is left unset; otherwise it runs action 9 with
				// -1, which resumes play without building.
				if (game.world.getPhase() != 23 && game.world.getPhase() != 28)
					setSoftKey(1, StringTable.strings[11], 9, -1);
				break;
			}
			case 12:
			{
				// Menu to upgrade or sell a tower
				updateLayout(true, false);
				this.menuKind = 0;
				// With a target line present, items 0 to 6 are gold, title, target, range, damage,
				// delay and divider, so index 7 is the upgrade line; updateInput keeps the cursor
				// at 7 or above in this menu.
				selectedIndex[this.menuId] = 7;
				this.scrollOffsets[this.menuId] = 0;
				int range = game.world.getRange();
				int damage = game.world.getDamage();
				int delay = game.world.getDelay();
				int title = game.world.getTitle();
				// The stored level counts from 0, so one is added to show it as 1 of maxLevel.
				int level = game.world.getLevel() + 1;
				int maxLevel = game.world.getMaxLevel();
				// The gold line is drawn in white, unlike the other labels.
				addItem(new LabelItem(TextWrapper.wrapText(StringTable.strings[104] + " " + game.world.getGold(), Game.font, this.listWidth), Game.font, 16777215));
				if (title < 0) {
					addItem(new LabelItem(TextWrapper.wrapText("!!! NO TOWER INFO !!! : " + level + " / " + maxLevel, Game.font, this.listWidth), Game.font, 13615259));
				} else {
					addItem(new LabelItem(TextWrapper.wrapText(StringTable.strings[title] + " : " + level + " / " + maxLevel, Game.font, this.listWidth), Game.font, 13615259));
				}
				if (game.world.hasAirTarget() && game.world.hasGroundTarget()) {
					addItem(new LabelItem(TextWrapper.wrapText(StringTable.strings[112] + "/" + StringTable.strings[113], Game.font, this.listWidth), Game.font, 13615259));
				} else if (game.world.hasAirTarget()) {
					addItem(new LabelItem(TextWrapper.wrapText(StringTable.strings[113], Game.font, this.listWidth), Game.font, 13615259));
				} else if (game.world.hasGroundTarget()) {
					addItem(new LabelItem(TextWrapper.wrapText(StringTable.strings[112], Game.font, this.listWidth), Game.font, 13615259));
				}
				addItem(new LabelItem(TextWrapper.wrapText(StringTable.strings[92] + " " + range, Game.font, this.listWidth), Game.font, 13615259));
				addItem(new LabelItem(TextWrapper.wrapText(StringTable.strings[93] + " " + damage, Game.font, this.listWidth), Game.font, 13615259));
				addItem(new LabelItem(TextWrapper.wrapText(StringTable.strings[94] + " " + delay, Game.font, this.listWidth), Game.font, 13615259));
				addItem(new LabelItem(TextWrapper.wrapText("-----", Game.font, this.listWidth), Game.font, 13615259));
				// The upgrade line runs action 17, which checks gold against the upgrade cost; at
				// the highest level a plain text line is shown and cannot run anything.
				if (game.world.canUpgrade()) {
					addItem(new LabelItem(TextWrapper.wrapText(StringTable.strings[105] + game.world.getUpgradeCost(), Game.font, this.listWidth), Game.font, 13615259), 17);
				} else {
					addItem(new LabelItem(TextWrapper.wrapText(StringTable.strings[124], Game.font, this.listWidth), Game.font, 13615259));
				}
				// The sell line runs action 16 and is added only when selling is allowed.
				if (game.world.canSell()) {
					addItem(new LabelItem(TextWrapper.wrapText(StringTable.strings[106] + game.world.getSellValue(), Game.font, this.listWidth), Game.font, 13615259), 16);
				}
				setSoftKey(0, StringTable.strings[7], 1, -1);
				setSoftKey(1, StringTable.strings[11], 9, -1);
				break;
			}
			case 13:
				// Not enough gold
				updateLayout(true, false);
				this.menuKind = 1;
				addItem(new LabelItem(TextWrapper.wrapText(StringTable.strings[107], Game.font, this.listWidth), Game.font, 13615259));
				// Both keys lead back to the screen that opened this one, as stored in returnMenu.
				setSoftKey(0, StringTable.strings[28], 0, returnMenu);
				setSoftKey(1, StringTable.strings[11], 0, returnMenu);
				break;
			case 14:
				updateLayout(true, false);
				this.menuKind = 0;
				selectedIndex[this.menuId] = 0;
				this.scrollOffsets[this.menuId] = 0;
				this.fromGameMenu = true;
				// The first entry runs action 9 with -1 and so resumes play.
				addItem(new LabelItem(TextWrapper.wrapText(StringTable.strings[1], Game.font, this.listWidth), Game.font, 13615259), 9, -1);
				// When the next wave can be called early the entry runs action 19; otherwise
				// action 21 repeats a wave.
				if (game.world.canCallNextWave()) {
					addItem(new LabelItem(TextWrapper.wrapText(StringTable.strings[110], Game.font, this.listWidth), Game.font, 13615259), 19);
				} else {
					addItem(new LabelItem(TextWrapper.wrapText(StringTable.strings[111], Game.font, this.listWidth), Game.font, 13615259), 21);
				}
				addItem(new LabelItem(TextWrapper.wrapText(StringTable.strings[2], Game.font, this.listWidth), Game.font, 13615259), 0, 1);
				// Saving is offered only after at least one wave survived; it opens the save-slot
				// list (menu 19).
				if (game.world.wavesSurvived > 0)
					addItem(new LabelItem(TextWrapper.wrapText(StringTable.strings[115], Game.font, this.listWidth), Game.font, 13615259), 0, 19);
				// Quit runs action 20, which returns through game.pauseToMenu with 0. No right key
				// is set on this screen.
				addItem(new LabelItem(TextWrapper.wrapText(StringTable.strings[5], Game.font, this.listWidth), Game.font, 13615259), 20, -1);
				setSoftKey(0, StringTable.strings[7], 1, -1);
				break;
			case 15:
			{
				// Tower description
				updateLayout(true, false);
				this.menuKind = 1;
				TowerInfo tower;
				// param is the tower index to describe; the back key returns to the build screen
				// (11).
				if ((tower = game.world.getTower(param)).description < 0) {
					addItem(new LabelItem(TextWrapper.wrapText("!!! NO TOWER INFO !!!", Game.font, this.listWidth), Game.font, 13615259));
				} else {
					addItem(new LabelItem(TextWrapper.wrapText(StringTable.strings[tower.description], Game.font, this.listWidth), Game.font, 13615259));
				}
				setSoftKey(1, StringTable.strings[11], 0, 11);
				break;
			}
			case 16:
				this.menuKind = 1;
				addItem(new LabelItem(TextWrapper.wrapText(StringTable.strings[176], Game.font, this.listWidth), Game.font, 13615259));
				// Confirming runs action 28, which clears the records and shows Options again.
				setSoftKey(0, StringTable.strings[8], 28, 0);
				setSoftKey(1, StringTable.strings[9], 0, 0);
				break;
			case 17:
				this.menuKind = 1;
				this.scrollOffsets[this.menuId] = 0;
				// param is the mode picked in menu 5. Modes 0 and 2 show an info panel read line
				// by line; its second constructor value is later used as the action code, so 4
				// starts a new game with the mode as parameter. Modes 1 and 3 show one text whose
				// left key runs action 4 at once. Each branch calls refreshItems itself before
				// returning, since the return skips the call after the switch.
				switch (param) {
				case 0:
				case 2:
					this.infoPanel = new InfoPanel(119, 4, param);
					addItem(new LabelItem(TextWrapper.wrapText(this.infoPanel.getText(), Game.font, this.listWidth), Game.font, 13615259));
					setSoftKey(0, StringTable.strings[118], 25, -1);
					setSoftKey(1, StringTable.strings[28], 26, -1);
					refreshItems();
					return;
				case 1:
					addItem(new LabelItem(TextWrapper.wrapText(StringTable.strings[89], Game.font, this.listWidth), Game.font, 13615259));
					setSoftKey(0, StringTable.strings[28], 4, param);
					setSoftKey(1, StringTable.strings[11], 0, 5);
					refreshItems();
					return;
				case 3:
					addItem(new LabelItem(TextWrapper.wrapText(StringTable.strings[152], Game.font, this.listWidth), Game.font, 13615259));
					setSoftKey(0, StringTable.strings[28], 4, param);
					setSoftKey(1, StringTable.strings[11], 0, 5);
					refreshItems();
					return;
				default:
					refreshItems();
					return;
				}
			case 18:
				this.menuKind = 1;
				addItem(new LabelItem(TextWrapper.wrapText(StringTable.strings[54], Game.font, this.listWidth), Game.font, 13615259));
				setSoftKey(1, StringTable.strings[28], 0, 0);
				break;
			case 19:
				this.menuKind = 0;
				// Index 2 is the first slot, after the title and the spacer; updateInput also
				// keeps the cursor at 1 or above in this menu.
				selectedIndex[this.menuId] = 2;
				this.scrollOffsets[this.menuId] = 0;
				addItem(new LabelItem(TextWrapper.wrapText(StringTable.strings[115], Game.font, this.listWidth), Game.font, 13615259));
				addItem(new Spacer(8, 8));
				// Starts at 1, so slot 0 (the autosave) is left out of this list, unlike menu 20
				// which starts at 0.
				for (int i = 1; i < 6; i++) {
					// Each slot runs action 23, which saves into that slot and then rebuilds this
					// list.
					addItem(new LabelItem(TextWrapper.wrapText(Game.slotNames[i], Game.font, this.listWidth), Game.font, 13615259), 23, i);
				}
				setSoftKey(0, StringTable.strings[7], 1, -1);
				setSoftKey(1, StringTable.strings[11], 0, 14);
				break;
			case 20:
				this.menuKind = 0;
				// Index 2 lands on slot 0, after the title and spacer; each slot runs action 24,
				// which loads it.
				selectedIndex[this.menuId] = 2;
				this.scrollOffsets[this.menuId] = 0;
				addItem(new LabelItem(TextWrapper.wrapText(StringTable.strings[116], Game.font, this.listWidth), Game.font, 13615259));
				addItem(new Spacer(8, 8));
				for (int i = 0; i < 6; i++) {
					addItem(new LabelItem(TextWrapper.wrapText(Game.slotNames[i], Game.font, this.listWidth), Game.font, 13615259), 24, i);
				}
				setSoftKey(0, StringTable.strings[7], 1, -1);
				setSoftKey(1, StringTable.strings[5], 0, 0);
				break;
			case 21:
			{
				// List of all towers
				this.menuKind = 1;
				addItem(new LabelItem(TextWrapper.wrapText(StringTable.strings[68], Game.font, this.listWidth), Game.font, 13615259));
				// One entry for each of the 11 towers: spacer, image, then the description or a
				// marker when it has no text id.
				for (int i = 0; i < 11; ++i)
				{
					TowerInfo info = game.world.getTower(i);
					addItem(new Spacer(4, 4));
					addItem(TowerInfo.createTower(info.type));
					if (info.description < 0) {
						addItem(new LabelItem(TextWrapper.wrapText("!!! NO TOWER INFO !!!", Game.font, this.listWidth), Game.font, 13615259));
					} else {
						addItem(new LabelItem(TextWrapper.wrapText(StringTable.strings[info.description], Game.font, this.listWidth), Game.font, 13615259));
					}
				}
				setSoftKey(1, StringTable.strings[11], 0, 10);
				break;
			}
			case 22:
			{
				// List of all monsters
				this.menuKind = 1;
				addItem(new LabelItem(TextWrapper.wrapText(StringTable.strings[77], Game.font, this.listWidth), Game.font, 13615259));
				// The images array is indexed by monster type, not by the loop index.
				AreaEffect[] imgs = MonsterInfo.getImages();
				for (int i = 0; i < 6; ++i)
				{
					MonsterInfo monster = game.world.getMonster(i);
					addItem(new Spacer(4, 4));
					addItem(imgs[monster.type]);
					if (monster.title < 0) {
						addItem(new LabelItem(TextWrapper.wrapText("!!! NO MONSTER INFO !!!", Game.font, this.listWidth), Game.font, 13615259));
					} else {
						addItem(new LabelItem(TextWrapper.wrapText(StringTable.strings[monster.title], Game.font, this.listWidth), Game.font, 13615259));
					}
				}
				setSoftKey(1, StringTable.strings[11], 0, 10);
				break;
			}
			case 23:
				this.menuKind = 1;
				addItem(new LabelItem(TextWrapper.wrapText(StringTable.strings[46], Game.font, this.listWidth), Game.font, 13615259));
				setSoftKey(1, StringTable.strings[11], 0, 10);
				break;
			case 24:
				this.menuKind = 1;
				// The activation text is followed by the site URL.
				addItem(new LabelItem(TextWrapper.wrapText(StringTable.strings[132] + " " + Game.siteUrl, Game.font, this.listWidth), Game.font, 13615259));
				setSoftKey(1, StringTable.strings[11], 0, 0);
				break;
			case 25:
				this.menuKind = 1;
				addItem(new LabelItem(TextWrapper.wrapText(StringTable.strings[134], Game.font, this.listWidth), Game.font, 13615259));
				setSoftKey(0, StringTable.strings[28], 0, 0);
				break;
			case 26:
				this.menuKind = 1;
				addItem(new LabelItem(TextWrapper.wrapText(StringTable.strings[31], Game.font, this.contentWidth), Game.font, 13615259));
				// The left key runs action 11, which opens the phone-number input dialog.
				setSoftKey(0, StringTable.strings[28], 11, -1);
				setSoftKey(1, StringTable.strings[11], 0, 0);
				break;
			case 30:
			{
				this.menuKind = 1;
				this.scrollOffsets[this.menuId] = 0;
				GameEvent event;
				// If the event has no text, the previously created info panel is reused; with none
				// ever created there is nothing to read, and only Continue is offered.
				if ((event = game.world.getEvent(param)).textId >= 0) {
					// Finishing the panel leads to action 9 with -1, which resumes play.
					this.infoPanel = new InfoPanel(event.textId, 9, -1);
				} else if (this.infoPanel == null) {
					setSoftKey(1, StringTable.strings[28], 9, -1);
					break;
				}
				addItem(new LabelItem(TextWrapper.wrapText(this.infoPanel.getText(), Game.font, this.listWidth), Game.font, 13615259));
				setSoftKey(0, StringTable.strings[118], 25, -1);
				setSoftKey(1, StringTable.strings[28], 26, -1);
				break;
			}
			case 31:
				// This screen has neither background nor header, and renderMenu also skips the
				// border for it.
				updateLayout(false, false);
				this.menuKind = 1;
				addItem(new LabelItem(TextWrapper.wrapText(StringTable.strings[131], Game.font, this.listWidth), Game.font, 13615259));
				// Both keys run action 6 with a non-negative parameter, which turns fast forward
				// on for 1 and off for 0.
				setSoftKey(0, StringTable.strings[8], 6, 1);
				setSoftKey(1, StringTable.strings[9], 6, 0);
				break;
			case 32:
				updateLayout(true, false);
				this.menuKind = 1;
				addItem(new LabelItem(TextWrapper.wrapText(StringTable.strings[149], Game.font, this.listWidth), Game.font, 13615259));
				// Both info screens lead back to the mode selection (menu 5).
				setSoftKey(0, StringTable.strings[28], 0, 5);
				break;
			case 33:
				updateLayout(true, false);
				this.menuKind = 1;
				addItem(new LabelItem(TextWrapper.wrapText(StringTable.strings[150], Game.font, this.listWidth), Game.font, 13615259));
				setSoftKey(0, StringTable.strings[28], 0, 5);
				break;
			case 34:
				updateLayout(true, false);
				this.menuKind = 1;
				addItem(new LabelItem(TextWrapper.wrapText(GameState.message, Game.font, this.listWidth), Game.font, 13615259));
				// Action -1 matches no case in executeAction, so this key only hands off without
				// acting.
				setSoftKey(0, StringTable.strings[28], -1, -1);
				break;
			case 35:
				this.menuKind = 1;
				addItem(new LabelItem(TextWrapper.wrapText(StringTable.strings[167], Game.font, this.listWidth), Game.font, 13615259));
				setSoftKey(1, StringTable.strings[11], 0, 0);
				break;
			case 36:
				this.menuKind = 1;
				addItem(new LabelItem(TextWrapper.wrapText(StringTable.strings[174], Game.font, this.listWidth), Game.font, 13615259));
				addItem(new LabelItem(TextWrapper.wrapText(StringTable.strings[62] + " $" + game.world.getGold() + " " + StringTable.strings[63], Game.font, this.listWidth), Game.font, 13615259));
				// The gold total is shown between two texts; the left key continues to the high
				// scores (menu 37).
				setSoftKey(0, StringTable.strings[28], 0, 37);
				break;
			case 37:
			{
				// High scores
				this.menuKind = 1;
				addItem(new LabelItem(TextWrapper.wrapText(StringTable.strings[17], Game.font, this.listWidth), Game.font, 13615259));
				addItem(new Spacer(8, 8));
				int count = 0;
				// Scores are listed in order until the first one that is not positive; setting i
				// to 10 ends the loop there. With none listed, a no-scores text is shown.
				for (int i = 0; i < 10; i++)
				{
					if (game.highScores[i] > 0) {
						addItem(new LabelItem(TextWrapper.wrapText("" + (i + 1) + ". " + game.highNames[i] + " " + game.highScores[i], Game.font, this.listWidth), Game.font, 13615259));
						++count;
					} else {
						i = 10;
					}
				}
				if (count == 0) {
					addItem(new LabelItem(TextWrapper.wrapText(StringTable.strings[173], Game.font, this.listWidth), Game.font, 13615259));
				}
				setSoftKey(1, StringTable.strings[11], 0, 0);
				break;
			}
			case 38:
				this.menuKind = 1;
				addItem(new LabelItem(TextWrapper.wrapText(StringTable.strings[90], Game.font, this.listWidth), Game.font, 13615259));
				// Confirming runs action 29, which loads the autosave or starts a new game.
				setSoftKey(0, StringTable.strings[8], 29, -1);
				setSoftKey(1, StringTable.strings[9], 0, 0);
				break;
			default:
				break;
			}
			// Runs after every case except mode-info cases, which call it before returning.
			refreshItems();
		}
		catch (Exception e) {
			Logger.log("GUI::setMenu [" + this.menuId + "] = " + e);
		}
	}
	
	/**
	 * Per-frame input handler driven by state: 0 reads keys, 1 runs the pending action once, 2
	 * waits until finished is set. repeatTimer is shared by all directions; a held key acts each
	 * time it reaches 250 ms in list menus or 50 ms when scrolling text.
	 */
	public final void updateInput(long deltaTime)
	{
		switch (state)
		{
		case 0:
			if (menuId == 9) {
				for (int i = 0; i < items.size(); ++i) {
					items.elementAt(i);
				}
			}
			
			// A fresh key press acts at once
			if (keys.wasPressed(16) || keys.wasPressed(8) || keys.wasPressed(512) || keys.wasPressed(32768) || keys.wasPressed(64) || keys.wasPressed(32) || keys.wasPressed(2048) || keys.wasPressed(8192))
				repeatTimer = 250;
			
			switch (menuKind)
			{
			case 0:
				if (items.size() > 0)
				{
					// Handle key up
					if (keys.isDown(8) || keys.wasPressed(8) || keys.wasPressed(512) || keys.isDown(512))
					{
						repeatTimer += deltaTime;
						if (repeatTimer >= 250)
						{
							repeatTimer = 0;
							// The view is first scrolled to the current item, so stepping starts
							// from a visible cursor.
							scrollTo(selectedIndex[menuId]);
							boolean done = false;
							while (!done)
							{
								// When the whole list fits, the cursor just wraps from the first
								// item to the last without scrolling.
								if (contentHeight <= viewHeight)
								{
									if (selectedIndex[menuId] > 0) {
										--selectedIndex[menuId];
									} else {
										selectedIndex[menuId] = items.size() - 1;
									}
								}
								else if (selectedIndex[menuId] > 0)
								{
									--selectedIndex[menuId];
									// last sums the heights of the items above the new selection,
									// which is its top edge. Example: heights of 20 and a move to
									// index 2 give last 40; with line height 16 the offset is cut
									// to 24 if it was larger, so one line of context shows above.
									int last = 0;
									int j = 0;
									while (j < selectedIndex[menuId])
									{
										last += ((Actor2) items.elementAt(j)).height;
										
										++j;
									}
									if (scrollOffsets[menuId] > last - Game.font.getLineHeight()) {
										scrollOffsets[menuId] = last - Game.font.getLineHeight();
										if (scrollOffsets[menuId] < 0) scrollOffsets[menuId] = 0;
									}
								}
								else
								{
									selectedIndex[menuId] = items.size() - 1;
									// The cap always applies while the line height is positive, so
									// wrapping to the last item scrolls to contentHeight -
									// viewHeight, the bottom of the list.
									scrollOffsets[menuId] = contentHeight + Game.font.getLineHeight() - viewHeight;
									if (scrollOffsets[menuId] > contentHeight - viewHeight) scrollOffsets[menuId] = contentHeight - viewHeight;
								}
								
								// Skip spacers, paired items and header rows
								done = true;
								
								done &= !(items.elementAt(selectedIndex[menuId]) instanceof Spacer);
								
								done &= !(items.elementAt(selectedIndex[menuId]) instanceof PairedDrawable);
								
								// Header rows at the top of menus 9, 19 and 20 (index 0) and of
								// menu 12 (indices below 7) cannot take the cursor, so the loop
								// steps past them. At least one item must pass these checks, or
								// the loop does not end.
								if (menuId == 9 && selectedIndex[menuId] < 1)
									done = false;
								
								if (menuId == 12 && selectedIndex[menuId] < 7)
									done = false;
								
								if (menuId == 19 && selectedIndex[menuId] < 1)
									done = false;
								
								if (menuId == 20 && selectedIndex[menuId] < 1)
									done = false;
							}
							
							selectItem(selectedIndex[menuId]);
							updateScroll();
						}
					}
					
					// Handle key down
					if (keys.isDown(16) || keys.wasPressed(16) || keys.wasPressed(32768) || keys.isDown(32768))
					{
						repeatTimer += deltaTime;
						if (repeatTimer >= 250)
						{
							repeatTimer = 0;
							scrollTo(selectedIndex[menuId]);
							boolean done = false;
							while (!done)
							{
								if (contentHeight <= viewHeight)
								{
									if (selectedIndex[menuId] < items.size() - 1) {
										++selectedIndex[menuId];
									} else {
										selectedIndex[menuId] = 0;
									}
								}
								else if (selectedIndex[menuId] < items.size() - 1)
								{
									++selectedIndex[menuId];
									// last sums the heights up to and including the new selection,
									// which is its bottom edge. Example: heights of 20 and a move
									// to index 5 give last 120; with viewHeight 100 and line
									// height 16 the offset is raised to 36 if lower, then capped
									// at contentHeight - viewHeight.
									int last = 0;
									int j = 0;
									while (j < selectedIndex[menuId] + 1)
									{
										last += ((Actor2) items.elementAt(j)).height;
										
										++j;
									}
									if (scrollOffsets[menuId] + viewHeight < last + Game.font.getLineHeight()) {
										scrollOffsets[menuId] = last + Game.font.getLineHeight() - viewHeight;
										if (scrollOffsets[menuId] > contentHeight - viewHeight) {
											scrollOffsets[menuId] = contentHeight - viewHeight;
										}
									}
								}
								else
								{
									// Stepping past the last item wraps to the top of the list and
									// its scroll.
									selectedIndex[menuId] = 0;
									scrollOffsets[menuId] = 0;
								}
								
								// Skip spacers, paired items and header rows
								done = true;
							
								done = done & !(items.elementAt(selectedIndex[menuId]) instanceof Spacer);
								
								done = done & !(items.elementAt(selectedIndex[menuId]) instanceof PairedDrawable);
								
								if (menuId == 9 && selectedIndex[menuId] < 1)
									done = false;
								
								if (menuId == 12 && selectedIndex[menuId] < 7)
									done = false;
								
								if (menuId == 19 && selectedIndex[menuId] < 1)
									done = false;
								
								if (menuId == 20 && selectedIndex[menuId] < 1)
									done = false;
							}
							
							selectItem(selectedIndex[menuId]);
							updateScroll();
						}
					}
				}
				break;
			case 1:
				if (this.items.size() > 0)
				{
					if (contentHeight > viewHeight)
					{
						// Handle key up
						if (keys.isDown(8)
						|| keys.wasPressed(8)
						|| keys.isDown(512)
						|| keys.wasPressed(512))
						{
							repeatTimer += deltaTime;
							// Text screens scroll 6 pixels per step, up to every 50 ms while the
							// key is held.
							if (repeatTimer >= 50)
							{
								repeatTimer = 0;
								if (scrollOffsets[menuId] > 0)
								{
									scrollOffsets[menuId] -= 6;
									if (scrollOffsets[menuId] < 0) {
										scrollOffsets[menuId] = 0;
									}
								}
								updateScroll();
							}
						}
						
						// Handle key down
						if (keys.isDown(16)
						|| keys.wasPressed(16)
						|| keys.isDown(32768)
						|| keys.wasPressed(32768))
						{
							repeatTimer += deltaTime;
							if (repeatTimer >= 50)
							{
								repeatTimer = 0;
								// The lowest offset is contentHeight - 1 - viewHeight, one pixel
								// less than the bound used in list menus.
								if (scrollOffsets[menuId] < contentHeight - 1 - viewHeight)
								{
									scrollOffsets[menuId] += 6;
									if (scrollOffsets[menuId] > contentHeight - 1 - viewHeight) {
										scrollOffsets[menuId] = contentHeight - 1 - viewHeight;
									}
								}
								updateScroll();
							}
						}
					}
					// Next available tower
					if ((keys.isDown(64)
					|| keys.wasPressed(64)
					|| keys.wasPressed(8192)
					|| keys.isDown(8192))
					&& menuId == 11)
					{
						repeatTimer += deltaTime;
						if (repeatTimer >= 250)
						{
							repeatTimer = 0;
							// Moves to the next available tower, wrapping from 10 to 0, and
							// rebuilds menu 11 to show it; like the loop in setMenu it needs at
							// least one available tower.
							++towerIndex;
							if (towerIndex >= 11) {
								towerIndex = 0;
							}
							while (!game.world.isAvailable(towerIndex))
							{
								++towerIndex;
								if (towerIndex >= 11) {
									towerIndex = 0;
								}
							}
							setMenu(11);
						}
					}
					// Previous available tower
					if ((keys.isDown(32)
					|| keys.wasPressed(32)
					|| keys.wasPressed(2048)
					|| keys.isDown(2048))
					&& menuId == 11)
					{
						repeatTimer += deltaTime;
						if (repeatTimer >= 250)
						{
							repeatTimer = 0;
							// Same as above in the other direction, wrapping from 0 to 10.
							--towerIndex;
							if (towerIndex < 0) {
								towerIndex = 10;
							}
							while (!game.world.isAvailable(towerIndex))
							{
								--towerIndex;
								if (towerIndex < 0) {
									towerIndex = 10;
								}
							}
							setMenu(11);
						}
					}
				}
				break;
			default:
				break;
			}
			
			// Handle soft key left
			if (keys.wasPressed(1) 
			|| keys.wasPressed(4)
			|| keys.wasPressed(4096)) {
				// Soft-key presses do not act here: enterState receives the key number, and the
				// action runs in state 1 on a later frame.
				enterState(0);
			}
			// Handle soft key right
			if (keys.wasPressed(2)
			|| keys.wasPressed(4194304)) {
				enterState(1);
			}
			break;
		case 1:
			// Execute the selected command
			executeAction(pendingAction, pendingParam);
			// finished is false only after an action that waits, as sendMessage does; then state 2
			// holds input until a callback sets it.
			if (this.finished) {
				state = 0;
			} else {
				state = 2;
			}
			break;
		case 2:
			// Wait until the command has finished
			if (this.finished) state = 0;
			break;
		default:
			break;
		}
	}
	
	/**
	 * Draws one frame: background and border are drawn in every state, the list, scrollbar and
	 * hints only in state 0, and a centred waiting text in states 1 and 2.
	 */
	public final void renderMenu(Graphics g)
	{
		g.setClip(0, 0, 240, 320);
		// The near-black colour is used only when the background image is not loaded.
		g.setColor(328965);
		if (this.hasBackground) {
			if (this.backgrounds == null || this.backgrounds[0] == null) {
				g.fillRect(0, 0, 240, 320);
			} else { 
				this.backgrounds[0].draw(g, 120, 160, Graphics.HCENTER | Graphics.VCENTER);
			}
		}
		if (this.menuId != 31)
		{
			// The border starts below the header image so the two do not overlap.
			if (this.hasHeader)
			{
				this.backgrounds[1].draw(g, 120, 0, Graphics.TOP | Graphics.HCENTER);
				BorderLine.drawBorder(g, 0, this.backgrounds[1].getImageHeight(), 240, 320 - this.backgrounds[1].getImageHeight(), false, !hasBackground);
			}
			else
			{
				BorderLine.drawBorder(g, 0, 0, 240, 320, false, !hasBackground);
			}
		}
		
		switch (state)
		{
		case 0:
		{
			if (this.menuId == 11) {
				// Animate the blinking marker
				blinkPhase += blinkStep;
				if (blinkStep < 0) {
					if (blinkPhase <= 0) {
						blinkStep = 1;
						blinkPhase = 0;
					}
				} else if (blinkPhase >= 10) {
					blinkStep = -1;
					blinkPhase = 10;
				}
				// The two corner marks sit at mid-height of the list and move inward by blinkPhase
				// pixels from each side, then back.
				BorderLine.drawBottomCorners(g, this.marginX + blinkPhase, this.top + (this.viewHeight >> 1), this.marginX + this.listWidth - blinkPhase, this.top + (this.viewHeight >> 1));
			}
			
			// Draw the menu content
			g.setClip(this.marginX, this.top, this.listWidth, this.viewHeight);
			int offset = 0;
			
			// Center the content if it's too small
			int shift = 0;
			// Example: viewHeight 248 and contentHeight 148 give shift 50, so short content is
			// centred vertically.
			if (contentHeight < viewHeight) {
				shift = (viewHeight - contentHeight) / 2;
			}
			
			for (int i = 0; i < items.size(); i++)
			{
				Actor2 item;
				// offset accumulates the items' heights, so the drawn y is top plus centring shift
				// plus offset minus this menu's scroll offset.
				if ((item = (Actor2) items.elementAt(i)).isInRange(this.top + shift + (offset - scrollOffsets[menuId]), this.top, this.viewHeight))
				{
					// Check if selected
					if (i == selectedIndex[menuId] && menuKind == 0)
					{
						// The highlight fills the item's own width, centred on centerX; the corner
						// marks sit 3 pixels outside it, so the clip is opened to the whole screen
						// while they are drawn and then set back to the list area.
						g.setColor(2105376);
						g.fillRect(
							this.centerX - item.width / 2,
							this.top + shift + (offset - scrollOffsets[menuId]),
							item.width, 
							item.height
						);
						g.setClip(0, 0, 240, 320);
						BorderLine.drawTopCorners(
							g,
							this.centerX - item.width / 2 - 3, 
							this.top + shift + (offset - scrollOffsets[menuId]) + item.height / 2 + 1, 
							this.centerX + item.width / 2 + 3,
							this.top + shift + (offset - scrollOffsets[menuId]) + item.height / 2 + 1
						);
						g.setClip(this.marginX, this.top, this.listWidth, this.viewHeight);
					}
					
					// Draw item
					item.draw(
						g,
						this.centerX, 
						this.top + shift + (offset - scrollOffsets[menuId]),
						(item.active) ? item.getAnchor() : this.defaultAnchor
					);
				}
				
				// offset with the current item
				offset += item.height;
			}
			
			// Draw scrollbar
			g.setClip(0, 0, 240, 320);
			if (contentHeight > viewHeight)
			{
				// fade in
				int mid = this.scrollLength >> 1;
				int sx = this.listRight + (this.padding >> 1);
				// The track is a dotted line, one dot every 5 pixels, brightening towards its
				// middle and fading again. Example: with scrollLength 200, mid is 100; y 50 gives
				// lum 127, y 100 gives 255, and blue is four times lum capped at 255.
				for (int y = 0; y < this.scrollLength; y += 5)
				{
					int lum;
					if (y < mid) {
						lum = y * 255 / mid;
					} else {
						lum = 255 - (y - mid) * 255 / mid;
					}
					g.setColor(0, lum, Math.min(255, (lum << 2)));
					g.fillRect(sx, y + this.scrollTop, 1, 1);
				}
				
				// draw the scroll progress 'cross'
				g.setColor(12044027);
				int sy = scrollPos * this.scrollLength / (this.scrollLength - viewSize);
				// Rounds the marker onto a dot: 6 becomes 5 and 7 becomes 10, so remainders of 2
				// or more round up.
				sy = (sy + 3) / 5 * 5; 
				g.drawLine(
					sx - 1, sy + this.scrollTop - 1,
					sx + 1, sy + this.scrollTop + 1
				);
				g.drawLine(
						sx + 1, sy + this.scrollTop - 1,
						sx - 1, sy + this.scrollTop + 1
					);
			}
			
			// Draw soft key hints
			g.setColor(13615259);
			if (hints[0] != "")
			{
				// Hints sit above the bottom border, the left one inset by a tile width from the
				// left edge and the right one by the same from the right edge.
				Game.font.drawText(
					g, hints[0], BorderLine.getTileWidth(), 320 - BorderLine.getBorderWidth(true),
					Graphics.BOTTOM | Graphics.LEFT
				);
			}
			if (hints[1] != "")
			{
				Game.font.drawText(
					g, hints[1], 240 - BorderLine.getTileWidth(), 320 - BorderLine.getBorderWidth(true),
					Graphics.BOTTOM | Graphics.RIGHT
				);
			}
			break;
		}
		case 1:
		case 2:
			g.setColor(13615259);
			// The shift binds looser than the subtraction, so y is top + (viewHeight - font
			// height) / 2. Example: top 48, viewHeight 248, font height 16 gives 164.
			Game.font.drawText(g, StringTable.strings[10], this.marginX + (this.contentWidth >> 1), this.top + (this.viewHeight - g.getFont().getHeight() >> 1), Graphics.TOP | Graphics.HCENTER);
			return;
		default:
			break;
		}
	}
	
	/**
	 * Dispatches a numeric action code with its parameter; codes 0 and 1 route further, many codes
	 * act on the game and then rebuild a menu through setMenu, and codes not listed do nothing.
	 */
	public final void executeAction(int action, int param)
	{
		int[] target;
		switch (action)
		{
		case 0:
			setMenu(param);
			break;
		case 1:
			// targets holds the action and parameter pair stored for each item, indexed like the
			// item list, and this runs that pair.
			target = (int[]) targets.elementAt(selectedIndex[menuId]);
			executeAction(target[0], target[1]);
			break;
		case 2:
			this.game.exit();
			break;
		case 3:
			this.game.resume();
			break;
		case 4:
			this.game.newGame(param);
			break;
		case 6:
			// -1 comes from Options and toggles sound effects, loading them the first time they
			// are enabled; any other value sets fast forward, on only for 1.
			if (param == -1)
			{
				Game.sfxEnabled = !Game.sfxEnabled;
				if (Game.sfxEnabled && game.sfx == null) {
					game.sfx = new SoundManager(SoundTable.sfxNames, SoundTable.sfxTypes, SoundTable.sfxLoop);
					game.sfx.loadAll();
				}
				setMenu(1);
			} else {
				this.game.setFastForward(param == 1);
			}
			break;
		case 7:
			Game.musicEnabled = !Game.musicEnabled;
			// Music is loaded only the first time it is enabled, then track 0 is played; the
			// parameter -1 is passed to play unchanged.
			if (Game.musicEnabled)
			{
				if (game.music == null)
				{
					game.music = new SoundManager(SoundTable.musicPaths, SoundTable.musicTypes, SoundTable.musicLoop);
					game.music.loadAll();
				}
				game.music.play(0, -1);
			}
			else
			{
				game.music.stop(0);
			}
			setMenu(1);
			break;
		case 8:
			break;
		case 9:
			// A non-negative param is a tower index and needs enough gold; a negative one only
			// resumes play without a cost check.
			if (param >= 0)
			{
				if (game.world.getGold() >= game.world.getPrice(param))
				{
					game.buildAndPlay(param);
				}
				else
				{
					// Stores the build menu as the return target, so both keys of menu 13 go back
					// to it.
					returnMenu = menuId;
					setMenu(13);
				}
			}
			else
			{
				game.buildAndPlay(param);
			}
			break;
		case 10:
		{
			int activation;
			// The checker's result picks the screen: 0 returns to the main menu, 1 shows menu 25,
			// any other value shows the site URL (menu 24).
			if ((activation = LicenseChecker.check(game.app.midlet, Game.siteUrl)) == 0)
			{
				setMenu(0);
			}
			else if (activation == 1)
			{
				setMenu(25);
			}
			else
			{
				setMenu(24);
			}
			break;
		}
		case 11:
		{
			// The dialog asks for a phone number of up to 128 characters with this menu as its
			// owner; it replaces the canvas on the display.
			InputDialog dialog = new InputDialog(this, StringTable.strings[30], StringTable.strings[32], "", 128, TextField.PHONENUMBER, StringTable.strings[28], StringTable.strings[29], true);
			Display.getDisplay(game.app.midlet).setCurrent(dialog);
			break;
		}
		case 12:
			break;
		case 16:
			// The tower is sold first, then play resumes.
			game.world.sell();
			game.buildAndPlay(-1);
			break;
		case 17:
			// Like action 9, a lack of gold opens menu 13 and returns to the current menu
			// afterwards.
			if (game.world.getGold() >= game.world.getUpgradeCost())
			{
				game.upgradeAndPlay();
			}
			else
			{
				returnMenu = menuId;
				setMenu(13);
			}
			break;
		case 18:
			setMenu(15, param);
			break;
		case 19:
			// Play resumes first and then the next wave is called at once.
			game.buildAndPlay(-1);
			game.world.callNextWave();
			break;
		case 20:
			game.pauseToMenu(0);
			break;
		case 21:
			game.buildAndPlay(-1);
			game.world.repeatWave();
			break;
		case 22:
			setMenu(17, param);
			break;
		case 23:
			game.saveGame(param);
			// The save-slot list is rebuilt after each save.
			setMenu(19);
			break;
		case 24:
			// A negative slot is ignored.
			if (param >= 0) {
				game.loadGame(param);
			}
			break;
		case 25:
			// Show the next line of the info panel
			try {
				boolean result = this.infoPanel.isReady();
				Logger.log("" + result);
				if (result) {
					String line = this.infoPanel.readNext();
					boolean found = false;
					// The first matching tag wins; its line becomes spacer, tower image and
					// spacer. The image is activated so renderMenu draws it with its own anchor.
					for (int i = 0; i < this.towerTags.length && !found; ++i) {
						if (line.startsWith(this.towerTags[i])) {
							addItem(new Spacer(4, 4));
							Actor2 tower;
							(tower = TowerInfo.createTower(i)).activate(Graphics.TOP | Graphics.HCENTER);
							addItem(tower);
							addItem(new Spacer(4, 4));
							found = true;
						}
					}
					if (!found) {
						addItem(new LabelItem(TextWrapper.wrapText(line, Game.font, this.listWidth), Game.font, 13615259));
					}
					// Once no lines remain, the left key follows the panel's target and the right
					// key is hidden; otherwise next-line and continue are offered again.
					if (!this.infoPanel.hasNext()) {
						setSoftKey(0, StringTable.strings[1], this.infoPanel.targetMenu, this.infoPanel.targetParam);
						setSoftKey(1, "", -1, -1);
					} else {
						setSoftKey(0, StringTable.strings[118], 25, -1);
						setSoftKey(1, StringTable.strings[28], 26, -1);
					}
				} else {
					// When the panel is not ready, reading stops and only the finishing key is
					// offered.
					setSoftKey(0, StringTable.strings[1], this.infoPanel.targetMenu, this.infoPanel.targetParam);
					setSoftKey(1, "", -1, -1);
				}
				refreshItems();
				if (this.contentHeight > this.viewHeight) {
					// Scrolls to show the newest line: with contentHeight 400, viewHeight 248 and
					// a last item of height 20 the offset is 152, the bottom of the list. If the
					// last item is taller than the view, its top is aligned to the view's top
					// instead.
					this.scrollOffsets[this.menuId] = this.contentHeight - Math.max(((Actor2) items.elementAt(items.size() - 1)).height, this.viewHeight);
				}
				updateScroll();
			}
			catch (Exception e) {
				Logger.log("GUI:ACTION_NEXT_LINE = " + e);
			}
			break;
		case 26:
			// Only a negative parameter, as the soft keys set it, jumps to the panel's target
			// action.
			if (param < 0) executeAction(this.infoPanel.targetMenu, this.infoPanel.targetParam);
			break;
		case 27:
			Game.helpEnabled = !Game.helpEnabled;
			setMenu(1);
			break;
		case 28:
			game.resetRecords();
			setMenu(1);
			break;
		case 29:
			// With a wave survived the game loads the autosave in slot 0; otherwise a new game
			// starts in the current mode.
			if (game.world.wavesSurvived > 0) {
				game.loadGame(0);
				break;
			}
			game.newGame(game.world.currentSlot());
			break;
		default:
			break;
		}
	}
	
	public final void onFailed() {
		// Shows the failure screen for a message sent by sendMessage, then ends the wait in
		// updateInput.
		if (lastAction == 26) setMenu(8);
		finished = true;
	}
	
	public final void onSent() {
		// Shows the sent screen for a message sent by sendMessage, then ends the wait in
		// updateInput.
		if (lastAction == 26) setMenu(7);
		finished = true;
	}
	
	public final void sendMessage(String text) {
		// The menu stays in its waiting state until onFailed or onSent sets finished.
		finished = false;
		// Marks the send so that onSent and onFailed show menus 7 and 8.
		lastAction = 26;
		SmsSender.sendSms(this, Game.smsText, text);
	}
	
	/**
	 * Returns to the main menu, which rebuilds it with the cursor on its first item.
	 */
	public final void closeMenu()
	{
		setMenu(0);
	}
}
